/*
 * Loads the bill reminders for one report type and shows each one as a row on a card. The query
 * runs in the Callable from getBackgroundTask. The continuation from onBackgroundCompleted then
 * rebuilds the list from the cursor. initialize and onViewCreated must both run before rows are
 * built, because setView uses the icon drawables and addDynamicLayout uses the list and empty
 * views. Row taps and long presses send the reminder id to the callbacks, if any are set.
 */
package com.obbemex.expenseiq.ncards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.obbemex.expenseiq.utils.ViewUtils;
import com.obbemex.expenseiq.Common;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.R;

import java.util.Calendar;
import java.util.concurrent.Callable;

@SuppressLint("DefaultLocale")
public class BillReminderCard extends Card {
	
	/**
	 * This value is passed to fetchReminders to choose which reminders to load. The only other use
	 * is in setView, where PAID shows the payment date in place of the note or countdown.
	 */
	public static final long REPORT_TYPE_PENDING_ID = 0;
	public static final long REPORT_TYPE_OVERDUE_ID = 1;
	public static final long REPORT_TYPE_PAID_ID	= 2;
		
	/**
	 * These icons stay null until initialize runs. They are shared by every row's ImageSpans.
	 */
	private Drawable mNoteIcon;
	private Drawable mRepeatIcon;
	private Drawable mPhotoIcon;
	private LinearLayout layout;
	private TextView mEmpty;	
	private BillReminderCallbacks mCallbacks;
	private long mReportType;
	
	public interface BillReminderCallbacks {
						
		public void onLongClick(View view, long id);
		public void onClick(View view, long id);
	}
	
	public BillReminderCard(Context context, long reportType) {
		super(context);
		mReportType = reportType;
	}
	
	public void setCallbacks(BillReminderCallbacks callbacks) {
		mCallbacks = callbacks;
	}
	
	public void initialize() {
				
		// Each icon gets square bounds of icon_size, because an ImageSpan sizes its image from the
		// drawable's bounds.
		int iconSize = mContext.getResources().getDimensionPixelSize(R.dimen.icon_size);
		mNoteIcon      = mContext.getResources().getDrawable(R.drawable.ic_small_note);
		mRepeatIcon    = mContext.getResources().getDrawable(R.drawable.ic_small_reload);
		mPhotoIcon     = mContext.getResources().getDrawable(R.drawable.ic_small_photo);		
		mNoteIcon.setBounds(0,0,iconSize,iconSize);
		mRepeatIcon.setBounds(0,0,iconSize,iconSize);
		mPhotoIcon.setBounds(0,0,iconSize,iconSize);		
	}	
	
	@Override
	public void onViewCreated(View root) {
		layout = (LinearLayout) root.findViewById(android.R.id.list);
		mEmpty = (TextView) root.findViewById(android.R.id.empty);
	}
	
	@Override
	public int getItemViewType() {
		return 0;
	}

	@Override
	public long getId() {
		return 0;
	}

	@Override
	public int getLayout() {
		return R.layout.ncard_layout_bill;
	}

	@Override
	public Callable<Cursor> getBackgroundTask() {
		return new Callable<Cursor>() {

			@Override
			public Cursor call() throws Exception {
				return getCursor();
			}
		};
	}

	@Override
	public Continuation<Cursor, Void> onBackgroundCompleted() {
		return new Continuation<Cursor, Void>() {
			@Override
			public Void then(Task<Cursor> task) throws Exception {
				// If the query faulted, nothing on the card changes and the earlier rows stay
				// visible.
				if (!task.isFaulted()) {
					Cursor cursor = task.getResult();
					addDynamicLayout(cursor);
				}
				return null;
			}
		};
	}
	
	private Cursor getCursor() {
		return DbAdapter.get(mContext).fetchReminders(mReportType);
	}
		
