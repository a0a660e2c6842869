// Stand-in for com.norbsoft.typefacehelper.TypefaceCollection (android-typeface-helper, not served): one typeface per text style.
package com.norbsoft.typefacehelper;

import android.graphics.Typeface;
import android.util.SparseArray;

/** Typefaces keyed by style (Typeface.NORMAL, BOLD, ITALIC, BOLD_ITALIC). */
public class TypefaceCollection {
    private final SparseArray<Typeface> faces = new SparseArray<>();

    private TypefaceCollection() {
    }

    /** The typeface for style; a missing style is derived from the NORMAL one. */
    Typeface get(int style) {
        Typeface t = faces.get(style);
        return t != null ? t : Typeface.create(faces.get(Typeface.NORMAL), style);
    }

    public static class Builder {
        private final TypefaceCollection collection = new TypefaceCollection();

        public Builder set(int style, Typeface t) {
            collection.faces.put(style, t);
            return this;
        }

        /** Throws if no NORMAL typeface was set. */
        public TypefaceCollection create() {
            if (collection.faces.get(Typeface.NORMAL) == null)
                throw new IllegalStateException("A typeface for Typeface.NORMAL must be set");
            return collection;
        }
    }
}
