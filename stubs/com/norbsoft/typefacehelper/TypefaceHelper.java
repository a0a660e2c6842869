// Stand-in for com.norbsoft.typefacehelper.TypefaceHelper (android-typeface-helper, not served): applies a TypefaceCollection to a view tree.
package com.norbsoft.typefacehelper;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypefaceHelper {
    private static TypefaceCollection collection;

    public static void init(TypefaceCollection c) {
        collection = c;
    }

    /**
     * Gives every TextView in the tree under v the collection's typeface for the style it shows
     * (bold, italic...). Before init the views keep their typefaces.
     */
    public static <V extends View> V typeface(V v) {
        if (collection != null) apply(v, collection);
        return v;
    }

    private static void apply(View v, TypefaceCollection c) {
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            Typeface old = t.getTypeface();
            t.setTypeface(c.get(old != null ? old.getStyle() : Typeface.NORMAL));
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) apply(g.getChildAt(i), c);
        }
    }
}