	private void addDynamicLayout(Cursor cursor) {
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Old rows are removed first, so a reload replaces the list instead of adding to it.
		if (layout.getChildCount()>0)
		{
			layout.removeAllViews();
		}
						
		// A null cursor leaves the list empty and keeps the current visibility of both the list
		// and the empty view.
		if (cursor!=null) {
			cursor.moveToFirst();
			int count = 0; 
			if (cursor.getCount() > 0) {
				layout.setVisibility(View.VISIBLE);
				mEmpty.setVisibility(View.GONE);
				while (!cursor.isAfterLast()) {
					View row = inflater.inflate(R.layout.ncard_bill_row, layout, false);
					// The row index picks the background, so rows 0, 2, 4 use the plain selector
					// and rows 1, 3, 5 use the alternate one.
					if (count%2>0)
					{
						ViewUtils.setBackgroundPreservePadding(row, R.drawable.list_selector_holo_light_alternate);
					}
					else
					{
						ViewUtils.setBackgroundPreservePadding(row, R.drawable.list_selector_holo_light);
					}
					setView(row, cursor);
					layout.addView(row);					
					cursor.moveToNext();
					count++;
				}							
			} else {				
				//no data show empty view
				layout.setVisibility(View.GONE);
				mEmpty.setVisibility(View.VISIBLE);
				
			}
			// The cursor is closed here, once every row has been read. setView must therefore not
			// keep any reference to it.
			cursor.close();	
		}					
	}
	
	private void setView(final View view, Cursor cursor) {
				
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		TextView text2 = (TextView) view.findViewById(R.id.text2);					
		TextView remarks = (TextView) view.findViewById(R.id.remarks);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.date);

