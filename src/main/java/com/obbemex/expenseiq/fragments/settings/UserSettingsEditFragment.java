/*
 * Edits reminder settings: the bills reminder currency, the default reminder days and time, and
 * the add-reminder time and period. onCreate loads UserSettings and the Currency for the main
 * currency code. onViewCreated builds the spinners, seeds the hour and minute fields and fills the
 * widgets. Touching a time field opens a picker whose callback rewrites that field's text. Tapping
 * the currency field opens a picker whose result returns through onActivityResult. Save checks the
 * currency, copies the widgets into the settings, saves both objects and broadcasts to the
 * add-reminder receiver, and the fragment closes only if the save succeeded.
 */
package com.obbemex.expenseiq.fragments.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.devspark.robototextview.widget.RobotoEditText;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.CurrencyPickerFragment;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.services.AddReminderBroadcastReceiver;
import com.obbemex.expenseiq.utils.AlarmUtils;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

public class UserSettingsEditFragment extends NCVCompatFragment {

    @BindView(R.id.reminder_days) Spinner mReminderDays;
    @BindView(R.id.reminder_time) RobotoEditText mReminderTime;
    @BindView(R.id.bills_reminder_currency) TextView mBillsReminderCurrency;
    @BindView(R.id.add_reminder_days) Spinner mAddReminderDays;
    @BindView(R.id.add_reminder_time) RobotoEditText mAddReminderTime;
    
    /**
     * Ids passed to showDialog to choose which time picker it opens.
     */
    private static final int TIME_DIALOG_ID = 0, ADD_TIME_DIALOG_ID = 1;

    private Unbinder unbinder;

    /**
     * Bundle key for the currency code shown in the field; onViewCreated reads it back after
     * recreation.
     */
    public static final String EXTRA_CURRENCY_CODE = "com.obbemex.expenseiq.settings.extra.currency_code";
    
    /**
     * The last chosen time. It seeds the picker and is formatted into the field's text. The mAdd
     * pair does the same for the add-reminder time.
     */
    private int mHour, mMinute;
    protected int mAddHour, mAddMinute;

    /**
     * Parallel to the add_reminder_period labels: the add-reminder spinner's position indexes this
     * array to get the stored period.
     */
    private String[] periodValues;
    private String[] mCurrencyCodeList;

    private UserSettings mSettings;
    private DbAdapter mDba;
    private Currency mCurrency;
    /**
     * Set by saveState so that onButtonClick knows whether to close the fragment.
     */
    private boolean mSaved;

