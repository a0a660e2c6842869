/*
 * Binds an account row for the project account picker. It shows the account name in upper case,
 * the description only when one exists, and a circle icon. The circle is colored from the
 * account's hex color, or default_account_circle if that fails to parse, and uses "bank" as the
 * fallback icon identifier.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obbemex.expenseiq.Account;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.viewholder.ProjectAccountSelectorRenderViewHolder;

import java.util.HashMap;

public class ProjectAccountSelectorRenderer implements IRenderer<ProjectAccountSelectorRenderViewHolder, Account> {

    public ProjectAccountSelectorRenderer() {}

    @Override
    public void render(ProjectAccountSelectorRenderViewHolder holder,
                       Account item, HashMap<String, Object> config) {

        // The name must be non-null; toUpperCase uses the default locale.
        holder.text1.setText(item.getName().toUpperCase());
        String description = item.getDescription();

        // text2 is hidden for an empty or null description, and shown otherwise.
        if (!TextUtils.isEmpty(description)) {

            holder.text2.setText(description);
            holder.text2.setVisibility(View.VISIBLE);
        }else {

            holder.text2.setVisibility(View.GONE);
        }

        int defaultColor;
        try{

            // The stored color has no leading '#'; a missing or malformed value throws and falls
            // back to the fixed default_account_circle color.
            defaultColor = Color.parseColor("#" + item.getColor());
        }catch (Exception e){

            defaultColor = ContextCompat.getColor(holder.getContext(), R.color.default_account_circle);
        }

        // "bank" is the fallback icon identifier passed to the helper alongside the account's own
        // icon.
        CircleViewHelper.setCircleImageResource(holder.getContext(),
                holder.icon, item.getIconIdentifier(), "bank", defaultColor);
    }
}
