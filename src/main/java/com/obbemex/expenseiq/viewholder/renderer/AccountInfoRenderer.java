/*
 * Binds an AccountInfo to a full account card with an icon, name, subtitle, balance and an
 * optional monthly budget panel. When the account has a budget, it totals this month's expenses
 * through DbAdapter. It then compares the share of the budget spent with the share of the month
 * gone to colour a progress bar. A "hidden" flag passed in the extra map greys the card last,
 * after every other colour has been set.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.fourmob.datetimepicker.Utils;
import com.obbemex.coloriconpicker.utils.ColorUtils;
import com.obbemex.coloriconpicker.view.RatioRoundedImageView;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.helpers.AnimationHelper;
import com.obbemex.expenseiq.helpers.RoundedImageViewHelper;
import com.obbemex.expenseiq.models.accounts.AccountInfo;
import com.obbemex.expenseiq.viewholder.AccountInfoRenderViewHolder;

import java.util.Calendar;
import java.util.HashMap;

public class AccountInfoRenderer implements IRenderer<AccountInfoRenderViewHolder, AccountInfo> {

    @Override
    public void render(AccountInfoRenderViewHolder holder, AccountInfo item, HashMap<String, Object> extra) {
        final TextView text1 = holder.text1;
        final TextView text2 = holder.text2;
        final TextView text3 = holder.text3;

        final TextView leftText = holder.leftText;

        final RatioRoundedImageView icon = holder.icon;
        final RoundCornerProgressBar bar = holder.progressBar;
        final RelativeLayout panel = holder.panel;

        // A missing key counts as not hidden. A value that is present must be a Boolean for the
        // cast to succeed.
        Object hiddenValue = extra.get("com.obbemex.expenseiq.cards.account.extra.hidden");
        boolean isHidden = hiddenValue != null ? (boolean) hiddenValue : false;

        text1.setSelected(true);

        DbAdapter dba = DbAdapter.get(holder.getContext());

        // The budget panel is hidden first and shown again only in the budget branch, so a reused
        // holder never keeps a panel from an earlier account.
        panel.setVisibility(View.GONE);

        String currency_code = item.getCode();
        long account_id = item.getRowId();
        double budget = item.getBudget();
        String description = item.getDesc();
        String label = item.getAccountName();
        double opening_balance = item.getStartBalance();
        Context context = holder.getContext();

        double totalAmount, cur_expense, daysPercentage;
        String expLabel;
        expLabel = context.getString(R.string.spent);
        cur_expense = totalAmount = 0;

        // A value of 1.0 treats the whole month as elapsed. It is lowered only when the month's
        // end is still ahead.
        daysPercentage = 1.0d;

        RoundedImageViewHelper.setRectImageResource(holder.getContext(),
                icon,
                item.getIconIdentifier(),
                CommonConstants.DEFAULT_ICON_ACCOUNT,
                ColorUtils.parseColor(item.getColor(), ContextCompat.getColor(holder.getContext(), R.color.default_account_circle)));

        text1.setText(label);

        Currency currency = dba.fetchCurrencyObj(currency_code);
        // The expense window runs from the start of the first day to the end of the last day of
        // the current month.
        if (budget > 0 && item.getRowId() != -1L) {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);

            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, (month));
            cal.set(Calendar.DAY_OF_MONTH, 1);

            long start = Common.getStartOfDay(cal);

            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

            long end = Common.getEndOfDay(cal);

            // A negative total is net spending and is flipped to a positive figure. A positive
            // total is labelled surplus and adds the budget. With a budget of 500, -120 gives 120
            // spent, while 80 gives a surplus total of 580.
            cur_expense = dba.getTotalExpense(account_id, 0L, start, end, currency.getCurrencyCode());
            if (cur_expense < 0) {
                cur_expense *= -1;
                totalAmount = cur_expense;
            } else if (cur_expense != 0) {
                expLabel = context.getString(R.string.surplus);
                totalAmount = cur_expense + budget;
            } else {
                totalAmount = cur_expense;
            }

            int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (end > System.currentTimeMillis()) {
                double today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                double maxDays = maxDay;

                // The elapsed share of the month, for example day 15 of a 30-day month gives 0.5.
                daysPercentage = today / maxDays;
            }
        }

        // The subtitle is a "tap to view more" prompt on the summary row, the initial balance when
        // the description is empty, and the description otherwise.
        if (item.getRowId() == -1L) {
            text1.setText("+" + context.getString(R.string.no_account, String.valueOf(item.getNumOfAccount())));
            text2.setText(context.getString(R.string.tap_to_view_more));
        } else if (description.equals("")) {
            text2.setText(context.getString(R.string.initial_balance) + ": " + currency.formatAmount(opening_balance));
        } else {
            text2.setText(description);
        }

        double amountValue = item.getAmount();
        int defaultColor = Utils.resolveThemeColor(context, R.attr.appEditPageTextColor);
        if (item.isNAN()) {
            text3.setTextColor(ContextCompat.getColor(context, R.color.card_amount_negative));
            text3.setText(item.getAddDesc());
        } else {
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
                text3.setTextColor(defaultColor);
                text3.setText(currency.formatAmount(amountValue));
            }
        }

        if (budget > 0 && item.getRowId() != -1L) {
            int colorFillId;
            // Spending over the budget is shown as over budget. Spending that runs ahead of the
            // month is shown as a warning: a budget of 600 with 400 spent on day 15 of 30 gives
            // 0.67 > 0.5.
            if (cur_expense > budget) {
                colorFillId = R.color.pb_progress_over_budget;
                bar.setProgressColor(ContextCompat.getColor(context, colorFillId));
            } else if ((cur_expense / budget) > daysPercentage) {
                colorFillId = R.color.pb_progress_warning;
                bar.setProgressColor(ContextCompat.getColor(context, colorFillId));
            } else {
                colorFillId = R.color.pb_progress_normal;
                bar.setProgressColor(ContextCompat.getColor(context, colorFillId));
            }

            // A surplus always shows the normal colour, even if the positive total exceeded the
            // budget and picked the over-budget colour above.
            if (expLabel.equals(context.getString(R.string.surplus))) {
                colorFillId = R.color.pb_progress_normal;
                bar.setProgressColor(ContextCompat.getColor(context, colorFillId));
            }

            // The cast drops the fraction, so a budget of 499.99 gives a bar maximum of 499. The
            // bar then animates from 0 to the spent amount.
            bar.setMax((int) budget);
            AnimationHelper.AnimateBar(bar, 0, cur_expense);
            currency.formatAmount(cur_expense);
            // Reads as the label, then "/", the budget word, and the total and budget amounts, for
            // example "Spent/Budget: 120/500".
            leftText.setText(expLabel + "/" + context.getString(R.string.budget)
                    + ": " + currency.formatAmount(totalAmount) + "/" + currency.formatAmount(budget));

            panel.setVisibility(View.VISIBLE);
        }

        // Greying happens after the other colour choices, so it overrides the sign colour of the
        // balance and the bar colour.
        if (isHidden) {
            text2.setTextColor(Color.GRAY);
            text3.setTextColor(Color.GRAY);
            bar.setProgressColor(Color.GRAY);
        } else {
            // text1 is never recoloured, so it keeps the layout colour that text2 shares.
            text2.setTextColor(text1.getTextColors());
        }
    }

    /**
     * The same inclusive ±precision test as the compact renderer's isZero.
     */
    public static boolean isZero(double value, double precision) {
        return value >= -precision && value <= precision;
    }
}
