/*
 * Binds a repeating reminder card. It picks a default icon from the ReminderType in the model's
 * "type" key and colors the circle from the entry's hex color. It relabels only the account field
 * for transfers and formats amounts with a Currency fetched from the database by the entry's
 * currency code. Unlike the repeating card, title and subtitle keep their roles for every type.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.fragments.repeating.ReminderType;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.listmodels.RepeatEntry;
import com.obbemex.expenseiq.viewholder.RepeatingReminderCardViewHolder;

import java.util.HashMap;

public class RepeatingReminderCardRenderer implements IRenderer<RepeatingReminderCardViewHolder, RepeatEntry> {

    @Override
    public void render(RepeatingReminderCardViewHolder holder, RepeatEntry entry, HashMap<String, Object> model) {

        DbAdapter mDbAdapter = DbAdapter.get(holder.getContext());
        // The Currency is looked up by the entry's currency code on each bind.
        Currency currencyObj = mDbAdapter.fetchCurrencyObj(entry.getCurrency());
        ReminderType type = (ReminderType)model.get("type");

        String iconIdentifier = "";

        // TRANSFER uses the account icon, PAYEABLE the expense icon, and RECEIVABLE or any other
        // value the income icon.
        if(type.equals(ReminderType.TRANSFER))
            iconIdentifier = CommonConstants.DEFAULT_ICON_ACCOUNT;
        else if(type == ReminderType.PAYEABLE)
            iconIdentifier = CommonConstants.DEFAULT_ICON_EXPENSE;
        else
            iconIdentifier = CommonConstants.DEFAULT_ICON_INCOME;

        CircleViewHelper.setImageResource(holder.getContext(), holder.categoryIcon, entry.getIconIdentifier(), iconIdentifier);
        // Unparseable colors fall back to white.
        holder.categoryIcon.setFillColor(RepeatingTools.getHexColor(entry.getIconColor()));

        // Only transfers relabel the account field. Other types get back the layout's own label,
        // kept in the tag on the first bind.
        if(holder.accountLabel.getTag() == null)
            holder.accountLabel.setTag(holder.accountLabel.getText());
        if(type.equals(ReminderType.TRANSFER))
            holder.accountLabel.setText(holder.getContext().getString(R.string.to_account));
        else
            holder.accountLabel.setText((CharSequence) holder.accountLabel.getTag());

        holder.accountValue.setText(entry.getAccountName());
        holder.title.setText(entry.getTitle());
        holder.subtitle.setText(entry.getCategoryName());
        holder.currency.setText(entry.getCurrency());
        holder.amount.setText(currencyObj.formatAmount(entry.getAmount()));
        // The amount color follows the reminder type: receivable uses the income color, payable
        // the expense color, transfer the transfer color.
        holder.amount.setTextColor(RepeatingTools.getColorByReminderType(holder.getContext(), type));
        holder.nextDateValue.setText(Local.getDateString(entry.getNextTransDate()));
        holder.noRepeatsValue.setText(entry.getNumberOfRepeats());
        holder.frequencyValue.setText(entry.getFrequency());
        holder.amountPaidValue.setText(currencyObj.formatAmount(entry.getAmountPaid()));
        // An estimated amount of zero shows the not-available text.
        holder.payableValue.setText((entry.getEstimatedAmount() == 0) ?
                holder.getContext().getString(R.string.not_available) : currencyObj.formatAmount(entry.getEstimatedAmount()));
    }
}
