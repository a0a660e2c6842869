// Stand-in for com.devspark.robototextview.RobotoTypefaceManager (robototextview 1.x; served 2.x moved it to .util and its attrs clash with appcompat): Roboto typefaces by attribute value.
package com.devspark.robototextview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Maps the library's "typeface" attribute values (0 roboto_thin ... 4 roboto_regular ... 21
 * roboto_slab_bold) to the platform's Roboto families (sans-serif-thin, -light, -medium, -black,
 * -condensed, -condensed-light; serif for the slab faces).
 */
public class RobotoTypefaceManager {
    private static final String[] FAMILY = {"sans-serif-thin", "sans-serif-light", "sans-serif", "sans-serif-medium",
            "sans-serif", "sans-serif-black", "sans-serif-condensed-light", "sans-serif-condensed", "sans-serif-condensed"};
    private static final SparseArray<Typeface> cache = new SparseArray<>();

    public static Typeface obtainTypeface(Context context, int typefaceValue) {
        synchronized (cache) {
            Typeface t = cache.get(typefaceValue);
            if (t == null) {
                t = create(typefaceValue);
                cache.put(typefaceValue, t);
            }
            return t;
        }
    }

    private static Typeface create(int v) {
        if (v >= 0 && v <= 17) {
            // pairs: upright, italic; 8/9 and 16/17 are the bold faces of families 4 and 8
            boolean bold = v == 8 || v == 9 || v == 16 || v == 17, italic = v % 2 == 1;
            int style = bold ? (italic ? Typeface.BOLD_ITALIC : Typeface.BOLD) : (italic ? Typeface.ITALIC : Typeface.NORMAL);
            return Typeface.create(FAMILY[v / 2], style);
        }
        if (v >= 18 && v <= 21) return Typeface.create("serif", v == 21 ? Typeface.BOLD : Typeface.NORMAL);
        throw new IllegalArgumentException("Unknown typeface attribute value " + v);
    }
}
