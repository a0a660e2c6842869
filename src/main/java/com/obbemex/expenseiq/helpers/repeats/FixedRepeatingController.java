/*
 * Drives the repeat-limit section of an edit form: a radio group chooses unlimited, a fixed number
 * of repeats, or an end date, and two fields show the count and the end date. Count and end date
 * are kept in step through RepeatingCalculator, where setting one recomputes the other from the
 * repeat type, the interval parameter and the transaction date, so those three should be set first
 * (setRepeatingOptions). Radio changes, touches on the date field and focus on the count field
 * update mSelected, then invalidate redraws the fields and status line for that option or, in
 * read-only mode, only a progress line. registerListeners and unregisterListeners attach and
 * detach the field listeners.
 */
package com.obbemex.expenseiq.helpers.repeats;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.obbemex.components.MyCustomRadioGroup;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.R;

import java.util.Calendar;

public class FixedRepeatingController implements MyCustomRadioGroup.OnCheckedChangeListener {
	public interface OnFixedRepeatingListener {
		void onCompletionDateClicked();
	}

	/**
	 * Bundle key under which onSaveInstanceState stores mSelected.
	 */
	public static final String EXTRA_REPEATING_OPTION = "com.obbemex.expenseiq.edit.repeating_options";
	public static final int DEFAULT_TIMES = 12;
	public static final int DEFAULT_COMPLETION_DATE = 0;

	/**
	 * Values returned by getRepeatingType; every option except unlimited maps to OPT_FIXED.
	 */
	public static final int OPT_UNLIMITED = 0;
	public static final int OPT_FIXED = 1;
	public static final int DEFAULT_SELECTION = 0;
	/**
	 * Values of mSelected, set from the radio group; they also pick which of the three status
	 * views is shown.
	 */
	public static final int OPTION_UNLIMITED = 0;
	public static final int OPTION_TIMES = 1;
	public static final int OPTION_DATES = 2;

	/**
	 * Progress counter set from outside and shown only in read-only mode as current/total.
	 */
	private long mCurrentRepeat;
	private int mRepeatType;
	private int mRepeatParam;
	private boolean mReadOnly = false;
	private MyCustomRadioGroup mRadioGroup;
	private Context mContext;
	private final TextView mStatusTextView, mReadOnlyStatusTextView, mStatusTextView2, mStatusTextView3;

	private final EditText mCompletionDateView, mNoOfRepeatView;

	private OnFixedRepeatingListener mListener;

	private TextWatcher mRepeatOptionXTimesTextWatcher;

	private int mSelected = DEFAULT_SELECTION;
	/**
	 * Linked pair: setLastCompletionDate derives numberOfRepeats and setNumberOfRepeats derives
	 * lastCompletionDate, so writing either field directly would leave them out of step.
	 */
	private long lastCompletionDate;
	private int numberOfRepeats;
	/**
	 * Transaction date with minutes, seconds and milliseconds cleared by _setTranDate; the hour is
	 * kept.
	 */
	private long mTranDate;
	/**
	 * Returns one shared Calendar that it reuses on each call, so callers here read
	 * getTimeInMillis at once.
	 */
	private RepeatingCalculator manager = new RepeatingCalculator();

	public FixedRepeatingController(View v) {
		mContext = v.getContext();

		mRadioGroup = (MyCustomRadioGroup) v.findViewById(R.id.repeat_options_group);
		mReadOnlyStatusTextView = (TextView) v.findViewById(R.id.repeating_status);
		mCompletionDateView = (EditText) mRadioGroup.findViewById(R.id.repeat_until_date);
		mNoOfRepeatView = (EditText) mRadioGroup.findViewById(R.id.repeat_for_x_amount);
		mStatusTextView = (TextView) mRadioGroup.findViewById(R.id.repeat_options_status);
		mStatusTextView2 = (TextView) mRadioGroup.findViewById(R.id.repeat_options_status2);
		mStatusTextView3 = (TextView) mRadioGroup.findViewById(R.id.repeat_options_status3);

		mRadioGroup.setOnCheckedChangeListener(this);

		mRepeatOptionXTimesTextWatcher = new TextWatcherRepeatXTimes(this);

		numberOfRepeats = DEFAULT_TIMES;
	}

