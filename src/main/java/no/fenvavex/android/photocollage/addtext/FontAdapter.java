/*
 * Builds the list of fonts a user can pick for collage text and serves it to an Android list or
 * spinner widget. The list holds two built-in system typefaces plus typefaces loaded from the
 * app's assets under fonts/, each with a fixed numeric id, a display name and optional credits and
 * license links. The list is sorted case-insensitively by display name once it is built. Each row
 * is drawn as a TextView that shows the font's name in that font. The id stays with its entry
 * after sorting, so callers can store an id and find the font later through getItemId and
 * getFontInfo whatever its row position is.
 */
package no.fenvavex.android.photocollage.addtext;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class FontAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Filled and sorted only in the constructor, so adapter positions refer to the sorted order,
     * not to the order entries are added in.
     */
    private ArrayList<FontInfo> mFontInfos = new ArrayList<FontInfo>();

    public FontAdapter(Context context) {
        mContext = context;

        AssetManager assetManager = mContext.getAssets();

        // Ids run from 1 to 26 in insertion order and each is unique. After sorting, position and
        // id no longer line up: "Alex Brush" (id 3) ends up at position 0 and "Sans Serif" (id 1)
        // at position 16.
        mFontInfos.add(new FontInfo(1, "Sans Serif", Typeface.SANS_SERIF, null, null));
        mFontInfos.add(new FontInfo(2, "Serif", Typeface.SERIF, null, null));
        // The fourth argument is the credits link and the fifth the license link, and either may
        // be null when the font has none. Asset typefaces are all loaded here when the adapter is
        // built, not when their rows are shown.
        mFontInfos.add(new FontInfo(3, "Alex Brush", Typeface.createFromAsset(assetManager, "fonts/AlexBrush-Regular.ttf"), null,
                "http://photocollage.example/Licenses/SIL%20Open%20Font%20License.txt"));
        mFontInfos.add(new FontInfo(4, "Armalite-Rifle", Typeface.createFromAsset(assetManager, "fonts/armalite_rifle.ttf"), "http://www.fontmaker-one.example",
                "http://photocollage.example/Licenses/Fontmaker%20One%20License.txt"));
        mFontInfos.add(new FontInfo(5, "Cabin Sketch", Typeface.createFromAsset(assetManager, "fonts/CabinSketch-Regular.otf"), "http://www.fontmaker-two.example",
                "http://photocollage.example/Licenses/SIL%20Open%20Font%20License.txt"));
        mFontInfos.add(new FontInfo(6, "Carousel", Typeface.createFromAsset(assetManager, "fonts/Carousel.ttf"), null, null));
        mFontInfos.add(new FontInfo(7, "Chunk Five", Typeface.createFromAsset(assetManager, "fonts/Chunkfive.otf"), null,
                "http://photocollage.example/Licenses/SIL%20Open%20Font%20License.txt"));
        mFontInfos.add(new FontInfo(8, "Comic Zine", Typeface.createFromAsset(assetManager, "fonts/comic_zine_ot.otf"), "http://fontmaker-five.example",
                "http://photocollage.example/Licenses/Fontmaker%20Five%20License.txt"));
        mFontInfos.add(new FontInfo(9, "Costura", Typeface.createFromAsset(assetManager, "fonts/costura_regular.otf"), "http://www.fontmaker-three.example",
                "http://photocollage.example/Licenses/Fontmaker%20Three%20License.txt"));
        mFontInfos.add(new FontInfo(10, "Edo", Typeface.createFromAsset(assetManager, "fonts/edo.ttf"), "http://www.fontmaker-one.example",
                "http://photocollage.example/Licenses/Fontmaker%20One%20License.txt"));
        mFontInfos.add(new FontInfo(11, "Gesso", Typeface.createFromAsset(assetManager, "fonts/GESSO.ttf"), "http://fontmaker-six.example",
                "http://photocollage.example/Licenses/Fontmaker%20Six%20License.txt"));
        mFontInfos.add(new FontInfo(12, "Impact Label", Typeface.createFromAsset(assetManager, "fonts/Impact_Label.ttf"), null,
                "http://photocollage.example/Licenses/Fontmaker%20Ten%20Font%20License.txt"));
        mFontInfos.add(new FontInfo(13, "June Bug", Typeface.createFromAsset(assetManager, "fonts/JUNEBUG.ttf"), "http://www.fontmaker-four.example",
                "http://photocollage.example/Licenses/Fontmaker%20Four%20License.txt"));
        mFontInfos.add(new FontInfo(14, "Kaushan Script", Typeface.createFromAsset(assetManager, "fonts/KaushanScript-Regular.otf"), "http://www.fontmaker-two.example",
                "http://photocollage.example/Licenses/SIL%20Open%20Font%20License.txt"));
        mFontInfos.add(new FontInfo(15, "Michroma", Typeface.createFromAsset(assetManager, "fonts/Michroma.ttf"), "http://www.fontmaker-eight.example",
                "http://photocollage.example/Licenses/SIL%20Open%20Font%20License.txt"));
        mFontInfos.add(new FontInfo(16, "Plexifont", Typeface.createFromAsset(assetManager, "fonts/plexifont.ttf"), "http://fontmaker-five.example",
                "http://photocollage.example/Licenses/Fontmaker%20Five%20License.txt"));
        mFontInfos.add(new FontInfo(17, "Roboto", Typeface.createFromAsset(assetManager, "fonts/Roboto-Regular.ttf"), null, null));
        mFontInfos.add(new FontInfo(18, "Roboto Condensed", Typeface.createFromAsset(assetManager, "fonts/RobotoCondensed-Regular.ttf"),
                null, null));
        mFontInfos.add(new FontInfo(19, "Sansation", Typeface.createFromAsset(assetManager, "fonts/Sansation-Regular.ttf"), null,
                "http://photocollage.example/Licenses/SIL%20Open%20Font%20License.txt"));
        mFontInfos.add(new FontInfo(20, "Scratch My Back", Typeface.createFromAsset(assetManager, "fonts/SCRATCHM.ttf"), "http://www.fontmaker-four.example",
                "http://photocollage.example/Licenses/Fontmaker%20Four%20License.txt"));
        mFontInfos.add(new FontInfo(21, "SF-Collegiate", Typeface.createFromAsset(assetManager, "fonts/SF_Collegiate.ttf"), "http://fontmaker-seven.example",
                "http://photocollage.example/Licenses/Fontmaker%20Seven%20Font%20License.txt"));
        mFontInfos.add(new FontInfo(22, "Sniglet", Typeface.createFromAsset(assetManager, "fonts/Sniglet-Regular.otf"), "http://www.fontmaker-nine.example",
                "http://photocollage.example/Licenses/SIL%20Open%20Font%20License.txt"));
        mFontInfos.add(new FontInfo(23, "Techniqo", Typeface.createFromAsset(assetManager, "fonts/techniqo.ttf"), null,
                "http://photocollage.example/Licenses/Fontmaker%20Eleven%20Font%20License.txt"));
        mFontInfos.add(new FontInfo(24, "Top Secret", Typeface.createFromAsset(assetManager, "fonts/Top_Secret.ttf"), null,
                "http://photocollage.example/Licenses/Fontmaker%20Twelve%20font%20License.txt"));
        mFontInfos.add(new FontInfo(25, "Whitehall", Typeface.createFromAsset(assetManager, "fonts/whitehall.ttf"), "http://www.fontmaker-one.example",
                "http://photocollage.example/Licenses/Fontmaker%20One%20License.txt"));
        mFontInfos.add(new FontInfo(26, "Zero-Zero-Is", Typeface.createFromAsset(assetManager, "fonts/zero_and_zero_is.ttf"), "http://www.fontmaker-one.example",
                "http://photocollage.example/Licenses/Fontmaker%20One%20License.txt"));

        // Sorting reorders entries with FontInfo.compareTo but does not change any id.
        Collections.sort(mFontInfos);
    }

    /**
     * Linear search by stable id over the small list. It returns null when no entry has that id,
     * so callers must handle a missing font, for example a stored id that is no longer in the
     * list.
     */
    public FontInfo getFontInfo(long id) {
        for (FontInfo info : mFontInfos) {
            if (info.mId == id) {
                return info;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return mFontInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mFontInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the font's fixed id rather than the position, so a saved selection still refers
        // to the same font after the list is sorted.
        return mFontInfos.get(position).mId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Screen density turns the 5 dp side padding into pixels, for example 5 × 2.0 = 10 px on a
        // density-2.0 screen, rounded by Math.round.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        TextView tv;

        // Reuses a recycled row when the widget offers one. The cast relies on every row having
        // been created here as a TextView. Text and typeface are set again on every call because a
        // recycled view still holds the previous row's values.
        if (convertView == null) {
            tv = new TextView(mContext);
        } else {
            tv = (TextView) convertView;
        }

        FontInfo fontInfo = mFontInfos.get(position);
        tv.setText(fontInfo.mDisplayName);

        tv.setTypeface(fontInfo.mTypeFace);

        // Size is in sp, so the preview follows the user's system font-scale setting.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        tv.setTextColor(Color.BLACK);
        tv.setPadding(Math.round(5 * scale), 0, Math.round(5 * scale), 0);

        return tv;
    }

    /**
     * Immutable description of one selectable font. Ordering compares display names only and
     * ignores the id and links.
     */
    public static class FontInfo implements Comparable<FontInfo> {
        public final long mId;
        public final String mDisplayName;
        public final Typeface mTypeFace;
        public final String mCreditsLink;
        public final String mLicenseLink;

        FontInfo(long id, String displayName, Typeface typeFace, String creditsLink, String licenseLink) {
            mId = id;
            mDisplayName = displayName;
            mTypeFace = typeFace;
            mCreditsLink = creditsLink;
            mLicenseLink = licenseLink;
        }

        @Override
        public int compareTo(FontInfo other) {
            // The comparison ignores case, so "SF-Collegiate" sorts after "Serif" (e before f).
            // "Sans Serif" sorts before "Sansation" because a space orders before 'a'.
            return mDisplayName.compareToIgnoreCase(other.mDisplayName);
        }
    }
}
