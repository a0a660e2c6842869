/*
 * Holds the views of a budget row: a rounded progress bar, an icon and four text views.
 * ButterKnife fills these fields while the holder is built, and each one may be absent from the
 * layout. Drawing is delegated to one BudgetRenderer that every instance shares, and
 * createRenderModule hands it out.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.ncards.BudgetItem;
import com.obbemex.expenseiq.viewholder.renderer.BudgetRenderer;

public class BudgetRenderViewHolder extends RenderViewHolder<BudgetItem> {
    /**
     * Static, so all budget rows reuse this single renderer; any state kept inside it is shared
     * across every row.
     */
    private static BudgetRenderer sRenderModule = new BudgetRenderer();
    @BindView(R.id.progressBar)
    @Nullable
    public RoundCornerProgressBar bar;

    @BindView(R.id.leftText)
    @Nullable
    public TextView leftText;

    @BindView(R.id.icon)
    @Nullable
    public CircleImageView iconView;

    @BindView(R.id.rightText)
    @Nullable
    public TextView rightText;

    @BindView(R.id.bottomLeft)
    @Nullable
    public TextView budgetText;

    @BindView(R.id.bottomRight)
    @Nullable
    public TextView remainingText;

    public BudgetRenderViewHolder(View view) {
        super(view);
        // Runs after super(view), so the bound fields are filled before the holder is used; a
        // @Nullable field stays null when its id is missing from the layout.
        ButterKnife.bind(this, view);
    }

    @Override
    public IRenderer createRenderModule() {
        // Returns the shared instance on every call rather than creating a new renderer.
        return sRenderModule;
    }
}