		String memo = cursor.getString(cursor.getColumnIndex("title"));
		String note = cursor.getString(cursor.getColumnIndex("remarks"));
		long crepeat_id = cursor.getLong(cursor.getColumnIndex("crepeat_id"));
		String photo = cursor.getString(cursor.getColumnIndex("photo_id"));
		// The id is final so that both listeners can capture it and report the row they belong to.
		final long id = cursor.getLong(cursor.getColumnIndex("_id"));
		
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (mCallbacks!=null) {
					mCallbacks.onLongClick(view, id);
				}
				// Returning true consumes the long press, so it is not also handled as a click.
				return true;
			}
		});
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mCallbacks!=null) {
					mCallbacks.onClick(view, id);
				}
			}
		});
		
		// add memo icons
		if (crepeat_id!=0) {
			// Each marker adds four characters, a space plus a three-character tag. The span code
			// below replaces the last three characters of each marker with an icon.
			memo = memo + " [r]";
		}
		if (!note.equals("")) {
			memo = memo + " [n]";
		}
		if (photo!=null && !photo.equals("")) {
			memo = memo + " [p]";
		}

		// SPANNABLE makes getText return a Spannable, so the icon spans can be set on it directly.
		text1.setText(memo,TextView.BufferType.SPANNABLE);
		Spannable str = (Spannable)text1.getText();
		// Markers are walked from the end in reverse order of adding: photo, then note, then
		// repeat. Each one moves the window back by four. For "Rent [r] [n]" (length 12), the note
		// icon covers 9 to 12 and the repeat icon covers 5 to 8.
		int end = memo.length();
		int start = end - 3;

		if (photo!=null && !photo.equals("")) {
			ImageSpan is = new ImageSpan(mPhotoIcon, ImageSpan.ALIGN_BASELINE);
			str.setSpan(is, start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = start - 4;
			end = end - 4;			
		}
		
		if (!note.equals("")) {
			ImageSpan is = new ImageSpan(mNoteIcon, ImageSpan.ALIGN_BASELINE);
			str.setSpan(is, start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = start - 4;
			end = end - 4;			
		}
		
		if (crepeat_id!=0) {
			ImageSpan is = new ImageSpan(mRepeatIcon, ImageSpan.ALIGN_BASELINE);
			str.setSpan(is, start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
				
		text2.setTextColor(Color.BLACK);
		String st = cursor.getString(cursor.getColumnIndex("status"));
		// Rows whose status is "V" are drawn with a strikethrough. All other rows have that flag
		// cleared.
		if (st.equals("V")) {
			text2.setPaintFlags(text2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			text2.setPaintFlags(text2.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
		}
		double amount = cursor.getDouble(cursor.getColumnIndex("amount")); 
		// Negative amounts are shown as their absolute value in red. At a magnitude of 1,000,000
		// or more, the short format is used. For example, -2,500,000 becomes
		// formatAmountShort(2500000) in red.
		if (amount < 0) {
			if (amount <= -1000000) {
				text2.setText(Common.billsReminderCurrency.formatAmountShort(-1*amount));
			}else{
				text2.setText(Common.billsReminderCurrency.formatAmount(-1*amount));
			}
    		text2.setTextColor(Color.RED);    		
    	} else {
    		if (amount>=1000000) {
    			text2.setText(Common.billsReminderCurrency.formatAmountShort(amount));
    		}else{    			
    			text2.setText(Common.billsReminderCurrency.formatAmount(amount));
    		} 
    	}		
		
		String category_color = cursor.getString(cursor.getColumnIndex("color"));
		// The color column holds a hex string without the "#" prefix. Color.parseColor throws if
		// the joined string is not a valid color.
		ll.setBackgroundColor(Color.parseColor("#" + category_color));		    	
    	TextView text3 = (TextView) ll.findViewById(R.id.text3);   
    	TextView text4 = (TextView) ll.findViewById(R.id.text4);
    	
		// The first element of the array is upper-cased into text4, and the second goes into
		// text3.
		String[] sa = Local.getNewMonthDayDateStringArray(cursor.getLong(cursor.getColumnIndex("due_date")));
		text4.setText(sa[0].toUpperCase());
		text3.setText(sa[1]);		
		
		// Paid reminders show when they were paid, in place of the note or the due countdown.
		if (mReportType==REPORT_TYPE_PAID_ID) {			
			long payment = cursor.getLong(cursor.getColumnIndex("payment_date"));
			remarks.setText(getString(R.string.paid_on) + " " + Local.getDateString(payment));
			remarks.setVisibility(View.VISIBLE);
			remarks.setEnabled(true);			
		} else {
			if (!note.equals("")) {		
				// Notes longer than 50 characters keep their first 49 characters plus "...". A
				// 60-character note therefore shows as 52 characters.
				if (note.length()>50) {
					note = note.subSequence(0, 49) + "...";
				}
				remarks.setText(note);
				remarks.setVisibility(View.VISIBLE);
				remarks.setEnabled(true);
			} else {
				long due_date = cursor.getLong(cursor.getColumnIndex("due_date"));
		        Calendar now = Calendar.getInstance();        
		        now.setTimeInMillis(due_date);
		        // Both times are moved to start of day, so the difference is close to a whole number
		        // of days and is rounded. For example, a bill due tomorrow gives 86,400,000 ms, which is 1 day.
		        long days = Common.getStartOfDay(due_date) - Common.getStartOfDay(System.currentTimeMillis());
				// milliseconds per day
				days = Math.round(days/86400000.0);
				// Only due-today has its own string. Every other count uses the due-in or past-due
				// text, with the placeholder "[?numdays]" replaced by the absolute number of days.
				// For example, -3 becomes "3" in the past-due message.
				String msg = "";
				if (days==0) {
					remarks.setText(getString(R.string.due_today));		
				} else if (days==1) {
					msg = getString(R.string.due_in_x_days);
					msg = msg.replace("[?numdays]", String.valueOf(days));
					remarks.setText(msg);		
				} else if (days==-1) {
					msg = getString(R.string.x_days_past_due);
					msg = msg.replace("[?numdays]", String.valueOf(-1*days));
					remarks.setText(msg);
				} else if (days>0) {
					msg = getString(R.string.due_in_x_days);
					msg = msg.replace("[?numdays]", String.valueOf(days));
					remarks.setText(msg);
				} else if (days<0) {
					msg = getString(R.string.x_days_past_due);
					msg = msg.replace("[?numdays]", String.valueOf(-1*days));
					remarks.setText(msg);
				} 
				// Every non-paid row ends up with its remarks visible, whether it shows the note
				// or the countdown.
				remarks.setVisibility(View.VISIBLE);
				remarks.setEnabled(true);
			}
		}
	}
}
