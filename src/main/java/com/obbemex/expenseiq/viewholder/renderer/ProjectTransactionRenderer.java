/*
 * Binds one project transaction row: a title with marker icons, a signed and colored amount, a
 * category circle icon, a remarks line and the original-amount text. The caller's entity map must
 * supply "mode", "currency", "rowIds" and "categoryId", because they are cast and unboxed without
 * checks. Marker suffixes are appended in one order and then replaced with icon spans from the end
 * of the title backwards, so the append order and the span order must mirror each other. The
 * remarks line switches between remarks, category and account name depending on rowIds, categoryId
 * and the device language.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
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
import com.obbemex.expenseiq.listmodels.transactions.ProjectTransRenderEntry;
import com.obbemex.expenseiq.viewholder.ProjectTransactionRenderViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ProjectTransactionRenderer implements IRenderer<ProjectTransactionRenderViewHolder, ProjectTransRenderEntry> {

    /**
     * Maps the standard transfer inward and outward strings to their em_ variants for Japanese
     * display, and returns any other wording unchanged.
     */
    private String getJPTransferWording(Context context, String transferWording){
        if(transferWording.equals(context.getString(R.string.transfer_inward)))
            return context.getString(R.string.em_transfer_inward);
        else if(transferWording.equals(context.getString(R.string.transfer_outward)))
            return context.getString(R.string.em_transfer_outward);
        else
            return transferWording;
    }


    @Override
    public void render(ProjectTransactionRenderViewHolder holder, ProjectTransRenderEntry entry, HashMap<String, Object> entity) {

        final Context context = holder.getContext();
        final TextView secondLine = holder.text2;
        String category = null;
        boolean isMinus = false;
        int color;
        String mode = (String)entity.get("mode");
        Currency obj = (Currency) entity.get("currency");
        List<Long> rowIds = (List<Long>) entity.get("rowIds");
        // The cast-and-unbox throws if the "categoryId" key is missing, so callers must always put
        // a Long here.
        long categoryId = (Long)entity.get("categoryId");
        double[] runningTotal = (double[]) entity.get("runningTotal");
        DbAdapter mDbHelper = DbAdapter.get(context);

        String firstLineText = entry.title;
        long repeatId = entry.repeatId;
        String remarks = entry.remarks;
        String status = entry.status;
        String photoId = entry.photoId;

        double amount = entry.amount;
        long dateTime = entry.date;
        category = entry.category;
        long accountId = entry.accountId;
        long splitID = entry.splitId;

        // Each marker is exactly four characters, a space plus a three-character tag, appended in
        // the order repeat, note, status, photo; the span arithmetic below depends on that width.
        if(repeatId != 0)
            firstLineText += " [r]";


        if(!remarks.equals(""))
            firstLineText += " [n]";
        if(status.equals("R") || status.equals("C"))
            firstLineText += " [c]";
        if(photoId != null && !photoId.equals(""))
            firstLineText += " [p]";

        holder.text1.setText(firstLineText, TextView.BufferType.SPANNABLE);

        // The window covers the last three characters, the tag of the final marker. For example,
        // "Rent [r] [p]" has length 12, so 9..12 covers "[p]", and after one shift of 4 the window
        // 5..8 covers "[r]".
        int start = firstLineText.length()-3;
        int end = firstLineText.length();

        // Spans are applied in reverse append order (photo, status, note, repeat), and the window
        // moves back by 4 only when that marker was actually appended.
        if(photoId != null && !photoId.equals("")){
            ((Spannable)holder.text1.getText()).setSpan(new ImageSpan(holder.mPhotoIcon, ImageSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start-=4;
            end-=4;
        }

        // Both "C" and "R" append the same " [c]" text, and the status decides which icon covers
        // it.
        if(status.equals("C")){
            ((Spannable)holder.text1.getText()).setSpan(new ImageSpan(holder.mClearedIcon, ImageSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start-=4;
            end-=4;
        }
        else if(status.equals("R")){
            ((Spannable)holder.text1.getText()).setSpan(new ImageSpan(holder.mReconciledIcon, ImageSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start-=4;
            end-=4;
        }

        if(!remarks.equals("")){
            ((Spannable)holder.text1.getText()).setSpan(new ImageSpan(holder.mNoteIcon, ImageSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start-=4;
            end-=4;
        }

        // Repeat is the first marker appended, so it is the last one placed and needs no further
        // shift.
        if(repeatId != 0)
            ((Spannable)holder.text1.getText()).setSpan(new ImageSpan(holder.mRepeatIcon, ImageSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Void transaction
        if(status.equals("V"))
            secondLine.setPaintFlags(secondLine.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        else
            secondLine.setPaintFlags(secondLine.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

        // A not-available entry shows text in the title's colors and leaves isMinus false, so it
        // gets the income default icon.
        if(entry.isNA){
            secondLine.setTextColor(holder.text1.getTextColors());
            secondLine.setText(context.getString(R.string.not_available));
            isMinus = false;
        }
        else if(amount < 0.00){
            secondLine.setTextColor(ContextCompat.getColor(context, R.color.default_expense_circle));
            // Amounts at or beyond 100000 in either direction use the short format; zero takes the
            // income branch and shows "+".
            if(amount <= -100000)
                secondLine.setText(obj.formatAmountShort(amount));
            else
                secondLine.setText(obj.formatAmount(amount));
            isMinus = true;
        }else{
            secondLine.setTextColor(ContextCompat.getColor(context, R.color.default_income_circle));
            if(amount >= 100000)
                secondLine.setText("+" + obj.formatAmountShort(amount));
            else
                secondLine.setText("+" + obj.formatAmount(amount));
        }

        try {
            // category_color is stored without '#'. Any value that fails to parse falls back to a
            // random color, which can differ on every bind.
            color = Color.parseColor("#" + entry.category_color);
        }catch (Exception e){
            color = ColorIconPickerHelper.getRandomColorCode();
        }

        String defIcon = isMinus? CommonConstants.DEFAULT_ICON_EXPENSE : CommonConstants.DEFAULT_ICON_INCOME;

        CircleViewHelper.setCircleImageResource(context, holder.icon, entry.iconId, defIcon, color);

        // Split transactions show the split label instead of their own category.
        if(splitID != 0)
            category = context.getString(R.string.split_category);

        // Remarks longer than 50 characters are cut to the first 49 plus "...", so a 60-character
        // note displays as 52 characters.
        if(rowIds.size() > 0){
            if(!remarks.equals("")) {
                String printEx = remarks;
                if (remarks.length() > 50)
                    printEx = printEx.subSequence(0, 49) + "...";
                holder.textRemarks.setText(printEx);
            }
            else if(Locale.getDefault().getLanguage().equals("ja") || Locale.getDefault().getLanguage().equals("ja_JP"))
                holder.textRemarks.setText(getJPTransferWording(context, category));
            else
                holder.textRemarks.setText(category);
        }else if(categoryId != 0){
            holder.textRemarks.setText(context.getString(R.string.account) + ": " + mDbHelper.getAccountNameById(accountId));
        }
        else{
            // For Japanese, only the transfer wording is shown and the account name is dropped.
            if(Locale.getDefault().getLanguage().equals("ja") || Locale.getDefault().getLanguage().equals("ja_JP"))
                holder.textRemarks.setText(getJPTransferWording(context, category));
            else
                holder.textRemarks.setText(category + " (" + mDbHelper.getAccountNameById(accountId) + ")");
        }

        holder.textRemarks.setVisibility(View.VISIBLE);
        holder.textRemarks.setEnabled(true);

        // Original amount text, left empty in search mode
        if(!mode.equals("Search"))
            holder.textStatus.setText(entry.originalAmountText);
        else
            holder.textStatus.setText("");



    }
}
