/*
 * Binds a recent-transaction row. The account's currency and name are looked up through DbAdapter.
 * A four-character marker is appended to the title for each flag (repeat, note, cleared or
 * reconciled, photo), and those markers are then overlaid with icon spans from the end backwards.
 * The amount is colored and signed by direction, shortened once its magnitude reaches 100000, and
 * struck through for status "V". The circle uses the category's icon and hex color with fallbacks,
 * and the remarks line shows the date and account name.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.dialogs.ColorIconPickerHelper;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.listmodels.transactions.TransRenderEntry;
import com.obbemex.expenseiq.viewholder.LatestTransactionRenderViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class LatestTransactionRenderer
        implements IRenderer<LatestTransactionRenderViewHolder, TransRenderEntry> {

    /**
     * Shared by every instance; formats day and abbreviated month in the default locale, e.g. "05
     * Mar".
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");

    public LatestTransactionRenderer() {}

    @Override
    public void render(LatestTransactionRenderViewHolder holder,
                       TransRenderEntry item, HashMap<String, Object> config) {

        final Context context = holder.getContext();
        // Each bind makes two lookups through this adapter: the account's currency and the
        // account's name.
        DbAdapter mDbHelper = DbAdapter.get(context);

        String title = item.title;
        String remarks = item.remarks;
        String status = item.status;
        long templateId = item.repeatId;
        String photoId = item.photoId;
        double amount = item.amount;
        long date = item.date;
        String category = item.category;
        long accountId = item.accountId;
        long splitId = item.splitId;
        String iconIdentifier = item.iconId;
        String category_color = item.category_color;
        int position = item.cursorPosition;

        // The currency comes from the transaction's account, not from the item itself.
        Currency currency = mDbHelper.fetchCurrencyObj(mDbHelper.getCurrencyByAccountId(accountId));

        // Markers are appended in the order repeat, note, status, photo; the span pass below walks
        // them in exactly reverse order, so the two sequences must stay matched.
        if (templateId != 0)
            title += " [r]";

        // remarks and status must be non-null, since equals is called on them directly.
        if (!remarks.equals(""))
            title += " [n]";

        if (status.equals("C") || status.equals("R"))
            title += " [c]";

        if (photoId != null && !photoId.equals(""))
            title += " [p]";

        // BufferType.SPANNABLE makes getText() return a Spannable, which the cast on the next line
        // relies on.
        holder.text1.setText(title, TextView.BufferType.SPANNABLE);
        Spannable span = (Spannable) holder.text1.getText();

        // Each marker is 4 characters (" [x]"); icons replace the last 3 of them, right to left
        int startIndex = title.length() - 3;
        // Example: "Lunch" with a note and a photo becomes "Lunch [n] [p]" (length 13); the photo
        // span covers 10..13 ("[p]"), and after the shift the note span covers 6..9 ("[n]").
        int endIndex = title.length();

        if((photoId != null) && (!photoId.equals(""))) {

            span.setSpan(new ImageSpan(holder.mPhotoIcon,
                    ImageSpan.ALIGN_BASELINE), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Shift back one whole marker so the next icon lands on the preceding marker.
            startIndex -= 4;
            endIndex -= 4;
        }

        if(status.equals("C")) {

            span.setSpan(new ImageSpan(holder.mClearedIcon,
                    ImageSpan.ALIGN_BASELINE), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            startIndex -= 4;
            endIndex -= 4;
        }else if(status.equals("R")) {

            span.setSpan(new ImageSpan(holder.mReconciledIcon,
                    ImageSpan.ALIGN_BASELINE), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            startIndex -= 4;
            endIndex -= 4;
        }

        if(!remarks.equals("")) {

            span.setSpan(new ImageSpan(holder.mNoteIcon,
                    ImageSpan.ALIGN_BASELINE), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            startIndex -= 4;
            endIndex -= 4;
        }

        // The repeat marker is always the leftmost one, so no shift follows it.
        if(templateId != 0)
            span.setSpan(new ImageSpan(holder.mRepeatIcon,
                    ImageSpan.ALIGN_BASELINE), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (status.equals("V")) {

            // The else branch clears the flag explicitly because a recycled TextView may still
            // carry strike-through from a voided row.
            holder.text2.setPaintFlags(holder.text2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {

            holder.text2.setPaintFlags(holder.text2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        boolean isExpense = false;
        // Zero counts as income, so it gets the income color and a "+" prefix.
        if(amount < 0) {

            isExpense = true;
            holder.text2.setTextColor(ContextCompat.getColor(
                    context, R.color.default_expense_circle));

            // Example: -150000 uses formatAmountShort and -99999 uses formatAmount; income
            // switches at +100000 the same way.
            if (amount<=-100000){

                holder.text2.setText(currency.formatAmountShort(amount));
            }else {

                holder.text2.setText(currency.formatAmount(amount));
            }
        }else {

            holder.text2.setTextColor(ContextCompat.getColor(
                    context, R.color.default_income_circle));

            if (amount>=100000){

                holder.text2.setText("+" + currency.formatAmountShort(amount));
            }else {

                holder.text2.setText("+" + currency.formatAmount(amount));
            }
        }
        int defaultColor;
        try{

            // The stored color has no leading '#'; if parsing fails (e.g. a null color gives
            // "#null"), a random color is chosen, which can differ on each bind.
            defaultColor = Color.parseColor("#" + category_color);
        }catch (Exception e){

            defaultColor = ColorIconPickerHelper.getRandomColorCode();
        }

        // The default icon follows the amount's sign, not any type stored on the category.
        String defIcon;
        if (isExpense) {

            defIcon = CommonConstants.DEFAULT_ICON_EXPENSE;
        }else {

            defIcon = CommonConstants.DEFAULT_ICON_INCOME;
        }

        CircleViewHelper.setCircleImageResource(context,
                holder.icon, iconIdentifier, defIcon, defaultColor);
        // date is treated as epoch milliseconds; the account name is looked up again for this
        // line.
        holder.textRemarks.setText(sdf.format(new Date(date))+ " (" +
                mDbHelper.getAccountNameById(accountId) + ")");

        // This row type always hides the status view.
        holder.textStatus.setVisibility(View.GONE);
    }
}
