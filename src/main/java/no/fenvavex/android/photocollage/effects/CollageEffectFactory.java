/*
 * Keeps one process-wide, lazily built catalogue of the image effects the collage offers, and
 * creates effect objects from it by name. getAvailableEffects fills the shared list on its first
 * call, getEffectInfo searches it, and createEffect turns a stored name back into an instance by
 * reflection. Names are stored as the effect classes' simple names and createEffect prefixes them
 * with BaseEffect's package, so a name only resolves to a class in that package.
 */
package no.fenvavex.android.photocollage.effects;

import java.util.ArrayList;

import no.fenvavex.android.photocollage.MyLog;
import no.fenvavex.android.photocollage.R;
import no.fenvavex.android.photocollage.effectlib.BaseEffect;
import no.fenvavex.android.photocollage.effectlib.BlackEffect;
import no.fenvavex.android.photocollage.effectlib.BrightnessEffect;
import no.fenvavex.android.photocollage.effectlib.ContrastEffect;
import no.fenvavex.android.photocollage.effectlib.CrossProcessEffect;
import no.fenvavex.android.photocollage.effectlib.DocumentaryEffect;
import no.fenvavex.android.photocollage.effectlib.FillLightEffect;
import no.fenvavex.android.photocollage.effectlib.FisheyeEffect;
import no.fenvavex.android.photocollage.effectlib.GrayscaleEffect;
import no.fenvavex.android.photocollage.effectlib.LomoishEffect;
import no.fenvavex.android.photocollage.effectlib.NegativeEffect;
import no.fenvavex.android.photocollage.effectlib.PosterizeEffect;
import no.fenvavex.android.photocollage.effectlib.SaturateEffect;
import no.fenvavex.android.photocollage.effectlib.SepiaEffect;
import no.fenvavex.android.photocollage.effectlib.SharpenEffect;
import no.fenvavex.android.photocollage.effectlib.TemperatureEffect;
import no.fenvavex.android.photocollage.effectlib.VignetteEffect;
import no.fenvavex.android.photocollage.effectlib.WhiteEffect;

