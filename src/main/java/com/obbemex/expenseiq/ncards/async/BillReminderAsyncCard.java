/*
 * Lists the bill reminders of one report type as rows inside a card. The background task fetches a
 * cursor from DbAdapter.fetchReminders. Unless the task faulted, the continuation rebuilds the row
 * container from that cursor and closes it. Each row shows the title with icons for repeat, note
 * and photo, the amount (red when negative), a colored date strip and a remarks line. Clicks and
 * long clicks on a row pass that row's _id to the registered callbacks. Subclasses must supply the
 * members of AsyncCard that are not overridden here.
 */
package com.obbemex.expenseiq.ncards.async;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bolts.Continuation;
import bolts.Task;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.utils.ViewUtils;
import com.obbemex.expenseiq.viewholder.VHBillReminderCard;

import java.util.Calendar;
import java.util.concurrent.Callable;

@SuppressLint ("DefaultLocale")
public abstract class BillReminderAsyncCard extends AsyncCard<VHBillReminderCard> {


	public interface BillReminderCallbacks {
		void onLongClick(final View view, long id);
		void onClick(final View view, long id);
	}
	
	// When mReportType equals this value, the remarks line shows the payment date instead of the
	// note or the days until due.
	public static final long REPORT_TYPE_PAID_ID = 2;

	private Drawable mNoteIcon;
	private Drawable mRepeatIcon;
	private Drawable mPhotoIcon;
	private BillReminderCallbacks mCallbacks;	
	private long mReportType;


