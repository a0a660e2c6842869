/*
 * Binds an AccountChild to its row by copying the item's selected flag into the holder's checkbox
 * and its title into the text view; the extra map is not read.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.models.accounts.AccountChild;
import com.obbemex.expenseiq.viewholder.AccountChildRenderViewHolder;

import java.util.HashMap;

public class AccountChildRenderer implements IRenderer<AccountChildRenderViewHolder, AccountChild> {

    @Override
    public void render(AccountChildRenderViewHolder holder, AccountChild item, HashMap<String, Object> extra) {
        holder.mCheckbox.setChecked(item.isSelected());
        holder.mText.setText(item.getTitle());
    }
}