public class CollageEffectFactory {
    // STATIC
    static final ArrayList<CollageEffectInfo> mAvailableEffects = new ArrayList<CollageEffectInfo>();
    // CONSTRUCTOR
    private CollageEffectFactory() {
        // nothing
    }
    // PUBLIC
    public static final ArrayList<CollageEffectInfo> getAvailableEffects() {
        // Locking on the list itself makes the size check and the fill one step, so two threads
        // calling at once cannot both see it empty and add each effect twice.
        synchronized (mAvailableEffects) {
            // The list is only empty before the first fill, so each later call skips straight to
            // the return.
            if (mAvailableEffects.size() == 0) {
                CollageEffectInfo fx;
                CollageEffectInfo.ParameterInfo param; 
                // ParameterInfo arguments are name, label resource, default, thumbnail value, min
                // and max; brightness here starts at 1.0, previews at 2.0 and may range from 0.0
                // to 5.0.
                fx = new CollageEffectInfo(BrightnessEffect.class.getSimpleName(), R.string.effect_brightness);
                param = new CollageEffectInfo.ParameterInfo("brightness", R.string.effect_parameter_brightness, 1.0f, 2.0f, 0.0f, 5.0f);
                fx.mParameters.add(param);
                mAvailableEffects.add(fx);
                
                fx = new CollageEffectInfo(ContrastEffect.class.getSimpleName(), R.string.effect_contrast);
                param = new CollageEffectInfo.ParameterInfo("contrast", R.string.effect_parameter_contrast, 1.0f, 2.0f, 0.0f, 5.0f);
                fx.mParameters.add(param);
                mAvailableEffects.add(fx);
                
                fx = new CollageEffectInfo(SharpenEffect.class.getSimpleName(), R.string.effect_sharpen);
                param = new CollageEffectInfo.ParameterInfo("scale", R.string.effect_parameter_scale, 0.0f, 0.5f, 0.0f, 1.0f);
                fx.mParameters.add(param);
                mAvailableEffects.add(fx);
                
                // Effects with no ParameterInfo, like this one, get an empty mParameters list, so
                // CollageEffectInfo.apply sets nothing on them.
                fx = new CollageEffectInfo(GrayscaleEffect.class.getSimpleName(), R.string.effect_grayscale);
                mAvailableEffects.add(fx);
                
                fx = new CollageEffectInfo(SaturateEffect.class.getSimpleName(), R.string.effect_saturate);
                // Saturation is the only parameter here whose range goes below zero, from -1.0 to
                // 1.0.
                param = new CollageEffectInfo.ParameterInfo("scale", R.string.effect_parameter_scale, 0.0f, 0.5f, -1.0f, 1.0f);
                fx.mParameters.add(param);
                mAvailableEffects.add(fx);
                
                fx = new CollageEffectInfo(SepiaEffect.class.getSimpleName(), R.string.effect_sepia);
                mAvailableEffects.add(fx);
                
                fx = new CollageEffectInfo(TemperatureEffect.class.getSimpleName(), R.string.effect_temperature); 
                param = new CollageEffectInfo.ParameterInfo("scale", R.string.effect_parameter_scale, 0.5f, 1.0f, 0.0f, 1.0f);
                fx.mParameters.add(param);
                mAvailableEffects.add(fx);
                
                fx = new CollageEffectInfo(NegativeEffect.class.getSimpleName(), R.string.effect_negative);
                mAvailableEffects.add(fx);
                
                fx = new CollageEffectInfo(BlackEffect.class.getSimpleName(), R.string.effect_blacklevels); 
                param = new CollageEffectInfo.ParameterInfo("black", R.string.effect_parameter_black, 0.0f, 0.25f, 0.0f, 1.0f);
                fx.mParameters.add(param);
                mAvailableEffects.add(fx);
                
                fx = new CollageEffectInfo(WhiteEffect.class.getSimpleName(), R.string.effect_whitelevels);
                // White level previews at 0.75, below its default of 1.0, unlike most parameters
                // here whose thumbnail value is above their default.
                param = new CollageEffectInfo.ParameterInfo("white", R.string.effect_parameter_white, 1.0f, 0.75f, 0.0f, 1.0f);
                fx.mParameters.add(param);
                mAvailableEffects.add(fx);
                
                fx = new CollageEffectInfo(CrossProcessEffect.class.getSimpleName(), R.string.effect_crossprocess);
                mAvailableEffects.add(fx);
                
                fx = new CollageEffectInfo(LomoishEffect.class.getSimpleName(), R.string.effect_lomoish);
                mAvailableEffects.add(fx);
                
                fx = new CollageEffectInfo(DocumentaryEffect.class.getSimpleName(), R.string.effect_documentary);
                mAvailableEffects.add(fx);
                
                fx = new CollageEffectInfo(FillLightEffect.class.getSimpleName(), R.string.effect_filllight);
                param = new CollageEffectInfo.ParameterInfo("strength", R.string.effect_parameter_strength, 0.0f, 0.5f, 0.0f, 1.0f);
                fx.mParameters.add(param);
                mAvailableEffects.add(fx);
                
                fx = new CollageEffectInfo(PosterizeEffect.class.getSimpleName(), R.string.effect_posterize);
                mAvailableEffects.add(fx);
                
                fx = new CollageEffectInfo(FisheyeEffect.class.getSimpleName(), R.string.effect_fisheye);
                param = new CollageEffectInfo.ParameterInfo("scale", R.string.effect_parameter_scale, 0.0f, 0.5f, 0.0f, 1.5f);
                fx.mParameters.add(param);
                mAvailableEffects.add(fx);
                
                fx = new CollageEffectInfo(VignetteEffect.class.getSimpleName(), R.string.effect_vignette);
                param = new CollageEffectInfo.ParameterInfo("scale", R.string.effect_parameter_scale, 0.0f, 1.0f, 0.0f, 2.0f);
                fx.mParameters.add(param); 
                mAvailableEffects.add(fx);
            }
        }
        // Returns the shared list itself rather than a copy, so a caller that adds or removes
        // entries changes the catalogue for everyone.
        return mAvailableEffects;
    }
    
    /**
     * Linear, case-sensitive search through the catalogue, which is built first if needed; returns
     * null when no name matches, and effectName must not be null since equals is called on it.
     */
    public static CollageEffectInfo getEffectInfo(String effectName) {
        for (CollageEffectInfo info : getAvailableEffects()) {
            if (effectName.equals(info.mEffectName)) {
                return info;
            }
        }
        return null;
    }
    
    public static BaseEffect createEffect(String effectName) {
        try {
            // For example, "BrightnessEffect" becomes BaseEffect's package name plus
            // ".BrightnessEffect"; newInstance needs a reachable no-argument constructor, and the
            // cast throws ClassCastException if the class is not a BaseEffect.
            BaseEffect e = (BaseEffect)Class.forName(BaseEffect.class.getPackage().getName() + "."
                    + effectName).newInstance();
            // init runs here so every instance handed out is already initialised before parameters
            // are set or apply is called.
            e.init();
            return e;
        } catch (ClassNotFoundException e) {
            MyLog.sendException(e);
        } catch (InstantiationException e) {
            MyLog.sendException(e);
        } catch (IllegalAccessException e) {
            MyLog.sendException(e);
        }
        // Reached only after one of the three reflection failures has been logged, so callers get
        // null instead of an exception.
        return null;
    }
}
