// Stand-in for com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration (RecyclerView-FlexibleDivider, not served): dividers under the items of a vertical list.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A horizontal line under each item, inset by the MarginProvider's left and right margins. */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {
    public interface MarginProvider {
        int dividerLeftMargin(int position, RecyclerView parent);
        int dividerRightMargin(int position, RecyclerView parent);
    }

    private final MarginProvider marginProvider;

    HorizontalDividerItemDecoration(Builder b) {
        super(b.context, b.visibilityProvider);
        marginProvider = b.marginProvider;
    }

    @Override
    void dividerBounds(Rect bounds, int position, RecyclerView parent, View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = parent.getPaddingLeft(), right = parent.getWidth() - parent.getPaddingRight();
        if (marginProvider != null) {
            left += marginProvider.dividerLeftMargin(position, parent);
            right -= marginProvider.dividerRightMargin(position, parent);
        }
        int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
        bounds.set(left + Math.round(child.getTranslationX()), top, right + Math.round(child.getTranslationX()), top + size);
    }

    @Override
    void offsets(Rect outRect) {
        // The divider is always 1px (size), both in the room reserved here and in the drawn line;
        // the library's Builder offers size() to change it, which this Builder lacks.
        outRect.bottom = size;
    }

    public static class Builder {
        final Context context;
        MarginProvider marginProvider;
        FlexibleDividerDecoration.VisibilityProvider visibilityProvider;

        public Builder(Context c) {
            context = c;
        }

        public Builder marginProvider(MarginProvider p) {
            marginProvider = p;
            return this;
        }

        public Builder visibilityProvider(FlexibleDividerDecoration.VisibilityProvider p) {
            visibilityProvider = p;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
