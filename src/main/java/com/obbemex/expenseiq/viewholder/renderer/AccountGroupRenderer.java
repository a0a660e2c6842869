/*
 * Binds an AccountGroup to its row by copying the item's selected flag into the holder's checkbox
 * and its title into the text view; the extra map is not read.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.models.accounts.AccountGroup;
import com.obbemex.expenseiq.viewholder.AccountGroupRenderViewHolder;

import java.util.HashMap;

public class AccountGroupRenderer implements IRenderer<AccountGroupRenderViewHolder, AccountGroup> {

    @Override
    public void render(AccountGroupRenderViewHolder holder, AccountGroup item, HashMap<String, Object> extra) {
        holder.mCheckbox.setChecked(item.isSelected());
        holder.mText.setText(item.getTitle());
    }
}
