/*
 * Binds a repeating-transaction card. It picks a default icon from the RepeatingType in the
 * model's "type" key and fills the circle with the entry's color. For transfers it swaps the roles
 * of the title, subtitle and account fields. It formats amounts with a Currency fetched from the
 * database by the entry's currency code.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.content.Context;

import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.fragments.repeating.RepeatingType;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.listmodels.RepeatEntry;
import com.obbemex.expenseiq.viewholder.RepeatingCardViewHolder;

import java.util.HashMap;

public class RepeatingCardRenderer implements IRenderer<RepeatingCardViewHolder, RepeatEntry>{

    @Override
    public void render(RepeatingCardViewHolder holder, RepeatEntry entry, HashMap<String, Object> model) {
        final Context context = holder.getContext();
        // The Currency is fetched by code on every bind, not taken from the model map.
        Currency currencyObj = DbAdapter.get(context).fetchCurrencyObj(entry.getCurrency());
        RepeatingType type = (RepeatingType)model.get("type");

        String iconIdentifier = "";

        // TRANSFER uses the account icon, EXPENSE the expense icon, and any other type the income
        // icon.
        if(type.equals(RepeatingType.TRANSFER))
            iconIdentifier = CommonConstants.DEFAULT_ICON_ACCOUNT;
        else if(type == RepeatingType.EXPENSE)
            iconIdentifier = CommonConstants.DEFAULT_ICON_EXPENSE;
        else
            iconIdentifier = CommonConstants.DEFAULT_ICON_INCOME;

        CircleViewHelper.setImageResource(context, holder.categoryIcon, entry.getIconIdentifier(), iconIdentifier );
        // Colors that cannot be parsed become white through RepeatingTools.getHexColor.
        holder.categoryIcon.setFillColor(RepeatingTools.getHexColor(entry.getIconColor()));

        // The first bind saves the layout's own label in the tag, so a recycled holder that last
        // showed a transfer can restore it.
        if(holder.accountLabel.getTag() == null)
            holder.accountLabel.setTag(holder.accountLabel.getText());
        // For transfers, the title is the fixed to-account text, the label reads from-account, the
        // subtitle shows the account name and the value shows the entry's category name.
        if(type.equals(RepeatingType.TRANSFER)){
            holder.title.setText(holder.getContext().getString(R.string.to_account));
            holder.accountLabel.setText(holder.getContext().getString(R.string.from_account));
            holder.subtitle.setText(entry.getAccountName());
            holder.accountValue.setText(entry.getCategoryName());
        }
        else{
            holder.title.setText(entry.getTitle());
            holder.accountLabel.setText((CharSequence) holder.accountLabel.getTag());
            holder.subtitle.setText(entry.getCategoryName());
            holder.accountValue.setText(entry.getAccountName());
        }
        holder.currency.setText(entry.getCurrency());
        holder.amount.setText(currencyObj.formatAmount(entry.getAmount()));
        holder.amount.setTextColor(RepeatingTools.getColorByExpenseType(holder.getContext(), type));

        holder.nextDateValue.setText(Local.getDateString(entry.getNextTransDate()));
        holder.noRepeatsValue.setText(entry.getNumberOfRepeats());
        holder.frequencyValue.setText(entry.getFrequency());
        holder.amountPaidValue.setText(currencyObj.formatAmount(entry.getAmountPaid()));
        // An estimated amount of exactly zero displays as not available instead of a formatted
        // zero.
        holder.payableValue.setText((entry.getEstimatedAmount() == 0) ? context.getString(R.string.not_available) : currencyObj.formatAmount(entry.getEstimatedAmount()));
    }
}
