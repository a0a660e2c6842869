/*
 * Holds the views of a category row: a title, a subtitle, a flow layout and a circular color
 * image. ButterKnife binds these views, and each may be missing from the layout. The constructor
 * also converts a fixed padding into pixels for the row's screen density. One static
 * CategoryRenderer draws the rows for all instances.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.listmodels.category.CategoryEntry;
import com.obbemex.expenseiq.viewholder.renderer.CategoryRenderer;

import net.londatiga.android.FlowLayout;

public class CategoryRenderViewHolder extends RenderViewHolder<CategoryEntry> {

    /**
     * Shared by every category holder, so per-row values have to live on the holder or the item,
     * not in this renderer.
     */
    private static CategoryRenderer sRenderModule = new CategoryRenderer();

    @BindView(R.id.title)
    @Nullable
    public TextView title;
    @BindView(R.id.subtitle)
    @Nullable
    public TextView subTitle;
    @BindView(R.id.flow)
    @Nullable
    public FlowLayout flowLayout;
    @BindView(R.id.color_strip)
    @Nullable
    public CircleImageView colorStrip;
    /**
     * Base padding value that is multiplied by the display density.
     */
    public static final int PADDING = 10;
    public final int padding;


    public CategoryRenderViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // The cast truncates the result: a density of 2.0 gives 20 pixels, 1.5 gives 15, and 2.625
        // gives 26.25, which becomes 26.
        padding = (int) (PADDING * scale);
    }

    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }
}
