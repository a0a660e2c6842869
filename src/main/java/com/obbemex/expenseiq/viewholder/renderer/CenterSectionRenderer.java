/*
 * Styles a text-only section header. It applies an optional background color and text color, each
 * skipped when equal to RenderMidSectionItem.INVALID, and then sets the title. All styling goes on
 * the title view. Before Lollipop, the first section uses the card_view_header gradient recolored.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.helpers.DrawableCompat;
import com.obbemex.expenseiq.listmodels.generic.RenderMidSectionItem;
import com.obbemex.expenseiq.viewholder.CenterSectionRenderViewHolder;

import java.util.HashMap;

public class CenterSectionRenderer
        implements IRenderer<CenterSectionRenderViewHolder, RenderMidSectionItem> {

    public CenterSectionRenderer() {}

    @Override
    public void render(CenterSectionRenderViewHolder holder,
                       RenderMidSectionItem item, HashMap<String, Object> config) {

        // INVALID leaves the title's current background as it was.
        if (item.backgroundColor != RenderMidSectionItem.INVALID) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                holder.title.setBackgroundColor(item.backgroundColor);
            } else {

                if (item.isFirst) {

                    // On pre-Lollipop versions only the first section gets the card_view_header
                    // gradient, recolored with the item's background color.
                    GradientDrawable cardHeaderDr = (GradientDrawable)
                            ContextCompat.getDrawable(holder.getContext(), R.drawable.card_view_header);
                    cardHeaderDr.setColor(item.backgroundColor);
                    DrawableCompat.setBackground(holder.title, cardHeaderDr);
                } else {

                    holder.title.setBackgroundColor(item.backgroundColor);
                }
            }
        }

        int textColor = item.textColor;
        // Skipped for INVALID, so the title keeps its previous text color.
        if (textColor != RenderMidSectionItem.INVALID)
            holder.title.setTextColor(textColor);

        holder.title.setText(item.title);
    }
}
