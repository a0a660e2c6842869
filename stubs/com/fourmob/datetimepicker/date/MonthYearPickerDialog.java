// Stand-in for com.fourmob.datetimepicker.date.MonthYearPickerDialog (a fork of datetimepicker; not in the served 0.0.2): picks a month and a year.
package com.fourmob.datetimepicker.date;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import java.text.DateFormatSymbols;

/**
 * A month picker (0-based months, shown by name) and a year picker (1900..2100) with a Done button
 * that reports (year, month, day) to the listener and closes. day is passed through unchanged. After
 * recreation the listener is the target fragment or the activity, if either implements it.
 */
public class MonthYearPickerDialog extends DialogFragment {
    public interface OnDateSetListener {
        void onDateSet(MonthYearPickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private static final String KEY_YEAR = "year", KEY_MONTH = "month", KEY_DAY = "day";
    private OnDateSetListener listener;
    private int year, month, day;
    private NumberPicker monthPicker, yearPicker;

    public static MonthYearPickerDialog newInstance(OnDateSetListener l, int year, int month, int day) {
        MonthYearPickerDialog d = new MonthYearPickerDialog();
        d.initialize(l, year, month, day);
        return d;
    }

    public void initialize(OnDateSetListener l, int year, int month, int day) {
        listener = l;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            year = savedInstanceState.getInt(KEY_YEAR);
            month = savedInstanceState.getInt(KEY_MONTH);
            day = savedInstanceState.getInt(KEY_DAY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout pickers = new LinearLayout(getActivity());
        monthPicker = new NumberPicker(getActivity());
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        String[] names = new String[12];
        System.arraycopy(new DateFormatSymbols().getMonths(), 0, names, 0, 12);
        monthPicker.setDisplayedValues(names);
        monthPicker.setValue(Math.max(0, Math.min(11, month)));
        yearPicker = new NumberPicker(getActivity());
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(2100);
        yearPicker.setValue(Math.max(1900, Math.min(2100, year)));
        pickers.addView(monthPicker);
        pickers.addView(yearPicker);
        root.addView(pickers);
        Button done = new Button(getActivity());
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                year = yearPicker.getValue();
                month = monthPicker.getValue();
                OnDateSetListener l = listener();
                if (l != null) l.onDateSet(MonthYearPickerDialog.this, year, month, day);
                dismiss();
            }
        });
        root.addView(done);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (yearPicker != null) {
            year = yearPicker.getValue();
            month = monthPicker.getValue();
        }
        outState.putInt(KEY_YEAR, year);
        outState.putInt(KEY_MONTH, month);
        outState.putInt(KEY_DAY, day);
    }

    private OnDateSetListener listener() {
        if (listener != null) return listener;
        if (getTargetFragment() instanceof OnDateSetListener) return (OnDateSetListener) getTargetFragment();
        if (getActivity() instanceof OnDateSetListener) return (OnDateSetListener) getActivity();
        return null;
    }
}
