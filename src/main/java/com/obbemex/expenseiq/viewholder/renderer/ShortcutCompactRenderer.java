/*
 * Binds a compact shortcut tile: a rounded rectangle icon tinted with the shortcut's color and the
 * shortcut's name.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obbemex.coloriconpicker.view.RatioRoundedImageView;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.helpers.RoundedImageViewHelper;
import com.obbemex.expenseiq.models.ShortcutInfo;
import com.obbemex.expenseiq.viewholder.ShortcutCompactRenderViewHolder;

import java.util.HashMap;

public class ShortcutCompactRenderer implements IRenderer<ShortcutCompactRenderViewHolder, ShortcutInfo> {
    @Override
    public void render(ShortcutCompactRenderViewHolder holder, ShortcutInfo entry, HashMap<String, Object> entity) {
        final TextView text1 = holder.text1;
        final RatioRoundedImageView icon = holder.icon;

        // Null checks let layouts that omit the icon or text view reuse this renderer.
        // getIconColor is treated as a color resource id and resolved through ContextCompat.
        if(icon != null)
            RoundedImageViewHelper.setRectImageResource(holder.getContext(), icon, entry.getIconId(), ContextCompat.getColor(holder.getContext(), entry.getIconColor()));

        if(text1 != null)
            text1.setText(entry.getName());

    }
}
