package com.obbemex.expenseiq.adapters.template.renderer.interfaces;

/**
 * Pairs a layout resource with the holder class built over it.
 */
public class ViewHolderLayoutMap<T> {
    private final int mLayoutId;
    private final Class<T> mClass;

    public ViewHolderLayoutMap(int layoutId, Class<T> cls) {
        mLayoutId = layoutId;
        mClass = cls;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public Class<T> getHolderClass() {
        return mClass;
    }
}
