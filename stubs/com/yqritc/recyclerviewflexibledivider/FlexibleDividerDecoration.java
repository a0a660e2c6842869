// Stand-in for com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration (RecyclerView-FlexibleDivider, not served): base of the divider decorations.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a 1px line of the theme's list divider (android:listDivider; light grey if the theme has
 * none) after every item except the last. A VisibilityProvider can
 * hide the divider of any position.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    final Drawable divider;
    final int size = 1;
    final VisibilityProvider visibilityProvider;
    private final Rect bounds = new Rect();

    FlexibleDividerDecoration(Context c, VisibilityProvider visibilityProvider) {
        TypedArray a = c.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable d = a.getDrawable(0);
        a.recycle();
        divider = d != null ? d : new ColorDrawable(0x1F000000);
        this.visibilityProvider = visibilityProvider;
    }

    /** Sets bounds to the divider of child (adapter position position). */
    abstract void dividerBounds(Rect bounds, int position, RecyclerView parent, View child);

    /** Reserves room for the divider after the item. */
    abstract void offsets(Rect outRect);

    private boolean hidden(int position, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null || (position >= 0 && position >= adapter.getItemCount() - 1)) return true;
        return visibilityProvider != null && visibilityProvider.shouldHideDivider(position, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (!hidden(parent.getChildAdapterPosition(view), parent)) offsets(outRect);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || hidden(position, parent)) continue;
            dividerBounds(bounds, position, parent, child);
            divider.setBounds(bounds);
            divider.draw(c);
        }
    }
}