	/**
	 * Adds numberOfRepeats intervals to mTranDate; e.g. monthly with parameter 2 and 3 repeats
	 * lands six months after the transaction.
	 */
	private Calendar getCompletionDate() {
		return manager.getCompletionDateByNumberOfRepeats(mRepeatType, mRepeatParam, mTranDate, numberOfRepeats);
	}

	/**
	 * Inverse of getCompletionDate: whole intervals from mTranDate to lastCompletionDate, divided
	 * by the parameter and truncated.
	 */
	private int getNoOfRepeats() {
		return manager.getNumberOfRepeatByCompletionDate(mRepeatType, mRepeatParam, mTranDate, lastCompletionDate);
	}

	// Recomputes completion date and repeat count after the schedule changed
	private void invalidateRepeating() {
		// Derives the date from the current count and then recounts from that date, so both fields
		// reflect the new type, parameter or transaction date.
		setLastCompletionDate(getCompletionDate().getTimeInMillis());
		setNumberOfRepeats(getNoOfRepeats());
	}

	private void setCompletionDateText(long date) {
		mCompletionDateView.setText(Local.getDateString(date));
	}

	private void setNumberOfRepeatsText(long value) {
		setNumberOfRepeatsText("" + value);
	}

	private void setNumberOfRepeatsText(String text) {
		// Detaches the count watcher while writing, so text set here is not handled as user input;
		// the watcher is added back afterwards even if it was not attached before.
		mNoOfRepeatView.removeTextChangedListener(mRepeatOptionXTimesTextWatcher);
		mNoOfRepeatView.setText(text);
		mNoOfRepeatView.addTextChangedListener(mRepeatOptionXTimesTextWatcher);
	}

