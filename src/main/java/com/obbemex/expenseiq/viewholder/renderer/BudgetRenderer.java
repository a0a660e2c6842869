/*
 * Binds a BudgetItem to a budget row. It sets the category icon and title, colours and animates a
 * progress bar from the item's status when a budget is set, and writes spent or surplus text with
 * the item's Currency. The remaining amount turns negative-coloured below zero. Otherwise it gets
 * back the text colours cached in the view's tag on the first bind.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.helpers.AnimationHelper;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.ncards.BudgetItem;
import com.obbemex.expenseiq.viewholder.BudgetRenderViewHolder;

import java.util.HashMap;

public class BudgetRenderer implements IRenderer<BudgetRenderViewHolder, BudgetItem> {

    @Override
    public void render(BudgetRenderViewHolder holder, BudgetItem item, HashMap<String, Object> extra) {
        Context context = holder.getContext();
        // This theme colour is passed to setFillColor along with the category colour.
        final int defaultColor = ContextCompat.getColor(context, R.color.default_expense_circle);

        CircleViewHelper.setImageResource(context, holder.iconView, item.getCategoryIcon(), CommonConstants.DEFAULT_ICON_EXPENSE);
        CircleViewHelper.setFillColor(holder.iconView, item.getCategoryColor(), defaultColor);
        holder.leftText.setText(item.getCategoryTitle());

        Currency currency = item.getCurrency();

        if (item.getBudget() > 0) {
            // The cast drops any fraction of the budget for the bar maximum. Healthy and Surplus
            // both use the normal progress colour.
            holder.bar.setMax((int) item.getBudget());

            switch (item.getStatus()) {
                case OverBudget:
                    holder.bar.setProgressColor(
                            ContextCompat.getColor(context, R.color.pb_progress_over_budget));
                    break;
                case Warning:
                    holder.bar.setProgressColor(
                            ContextCompat.getColor(context, R.color.pb_progress_warning));
                    break;
                case Healthy:
                    holder.bar.setProgressColor(
                            ContextCompat.getColor(context, R.color.pb_progress_normal));
                    break;
                case Surplus:
                    holder.bar.setProgressColor(
                            ContextCompat.getColor(context, R.color.pb_progress_normal));
                    break;
            }

            // A surplus shows only the total spent under the surplus label. Other statuses show
            // "Spent/Budget: spent/budget".
            if (item.getStatus().equals(BudgetItem.BudgetStatus.Surplus)) {
                holder.rightText.setText(context.getString(R.string.surplus) + ": "
                        + currency.formatAmount(item.getTotalSpent()));
            } else {
                holder.rightText.setText(context.getString(R.string.spent)
                        + "/" + context.getString(R.string.budget)
                        + ": " + currency.formatAmount(item.getTotalSpent())
                        + "/" + currency.formatAmount(item.getBudget()));
            }

            holder.budgetText.setText(item.getAccountName());
            // The bar animates from 0 to the value of getTotalEpxense, which is a different getter
            // from the getTotalSpent used in the text.
            AnimationHelper.AnimateBar(holder.bar, 0, item.getTotalEpxense());

        } else {
            // With no budget, the bar's maximum and progress are zeroed, so a reused bar shows
            // nothing. The same spent or surplus text rules then apply.
            holder.bar.setMax(0);
            holder.bar.setProgress(0);
            holder.budgetText.setText(item.getAccountName());

            if (item.getStatus().equals(BudgetItem.BudgetStatus.Surplus)) {
                holder.rightText.setText(context.getString(R.string.surplus) + ": "
                        + currency.formatAmount(item.getTotalSpent()));

            } else {
                holder.rightText.setText(context.getString(R.string.spent)
                        + "/" + context.getString(R.string.budget)
                        + ": " + currency.formatAmount(item.getTotalSpent())
                        + "/" + currency.formatAmount(item.getBudget()));
            }
        }

        holder.remainingText.setText(currency.formatAmount(item.getRemaining()));
        // The tag is filled only while empty, so it keeps the colours the view had when first
        // bound. A tag that is not a ColorStateList leaves the colour unchanged in the restore
        // branch.
        if (holder.remainingText.getTag() == null) {
            holder.remainingText.setTag(holder.remainingText.getTextColors());
        }
        // A negative remainder gets the negative colour. A non-negative remainder gets back the
        // colour the view had before this renderer first changed it.
        if (item.getRemaining() < 0) {
            holder.remainingText.setTextColor(ContextCompat.getColor(context, R.color.card_amount_negative));
        } else if (holder.remainingText.getTag() instanceof ColorStateList) {
            holder.remainingText.setTextColor((ColorStateList) holder.remainingText.getTag());
        }
    }
}
