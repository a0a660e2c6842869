// Stand-in for com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration (RecyclerView-FlexibleDivider, not served): dividers right of the items of a horizontal list.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A vertical line to the right of each item. */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {
    VerticalDividerItemDecoration(Context c) {
        // No VisibilityProvider is ever passed, so only the last item's divider is hidden; the
        // library's Builder also accepts visibility and margin providers.
        super(c, null);
    }

    @Override
    void dividerBounds(Rect bounds, int position, RecyclerView parent, View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
        int top = parent.getPaddingTop() + Math.round(child.getTranslationY());
        int bottom = parent.getHeight() - parent.getPaddingBottom() + Math.round(child.getTranslationY());
        bounds.set(left, top, left + size, bottom);
    }

    @Override
    void offsets(Rect outRect) {
        outRect.right = size;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context c) {
            context = c;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(context);
        }
    }
}
