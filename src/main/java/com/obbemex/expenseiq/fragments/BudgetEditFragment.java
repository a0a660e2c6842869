/*
 * Lets the user create, edit or delete a monthly budget tied to an account (or to all accounts of
 * one currency) and a category (or all categories). The row id comes from the arguments or the
 * saved state. populateFields then loads an existing row into the two spinners and the amount
 * field, which are built in onViewCreated. The amount is typed through a calculator dialog and
 * reformatted whenever the selected account changes its currency. saveState validates the amount,
 * rejects duplicate new budgets and writes through DbAdapter; every dialog is raised by showDialog
 * and answered through the SimpleDialogFragment and calculator callbacks.
 */
package com.obbemex.expenseiq.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.dropbox.datastoretask.services.SyncHelper;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.DialogMgr;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.CalculatorDialogFragment;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.helpers.SpinnerHelper;
import com.obbemex.expenseiq.listmodels.category.IconEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BudgetEditFragment extends NCVCompatFragment implements SimpleDialogFragment.SimpleDialogCallbacks, CalculatorDialogFragment.CalculatorCallbacks {


	private Spinner mAccount, mCategory;
	private TextView mCurrencyLabel;
	private EditText mMonthlyBudgetText;
	private Button deleteButton, confirmButton, cancelButton;
	/**
	 * Id of the budget row being edited; 0 means a new budget, and it becomes the created row's id
	 * once a save succeeds.
	 */
	private long mRowId;
	private DbAdapter mDbHelper;
	private List<IconEntry> mAccountSpinnerList, mCatSpinnerList;
	/**
	 * Currency whose decimal places drive formatAmount and the calculator; it must be non-null
	 * before any amount is formatted.
	 */
	private Currency mCurrObj;
	private boolean isDEBUG = true;

	static final int ICON_DIALOG_ID = 0;
	static final int DELETE_DIALOG_ID = 1;
	static final int CALCULATOR_DIALOG_ID = 2;
	static final int MONTHLY_BUDGET_ERROR_DIALOG_ID = 3;
	static final int DUPLICATE_BUDGET_ERROR_DIALOG_ID = 4;
	protected static final String EXTRA_ID = "com.obbemex.expenseiq.fragments.budget.extras.id";	
	private static final int VIEW_TRANSACTIONS_ID = Menu.FIRST;
	private static final int DELETE_ID = Menu.FIRST + 1;
	private String inputBuffer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mDbHelper = DbAdapter.get(getContext());
		// A saved state wins over the original arguments, so the id assigned by a save survives
		// recreation instead of reverting to 0.
		Bundle extras = (savedInstanceState == null) ? getArguments() : savedInstanceState;
		mRowId = extras.getLong(EXTRA_ID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.budget_edit, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);		
		mAccount = (Spinner) findViewById(R.id.account);
		mCurrencyLabel = (TextView) findViewById(R.id.currency);
		mAccount.setSelected(false);		
		mAccountSpinnerList = getAccountsSpinnerList();
		if(mAccountSpinnerList.size() == 0) {
			mAccountSpinnerList = Collections.emptyList();
			Toast.makeText(getContext(), getString(R.string.no_account_found), Toast.LENGTH_LONG).show();
			removeCurrent();
		}
		// Sets a currency right away, because formatAmount(0) below needs one before any account
		// is selected.
		mCurrObj = mDbHelper.fetchCurrencyObj(Common.defaultCurrency.getCurrencyCode());
		ArrayAdapter<IconEntry> accountAdapter = SpinnerHelper.getSmallIconAccountAdapter(getContext(), mAccountSpinnerList);
		mAccount.setAdapter(accountAdapter);
		mAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(
					AdapterView<?> parent, View view,int position, long id) {
				// Recomputes the currency for the chosen entry, then re-parses and re-formats the
				// current amount. For example, switching to a currency with 0 decimal places turns
				// the text for 12.50 into that currency's format with no decimals.
				String currStr = "";
				String[] accCursList = mDbHelper.getAccountCurrencyArray();
				// Positions past the "all accounts" currency entries are individual accounts
				if (mAccount.getSelectedItemPosition() >= accCursList.length) {
					long accId = mDbHelper.getAccountIdByName(getSelectedIconSpinnerName(mAccount));
					currStr = mDbHelper.getCurrencyByAccountId(accId);
				} else
					currStr = accCursList[mAccount.getSelectedItemPosition()];
				mCurrencyLabel.setText(currStr);		
				mCurrObj = mDbHelper.fetchCurrencyObj(currStr);
				double amt = Common.parseCurrency(mMonthlyBudgetText.getText().toString());
				mMonthlyBudgetText.setText(formatAmount(amt));
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mCategory = (Spinner) findViewById(R.id.category);
		mCategory.setSelected(false);		
		mCatSpinnerList = getCategorySpinnerList();
		if(mCatSpinnerList.size() == 0) {
			mCatSpinnerList = Collections.emptyList();
			Toast.makeText(getContext(), getString(R.string.no_category_found), Toast.LENGTH_LONG).show();
			removeCurrent();
		}
		ArrayAdapter<IconEntry> catAdapter = SpinnerHelper.getCategoryAdapter(getContext(), mCatSpinnerList);
		mCategory.setAdapter(catAdapter);
		// Index 0 is the synthetic "all categories" entry added by getCategorySpinnerList.
		mCategory.setSelection(0);
		mCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent,
					                   View view, int position, long id) {
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mMonthlyBudgetText = (EditText) findViewById(R.id.monthly_budget);
		mMonthlyBudgetText.setText(formatAmount(0));
		// Returning true consumes every touch, so the field never receives it directly. The finger
		// lift opens the calculator, whose result comes back through onResult(int, String).
		mMonthlyBudgetText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) 					
					showDialog(CALCULATOR_DIALOG_ID);				
				return true;
			}
		});

		deleteButton = (Button) findViewById(R.id.delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showDialog(DELETE_DIALOG_ID);
			}

		});

		confirmButton = (Button) findViewById(R.id.save);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				saveState();
			}

		});

		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				cancel();
			}

		});
		populateFields();
	}

	/**
	 * Shows the standard deletion notice, using the budget label as the item name.
	 */
	protected void showDeletedMsg() {
		Messages.showDeletedMsg(getContext(), getString(R.string.budget));
	}

	protected void cancel() {
		if (isDEBUG) {
			removeCurrent();
			setActivityResult(Activity.RESULT_CANCELED);
		} else {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}


	/**
	 * Only leaves the screen when the DbAdapter delete reports success; on failure the form stays
	 * open unchanged.
	 */
	private void deleteBudget() {
		if(mDbHelper.deleteBudget(mRowId)) {
			showDeletedMsg();
			if (isDEBUG) {
				removeCurrent();
				setActivityResult(Activity.RESULT_OK);
			} else {
				finish();
			}
		}
	}

	/**
	 * Shows the error dialog and selects the whole amount text so the next entry replaces it.
	 */
	private boolean isValidForm() {
		if(!isValidMonthlyBudget()){
			showDialog(MONTHLY_BUDGET_ERROR_DIALOG_ID);
			mMonthlyBudgetText.selectAll();
			return false;
		}
		return true;
	}

	/**
	 * Empty text, a negative value or a NumberFormatException from parsing make the amount
	 * invalid; zero is accepted.
	 */
	private boolean isValidMonthlyBudget(){
		String budgetStr = mMonthlyBudgetText.getText().toString().trim();
		if(budgetStr.equals(""))
			return false;
		try {
			double budget = Common.parseCurrency(budgetStr);
			if(budget < 0)
				return false;
		}catch (NumberFormatException e){
			return false;
		}
		return true;
	}

	/**
	 * Factory that stores the budget id under EXTRA_ID, which onCreate reads back; pass 0 for a
	 * new budget.
	 */
	public static BudgetEditFragment newInstance(long id) {
		BudgetEditFragment instance = new BudgetEditFragment();
		// Supply the budget id as an argument.
		Bundle args = new Bundle();
		args.putLong(EXTRA_ID, id);
		instance.setArguments(args);

		return instance;
	}

	private void populateFields() {
		double amount = 0;
		long accId, catId;
		String currency;

		// A non-zero id loads the stored row; a zero id leaves the defaults from onViewCreated in
		// place.
		if (mRowId != 0) {
			Cursor budCursor = mDbHelper.fetchBudget(mRowId);
			try {
				accId = budCursor.getLong(budCursor.getColumnIndex("caccount_id"));
				currency = budCursor.getString(budCursor.getColumnIndex("currency"));
				// An account id of 0 marks a budget over all accounts of one currency. Its spinner
				// entry is found by rebuilding the label from the all and accounts strings around
				// the currency code, so that label must match the spinner entry exactly.
				if (accId == 0) {
					String selItem = getString(R.string.all) + " " + currency + " " + getString(R.string.accounts);
					mAccount.setSelection(Common.getIconArrayItemIndex(mAccountSpinnerList, selItem));
					mCurrObj = mDbHelper.fetchCurrencyObj(currency);
				} else {
					String selItem = budCursor.getString(budCursor.getColumnIndex("account_name"));
					mAccount.setSelection(Common.getIconArrayItemIndex(mAccountSpinnerList, selItem));
					mCurrObj = mDbHelper.fetchCurrencyObj(mDbHelper.getCurrencyByAccountId(accId));
				}
						
				catId = budCursor.getLong(budCursor.getColumnIndex("ccategory_id"));
				// A category id of 0 is the "all categories" budget, shown at position 0.
				if (catId == 0)
					mCategory.setSelection(0);
				else {
					String selItem = mDbHelper.getCategoryFullNameById(catId);
					mCategory.setSelection(Common.getIconArrayItemIndex(mCatSpinnerList, selItem));
				}
				
				amount = budCursor.getDouble(budCursor.getColumnIndexOrThrow("amount"));
				mMonthlyBudgetText.setText(formatAmount(amount));
			} finally {
				budCursor.close();
			}
			// Editing shows Delete and relabels Save as Update while hiding Cancel; a new budget
			// shows Cancel and hides Delete.
			confirmButton.setText(getString(R.string.update));
			deleteButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
		} else {
			deleteButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called when the amount error dialog is dismissed with Retry, returning focus to the amount
	 * field.
	 */
	private void retryBudget() {
		mMonthlyBudgetText.requestFocus();
	}


	/**
	 * Looks the trimmed text up as an account name. A match whose id differs from mRowId opens the
	 * unique-field dialog, requests focus on the field and returns false.
	 */
	public boolean checkUniqueField(Context context, EditText editText, String force){
		boolean ret = true;
		long rId;
		String fText = editText.getText().toString().trim();		
		rId = mDbHelper.getAccountIdByName(fText);
		if (rId != 0 && rId != mRowId) {
			DialogMgr.UniqueFieldDialog(context, editText, force).show();
			ret = false;
			editText.requestFocus();
		}
		return ret;
	}

	private void saveState() {
		long accId = 0;
		long catId = 0;
		String currencyStr = "";
		double amount = 0;

		// Spinner positions below the length of the currency array are "all accounts" entries for
		// that currency: accId stays 0 and currencyStr is set. Higher positions are single
		// accounts, where accId is set and currencyStr stays empty. With two currencies, position
		// 1 saves the second currency with accId 0, and position 2 saves the first listed account.
		String[] accCursList = mDbHelper.getAccountCurrencyArray();
		if (mAccount.getSelectedItemPosition() >= accCursList.length) { 
			accId = mDbHelper.getAccountIdByName(getSelectedIconSpinnerName(mAccount));
		}
		else
			currencyStr = accCursList[mAccount.getSelectedItemPosition()];
			
		// Position 0 is "all categories" and is stored as catId 0.
		if (mCategory.getSelectedItemPosition() != 0)
			catId = mDbHelper.getCategoryIdByName(getSelectedIconSpinnerName(mCategory));

		if(!mMonthlyBudgetText.getText().toString().trim().equals("")) {
			amount = Common.parseCurrency(mMonthlyBudgetText.getText().toString().trim());
		}
		if (isValidForm()) {
			if (mRowId == 0) {
				// Only new budgets are checked for an existing account, category and currency
				// combination; a match shows the error dialog and aborts before closing or
				// syncing.
				if(mDbHelper.isBudgetExists(accId, catId, currencyStr)) {
					showDialog(DUPLICATE_BUDGET_ERROR_DIALOG_ID);
					return;
				} else {
					long id = mDbHelper.createBudget(accId, catId, amount, currencyStr);
					// A non-positive id leaves mRowId at 0, so the screen still counts as new.
					if (id > 0) {
						mRowId = id;
					}
				}
			} else {
				mDbHelper.updateBudget(mRowId, accId, catId, amount, currencyStr);
			}
			if (isDEBUG) {
				removeCurrent();
				setActivityResult(Activity.RESULT_OK);
			} else {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}		
		// Sync is requested after every save attempt that was not stopped by the duplicate check.
		SyncHelper.sync(getContext());
	}	

	/**
	 * Formats with the decimal places of the current mCurrObj, so the same value can render
	 * differently after an account change.
	 */
	public String formatAmount(double amount) {
		return Common.formatDefaultCurrency(amount, (int)mCurrObj.getDecimalPlaces());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persists the possibly updated row id so onCreate restores edit mode after recreation.
		outState.putLong(EXTRA_ID, mRowId);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title follows mRowId, so after a successful save the screen is titled as an edit.
		if (mRowId == 0)
			setTitle(R.string.new_budget);
		else
			setTitle(R.string.edit_budget);
	}


	protected List<IconEntry> getAccountsSpinnerList() {
		return mDbHelper.getAllAccountsSpinnerIconList();
	}

	/**
	 * Prepends a synthetic "all categories" entry so that index 0 means no specific category,
	 * matching populateFields and saveState.
	 */
	protected List<IconEntry> getCategorySpinnerList() {		
		List<IconEntry> categories = mDbHelper.getCategoryIconSpinnerList();
		List<IconEntry> qCategories = new ArrayList<>();
		qCategories.add(0, new IconEntry(getString(R.string.all_categories), "", "000000"));
		qCategories.addAll(categories);
		return qCategories;
	}

	@Override
	public void onResult(int id, String result) {
		double val = Common.parseCurrency(result);
		mMonthlyBudgetText.setText(formatAmount(val));
	}

	@Override
	public void onResult(String result) {

	}

	@Override
	public void onCancel(int id) {

	}

	@Override
	public void reload(Intent bundle) {

	}

	@Override
	public void showDialog(int dialogId) {
		SimpleDialogFragment simpleFragment;
		CalculatorDialogFragment calculatorFragment;
		DialogFragment fragment = null;

		switch (dialogId) {
		case DELETE_DIALOG_ID:			
			simpleFragment = SimpleDialogFragment.newInstance(R.string.delete, R.string.delete_budget_warning, R.string.yes, R.string.no, R.drawable.ic_warning, DELETE_DIALOG_ID, null);
			fragment = simpleFragment;
			break;
		case CALCULATOR_DIALOG_ID:
			// The current field text seeds the calculator, along with the decimal places and code
			// of the current currency.
			String lastCalcValue = mMonthlyBudgetText.getText().toString();
			calculatorFragment = CalculatorDialogFragment.newInstance(CALCULATOR_DIALOG_ID, lastCalcValue, (int)mCurrObj.getDecimalPlaces(), mCurrObj.getCurrencyCode());			
			fragment = calculatorFragment;
			break;
		case MONTHLY_BUDGET_ERROR_DIALOG_ID:
			simpleFragment = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.monthly_budget_amount_error, R.string.retry, -1, R.drawable.ic_error, MONTHLY_BUDGET_ERROR_DIALOG_ID, null);
			fragment = simpleFragment;
			break;
		case DUPLICATE_BUDGET_ERROR_DIALOG_ID:
			simpleFragment = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.duplicate_budget_error, R.string.retry, -1, R.drawable.ic_error,DUPLICATE_BUDGET_ERROR_DIALOG_ID, null);
			fragment = simpleFragment;
			break;
		}
		if (fragment != null) {
			fragment.setTargetFragment(this, dialogId);
			fragment.show(getSupportFragmentManager(), String.valueOf(dialogId));
		}
	}

	@Override
	public void OnPositiveButtonClick(int dialogId, DialogInterface dialog) {
		switch (dialogId) {
		case DELETE_DIALOG_ID:
			deleteBudget();
			break;
		case MONTHLY_BUDGET_ERROR_DIALOG_ID:
			retryBudget();
			break;			
		}
	}

	@Override
	public void OnNegativeButtonClick(int dialogId, DialogInterface dialog) {

	}

	@Override
	public void OnCancelled(int dialogId, DialogInterface dialog) {

	}

	@Override
	public void OnListItemClick(int dialogId, DialogInterface dialog,
			int which) {

	}

	@Override
	public void OnListItemClick(int dialogId, DialogInterface dialog,
			String clickedText) {

	}	

}
