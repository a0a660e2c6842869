/*
 * Row holder for a BaseAccountSelectorItem child row. ButterKnife binds a title and a checkbox,
 * and the title forwards clicks and long clicks to the holder itself. Drawing is handed to one
 * AccountChildRenderer shared by every instance.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.models.accounts.BaseAccountSelectorItem;
import com.obbemex.expenseiq.viewholder.renderer.AccountChildRenderer;

public class AccountChildRenderViewHolder extends RenderViewHolder<BaseAccountSelectorItem> {
    /**
     * Static, so all rows share a single renderer; it must keep no per-row state.
     */
    private static AccountChildRenderer sRenderModule = new AccountChildRenderer();
    @BindView(R.id.title)
    @Nullable
    public TextView mText;
    @BindView(R.id.checkBox)
    @Nullable
    public CheckBox mCheckbox;

    public AccountChildRenderViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        // mText is dereferenced despite its Nullable annotation, so the inflated layout must
        // contain R.id.title.
        mText.setOnClickListener(this);
        mText.setOnLongClickListener(this);
    }

    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }

}
