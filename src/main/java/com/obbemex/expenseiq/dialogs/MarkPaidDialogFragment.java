/*
 * Records payment of a bill reminder. onCreate reads the reminder id, account id, transfer flag
 * and transfer account id from the arguments, or from saved state on recreation, and loads the
 * database adapter and currency. onCreateDialog then calls initView, which fills the account
 * spinner and prefills the amount, note and today's date. Tapping the amount opens a calculator
 * and tapping the date opens a date picker; their results come back through onResult and
 * onDateSetListener. Pressing Paid runs markPaid, which writes the payment through DbAdapter and
 * tells the MarkPaidCallbacks host which account was used.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;

import java.text.DecimalFormat;
import java.util.Calendar;

public class MarkPaidDialogFragment extends CompatDialogFragment 
						implements SimpleDialogFragment.SimpleDialogCallbacks, TypeDatePickerDialog.TypeDateCallBacks, CalculatorDialogFragment.CalculatorCallbacks{
	
	/**
	 * Each id selects a case in showDialogFragment and is also the request code given to
	 * setTargetFragment, so child dialogs report back with it.
	 */
	private static final int DATE_DIALOG_ID = 0;
	private static final int AMOUNT_ERROR_DIALOG_ID = 1;
	private static final int CALCULATOR_DIALOG_ID = 2;	
	
	private Spinner mAccount;
	private LinearLayout mAccountPanel;
	private TextView mAccountLabel;
	private TextView mAmountLabel;
	private EditText mAmountText;
	private EditText mDateDisplay;
	private EditText mNote;
	
    private Long mAccountId;
    private Long mReminderId;
    
	private String[] mAccountSpinnerList;	
	private int mYear;
	private int mMonth;
	private int mDay;
	
	private DecimalFormat numFormat;
	private DbAdapter mBillMgr;
	private String mCurrencyCode;
	/**
	 * Signed bill amount from the database; a negative value marks a payment, and markPaid
	 * reapplies this sign to the positive amount the user edits.
	 */
	private Double mAmount;
	/**
	 * Amount text as it was before the latest edit, restored when the new text fails
	 * isValidAmount.
	 */
	private String inputBuffer;
	private boolean mIsTransfer;
	private long mTransferAccountId;
	private MarkPaidCallbacks mCallbacks;
	/**
	 * Prefix given to Common.getIntentName for every bundle key; onCreate sets it before any key
	 * is read.
	 */
	private String IntentName;
	private Currency mCurrObj;
		
	public interface MarkPaidCallbacks{
		public void OnCancel();
		public void OnMarkPaid(long accountId);		
	}	
	
	/**
	 * Valid means the text is not blank, Common.parseCurrency does not throw
	 * NumberFormatException, and the result is not negative, so "0" passes while "" and "-5" fail.
	 */
	private boolean isValidAmount(){
		String amount = mAmountText.getText().toString().trim();
		boolean result = false;
		if (!amount.equals("")) {			
			try {				
				double val = Common.parseCurrency(amount);
				if(!(val < 0)){					
					result = true;
				}
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}	
	
	public static MarkPaidDialogFragment newInstance(Bundle args){
		MarkPaidDialogFragment f = new MarkPaidDialogFragment();
		f.setArguments(args);
		return f;
	}	

	//Updates the date in the date field
	private void updateDateDisplay() {
        String dateStr = Local.getDateString(mDay, mMonth, mYear);
        mDateDisplay.setText(dateStr);
	}
	
	/**
	 * After the amount error dialog's positive button, focus goes back to the amount field for
	 * another try.
	 */
	@Override
	public void OnPositiveButtonClick(int id, DialogInterface dialog) {
		if (id == AMOUNT_ERROR_DIALOG_ID) {
			this.mAmountText.requestFocus();
		}
	}

	@Override
	public void OnCancelled(int id, DialogInterface dialog) {

	}

	/**
	 * Uses the decimal places of mCurrObj, so it needs onCreate to have run first.
	 */
	public String formatAmount(double value){
		return Common.formatDefaultCurrency(value, (int)mCurrObj.getDecimalPlaces());		
	}	
	
	@Override
	public void OnNegativeButtonClick(int id, DialogInterface dialog) {
		
	}
	
	public void initView(View v){
		mAccount = (Spinner)v.findViewById(R.id.account);
		mAccountPanel = (LinearLayout) v.findViewById(R.id.account_panel);			
		mAccountLabel = (TextView)v.findViewById(R.id.account_label);			
		mAmountLabel = (TextView) v.findViewById(R.id.amount_label);		
		
        //Obtain a reference to the text display box
		mAmountText = (EditText) v.findViewById(R.id.amount);
		mDateDisplay = (EditText) v.findViewById(R.id.payment_date);
		mNote = (EditText)v.findViewById(R.id.note);
		
		// The calculator opens on ACTION_UP, and returning true consumes that event so the field's
		// normal touch handling does not run.
		mAmountText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent me) {
				if (me.getAction() == MotionEvent.ACTION_UP) {
					showDialogFragment(CALCULATOR_DIALOG_ID);
					return true;
				}
				return false;
			}
		});
		
		mAccount.setSelected(false);
		// Both lists are filtered by the bills reminder currency; the transfer case asks for
		// accounts other than mTransferAccountId.
		if (mIsTransfer) {
			mAccountSpinnerList = mBillMgr.getOtherAccountNameListByCurrency(mTransferAccountId, Common.billsReminderCurrency.getCurrencyCode());			
		} else {
			mAccountSpinnerList = mBillMgr.getAccountNameListByCurrency(Common.billsReminderCurrency.getCurrencyCode());
		}
		ArrayAdapter<String> accountSpinnerAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_dialog_item_inverse,  mAccountSpinnerList);
		accountSpinnerAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
		mAccount.setAdapter(accountSpinnerAdapter);
		mAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {			
			}
		});
		// With no matching accounts the panel is hidden, the spinner has no selection, and
		// markPaid then stores account id 0.
		if (mAccountSpinnerList.length == 0) {
			mAccountPanel.setVisibility(View.GONE);
		}
		
		mAmountLabel.setText(getString(R.string.amount) + " (" + Common.BILLS_REMINDER_CURRENCY + ")");
		
		// get current locale currency format
		this.numFormat = null;
		// Under a Japanese locale, JPY gets the no-decimal format; every other case gets the
		// decimal format.
		if (Common.isLocaleJapanese()) {
			String currencyCode = Common.billsReminderCurrency.getCurrencyCode();
			if (currencyCode != null && currencyCode.equals("JPY")) {
				numFormat = Common.getNoDecimalFormat();
			} else {
				numFormat = Common.getDecimalFormat();
			}
		} else {
			numFormat = Common.getDecimalFormat();
		}
				
		// The sign of the stored amount picks the label and the field shows its absolute value,
		// e.g. -25.0 shows as 25 under "payment account".
		mAmount = mBillMgr.getBillAmount(mReminderId);
		double val = mAmount;
		if (val < 0) {
			val *= -1;
			mAccountLabel.setText(getString(R.string.payment_account));
		} else {
			mAccountLabel.setText(getString(R.string.receiving_account));
		}
		mNote.setText(mBillMgr.getBillNote(mReminderId));
		mAmountText.setText(formatAmount(val));					
		
		// The watcher is added after the prefill setText so that filling in the stored amount is
		// not validated.
		mAmountText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// An invalid edit is reverted to the text captured in beforeTextChanged, then the
				// error dialog opens and the text is selected for retyping.
				if (!isValidAmount()) {
					mAmountText.setText(inputBuffer);
					showDialogFragment(AMOUNT_ERROR_DIALOG_ID);
					mAmountText.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				inputBuffer = arg0.toString();
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
		});					
		
		// The date field has no visible cursor and consumes every touch; only ACTION_DOWN opens
		// the picker.
		mDateDisplay.setCursorVisible(false);
        mDateDisplay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showDialogFragment(DATE_DIALOG_ID);
				}	
				return true;
			}
		});		        		
        
        // get the current date
        final Calendar c = Calendar.getInstance();
        // The date defaults to today; mMonth is zero-based as Calendar.MONTH returns it.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // display the current date
        updateDateDisplay();
        
	}
	
	/**
	 * Resolves the selected account name to an id and parses the displayed date and amount. It
	 * then reapplies the stored sign and saves through markBillPaid, e.g. stored -25 with 30 typed
	 * saves -30. Finally it notifies the host if one was found in onAttach.
	 */
	protected void markPaid(){
		if(mAccount.getSelectedItem()==null){
			mAccountId = 0L;
		}
		else {
			mAccountId = mBillMgr.getAccountIdByName(mAccount.getSelectedItem().toString());
		}
		
		long date = Local.getDateFromStringTrans(mDateDisplay.getText().toString().trim());
		
		// Parses without a catch and relies on the text watcher having kept the field parseable.
		double amount = Common.parseCurrency(mAmountText.getText().toString().trim());
		
		if(mAmount < 0){
			amount *= -1;
		}

        this.mBillMgr.markBillPaid(mReminderId, date, mAccountId, amount, mNote.getText().toString());
        if(mCallbacks!=null){
        	mCallbacks.OnMarkPaid(mAccountId);
        }
	}
	
	/**
	 * The activity is tried first and the target fragment second; if neither implements
	 * MarkPaidCallbacks, mCallbacks stays null and markPaid skips the notification.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof MarkPaidCallbacks)
			mCallbacks = (MarkPaidCallbacks) activity;
		else {
			if (getTargetFragment() != null) {
				if (getTargetFragment() instanceof MarkPaidCallbacks)
					mCallbacks = (MarkPaidCallbacks) getTargetFragment();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IntentName = "MarkPaid";
		super.onCreate(savedInstanceState);
		
        this.mBillMgr = DbAdapter.get(getContext());

        // Saved state is read with the same keys onSaveInstanceState writes; a missing key yields
        // 0 or false.
        Bundle bundle = (savedInstanceState==null)?getArguments():savedInstanceState;
        
        mReminderId = bundle.getLong(Common.getIntentName(IntentName, "reminder_id"), 0);
        mAccountId = bundle.getLong(Common.getIntentName(IntentName, "account_id"), 0);
        mTransferAccountId = bundle.getLong(Common.getIntentName(IntentName, "transfer_account_id"), 0);
        
        mIsTransfer = bundle.getBoolean(Common.getIntentName(IntentName, "transfer"), false);
        // Decimal places for formatting and the calculator come from the bills reminder currency.
        mCurrObj = mBillMgr.fetchCurrencyObj(Common.billsReminderCurrency.getCurrencyCode());
		
	}	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog from super is discarded; the returned dialog is built here, and initView
		// needs the state loaded in onCreate.
		super.onCreateDialog(savedInstanceState);
		
		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
		
		LayoutInflater factory = LayoutInflater.from(getContext());
		View v = factory.inflate(R.layout.dialog_mark_paid, null);
		
		initView(v);
		
		builder.setView(v);
		builder.setIcon(R.drawable.ic_mark_paid);		
		builder.setTitle(R.string.enter_payment_details);
		builder.setPositiveButton(R.string.paid, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {			
				markPaid();
			}});		

		// A null listener means Cancel only dismisses the dialog without a callback.
		builder.setNegativeButton(R.string.cancel, null);		
		return builder.create();
	}
		
	/**
	 * Stores the picked date as the picker passes it and refreshes the field; markPaid reads the
	 * date back from that text.
	 */
	@Override
	public void onDateSetListener(int id, int dayOfMonth, int monthOfYear, int year) {
        // store the data in your class
        mYear = year;
        mMonth = monthOfYear;
        mDay = dayOfMonth;
        // set the date in edittextbox
        updateDateDisplay();
	}

	@Override
	public void onCancel(int id) {
		
	}

	@Override
	public void onResult(int id, String result) {
		
	}

	/**
	 * Calculator result. Under a Japanese locale it is reformatted to the currency's decimal
	 * places, falling back to the raw text if parsing throws. Setting the text runs the watcher,
	 * so a negative result is reverted and shows the error dialog.
	 */
	@Override
	public void onResult(String result) {
		if (Common.isLocaleJapanese()) {
			try {
				double amount = Common.parseCurrency(result);
				mAmountText.setText(formatAmount(amount));
			} catch (Exception e) {
				e.printStackTrace();
				mAmountText.setText(result);
			}
		} else {
			mAmountText.setText(result);
		}
	}

	@Override
	public void OnListItemClick(int id, DialogInterface dialog, int position) {
		
	}

	@Override
	public void OnListItemClick(int id, DialogInterface dialog, String string) {
		
	}

	/**
	 * Saves only the four values onCreate reads back, under the same keys.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putLong(Common.getIntentName(IntentName, "reminder_id"), mReminderId);
		savedInstanceState.putLong(Common.getIntentName(IntentName, "account_id"), mAccountId);
		savedInstanceState.putBoolean(Common.getIntentName(IntentName, "transfer"), mIsTransfer);
		savedInstanceState.putLong(Common.getIntentName(IntentName, "transfer_account_id"), mTransferAccountId);
	}
		
	/**
	 * Builds the child dialog for an id, makes this fragment its target so results arrive through
	 * the callback methods here, and shows it; an unknown id shows nothing.
	 */
	public void showDialogFragment(int id){
		DialogFragment f = null;								
		switch(id){
		case DATE_DIALOG_ID:
			final Calendar c = Calendar.getInstance();
	        // The picker starts from the date currently displayed, which also resets mDay, mMonth
	        // and mYear to it.
	        c.setTimeInMillis(Local.getDateFromString(mDateDisplay.getText().toString().trim()));	        
	        mDay = c.get(Calendar.DAY_OF_MONTH);
	        mMonth = c.get(Calendar.MONTH);
	        mYear = c.get(Calendar.YEAR);
	        f = TypeDatePickerDialog.newInstance(DATE_DIALOG_ID, mYear, mMonth, mDay);				
			break;

		case AMOUNT_ERROR_DIALOG_ID:
			f = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.amount_must_be_greater_than_or_equal_to_0, R.string.retry, -1, R.drawable.ic_error, AMOUNT_ERROR_DIALOG_ID, null);					
			break;
			
			case CALCULATOR_DIALOG_ID:
				// The calculator starts from the current amount text and uses the currency's
				// decimal places and code.
				f = CalculatorDialogFragment.newInstance(id, this.mAmountText.getText().toString(), (int)this.mCurrObj.getDecimalPlaces(),
						this.mCurrObj.getCurrencyCode());
				break;							
		}		
		
		if (f!=null) {						
			f.setTargetFragment(this, id);
			f.show(getFragmentManager(), "");	
		}		
	}		

}