	/**
	 * Writes into the status view for mSelected and hides the other two; an mSelected outside the
	 * three options changes nothing.
	 */
	private void setStatusText(String text) {
		switch (mSelected) {
		case OPTION_UNLIMITED:
			mStatusTextView.setText(text);
			mStatusTextView.setVisibility(View.VISIBLE);
			mStatusTextView2.setVisibility(View.GONE);
			mStatusTextView3.setVisibility(View.GONE);
			break;

		case OPTION_TIMES:
			mStatusTextView.setVisibility(View.GONE);
			mStatusTextView2.setText(text);
			mStatusTextView2.setVisibility(View.VISIBLE);
			mStatusTextView3.setVisibility(View.GONE);
			break;

		case OPTION_DATES:
			mStatusTextView.setVisibility(View.GONE);
			mStatusTextView2.setVisibility(View.GONE);
			mStatusTextView3.setText(text);
			mStatusTextView3.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Same routing as the String overload, but takes a string resource id.
	 */
	private void setStatusText(@StringRes int resId) {
		switch (mSelected) {
		case OPTION_UNLIMITED:
			mStatusTextView.setText(resId);
			mStatusTextView.setVisibility(View.VISIBLE);
			mStatusTextView2.setVisibility(View.GONE);
			mStatusTextView3.setVisibility(View.GONE);
			break;

		case OPTION_TIMES:
			mStatusTextView.setVisibility(View.GONE);
			mStatusTextView2.setText(resId);
			mStatusTextView2.setVisibility(View.VISIBLE);
			mStatusTextView3.setVisibility(View.GONE);
			break;

		case OPTION_DATES:
			mStatusTextView.setVisibility(View.GONE);
			mStatusTextView2.setVisibility(View.GONE);
			mStatusTextView3.setText(resId);
			mStatusTextView3.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Underscore setters store a value without recomputing count or date, which lets
	 * setRepeatingOptions recompute once after all three are set.
	 */
	public void _setRepeatParam(int repeatParam) {
		mRepeatParam = repeatParam;
	}

	public void _setRepeatType(int repeatType) {
		mRepeatType = repeatType;
	}

	public void _setTranDate(long tranDate) {
		// Same truncation as RepeatingCalculator applies, so dates derived there line up with this
		// base date when counted back.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(tranDate);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		mTranDate = c.getTimeInMillis();
	}

	public long getCurrentRepeat() {
		return mCurrentRepeat;
	}

	public long getLastCompletionDate() {
		return lastCompletionDate;
	}

	public int getMaximumNumberOfRepeats() {
		// Zero stands for no limit when the unlimited option is chosen.
		return mSelected == OPTION_UNLIMITED ? 0 : numberOfRepeats;
	}

	public int getNumberOfRepeats() {
		return numberOfRepeats;
	}

	public int getRepeatingType() {
		return mSelected == OPTION_UNLIMITED ? OPT_UNLIMITED : OPT_FIXED;
	}

	public int getSelected() {
		return mSelected;
	}

	public void invalidate() {
		invalidate(true);
	}

	@Override
	public void onCheckedChanged(MyCustomRadioGroup group, int checkedId) {
		// Only the unlimited and times choices drop focus from the count field; an unknown id
		// leaves mSelected unchanged but still redraws.
		switch (checkedId) {
		case R.id.rb_unlimited: // unlimited
			mSelected = OPTION_UNLIMITED;
			mNoOfRepeatView.clearFocus();
			break;

		case R.id.rb_times: // x times
			mSelected = OPTION_TIMES;
			mNoOfRepeatView.clearFocus();
			break;

		case R.id.rb_dates: // x dates
			mSelected = OPTION_DATES;
			break;
		}

		invalidate();
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores only the selected option, falling back to DEFAULT_SELECTION; the radio buttons
		// and fields are not touched here.
		if (savedInstanceState != null) {
			mSelected = savedInstanceState.getInt(EXTRA_REPEATING_OPTION, DEFAULT_SELECTION);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			outState.putInt(EXTRA_REPEATING_OPTION, mSelected);
		}
	}

	public void registerListeners() {
		mNoOfRepeatView.addTextChangedListener(mRepeatOptionXTimesTextWatcher);
		mCompletionDateView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true on ACTION_DOWN consumes the touch, so the field's own touch
				// handling does not run; instead it switches to the end-date option and notifies
				// the listener.
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					if (mSelected != OPTION_DATES) {
						mRadioGroup.check(R.id.rb_dates);
					}

					if (mListener != null) {
						mListener.onCompletionDateClicked();
					}

					return true;
				}
				return false;
			}
		});

		mNoOfRepeatView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the count field selects the times option.
				if (hasFocus) {
					if (mSelected != OPTION_TIMES) {
						mRadioGroup.check(R.id.rb_times);
					}
				}
			}
		});
	}

	public void setCompletionDateFromDialog(long date) {
		// A date yielding no whole interval, e.g. monthly from the 10th with the 20th of the same
		// month picked (0 months), falls back to one repeat and the date one interval after the
		// transaction.
		setLastCompletionDate(date);
		int num = getNoOfRepeats();

		if (num > 0) {
			setNumberOfRepeats(num);
			setNumberOfRepeatsText(num);
			setCompletionDateText(date);
		} else {
			setNumberOfRepeats(1);
			setNumberOfRepeatsText(1L);
			long newCompletionDate = getCompletionDate().getTimeInMillis();
			setLastCompletionDate(newCompletionDate);
			setCompletionDateText(newCompletionDate);
		}
		invalidate();
	}

	public void setCurrentCounter(long currentCounter) {
		mCurrentRepeat = currentCounter;
	}

	public void setLastCompletionDate(long date) {
		lastCompletionDate = date;
		// A date before mTranDate gives a count of zero or below.
		numberOfRepeats = getNoOfRepeats();
	}

	public void setListener(OnFixedRepeatingListener listener) {
		mListener = listener;
	}

	public void setNumberOfRepeats(int times) {
		numberOfRepeats = times;
		lastCompletionDate = getCompletionDate().getTimeInMillis();
	}

	public void setRepeatParam(int repeatDateCount) {
		mRepeatParam = repeatDateCount;
		invalidateRepeating();
	}

	public void setRepeatType(int repeatTypeIndex) {
		mRepeatType = repeatTypeIndex;
		invalidateRepeating();
	}

	public void setRepeatingAsReadOnly(boolean isReadOnly) {
		// Swaps the editable radio group for the single progress line; invalidate then fills that
		// line.
		this.mReadOnly = isReadOnly;
		mRadioGroup.setVisibility(isReadOnly ? View.GONE : View.VISIBLE);
		mReadOnlyStatusTextView.setVisibility(isReadOnly ? View.VISIBLE : View.GONE);
	}

	public void setRepeatingOptions(int repeatTypeIndex, int dateCount, long tranDate) {
		_setRepeatType(repeatTypeIndex);
		_setRepeatParam(dateCount);
		_setTranDate(tranDate);
		invalidateRepeating();
	}

	public void setSelected(int selected) {
		// Detaches this controller while checking the button, so the programmatic check cannot
		// reach onCheckedChanged; no redraw happens here.
		mRadioGroup.setOnCheckedChangeListener(null);
		mSelected = selected;

		switch (selected) {
		case OPTION_UNLIMITED: // unlimited
			mRadioGroup.check(R.id.rb_unlimited);
			break;

		case OPTION_TIMES: // x times
			mRadioGroup.check(R.id.rb_times);
			break;

		case OPTION_DATES: // x dates
			mRadioGroup.check(R.id.rb_dates);
			break;
		}
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	public void setSelectedOption(int option, long value) {
		// value is used as a repeat count for both the times and dates options.
		switch (option) {
		case OPTION_UNLIMITED:
			// Date 0 yields a throwaway count; setNumberOfRepeats then restores 12 repeats and the
			// matching date.
			setLastCompletionDate(DEFAULT_COMPLETION_DATE);
			setNumberOfRepeats(DEFAULT_TIMES);
			setSelected(option);
			break;

		case OPTION_TIMES:
		case OPTION_DATES:
			setNumberOfRepeats((int) value);
			setSelected(option);
			break;
		}

		invalidate();
	}

	public void setTranDate(long tranDate) {
		_setTranDate(tranDate);
		invalidateRepeating();
	}

	public void unregisterListeners() {
		mNoOfRepeatView.removeTextChangedListener(mRepeatOptionXTimesTextWatcher);
		mCompletionDateView.setOnTouchListener(null);
	}

	/**
	 * With recheck false the times option leaves the count field's text as it is, while the status
	 * line and date field still follow numberOfRepeats.
	 */
	public void updateDisplay(boolean recheck) {
		switch (mSelected) {
		case OPTION_UNLIMITED:
			setStatusText(R.string.no_completion_date);
			setNumberOfRepeatsText(numberOfRepeats);
			setCompletionDateText(getCompletionDate().getTimeInMillis());
			break;

		case OPTION_TIMES:
			mNoOfRepeatView.setEnabled(true);
			mCompletionDateView.setEnabled(true);

			long completionDate = getCompletionDate().getTimeInMillis();
			setStatusText(mContext.getString(R.string.completion_date_at, Local.getDateString(completionDate)));

			if (recheck) {
				setNumberOfRepeatsText(numberOfRepeats);
			}

			setCompletionDateText(completionDate);
			break;

		case OPTION_DATES:
			mNoOfRepeatView.setEnabled(true);
			mCompletionDateView.setEnabled(true);

			int repeats = getNumberOfRepeats();
			setStatusText(mContext.getString(R.string.number_of_repeats, String.valueOf(repeats)));

			// The count field is refilled only when positive, so a date under one interval leaves
			// it as it was.
			if (repeats > 0) {
				setNumberOfRepeatsText(repeats);
			}

			break;
		}
	}

	public void invalidate(boolean recheck) {
		if (mReadOnly) {
			if (mSelected != OPTION_UNLIMITED) {
				// E.g. with mCurrentRepeat 3 and numberOfRepeats 12 the line reads the label
				// followed by 3/12; for unlimited the line is hidden instead.
				mReadOnlyStatusTextView.setText(mContext.getString(R.string.current_repeats) + " " + mCurrentRepeat + "/" + numberOfRepeats);
			} else {
				mReadOnlyStatusTextView.setVisibility(View.GONE);
			}
		} else {
			updateDisplay(recheck);
		}
	}

}
