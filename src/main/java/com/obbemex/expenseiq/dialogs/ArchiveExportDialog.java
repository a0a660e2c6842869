/*
 * Lets the user pick a month and year and, on Archive, reports a cutoff time to a listener. The
 * selection starts two years before the current month and changes through a MonthYearPickerDialog,
 * which calls back onDateSet. The text view is refreshed after each change. The listener is the
 * hosting activity if it implements ArchieveListener, otherwise the target fragment. The selected
 * year and month are kept in saved state so they survive recreation.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.fourmob.datetimepicker.date.MonthYearPickerDialog;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;

import java.util.Calendar;

public class ArchiveExportDialog extends CompatDialogFragment implements MonthYearPickerDialog.OnDateSetListener{

    private static final int REQUEST_MONTH_YEAR=123;
    private ArchieveListener mCallbacks;
    private int mSelectedMonth;
    private int mSelectedYear;

    private TextView mDateView;
    private Calendar mCalendar;
    
    /**
     * The touch listener consumes every event and opens the picker only on ACTION_UP, so one tap
     * opens one picker.
     */
    private void initView(View v){

        mDateView=(TextView)v.findViewById(R.id.archive_date);
        refreshDate();

        mDateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_UP)
                    pickMonthAndYear();
                return true;
            }
        });
    }

    /**
     * Receives the cutoff time computed in the Archive button handler.
     */
    public interface ArchieveListener{
        void OnArchieve(long time);
    }

    public static ArchiveExportDialog newInstance(){
        return new ArchiveExportDialog();
    }
    /**
     * Opens the picker on the current selection with the day fixed at 1; the picker reports back
     * through onDateSet on this fragment.
     */
    private void pickMonthAndYear(){

        MonthYearPickerDialog dialog=MonthYearPickerDialog.newInstance(this
                ,mSelectedYear, mSelectedMonth,1);
        dialog.setTargetFragment(this,REQUEST_MONTH_YEAR);
        dialog.show(getFragmentManager(),"");
    }
    private void refreshDate() {
        String date = Local.getYearMonthDateStringArchive(mSelectedYear, mSelectedMonth);
        mDateView.setText(date);
    }
    /**
     * Runs before onCreate. If neither the activity nor a target fragment supplies a listener,
     * mCallbacks stays null and Archive reports nothing.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof ArchieveListener) mCallbacks=(ArchieveListener)activity;
        else {
            Fragment f=getTargetFragment();
            if(f!=null) mCallbacks=(ArchieveListener) f;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCalendar=Calendar.getInstance();
        if(savedInstanceState==null){
            mSelectedYear = mCalendar.get(Calendar.YEAR);
            mSelectedMonth = mCalendar.get(Calendar.MONTH);
            // The month is 0-based, as Calendar returns it. For example, month index 4 of year Y
            // becomes month index 4 of year Y-2.
            mSelectedYear=mSelectedYear-2;
        }else{
            mSelectedYear=savedInstanceState.getInt("YEAR");
            mSelectedMonth=savedInstanceState.getInt("MONTH");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view= LayoutInflater.from(getContext()).inflate(R.layout.archive_export,null);
        initView(view);
        AlertDialogWrapper.Builder builder=new AlertDialogWrapper.Builder(getContext());
        builder.setTitle(R.string.db_export_archive);
        builder.setIcon(R.drawable.ic_db_export);
        builder.setView(view);
        builder.setPositiveButton(R.string.archive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // archive everything up to the last day of the month before the selected one
                Calendar c= Calendar.getInstance();
                // The day is set to 1 before the year and month, so a current day such as the 31st
                // cannot spill into the next month when the target month is shorter. Example:
                // selected month 0 of year Y becomes month 11 of Y-1 after the -1 step, then day
                // 31, and that day's end is sent.
                c.set(Calendar.DAY_OF_MONTH,1);
                c.set(Calendar.YEAR,mSelectedYear);
                c.set(Calendar.MONTH,mSelectedMonth);
                c.add(Calendar.MONTH,-1);
                c.set(Calendar.DAY_OF_MONTH,c.getActualMaximum(Calendar.DAY_OF_MONTH));
                long time = Common.getEndOfDay(c);
                if(mCallbacks!=null) mCallbacks.OnArchieve(time);
            }
        });
        return builder.create();
    }

    @Override
    public void onDateSet(MonthYearPickerDialog dialog, int year, int month, int day) {
        // The picked day is ignored; only the year and month are kept.
        mSelectedMonth=month;
        mSelectedYear=year;
        refreshDate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putInt("YEAR",mSelectedYear);
        outState.putInt("MONTH",mSelectedMonth);
    }

}
