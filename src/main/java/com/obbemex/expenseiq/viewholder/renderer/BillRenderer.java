/*
 * Binds a ReminderItem to a bill row. The title carries inline icons for repeat, note and photo,
 * and the amount is shown as a magnitude, red when negative and shortened from one million. The
 * remarks line holds either the payment date, a shortened note, or a due-in / past-due day count.
 * Text markers are appended to the title first and then replaced by image spans, working backwards
 * from the end.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.fourmob.datetimepicker.Utils;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.listmodels.ReminderItem;
import com.obbemex.expenseiq.viewholder.BillRenderViewHolder;

import java.util.Calendar;
import java.util.HashMap;

public class BillRenderer implements IRenderer<BillRenderViewHolder, ReminderItem> {

    @Override
    public void render(BillRenderViewHolder holder, ReminderItem item, HashMap<String, Object> extra) {
        String label = item.title;
        String strDesc = item.remarks;
        long repeatId = item.repeatId;
        String photoId = item.photoId;
        long id = item.id;
        double amount = item.amount;
        String method = item.status;
        String category_color = item.category_color;
        long duedate = item.date;
        long pay_on = item.paymentDate;
        long xdate = item.dueDate;
        long report_type = item.reportType;

        // Each marker adds four characters, a space and a three-character token, in the order
        // repeat, note, photo.
        if (repeatId != 0) {
            label = label + " [r]";
        }

        if (!strDesc.equals("")) {
            label = label + " [n]";
        }

        if (photoId != null && !photoId.equals("")) {
            label = label + " [p]";
        }

        holder.text1.setText(label, TextView.BufferType.SPANNABLE);
        // Setting the text with BufferType.SPANNABLE is what makes this cast valid.
        Spannable spannableText = (Spannable) holder.text1.getText();

        // Spans are placed from the last marker back to the first, so each marker covers its
        // three-character token. For "Rent [r] [n]" (length 12), the note icon covers 9 to 12,
        // then the window moves back 4 and the repeat icon covers 5 to 8.
        int start = label.length() - 3;
        int end = label.length();

        if (photoId != null && !photoId.equals("")) {
            spannableText.setSpan(new ImageSpan(holder.mPhotoIcon, ImageSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start -= 4;
            end -= 4;
        }

        if (!strDesc.equals("")) {
            spannableText.setSpan(new ImageSpan(holder.mNoteIcon, ImageSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start -= 4;
            end -= 4;
        }

        if (repeatId != 0) {
            spannableText.setSpan(new ImageSpan(holder.mRepeatIcon, ImageSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The colour is reset on every bind, so a row reused after a negative amount does not stay
        // red.
        holder.text2.setTextColor(Utils.resolveThemeColor(holder.text1.getContext(), R.attr.appEditPageTextColor));

        // Status "V" turns strikethrough on. Every other status clears it, since a reused view may
        // still carry the flag.
        if (method.equals("V")) {
            holder.text2.setPaintFlags(holder.text2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.text2.setPaintFlags(holder.text2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Negative amounts are shown as their magnitude in red. Magnitudes of one million or more
        // use the short format, so -2,500,000 is passed as 2,500,000 to formatAmountShort.
        if (amount < 0) {
            if (amount <= -1E06) {
                holder.text2.setText(Common.billsReminderCurrency.formatAmountShort(amount * -1));
            } else {
                holder.text2.setText(Common.billsReminderCurrency.formatAmount(amount * -1));
            }
            holder.text2.setTextColor(Color.RED);
        } else {
            if (amount >= 1E06) {
                holder.text2.setText(Common.billsReminderCurrency.formatAmountShort(amount));
            } else {
                holder.text2.setText(Common.billsReminderCurrency.formatAmount(amount));
            }
        }

        String defaultIcon1 = CommonConstants.DEFAULT_ICON_EXPENSE;
        // The income icon is the default only when the category type is non-empty and not "E". A
        // null or empty type keeps the expense icon.
        if ((!TextUtils.isEmpty(item.categoryType)) && (!item.categoryType.equals("E"))) {
            defaultIcon1 =  CommonConstants.DEFAULT_ICON_INCOME;
        }

        CircleViewHelper.setImageResource(holder.text1.getContext(), holder.icon, item.categoryIcon, defaultIcon1);
        CircleViewHelper.setFillColor(holder.icon, item.category_color);

        final String strPayOn = holder.paid_on;

        // Report type 2: show the payment date
        if (report_type == 2) {
            // The paid-on label is followed by the payment date.
            holder.remarksText.setText(strPayOn + " " + Local.getDateString(pay_on));
            holder.remarksText.setVisibility(View.VISIBLE);
            holder.remarksText.setEnabled(true);
        } else {
            if (!strDesc.equals("")) {
                // Notes over 50 characters are cut to their first 49 characters plus "...".
                String subName = (strDesc.length() > 50) ? strDesc.subSequence(0, 49) + "..." : strDesc;
                holder.remarksText.setText(subName);
                holder.remarksText.setVisibility(View.VISIBLE);
                holder.remarksText.setEnabled(true);
            } else {
                final Calendar c = Calendar.getInstance();

                c.setTimeInMillis(xdate);

                // Both times are taken back to the start of day, and the difference divided by
                // 86400000 ms is rounded to the nearest whole number of calendar days.
                final long tomorrow = Common.getStartOfDay(xdate) - Common.getStartOfDay(System.currentTimeMillis());
                // Two days ahead gives 172800000 ms, which is 2. A 23-hour daylight-saving day
                // still rounds to 1.
                long numDays = Math.round(tomorrow / 86400000.0);

                // Zero shows the due-today text. Positive counts fill [?numdays] in the due-in
                // text, and negative counts fill the past-due text with the absolute value, so -3
                // shows 3. The ±1 branches give the same text as the general ones.
                if (numDays == 0) {
                    final String text = holder.dueToday;
                    holder.remarksText.setText(text);
                } else if (numDays == 1) {
                    final String text1 = holder.due_in_x_days.replace("[?numdays]", String.valueOf(numDays));
                    holder.remarksText.setText(text1);
                } else if (numDays == -1) {
                    final String text1 = holder.x_days_past_due.replace("[?numdays]", String.valueOf(numDays * -1));
                    holder.remarksText.setText(text1);
                } else {
                    if (numDays > 0) {
                        final String text1 = holder.due_in_x_days.replace("[?numdays]", String.valueOf(numDays));
                        holder.remarksText.setText(text1);
                    } else if (numDays < 0) {
                        final String text1 = holder.x_days_past_due.replace("[?numdays]", String.valueOf(numDays * -1));
                        holder.remarksText.setText(text1);
                    }

                }

                // Both the note branch and the day-count branch leave the remarks line visible and
                // enabled.
                holder.remarksText.setVisibility(View.VISIBLE);
                holder.remarksText.setEnabled(true);
            }

        }
    }
}