    public static UserSettingsEditFragment newInstance() {
		return new UserSettingsEditFragment();
	}
    
    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12".
     */
    private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}
    
    private void populateFields(){
    	mBillsReminderCurrency.setText(mSettings.getBillsReminderCurrency());
        // The stored reminder days value is used directly as a spinner position, and saveState
        // writes the position back, so the two stay aligned.
        mReminderDays.setSelection((int) mSettings.getDefaultReminderDays());
        mReminderTime.setText(mSettings.getReminderTime());
        mAddReminderTime.setText(mSettings.getAddReminderTime());
        // Looks up the stored period as a string among periodValues. For example, a stored 7
        // becomes "7", and that value's index becomes the selection.
        mAddReminderDays.setSelection(Common.getArrayItemIndex(periodValues,
                String.valueOf(mSettings.getAddReminderDays())));
    }
    
    private void saveState(){
    	// Reset first, so an early return for an invalid currency leaves mSaved false and the
    	// fragment stays open.
    	mSaved = false;
    	String reminderCurrCode = mBillsReminderCurrency.getText().toString();
    	boolean isCurrencyValid = mDba.isCurrencyValid(reminderCurrCode);    	
    	
    	// With an invalid currency nothing is saved, no message is shown and no broadcast is sent.
    	if(!isCurrencyValid)
    		return;
    	
    	mSettings.setDefaultReminderDays(mReminderDays.getSelectedItemPosition());
    	mSettings.setReminderTime(mReminderTime.getText().toString().trim());
    	mSettings.setAddReminderTime(mAddReminderTime.getText().toString().trim());
    	
    	int selectedPos = mAddReminderDays.getSelectedItemPosition();
		// Integer.valueOf throws NumberFormatException if the selected value string is not a
		// number.
		int period = Integer.valueOf(periodValues[selectedPos]);
    	mSettings.setAddReminderDays(period);
    	mSettings.setBillsReminderCurrency(reminderCurrCode);
			
		// Because && short-circuits, the currency is not saved if the settings save fails. mSaved
		// is true only when both saves succeed.
		boolean isSaved = mSettings.save(mDba) && mCurrency.save(mDba);
		mSaved = isSaved;
		
		if(isSaved){
			Common.init(mDba);
			Messages.showMsg(getContext(), getString(R.string.msg_settings_saved));
		}
		
		// The broadcast is sent whether or not the save succeeded, as long as the currency was
		// valid. The permission request that follows runs only for a period above 0.
		Intent alarmIntent = new Intent(getContext(), AddReminderBroadcastReceiver.class);
        getContext().sendBroadcast(alarmIntent);
		// The receiver sets the alarm again once the exact-alarm access is granted.
		if (period > 0) AlarmUtils.startAlarmPermission(getContext());
    }
    
	/**
	 * The callback only updates the fields and the text. The settings change only when saveState
	 * reads that text back.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener(){
    	@Override
		public void onTimeSet(RadialPickerLayout view, int hour, int minute) {
			mHour = hour;
			mMinute = minute;

			updateDisplay();
		}
    };
    
    private TimePickerDialog.OnTimeSetListener mAddTimeSetListener = new TimePickerDialog.OnTimeSetListener(){
    	@Override
		public void onTimeSet(RadialPickerLayout view, int hour, int minute) {
			mAddHour = hour;
			mAddMinute = minute;

			updateAddDisplay();
		}
    };

    /**
     * Writes the time as HH:MM; for example, hour 9 and minute 5 give "09:05".
     */
    private void updateDisplay() {
		mReminderTime.setText(new StringBuilder().append(pad(mHour))
				.append(":").append(pad(mMinute)));
	}
    
    private void updateAddDisplay() {
		mAddReminderTime.setText(new StringBuilder().append(pad(mAddHour))
				.append(":").append(pad(mAddMinute)));
	}
   
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Ignores cancelled results and results without data.
    	if(resultCode != Activity.RESULT_OK || data == null)
    		return;
    	
    	switch(requestCode){
    	// The request code is the view id that onButtonClick set as the picker's target request
    	// code.
    	case R.id.bills_reminder_currency:
    		// The code is read under this key, not EXTRA_CURRENCY_CODE, which only carries
    		// instance state.
    		String currencyCode = data.getStringExtra("com.obbemex.currency.extra.currency_code");
    		boolean isCurrencyValid = mDba.isCurrencyValid(currencyCode);    	
        	
        	// An invalid code leaves the field unchanged.
        	if(!isCurrencyValid)
        		return;
        	
    		mBillsReminderCurrency.setText(currencyCode);
    		break;
    	}
    }
    
    @OnTouch(R.id.add_reminder_time)
    public boolean onAddReminderTouched(MotionEvent event) {
    	// Opens the picker only when the finger lifts. Returning true for every event consumes the
    	// touch, so the edit text's own touch handling does not run.
    	if (event.getAction() == MotionEvent.ACTION_UP) {
			showDialog(ADD_TIME_DIALOG_ID);
	    }
    	
    	return true;
    }
    
    
    @OnClick({R.id.cancel, R.id.save, R.id.bills_reminder_currency})    
    public void onButtonClick(View v) {
        switch (v.getId()) {
        case R.id.save:
        	saveState();
        	// If the save failed, the fragment stays open and no result is set.
        	if (!mSaved)
        		break;
        	setActivityResult(Activity.RESULT_OK);
        	removeCurrent();
            break;
            
        case R.id.cancel:
        	setActivityResult(Activity.RESULT_CANCELED);
        	removeCurrent();
            break;
            
        case R.id.bills_reminder_currency:
        	CurrencyPickerFragment currencyPickerFragment = CurrencyPickerFragment.newInstance();
        	// The target fragment and request code send the picker's result to onActivityResult.
        	currencyPickerFragment.setTargetFragment(this, R.id.bills_reminder_currency);
        	currencyPickerFragment.show(getSupportFragmentManager(), "");
        	break;
        }
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDba = DbAdapter.get(getContext());
        mSettings = new UserSettings();
        mSettings.load(mDba);
        // Loaded here so that saveState can save it along with the settings.
        mCurrency = mDba.fetchCurrencyObj(mSettings.getCurrencyCode());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_setting_user, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnTouch(R.id.reminder_time)
    public boolean onReminderTouched(MotionEvent event) {
    	if (event.getAction() == MotionEvent.ACTION_UP) {
			showDialog(TIME_DIALOG_ID);
	    }
    	
    	return true;
    }

    
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.bills_reminder_settings);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the code that is shown, so a currency picked but not yet saved survives
        // recreation.
        outState.putString(EXTRA_CURRENCY_CODE, 
        		mBillsReminderCurrency.getText().toString());
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (getContext(), R.layout.simple_spinner_item_large,
                        mDba.getReminderDaysList());

        adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mReminderDays.setAdapter(adapter);
        // A default that populateFields replaces further down with the stored value.
        mReminderDays.setSelection(5);

        mCurrencyCodeList = Currency.getCodeList(mDba);

        mBillsReminderCurrency.setText(mSettings.getBillsReminderCurrency());
        // The field is single-line and has no cursor, so it serves as a display that the time
        // picker fills.
        mReminderTime.setSingleLine();
        mReminderTime.setCursorVisible(false);

        mAddReminderTime.setSingleLine();
        mAddReminderTime.setCursorVisible(false);

        String[] periods = getResources().getStringArray(R.array.add_reminder_period);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_item_large, periods);
        adapter2.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mAddReminderDays.setAdapter(adapter2);
        // Must be loaded before populateFields runs, because populateFields searches this array.
        periodValues = getResources().getStringArray(R.array.add_reminder_period_values);

        mHour = mSettings.getReminderHour();
        mMinute = mSettings.getReminderMin();
        
        mAddHour = mSettings.getAddReminderHour();
		mAddMinute = mSettings.getAddReminderMin();
		
		// populateFields then replaces these texts with the stored time strings.
		updateDisplay();
		updateAddDisplay();
		
		populateFields();        

        // A restored currency code replaces the populated one only if it is valid.
        if(savedInstanceState != null){
        	 String currencyCode = savedInstanceState
                     .getString(EXTRA_CURRENCY_CODE);

        	 if (mDba.isCurrencyValid(currencyCode))
                 mBillsReminderCurrency.setText(currencyCode);
        }
    }

    @Override
    public void showDialog(int id) {
    	super.showDialog(id);
    	
    	switch (id) {
		case TIME_DIALOG_ID:
			// Seeds the picker with the last chosen time.
			TimePickerDialog dialog = TimePickerDialog.newInstance(mTimeSetListener, mHour, mMinute, false);
			dialog.show(getSupportFragmentManager(), "");		
			
			break;
			
		case ADD_TIME_DIALOG_ID:
			TimePickerDialog addDialog = TimePickerDialog.newInstance(mAddTimeSetListener, mAddHour, mAddMinute, false);
			addDialog.show(getSupportFragmentManager(), "");
			
			break;
		}
	}

    @Override
    public void reload(Intent data) {

    }
}
