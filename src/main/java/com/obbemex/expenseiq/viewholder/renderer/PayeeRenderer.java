/*
 * Binds a payee row. The circle's icon and fill color fall back to expense defaults when the type
 * is "E" and to income defaults otherwise. The title shows the payee text and the subtitle the
 * category. When the default language is Japanese, the two transfer categories are shown with
 * alternate wording.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.PayeeItem;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.viewholder.PayeeRenderViewHolder;

import java.util.HashMap;
import java.util.Locale;

public class PayeeRenderer implements IRenderer<PayeeRenderViewHolder, PayeeItem> {

    public PayeeRenderer() {

    }

    /**
     * Compares the category with the localized transfer_inward and transfer_outward strings and
     * returns the matching em_ string; any other category is returned unchanged. category must be
     * non-null.
     */
    private String getJPTransferWording(Context context, String category) {

        if (category.equals(context.getString(R.string.transfer_inward))) {

            return context.getString(R.string.em_transfer_inward);
        } else if (category.equals(context.getString(R.string.transfer_outward))) {

            return context.getString(R.string.em_transfer_outward);
        } else {

            return category;
        }
    }

    @Override
    public void render(PayeeRenderViewHolder holder,
                       PayeeItem item, HashMap<String, Object> config) {

        String defIcon;
        int defaultColor;
        // Any type other than "E" is treated as income; the type must be non-null since equals is
        // called on it.
        if (item.getType().equals("E")){

            defIcon = CommonConstants.DEFAULT_ICON_EXPENSE;
            defaultColor = ContextCompat.getColor(holder.getContext(), R.color.default_expense_circle);
        }else {

            defIcon = CommonConstants.DEFAULT_ICON_INCOME;
            defaultColor = ContextCompat.getColor(holder.getContext(), R.color.default_income_circle);
        }

        CircleViewHelper.setImageResource(holder.getContext(),
                holder.colorStrip, item.getIconIdentifier(), defIcon);
        // The type-based default color is passed along with the category's own color, for the
        // helper to use as its fallback.
        CircleViewHelper.setFillColor(holder.colorStrip, item.getCategoryColor(), defaultColor);
        holder.title.setText(item.getPayeeText());


        // Locale.getLanguage() returns just the language code, e.g. "ja".
        String mLanguage = Locale.getDefault().getLanguage();
        if (!mLanguage.equals("ja") && !mLanguage.equals("ja_JP")){

            holder.subTitle.setText(item.getCategory());
        }else {

            holder.subTitle.setText(getJPTransferWording(holder.getContext(), item.getCategory()));
        }
    }
}
