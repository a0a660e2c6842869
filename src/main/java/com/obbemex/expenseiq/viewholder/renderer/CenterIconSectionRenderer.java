/*
 * Styles a section-header row with an optional background color, text color and tinted icon, then
 * sets its title. Each optional property is applied only when it differs from its INVALID marker;
 * otherwise the view keeps whatever a previous bind left. On Lollipop and later, the background is
 * a flat color on the whole row view. On older versions the first header instead gets the
 * card_view_header gradient recolored, and later headers get a flat color.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.helpers.DrawableCompat;
import com.obbemex.expenseiq.listmodels.generic.RenderMidSectionIconItem;
import com.obbemex.expenseiq.listmodels.transactions.MidSectionIconEntry;
import com.obbemex.expenseiq.viewholder.CenterIconSectionRenderViewHolder;

import java.util.HashMap;

public class CenterIconSectionRenderer
        implements IRenderer<CenterIconSectionRenderViewHolder, RenderMidSectionIconItem> {

    public CenterIconSectionRenderer() {}

    @Override
    public void render(CenterIconSectionRenderViewHolder holder,
                       RenderMidSectionIconItem item, HashMap<String, Object> config) {

        // An INVALID background leaves the row's current background unchanged.
        if (item.backgroundColor != RenderMidSectionIconItem.INVALID) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                holder.getView().setBackgroundColor(item.backgroundColor);
            } else {

                if (item.isFirst) {

                    // mutate() gives this drawable its own state, so setColor recolors only this
                    // header and not other users of the same resource drawable.
                    GradientDrawable cardHeaderDr = (GradientDrawable)
                            ContextCompat.getDrawable(holder.getContext(), R.drawable.card_view_header).mutate();
                    cardHeaderDr.setColor(item.backgroundColor);
                    DrawableCompat.setBackground(holder.getView(), cardHeaderDr);
                } else {

                    holder.getView().setBackgroundColor(item.backgroundColor);
                }
            }
        }

        int textColor = item.textColor;
        // Text color and icon are checked against MidSectionIconEntry.INVALID, while the
        // background is checked against RenderMidSectionIconItem.INVALID.
        if (textColor != MidSectionIconEntry.INVALID)
            holder.title.setTextColor(textColor);

        if (item.iconId != MidSectionIconEntry.INVALID) {

            // The androidx DrawableCompat is written out in full because the app's own
            // DrawableCompat is imported; wrap makes the icon tintable, and it is always tinted
            // sub_header_title whatever the item's text color.
            Drawable drawable = androidx.core.graphics.drawable.DrawableCompat
                    .wrap(ContextCompat.getDrawable(holder.getContext(), item.iconId));
            androidx.core.graphics.drawable.DrawableCompat.setTint(drawable,
                    ContextCompat.getColor(holder.getContext(), R.color.sub_header_title));

            ImageView icon = holder.icon;
            // The holder's icon view may be null, in which case the tinted drawable is simply not
            // shown.
            if (icon != null) icon.setImageDrawable(drawable);
        }
        holder.title.setText(item.title);
    }
}
