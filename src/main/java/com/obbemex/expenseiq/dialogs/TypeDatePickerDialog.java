/*
 * Wraps the library date picker so each picked date comes back tagged with an int type chosen by
 * the caller, which lets one host tell several date fields apart. newInstance calls initialize,
 * which stores the type and registers the inner mListener with the library. That listener caches
 * the picked date and forwards the type and date to the host found in onAttach. Across recreation
 * only the type is saved, and onCreate registers the listener again.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.os.Bundle;

import com.fourmob.datetimepicker.date.DatePickerDialog;

public class TypeDatePickerDialog extends DatePickerDialog {
    public static final String EXTRA_TYPE = "com.obbemex.expenseiq.dialogs.extra.type";

    private int mType;
    private TypeDateCallBacks mCallbacks;

    private int dayOfMonth;
    private int monthOfYear;
    private int mYear;

    /**
     * The library supplies year, month, day; the host callback receives type, day, month, year in
     * that order.
     */
    private DatePickerDialog.OnDateSetListener mListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            TypeDatePickerDialog.this.dayOfMonth = dayOfMonth;
            TypeDatePickerDialog.this.monthOfYear = monthOfYear;
            TypeDatePickerDialog.this.mYear = year;

            if (mCallbacks != null)
                mCallbacks.onDateSetListener(TypeDatePickerDialog.this.mType,
                        TypeDatePickerDialog.this.dayOfMonth,
                        TypeDatePickerDialog.this.monthOfYear,
                        TypeDatePickerDialog.this.mYear);
        };
    };

    public interface TypeDateCallBacks {
        void onDateSetListener(int type, int dayOfMonth, int monthOfYear,
                int year);
    }

    public static TypeDatePickerDialog newInstance(
    			int type, int year, int month, int day) {
    	TypeDatePickerDialog dp = new TypeDatePickerDialog();

        dp.initialize(year, month, day, type);
    	return dp;
    }

    public void initialize(int mYear, int monthOfYear, int dayOfMonth, int type) {
        mType = type;

    	super.initialize(mListener, mYear, monthOfYear, dayOfMonth, false);

        this.mYear = mYear;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity takes precedence over the target fragment; if neither implements the
        // interface, picks are cached but not reported.
        if (activity instanceof TypeDateCallBacks) {
            mCallbacks = (TypeDateCallBacks) activity;
        } else if (getTargetFragment() != null &&
                getTargetFragment() instanceof TypeDateCallBacks) {
            mCallbacks = (TypeDateCallBacks) getTargetFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only mType is saved by this class. The cached date fields are not restored here. A
        // recreated dialog skips initialize, so the listener is registered again.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getInt(EXTRA_TYPE);
            setOnDateSetListener(mListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Stored under EXTRA_TYPE, the key onCreate reads back.
        state.putInt(EXTRA_TYPE, mType);
    }
}
