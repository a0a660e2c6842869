/*
 * Binds a project card: a first-letter badge on the project's color, the name, an optional
 * description, and the spending amount colored by its sign. Spending is negative for money going
 * out. When the budget is positive, a progress bar shows the magnitude of negative spending
 * against the budget, a text line shows the surplus or deficit, and getBarStatus turns the
 * spent-to-budget ratio into the bar color. The currency used for formatting is looked up through
 * DbAdapter from the project's currency code.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.obbemex.coloriconpicker.utils.ColorUtils;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.dialogs.ColorIconPickerHelper;
import com.obbemex.expenseiq.listmodels.project.ProjectEntry;
import com.obbemex.expenseiq.ncards.BudgetItem;
import com.obbemex.expenseiq.viewholder.ProjectRenderViewHolder;

import java.util.HashMap;

public class ProjectRenderer implements IRenderer<ProjectRenderViewHolder, ProjectEntry> {

    /**
     * Ratio thresholds used by getBarStatus: up to half the budget spent, and the whole budget
     * spent.
     */
    public static final float HALF_BAR = 0.5f;
    public static final float FULL_BAR = 1.0f;

    public ProjectRenderer() {}

    /**
     * Non-negative spending is always Healthy; otherwise ratio = |spending| / budget. With budget
     * 100: spending -30 gives 0.3 (Healthy), -50 gives 0.5 (Healthy, first test wins), -80 gives
     * Warning, -100 gives Warning, -120 gives OverBudget. The only call is guarded by budget > 0,
     * so there is no division by zero.
     */
    private BudgetItem.BudgetStatus getBarStatus(float budget, float accountValue) {

        BudgetItem.BudgetStatus barStatus = BudgetItem.BudgetStatus.Healthy;

        if(accountValue < 0.0f) {

            float barRatio = Math.abs(accountValue) / budget;

            if(barRatio <= HALF_BAR){

                barStatus = BudgetItem.BudgetStatus.Healthy;
            }else if(barRatio >= HALF_BAR && barRatio <= FULL_BAR){

                barStatus = BudgetItem.BudgetStatus.Warning;
            }else if(barRatio > FULL_BAR){

                barStatus = BudgetItem.BudgetStatus.OverBudget;
            }
        }
        return barStatus;
    }

    @ColorInt
    private int getColor(Context context, @ColorRes int id){

        return ContextCompat.getColor(context, id);
    }

    /**
     * The name must be non-empty, or charAt(0) throws StringIndexOutOfBoundsException.
     */
    private String getFirstChar(String name) {

        return Character.toString(name.charAt(0));
    }

    @Override
    public void render(ProjectRenderViewHolder holder,
                       ProjectEntry item, HashMap<String, Object> config) {

        final Context context = holder.getContext();

        String colorCode = item.getColor();

        int color;
        try {

            // If the color fails to convert, a random color is used, which can change on each
            // bind.
            color = ColorUtils.hexToInt(colorCode);
        } catch (Exception e) {

            color = ColorIconPickerHelper.getRandomColorCode();
        }

        holder.icon.setBackgroundColor(color);
        holder.icon.setText(getFirstChar(item.getName()));

        holder.projectName.setText(item.getName());
        holder.projectDescription.setText(item.getDescription());
        holder.projectDescription.setVisibility(TextUtils.isEmpty(item.getDescription())
                ? View.GONE : View.VISIBLE);
        // Hiding the panel when there is no positive budget also hides bar and text values left
        // from an earlier bind, since the block below is skipped.
        holder.progressPanel.setVisibility(item.getBudget() > 0.0f
                ? View.VISIBLE : View.GONE);

        DbAdapter dbAdapter = DbAdapter.get(context);
        String currency = item.getCurrency();
        Currency currencyObj = dbAdapter.fetchCurrencyObj(currency);

        boolean isNegative = item.getSpending() < 0;

        holder.amountText.setText(currencyObj.formatAmount(item.getSpending()));
        holder.amountText.setTextColor(ContextCompat.getColor(context, isNegative
                ? R.color.card_amount_negative : R.color.card_amount_positive));

        if (item.getBudget() > 0.0f) {

            holder.progressBar.setMax(item.getBudget());
            // Example: budget 500 and spending -200 give max 500 and progress 200; any
            // non-negative spending shows 0 progress.
            holder.progressBar.setProgress(item.getSpending() < 0.0f ? Math.abs(item.getSpending()) : 0.0f);
            float amount = item.getBudget();
            float itemSpending = item.getSpending();

            String text = "";
            float possibleAmount = 0.0f;

            // Examples with budget 500: spending -200 gives surplus 300, -650 gives deficit 150,
            // and -500 gives deficit 0 (not less than the budget); non-negative spending such as
            // 100 gives surplus 600 (budget plus spending).
            if (itemSpending < 0) {

                amount = Math.abs(itemSpending);
                if (amount < item.getBudget()){

                    text = holder.getContext().getString(R.string.surplus);
                    possibleAmount = item.getBudget() - amount;
                }else{

                    text = holder.getContext().getString(R.string.deficit);
                    possibleAmount = amount - item.getBudget();
                }
            }else {

                text = holder.getContext().getString(R.string.surplus);
                possibleAmount = amount + itemSpending;
            }
            text += ": " + currencyObj.formatAmount(possibleAmount);

            holder.leftText.setText(text);

            // Example: budget 500 and spending -450 give a ratio of 0.9, so Warning and the
            // pb_progress_warning color.
            BudgetItem.BudgetStatus barStatus = getBarStatus(item.getBudget(), item.getSpending());
            switch (barStatus) {

                case Healthy :

                    holder.progressBar.setProgressColor(getColor(context, R.color.pb_progress_normal));
                    break;
                case Warning :

                    holder.progressBar.setProgressColor(getColor(context, R.color.pb_progress_warning));
                    break;
                case OverBudget :

                    holder.progressBar.setProgressColor(getColor(context, R.color.pb_progress_over_budget));
                    break;
            }
        }
    }
}
