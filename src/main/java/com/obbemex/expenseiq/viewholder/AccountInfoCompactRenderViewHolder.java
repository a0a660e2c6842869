/*
 * Compact account row holder typed on AccountInfo. It binds two text views and a rounded icon, and
 * unlike the account selector rows it registers no click listeners here. Filling the views is left
 * to one AccountInfoCompactRenderer shared by all rows.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.coloriconpicker.view.RatioRoundedImageView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.models.accounts.AccountInfo;
import com.obbemex.expenseiq.viewholder.renderer.AccountInfoCompactRenderer;

public class AccountInfoCompactRenderViewHolder extends RenderViewHolder<AccountInfo> {
    /**
     * Static and shared, so it must not cache anything belonging to a single row.
     */
    private static AccountInfoCompactRenderer sRenderModule = new AccountInfoCompactRenderer();
    @BindView(R.id.text1)
    @Nullable
    public TextView text1;
    @BindView(R.id.text3)
    @Nullable
    public TextView text3;
    @BindView(R.id.icon)
    @Nullable
    public RatioRoundedImageView icon;

    /**
     * Any of the three views may be absent from the layout and stays null, so rendering code must
     * tolerate a missing view.
     */
    public AccountInfoCompactRenderViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }

}
