/*
 * Describes one effect in the collage's effect list: the name the factory turns into an effect
 * class, a resource id for its label, and its adjustable parameters, each with a default, a
 * thumbnail value and bounds. apply builds a fresh effect through CollageEffectFactory, sets each
 * parameter to its thumbnail value, renders src into dst and disposes the effect.
 */
package no.fenvavex.android.photocollage.effects;

import java.util.ArrayList;

import no.fenvavex.android.ds.render3d.textures.Texture2d;
import no.fenvavex.android.ds.system.math.MathTools;
import no.fenvavex.android.photocollage.effectlib.BaseEffect;

public class CollageEffectInfo {
    // VARIABLES
    public final String mEffectName;
    public final int mResourceId;
    /**
     * Final only as a reference; the factory adds entries after construction.
     */
    public final ArrayList<ParameterInfo> mParameters = new ArrayList<ParameterInfo>();
    // SUBCLASSES
    public static class ParameterInfo {
        public final String mName;
        public final int mResourceId;
        public final float mDefaultValue;
        public final float mThumbnailValue;
        public final float mMinValue;
        public final float mMaxValue;
        public ParameterInfo(String name, int resourceId, float defaultValue, float thumbnailValue, float minValue, float maxValue){
            mName = name;
            mResourceId = resourceId;
            mDefaultValue = defaultValue;
            mThumbnailValue = thumbnailValue;
            mMinValue = minValue; 
            mMaxValue = maxValue;
        }
        /**
         * Passes v to MathTools.clamp with this parameter's bounds, for example 0.0 and 5.0 for
         * brightness.
         */
        public float clampValue(float v) {
            return MathTools.clamp(v, mMinValue, mMaxValue);
        }
    } //end: subclass ParameterInfo
    // CONSTRUCTOR
    protected CollageEffectInfo(String effectName, int resourceId) {
        mEffectName = effectName;
        mResourceId = resourceId;
    }
    // Applies the effect with each parameter at its thumbnail value
    public void apply(Texture2d src, int effectTexWidth, int effectTexHeight, Texture2d dst) {
        BaseEffect e = CollageEffectFactory.createEffect(mEffectName);
        for (ParameterInfo pi : mParameters) {
            e.setParameter(pi.mName, pi.mThumbnailValue);
        }
        e.apply(src, effectTexWidth, effectTexHeight, dst);
        // Each call builds and releases its own effect instance, so nothing is kept between calls.
        e.dispose();
    }
}
