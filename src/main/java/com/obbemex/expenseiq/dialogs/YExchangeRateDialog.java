/*
 * Converts an amount between two currencies and keeps a source field and a destination field in
 * step through the stored rate. refresh loads both currency names from the database, and loads the
 * rate and its update time from the exchange rate manager into mRate. convert calls refresh and
 * then recomputes the destination from the source. Each text watcher detaches the other field's
 * watcher while writing to it, so the two fields don't keep rewriting each other. Tapping a
 * currency field or a calculator button opens a child dialog aimed at this fragment, and its
 * result comes back through OnPicked or onResult, routed by the request id.
 */
package com.obbemex.expenseiq.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;
import com.obbemex.expenseiq.utils.HumanTime;
import com.obbemex.tools.currencyexchange.CurrencyExchange;
import com.obbemex.tools.currencyexchange.ECRate;
import com.obbemex.tools.currencyexchange.ExchangeRateManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class YExchangeRateDialog extends CompatDialogFragment
		implements CalculatorDialogFragment.CalculatorCallbacks, View.OnTouchListener, View.OnClickListener,
					CurrencyCodePicker.CurrencyPickerCallbacks {
	private TextView mSrcText;
	private TextView mDstText;
	private TextView mStatusText;
	private Button mButtonSet;
	private EditText mSrcEditText;
	private EditText mDstEditText;
	/**
	 * Used as currency selectors: touching them opens the currency picker instead of editing text.
	 */
	private EditText mSrcSpinner;
	private EditText mDstSpinner;
	
	/**
	 * These ids are also the target request codes, and the child dialogs hand them back so results
	 * can be routed.
	 */
	public static final int CALCULATOR_SOURCE_CURRENCY_ID = 1;
	public static final int CALCULATOR_DESTINATION_CURRENCY_ID = 2;
	public static final int SOURCE_PICKER_ID = 3;
	public static final int DESTINATION_PICKER_ID = 4;
	
	private String mSrcCE;
	private String mDstCE;
	
	private double mRate;
	private DbAdapter mDba;
	private ImageButton mSrcCalculatorButton;
	private ImageButton mDstCalculatorButton;
	private HumanTime hTime;
	private SimpleDateFormat dtFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm aa", Locale.getDefault());
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDba = DbAdapter.get(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.exchange_rate, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mSrcSpinner = (EditText) findViewById(R.id.src_spinner);
		mDstSpinner = (EditText) findViewById(R.id.dst_spinner); 
		mSrcEditText = (EditText) findViewById(R.id.src_edittext);
		mDstEditText = (EditText) findViewById(R.id.dst_edittext);
		
		mSrcText = (TextView) findViewById(R.id.src_text);
		mDstText = (TextView) findViewById(R.id.dst_text);
		mStatusText = (TextView) findViewById(R.id.update_status);
		
		mButtonSet = (Button) findViewById(R.id.set);
		
		mSrcCalculatorButton = (ImageButton) findViewById(R.id.calculator_button_source);
		mDstCalculatorButton = (ImageButton) findViewById(R.id.calculator_button_destination);
		
		mSrcSpinner.setOnTouchListener(this);
		mDstSpinner.setOnTouchListener(this);

		// The starting currency pair for the first convert; only OnPicked changes it.
		mSrcCE = "SGD";
		mDstCE = "USD";

		mButtonSet.setOnClickListener(this);
		mSrcCalculatorButton.setOnClickListener(this);
		mDstCalculatorButton.setOnClickListener(this);
		
		mSrcEditText.addTextChangedListener(mSrcTextWatcher);
		mDstEditText.addTextChangedListener(mDstTextWatcher);
		
		hTime = new HumanTime(getActivity());
		// convert parses the source field without a guard, so the layout's initial text there must
		// be a number.
		convert();
	}

	private TextWatcher mDstTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().length() > 0) {
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// An emptied field is reset to "0"; that setText runs this watcher again with "0",
			// which takes the else branch.
			if (s.toString().length() == 0) {
				mDstEditText.setText("0");
			} else {
				double dstAmount;
				try {
					dstAmount = Double.parseDouble(s.toString());
				} catch (NumberFormatException e) {
					return;
				}
				// A rate of 0 means no rate was found, so the source is left unchanged rather than
				// divided by zero. Example: 10 with rate 0.74 gives 10 / 0.74 = 13.51 after
				// format.
				if (mRate != 0) {
					double srcAmount = dstAmount / mRate;
					mSrcEditText.removeTextChangedListener(mSrcTextWatcher);
					mSrcEditText.setText(format(srcAmount));
					mSrcEditText.addTextChangedListener(mSrcTextWatcher);
				}
			}
		}
	};
	
	private TextWatcher mSrcTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().length() > 0) {
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Text that does not parse as a double, such as a lone ".", is ignored and the
			// destination keeps its old value.
			if (s.toString().length() == 0) {
				mSrcEditText.setText("0");
			} else if (mRate != 0) {
				double srcAmount;
				try {
					srcAmount = Double.parseDouble(s.toString());
				} catch (NumberFormatException e) {
					return;
				}
				// Detached so that writing the result does not recompute the source from the
				// rounded destination.
				mDstEditText.removeTextChangedListener(mDstTextWatcher);
				setDestinationCurrency(srcAmount, mRate);
				mDstEditText.addTextChangedListener(mDstTextWatcher);
			}
		}
	};
	
	/**
	 * Refreshing first makes mRate match the current pair before the source is multiplied by it.
	 */
	private void convert() {
		refresh();
		double srcAmount = Double.parseDouble(mSrcEditText.getText().toString());
		mDstEditText.removeTextChangedListener(mDstTextWatcher);
		setDestinationCurrency(srcAmount, mRate);
		mDstEditText.addTextChangedListener(mDstTextWatcher);
	}
	
	public static YExchangeRateDialog newInstance() {
		return new YExchangeRateDialog();
	}
	
	private void setDestinationCurrency(double srcAmount, double rate) {
		// Example: 100 × 0.74 = 74.0, shown as "74.00"; with rate 0 the destination shows "0.00".
		double dstAmount = srcAmount * rate;
		mDstEditText.setText(String.valueOf(format(dstAmount)));
	}

	private void showDialogFragment(int id) {
		DialogFragment dlg = null;
		switch(id) {
		case CALCULATOR_SOURCE_CURRENCY_ID:
			dlg = CalculatorDialogFragment.newInstance(
					id, mSrcEditText.getText().toString(), 0, null);
			break;
		case CALCULATOR_DESTINATION_CURRENCY_ID:
			dlg = CalculatorDialogFragment.newInstance(
					id, mDstEditText.getText().toString(), 0, null);
			break;
		case SOURCE_PICKER_ID:
			dlg = CurrencyCodePicker.newInstance(id, mSrcCE);
			break;
		case DESTINATION_PICKER_ID:
			dlg = CurrencyCodePicker.newInstance(id, mDstCE);
			break;
		}
		
		// An id with no case, such as 0 from onTouch, leaves dlg null, so nothing opens.
		if (dlg != null) {
			dlg.setTargetFragment(this, id);
			dlg.show(getFragmentManager(), "");
		}
	}
	
	@Override
	public void OnPicked(int id, String ce) {
		switch(id) {
		case SOURCE_PICKER_ID:
			mSrcCE = ce;
			convert();
			break;
		case DESTINATION_PICKER_ID:
			mDstCE = ce;
			convert();
			break;
		}
		
		// This refreshes again after convert has already refreshed; for an id that matches no
		// case, it is the only update.
		refresh();
	}
	
	public String format(double number) {
		// Building from String.valueOf uses the double's shortest decimal form, so 2.675 rounds
		// half-up to 2.68 rather than 2.67 from its exact binary value.
		BigDecimal bd = new BigDecimal(String.valueOf(number));
		return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}
	
	@Override
	public void onResult(int src_id, String value) {
		switch(src_id) {
		case CALCULATOR_SOURCE_CURRENCY_ID:
			// setText fires the matching field's watcher, which then updates the other field.
			mSrcEditText.setText(value);
			break;
		case CALCULATOR_DESTINATION_CURRENCY_ID:
			mDstEditText.setText(value);
			break;
		}
	}

	@Override
	public void onResult(String result) {
		/* Not used */
	}

	@Override
	public void onCancel(int id) {
		/* Not used */
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = 0;
		// Only a finger-up opens a dialog; returning true consumes every event, so the field never
		// takes focus or raises the keyboard.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch(v.getId()) {
			case R.id.src_edittext:
				id = CALCULATOR_SOURCE_CURRENCY_ID;
				break;
			case R.id.dst_edittext:
				id = CALCULATOR_DESTINATION_CURRENCY_ID;
				break;
			case R.id.src_spinner:
				id = SOURCE_PICKER_ID;
				break;
			case R.id.dst_spinner:
				id = DESTINATION_PICKER_ID;
				break;
			}
			showDialogFragment(id);
		}
		
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = 0;
		switch(v.getId()) {
		case R.id.set:
			convert();
			break;
		case R.id.calculator_button_source:
			id = CALCULATOR_SOURCE_CURRENCY_ID;
			showDialogFragment(id);
			break;
		case R.id.calculator_button_destination:
			id = CALCULATOR_DESTINATION_CURRENCY_ID;
			showDialogFragment(id);
			break;
		}
	}
	
	public void refresh() {

		String src_tag;
		String src_name;
		String dst_tag;
		String dst_name;
		
		CurrencyExchange srcCurrencyExchange = mDba.fetchCurrencyExchange(mSrcCE);
		CurrencyExchange dstCurrencyExchange = mDba.fetchCurrencyExchange(mDstCE);

		src_tag = srcCurrencyExchange.getCurrencyCode();
		src_name = srcCurrencyExchange.getCurrencyFullName();
		dst_tag = dstCurrencyExchange.getCurrencyCode();
		dst_name = dstCurrencyExchange.getCurrencyFullName();
					
		src_tag += " - " + src_name;
		dst_tag += " - " + dst_name;
					
		mSrcSpinner.setText(src_tag);
		mDstSpinner.setText(dst_tag);

		long time;
		ECRate ecRate = ExchangeRateManager.getExchangeRateWithDate(getContext(), mSrcCE, mDstCE); 
		mRate = ecRate.rate;
		time = ecRate.updateTime;
		// Show "Last update" with the time of the rate
		mStatusText.setText(getString(R.string.last_update,  hTime.get(time)));
					
		// A rate of 0 or below is shown as missing, and the watchers skip conversion when the rate
		// is exactly 0.
		if (mRate > 0) {
			// Show the currency name next to the amount
			String srcCurrency = srcCurrencyExchange.getCurrencyFullName();
			mSrcText.setText(getString(R.string.one_currency_equals, srcCurrency));
			mDstText.setText(format(mRate) +
					" " + dstCurrencyExchange.getCurrencyFullName());
		} else {
			mSrcText.setText("");
			mDstText.setText(getString(R.string.no_exchange_rate));
		}
	}

}
