/*
 * Wraps the month/year picker so each pick carries an int type tag, letting one callback tell
 * several pickers apart. newInstance records the type and starts the base picker with an internal
 * listener. That listener forwards the chosen month and year to the callback found at attach time,
 * checking the host activity first and then the target fragment. The type is saved and restored
 * across recreation.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.os.Bundle;

import com.fourmob.datetimepicker.date.MonthYearPickerDialog;
import com.obbemex.expenseiq.R;

public class MonthYearPickerDialogFragment extends MonthYearPickerDialog {

    public static final String EXTRA_TYPE = "com.obbemex.expenseiq.dialogs.extra.type";

    private CallBacks mCallbacks;
    private int mType;

    /**
     * The listener drops the day argument and forwards the type, then the month, then the year, in
     * that order, which differs from the base listener's year-first order.
     */
    private MonthYearPickerDialog.OnDateSetListener mListener = new MonthYearPickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(MonthYearPickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
            if (mCallbacks != null) {
                mCallbacks.onDateSetListener(mType, monthOfYear, year);
            }
        }
    };

    public interface CallBacks{
        void onDateSetListener(int aType, int aMonthOfYear, int aYear);
    }

    public static MonthYearPickerDialogFragment newInstance(int aType, int aYear, int aMonthOfYear) {
        MonthYearPickerDialogFragment fragment = new MonthYearPickerDialogFragment();
        fragment.initialize(aYear, aMonthOfYear, aType);
        return fragment;
    }

    public void initialize(int aYear, int aMonthOfYear, int aType) {
        mType = aType;
        // -1 is passed as the day, since only month and year matter here.
        initialize(mListener, aYear, aMonthOfYear, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogSlideBottomUp);

        // The stored type is restored when the system recreates the fragment. If the key is
        // missing, it falls back to -1.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getInt(EXTRA_TYPE, -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_TYPE, mType);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity takes precedence over the target fragment. If neither implements
        // CallBacks, mCallbacks stays null and picks are silently dropped.
        if (activity instanceof CallBacks) {
            mCallbacks = (CallBacks) activity;
        } else if (getTargetFragment() != null && getTargetFragment() instanceof CallBacks) {
            mCallbacks = (CallBacks) getTargetFragment();
        }
    }
}
