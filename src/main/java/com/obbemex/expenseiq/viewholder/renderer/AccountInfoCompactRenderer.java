/*
 * Binds an AccountInfo to a compact account row. It sets the icon and name, replaces the name with
 * an account count on the summary row, and writes the balance into text3 coloured by its sign. The
 * balance is formatted by the Currency that DbAdapter returns for the item's code, and text3 is
 * written only when that lookup finds a currency.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fourmob.datetimepicker.Utils;
import com.obbemex.coloriconpicker.utils.ColorUtils;
import com.obbemex.coloriconpicker.view.RatioRoundedImageView;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.helpers.RoundedImageViewHelper;
import com.obbemex.expenseiq.models.accounts.AccountInfo;
import com.obbemex.expenseiq.viewholder.AccountInfoCompactRenderViewHolder;

import java.util.HashMap;

public class AccountInfoCompactRenderer implements IRenderer<AccountInfoCompactRenderViewHolder, AccountInfo> {

    @Override
    public void render(AccountInfoCompactRenderViewHolder holder, AccountInfo item, HashMap<String, Object> extra) {
        final TextView text1 = holder.text1;
        final TextView text3 = holder.text3;

        final RatioRoundedImageView icon = holder.icon;

        // Selecting the text views lets them scroll as a marquee when the layout uses that
        // ellipsize mode.
        text1.setSelected(true);
        text3.setSelected(true);

        DbAdapter dba = DbAdapter.get(holder.getContext());

        String currency_code = item.getCode();
        String label = item.getAccountName();
        Context context = holder.getContext();

        RoundedImageViewHelper.setRectImageResource(holder.getContext(),
                icon,
                item.getIconIdentifier(),
                CommonConstants.DEFAULT_ICON_ACCOUNT,
                ColorUtils.parseColor(item.getColor(), ContextCompat.getColor(holder.getContext(), R.color.default_account_circle)));

        text1.setText(label);

        Currency currency = dba.fetchCurrencyObj(currency_code);
        // A row id of -1 marks the summary row, so the account name set just above is replaced
        // with "+" and the number of accounts.
        if (item.getRowId() == -1) {
            text1.setText("+" + context.getString(R.string.no_account, String.valueOf(item.getNumOfAccount())));
        }
        double amountValue = item.getAmount();
        int defaultColor = Utils.resolveThemeColor(context, R.attr.appEditPageTextColor);
        if (currency != null) {
            // An item flagged as not-a-number shows its extra description in the negative colour
            // instead of a formatted amount.
            if (item.isNAN()) {
                text3.setTextColor(ContextCompat.getColor(context, R.color.card_amount_negative));
                text3.setText(item.getAddDesc());
            } else {
                // Amounts within ±0.0001 count as zero, so 0.00005 gets the default colour and
                // -0.5 gets the negative colour.
                if (isZero(amountValue, 0.0001)) {
                    text3.setTextColor(defaultColor);
                    text3.setText(currency.formatAmount(amountValue));
                } else if (amountValue < 0) {
                    text3.setTextColor(ContextCompat.getColor(context, R.color.card_amount_negative));
                    text3.setText(currency.formatAmount(amountValue));
                } else if (amountValue > 0) {
                    text3.setTextColor(ContextCompat.getColor(context, R.color.card_amount_positive));
                    text3.setText(currency.formatAmount(amountValue));
                } else {
                    // This branch is reached only for a NaN amount, because every comparison with
                    // NaN is false.
                    text3.setTextColor(defaultColor);
                    text3.setText(currency.formatAmount(amountValue));
                }
            }
        }
    }

    /**
     * Both bounds are inclusive: isZero(0.0001, 0.0001) is true and isZero(-0.0002, 0.0001) is
     * false.
     */
    public static boolean isZero(double value, double precision) {
        return value >= -precision && value <= precision;
    }
}
