/*
 * Fills one upcoming-bill row from a ReminderItem. The reminder date is split into day-of-month
 * and abbreviated month. The title gets repeat, note and photo markers that are then overlaid with
 * icons. The amount is shown as its magnitude in Common.billsReminderCurrency, red when negative.
 * The secondary line shows "due today", "due in N days" or "N days past due", based on the
 * whole-day distance between today and the due date.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.fourmob.datetimepicker.Utils;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.listmodels.ReminderItem;
import com.obbemex.expenseiq.viewholder.UpcomingBillRenderViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class UpcomingBillRenderer implements IRenderer<UpcomingBillRenderViewHolder, ReminderItem> {
    /**
     * Reused across renders; "MMM" gives the month abbreviation in the default locale.
     */
    private SimpleDateFormat sdf;

    public UpcomingBillRenderer(){
        sdf = new SimpleDateFormat("MMM");
    }


    @Override
    public void render(UpcomingBillRenderViewHolder holder, ReminderItem item, HashMap<String, Object> renderData) {
        String title = item.title;
        String remarks = item.remarks;
        long repeatId = item.repeatId;
        String photoId = item.photoId;
        long eventId= item.id;
        double amount = item.amount;
        String status = item.status;
        long date = item.date;
        long dueDate = item.dueDate;

        // Unlike transactions there is no cleared or reconciled marker here, so only these three
        // can appear, and the span loop below undoes them in reverse order.
        if(repeatId!=0)
            title =title + " [r]";
        if(!remarks.equals(""))
            title =title + " [n]";

        if(photoId !=null && !photoId.equals(""))
            title =title + " [p]";

        // The displayed day and month come from item.date, not from dueDate.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);

        holder.day.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        holder.month.setText(sdf.format(cal.getTime()));
        holder.text1.setText(title, TextView.BufferType.SPANNABLE);
        Spannable s = (Spannable) holder.text1.getText();
        // For example, "Gym [r] [n]" has length 11, so the note icon covers 8..11 and the repeat
        // icon covers 4..7.
        int start = title.length() - 3;
        int end = title.length();
        // Each marker is 4 chars long (" [x]"); replace them with icons from the end backwards
        if(photoId !=null && !photoId.equals("")) {
            s.setSpan(new ImageSpan(holder.mPhotoIcon, DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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

        // The theme text colour is applied first on every render, so a red from an earlier
        // negative bill does not carry over to a positive one.
        @ColorInt final int color = Utils.resolveThemeColor(holder.text1.getContext(), R.attr.appEditPageTextColor);
        holder.text2.setTextColor(color);

        if(status.equals("V")) {
            //void transaction
            holder.text2.setPaintFlags(holder.text2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            holder.text2.setPaintFlags(holder.text2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Negative amounts are flipped to positive for display and marked only by the red colour;
        // magnitudes of 1000000 or more use the short format.
        if(amount < 0){
            if(amount<=-1000000){
                holder.text2.setText(Common.billsReminderCurrency.formatAmountShort(amount * -1));
            }else{
                holder.text2.setText(Common.billsReminderCurrency.formatAmount(amount * -1));
            }
            holder.text2.setTextColor(Color.RED);

        } else{
            if(amount>=1000000){
                holder.text2.setText(Common.billsReminderCurrency.formatAmountShort(amount));
            }else{
                holder.text2.setText(Common.billsReminderCurrency.formatAmount(amount));
            }

        }

        Calendar dueDateCal = Calendar.getInstance();
        dueDateCal.setTimeInMillis(dueDate);
        // Both ends are passed through Common.getStartOfDay before subtracting, so the time of day
        // of the due timestamp does not change the count.
        long compareDate = Common.getStartOfDay(System.currentTimeMillis());
        long difference = Common.getStartOfDay(dueDate);
        long res = difference - compareDate;
        // The difference is rounded rather than truncated, so a gap of 23 or 25 hours still counts
        // as 1 day; a due date 3 days back gives -3.
        long x_day_difference = Math.round(res / (double) (1000*60*60*24));
        // 0 shows the due-today text; a positive count fills "[?numdays]" in the due-in text, and
        // a negative count fills it in the past-due text with the sign removed, e.g. -3 becomes "3
        // days" past due.
        if(x_day_difference == 0){
            holder.remarksText.setText(holder.dueToday);
        }else if (x_day_difference == 1){
            String dueInXDays = holder.due_in_x_days.replace("[?numdays]",String.valueOf(x_day_difference));
            holder.remarksText.setText(dueInXDays);
        }else if (x_day_difference == -1){
            String dueInXDays = holder.x_days_past_due.replace("[?numdays]",String.valueOf
                    (x_day_difference*(-1)));
            holder.remarksText.setText(dueInXDays);
        }else if(x_day_difference>0){
            String dueInXDays = holder.due_in_x_days.replace("[?numdays]",String.valueOf(x_day_difference));
            holder.remarksText.setText(dueInXDays);
        }else if(x_day_difference<0){
            String dueInXDays = holder.x_days_past_due.replace("[?numdays]",String.valueOf
                    (x_day_difference*(-1)));
            holder.remarksText.setText(dueInXDays);
        }
        // Made visible and enabled on every render, since every branch above sets some text.
        holder.remarksText.setVisibility(View.VISIBLE);
        holder.remarksText.setEnabled(true);
    }
}