	// The icons are loaded once and shared by every row. ImageSpan draws a drawable at its bounds,
	// so each icon gets a square bounds of icon_size pixels here.
	public BillReminderAsyncCard(Context context, long reportType) {
		super(context);
		mReportType = reportType;
        final int widthHeight = mContext.getResources().getDimensionPixelSize(R.dimen.icon_size);
        
        mNoteIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_small_note);
        mRepeatIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_small_reload);
        mPhotoIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_small_photo);
        
        mNoteIcon.setBounds(0, 0, widthHeight, widthHeight);
        mRepeatIcon.setBounds(0, 0, widthHeight, widthHeight);
        mPhotoIcon.setBounds(0, 0, widthHeight, widthHeight);		
	}
	
	// Clears any previous rows first, so a reload does not stack a second copy under the old one.
	// A null cursor leaves the container empty. An empty cursor swaps in the mEmpty view. Rows
	// alternate backgrounds by index parity: rows 0 and 2 are plain, rows 1 and 3 use the
	// alternate selector.
	private void addDynamicLayout(Cursor cursor) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View layout = null;

		if (mViewHolder.layout.getChildCount () > 0) {
			mViewHolder.layout.removeAllViews();
		}
		
		if (cursor != null) {
			cursor.moveToFirst();
			int numRows = cursor.getCount();
			if (numRows > 0) {
				mViewHolder.layout.setVisibility(View.VISIBLE);
				mViewHolder.mEmpty.setVisibility(View.GONE);
				// The loop ends on isAfterLast; i only drives the background parity.
				for (int i = 0; cursor.isAfterLast() == false; i++) {

					// Inflating with attachToRoot false takes the parent's layout params without
					// adding the view; it is added after setView has filled it.
					layout = inflater.inflate(
							R.layout.ncard_bill_row, mViewHolder.layout, false);

					if (i % 2 > 0) {
						ViewUtils.setBackgroundPreservePadding(layout,
								R.drawable.list_selector_holo_light_alternate);
					} else {
						ViewUtils.setBackgroundPreservePadding(layout,
								R.drawable.list_selector_holo_light);
					}

					setView(layout, cursor);
					mViewHolder.layout.addView(layout);
					cursor.moveToNext();
				}

			} else {
				mViewHolder.layout.setVisibility(View.GONE);
				mViewHolder.mEmpty.setVisibility(View.VISIBLE);
			}

			// The cursor is owned and closed here, after every row has been read from it.
			cursor.close();
		}
	}

	private Cursor getCursor () {
		DbAdapter dba = DbAdapter.get(mContext);
		return dba.fetchReminders(mReportType);
	}

	// Reads the current cursor row only and does not move the cursor; addDynamicLayout advances
	// it.
	private void setView(final View view, final Cursor cursor) {

		TextView textView1 = (TextView) view.findViewById(R.id.text1);
		TextView textView2 = (TextView) view.findViewById(R.id.text2);
		TextView remarks = (TextView) view.findViewById(R.id.remarks);
		LinearLayout layoutDate = (LinearLayout) view.findViewById(R.id.date);

		// Columns are looked up by name, so the query behind fetchReminders must return title,
		// remarks, crepeat_id, photo_id, _id, status, amount, color, due_date and, for paid
		// reports, payment_date.
		final String title = cursor.getString(cursor.getColumnIndex("title"));
		final String remarksText = cursor.getString(cursor
				.getColumnIndex("remarks"));

		final long paymentPeriod = cursor.getLong(cursor
				.getColumnIndex("crepeat_id"));

		final String photoFilename = cursor.getString(cursor
				.getColumnIndex("photo_id"));

		final long id = cursor.getLong(cursor.getColumnIndex("_id"));

		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (mCallbacks != null) mCallbacks.onLongClick(view, id);
				return true;				
			}
			
		});
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCallbacks != null) mCallbacks.onClick(view, id);
			}
			
		});

		// Each marker is appended as a space plus three characters, in the order repeat, note,
		// photo.
		String labelToSet = title;

		if (paymentPeriod != 0) {
			labelToSet = title + " [r]";
		}

		if (!remarksText.equals("")) {
			labelToSet = labelToSet + " [n]";
		}

		if (photoFilename != null && !photoFilename.equals("")) {
			labelToSet = labelToSet + " [p]";
		}

		textView1.setText(labelToSet, TextView.BufferType.SPANNABLE);

		Spannable sText = (Spannable) textView1.getText();

		// Replace the trailing markers with icons, working backwards from the end
		int start = labelToSet.length() - 3;
		int end = labelToSet.length();

		if (photoFilename != null && !photoFilename.equals("")) {
			sText.setSpan(new ImageSpan(mPhotoIcon, ImageSpan.ALIGN_BASELINE),
					start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			start -= 4;
			end -= 4;
		}

		if (!remarksText.equals("")) {
			sText.setSpan(new ImageSpan(mNoteIcon, ImageSpan.ALIGN_BASELINE),
					start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			start -= 4;
			end -= 4;
		}

		if (paymentPeriod != 0) {
			sText.setSpan(new ImageSpan(mRepeatIcon, ImageSpan.ALIGN_BASELINE),
					start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Black is the default; negative amounts override it with red further down.
		textView2.setTextColor(Color.BLACK);

		// A status of "V" strikes through the amount. Any other status clears the flag explicitly.
		if (cursor.getString(cursor.getColumnIndex("status")).equals("V")) {

			textView2.setPaintFlags(textView2.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);

		} else {

			textView2.setPaintFlags(textView2.getPaintFlags()
					& (~Paint.STRIKE_THRU_TEXT_FLAG));
		}

		double amount = cursor.getDouble(cursor.getColumnIndex("amount"));

		// Negative amounts are shown as their absolute value in red. Magnitudes of one million or
		// more use the short format; for example, -2,500,000 goes through
		// formatAmountShort(2500000).
		if (amount < 0) {
			if (amount <= -1 * 1000000) {
				String amountShort = Common
						.billsReminderCurrency.formatAmountShort(amount * -1);
				textView2.setText(amountShort);

			} else {

				String amountText = Common.billsReminderCurrency
						.formatAmount(amount * -1);
				textView2.setText(amountText);
			}

			textView2.setTextColor(Color.RED);
		} else {

			if (amount >= 1000000) {

				String amountShort = Common.billsReminderCurrency
						.formatAmountShort(amount);
				textView2.setText(amountShort);

			} else {

				String amountText = Common.billsReminderCurrency
						.formatAmount(amount);
				textView2.setText(amountText);
			}

		}

		final String layoutColor = cursor.getString(cursor
				.getColumnIndex("color"));
		// The color column holds hex digits without '#', which Color.parseColor needs as a prefix.
		layoutDate.setBackgroundColor(Color.parseColor("#" + layoutColor));

		TextView textViewDate = (TextView) layoutDate.findViewById(R.id.text3);
		long dueDate = cursor.getLong(cursor.getColumnIndex("due_date"));

		// Only the second element of the returned array is shown in the date strip.
		String[] arr = Local.getNewMonthDayDateStringArray(dueDate);
		textViewDate.setText(arr[1]);

		if (mReportType == REPORT_TYPE_PAID_ID) {
			final long paymentDate = cursor.getLong(cursor
					.getColumnIndex("payment_date"));
			String remarkString = getString(R.string.paid_on) + " "
					+ Local.getDateString(paymentDate);

			remarks.setText(remarkString);
			remarks.setVisibility(View.VISIBLE);
			remarks.setEnabled(true);

		} else {

			if (!remarksText.equals("")) {

				// Notes over 50 characters are cut to their first 49 characters plus "..."; a
				// 60-character note becomes 49 characters followed by the ellipsis.
				String noteTrunc = (remarksText.length() > 50) ? remarksText
						.subSequence(0, 49) + "..." : remarksText;
				remarks.setText(noteTrunc);

				remarks.setVisibility(View.VISIBLE);
				remarks.setEnabled(true);

			} else {

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(dueDate);
				// Both times are moved to the start of their day, and the difference is divided by
				// 86,400,000 ms and rounded to a whole day count. A bill due tomorrow gives 1 and
				// one due yesterday gives -1.
				long numDaysToDue = Math.round((Common.getStartOfDay(dueDate) - Common
						.getStartOfDay(System.currentTimeMillis()))
						/ (double) (1000 * 60 * 60 * 24));

				// Zero uses the due-today text. Positive counts fill "[?numdays]" in the due-in
				// text. Negative counts flip the sign and use the past-due text.
				if (numDaysToDue == 0) {
					remarks.setText(getString(R.string.due_today));
				} else if (numDaysToDue == 1) {
					String msg = getString(R.string.due_in_x_days);
					msg = msg.replace("[?numdays]", String.valueOf(numDaysToDue));
					remarks.setText(msg);
				} else if (numDaysToDue == -1) {
					String msg = getString(R.string.x_days_past_due);
					msg = msg.replace("[?numdays]",
							String.valueOf(numDaysToDue * -1));
					remarks.setText(msg);
				} else if (numDaysToDue > 0) {
					String msg = getString(R.string.due_in_x_days);
					msg = msg.replace("[?numdays]", String.valueOf(numDaysToDue));
					remarks.setText(msg);
				} else if (numDaysToDue < 0) {
					String msg = getString(R.string.x_days_past_due);
					msg = msg.replace("[?numdays]",
							String.valueOf(numDaysToDue * -1));
					remarks.setText(msg);
				}

				remarks.setVisibility(View.VISIBLE);
				remarks.setEnabled(true);
			}
		}

	}
	
	@Override
	public Callable<Cursor> getBackgroundTask() {
		return new Callable<Cursor>(){
			@Override
			public Cursor call() throws Exception {
				return getCursor ();
			}
		};
	}
	
	@Override
	public Continuation<Cursor, Void> onBackgroundCompleted() {
		return new Continuation<Cursor, Void>() {
			@Override
			public Void then(Task<Cursor> task) throws Exception {

				// A faulted task leaves the current rows as they are.
				if (task.isFaulted()) return null;

				Cursor result = task.getResult();
				addDynamicLayout(result);
				
				return null;
			}
		};
	}
	
	// The row listeners read mCallbacks at click time, so callbacks set after the rows are built
	// still receive clicks.
	public void setCallbacks(BillReminderCallbacks callbacks) {
		mCallbacks = callbacks;
	}
}
