/*
 * Fills a currency row: the item's drawable resource goes in the circle icon, the currency code in
 * text1 and the description in text2.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.widget.TextView;

import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.models.CurrencyItem;
import com.obbemex.expenseiq.viewholder.CurrencyRenderViewHolder;

import java.util.HashMap;

public class CurrencyRenderer implements IRenderer<CurrencyRenderViewHolder, CurrencyItem> {

    public CurrencyRenderer() {}

    @Override
    public void render(CurrencyRenderViewHolder holder,
                       CurrencyItem item, HashMap<String, Object> config) {

        TextView text1 = holder.text1;
        TextView text2 = holder.text2;
        CircleImageView icon = holder.icon;

        // Any exception here is swallowed; if an earlier setter throws, the later views keep
        // whatever they showed before.
        try {

            icon.setImageResource(item.getDrawableId());
            text1.setText(item.getCode());
            text2.setText(item.getDescription());
        } catch (Exception e) {

        }
    }
}
