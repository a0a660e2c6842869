/*
 * Fills one transaction row of a list from a TransRenderEntry and a map of shared render data. The
 * title gets short text markers for repeat, note, cleared or reconciled, and photo, which are then
 * overlaid with icons. The amount is coloured and signed by direction, and it is struck through
 * for void entries. The circular category icon is tinted with the entry's colour. A secondary line
 * is chosen from the row-id list, the category id and the account, and the running total is shown
 * unless the mode is "Search".
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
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
import com.obbemex.expenseiq.viewholder.TransactionRenderViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TransactionRenderer implements IRenderer<TransactionRenderViewHolder, TransRenderEntry> {
    /**
     * Only rewrites the text when the default locale's language matches one of the listed Japanese
     * or Chinese codes; otherwise the category comes back unchanged.
     */
    private String getCategory(Context ctx, String category){
        String currentLanguage = Locale.getDefault().getLanguage();

        if(currentLanguage.equals("ja") || currentLanguage.equals("ja_JP") ||
                currentLanguage.equals("zh") || currentLanguage.equals("zh_CN") ||
                currentLanguage.equals("zh_TW")){
            return getJPTransferWording(ctx, category);
        }
        return category;
    }

    /**
     * Compares against the app's own localized transfer strings, so only an exact match of either
     * transfer label is swapped for its alternate wording; any other text passes through.
     */
    private String getJPTransferWording(Context ctx, String wording){

        if(wording.equals(ctx.getString(R.string.transfer_inward))) {
            return ctx.getString(R.string.em_transfer_inward);
        }else if(wording.equals(ctx.getString(R.string.transfer_outward))) {
            return ctx.getString(R.string.em_transfer_outward);
        }
        return wording;
    }

    /**
     * Every key read below must be present with the expected type, or a cast or unboxing fails:
     * "mode" String, "currency" Currency, "rowIds" List, "categoryId" Long and "runningTotal"
     * double[].
     */
    @Override
    public void render(TransactionRenderViewHolder holder, TransRenderEntry item, HashMap<String, Object> renderData) {

        Context ctx = holder.getContext();

        String mode = (String) renderData.get("mode");
        Currency currency = (Currency) renderData.get("currency");
        List<Long> rowIds = (List) renderData.get("rowIds");
        // Casting a missing or null "categoryId" to the primitive long throws a
        // NullPointerException.
        long catId = (long) renderData.get("categoryId");
        double[] runningTotal = (double[]) renderData.get("runningTotal");

        boolean isNegAmount=false;
        DbAdapter dba = DbAdapter.get(ctx);
        String title= item.title;
        String remarks = item.remarks;
        String status = item.status;
        long repeatId = item.repeatId;
        String photoId = item.photoId;
        double amount = item.amount;
        long date = item.date;
        String category = item.category;
        long catid = item.accountId;
        long splitId = item.splitId;
        String category_color = item.category_color;
        int cursorPosition = item.cursorPosition;

        // Markers are appended in a fixed order (repeat, note, cleared or reconciled, photo), and
        // the span loop below walks them back in reverse, so the two orders must stay in step.
        String tmpTitle = title;
        if(repeatId!=0)
            tmpTitle =title + " [r]";
        if(!remarks.equals(""))
            tmpTitle =tmpTitle + " [n]";

        if(status.equals("C") || status.equals("R"))
            tmpTitle =tmpTitle + " [c]";

        if(photoId !=null && !photoId.equals(""))
            tmpTitle =tmpTitle + " [p]";

        holder.text1.setText(tmpTitle, TextView.BufferType.SPANNABLE);
        Spannable s = (Spannable) holder.text1.getText();
        // For example, "Rent [r] [n] [c]" has length 16, so the first span covers 13..16 ("[c]"),
        // then 9..12 ("[n]"), then 5..8 ("[r]"); with no markers these indices point into the
        // title itself but no span is set.
        int start = tmpTitle.length() - 3;
        int end = tmpTitle.length();

        // Each marker is 4 chars long (" [x]"); replace them with icons from the end backwards
        if(photoId !=null && !photoId.equals("")) {
            s.setSpan(new ImageSpan(holder.mPhotoIcon, DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = start-4;
            end = end -4;
        }
        // "C" and "R" each add the single " [c]" marker, so at most one of these two branches
        // places an icon and shifts the window.
        if(status.equals("C")){
            s.setSpan(new ImageSpan(holder.mClearedIcon, DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = start-4;
            end = end -4;
        }else if(status.equals("R")){
            s.setSpan(new ImageSpan(holder.mReconciledIcon, DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = start-4;
            end = end -4;
        }
        if(!remarks.equals("")) {
            s.setSpan(new ImageSpan(holder.mNoteIcon, DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = start-4;
            end = end -4;
        }
        if(repeatId!=0)
            s.setSpan(new ImageSpan(holder.mRepeatIcon, DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The flag is set or cleared on every render so a strike-through from an earlier void
        // entry does not stay on this view.
        if(status.equals("V")) {
            //void transaction
            holder.text2.setPaintFlags(holder.text2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }else{
            holder.text2.setPaintFlags(holder.text2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Zero counts as income and gets a "+" prefix; magnitudes of 100000 or more use the
        // currency's short format, e.g. -250000 goes through formatAmountShort while -99999 uses
        // formatAmount.
        if (amount < 0.00) {
            isNegAmount = true;
            holder.text2.setTextColor(ContextCompat.getColor(ctx, R.color.default_expense_circle));
            if(amount<=-100000)
                holder.text2.setText(currency.formatAmountShort(amount));
            else
                holder.text2.setText(currency.formatAmount(amount));
        } else {
            //income color
            holder.text2.setTextColor(ContextCompat.getColor(ctx, R.color.default_income_circle));

            if(amount>=100000)
                holder.text2.setText("+" + currency.formatAmountShort(amount));
            else
                holder.text2.setText("+" + currency.formatAmount(amount));
        }

        // A missing or malformed hex value (for example a null colour, which becomes "#null")
        // makes parseColor throw, and a random colour is used instead.
        int finalColor = 0;
        try {
            finalColor = Color.parseColor("#" + category_color);
        } catch (Exception ex) {
            finalColor = ColorIconPickerHelper.getRandomColorCode();
        }
        // The fallback icon follows the sign decided above, so a zero amount gets the income icon.
        String default_icon = (isNegAmount)?CommonConstants.DEFAULT_ICON_EXPENSE:CommonConstants.DEFAULT_ICON_INCOME;
        CircleViewHelper.setCircleImageResource(ctx, holder.icon, item.iconId, default_icon, finalColor);

        // Split entries show the split label in place of their category.
        if (splitId != 0) {
            category = ctx.getString(R.string.split_category);
        }

        // With exactly one row id, the note is shown if present, otherwise the category; with
        // several, the category plus the account name of item.accountId.
        if (rowIds.size() > 0) {
            if(rowIds.size()==1){
                if(!remarks.equals("")){
                    String temp="";
                    // Notes longer than 50 characters are cut to their first 49 characters plus
                    // "...", so a 60-character note shows as 52 characters.
                    if(remarks.length()>50){
                        temp = remarks.subSequence(0,49)+"...";
                    }else{
                        temp=remarks;
                    }
                    holder.textRemarks.setText(temp);
                }else{
                    holder.textRemarks.setText(getCategory(ctx, category));
                }
            }else{
                holder.textRemarks.setText(getCategory(ctx, category)+" ("+dba.getAccountNameById(catid)+")");
            }
        }

        else if (catId != 0) {
            holder.textRemarks.setText(ctx.getString(R.string.account)+": "+dba.getAccountNameById(catid));
        }
        else{
            holder.textRemarks.setText(getCategory(ctx, category)+" ("+dba.getAccountNameById(catid)+")");
        }
        // Visibility and enabled state are reset on every render whichever branch above ran.
        holder.textRemarks.setVisibility(View.VISIBLE);
        holder.textRemarks.setEnabled(true);

        // cursorPosition must be a valid index into runningTotal whenever the mode is not
        // "Search"; search results show no running total.
        if (!mode.equals("Search")) {
            holder.textStatus.setText("" + currency.formatAmount(runningTotal[cursorPosition]));
        } else {
            holder.textStatus.setText("");
        }
    }
}
