/*
 * Shows the setup page for the opening balances of a cash account and a bank account. Each amount
 * is entered through a calculator dialog and passed to the hosting activity as a double, and the
 * host must implement PageTwoCallbacks or attaching fails. The account labels show the currency
 * code, first taken from UserSettings and then replaced whenever a local ACTION_UPDATE_CURRENCY
 * broadcast arrives while the fragment is started. Field texts are kept across recreation in the
 * instance-state bundle.
 */
package com.obbemex.expenseiq.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.devspark.robototextview.widget.RobotoEditText;
import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.CalculatorDialogFragment;

public class PreferencePageTwo extends Fragment implements CalculatorDialogFragment.CalculatorCallbacks {
    private static final String EXTRA_AMOUNT_ONE = "extra_amount_one";
    private static final String EXTRA_AMOUNT_TWO = "extra_amount_two";
    /**
     * Action that PreferencePageOne broadcasts with the new currency code; the receiver below
     * listens for it.
     */
    public static final String ACTION_UPDATE_CURRENCY = "update_currency";

    @BindView(R.id.amount_one) RobotoEditText amountOneView;
    @BindView(R.id.amount_two) RobotoEditText amountTwoView;
    @BindView(R.id.account_one) RobotoTextView accountOne;
    @BindView(R.id.account_two) RobotoTextView accountTwo;

    private PageTwoCallbacks mCallback;

    private UserSettings mSettings;
    private DbAdapter mBillMgr;
    private LocalBroadcastManager lbm;
    private Unbinder unbinder;
    /**
     * Currency code shown in both account labels; set in onCreate and overwritten by each
     * broadcast.
     */
    private String mCurrency;


    public static PreferencePageTwo newInstance() {
        Bundle args = new Bundle();

        PreferencePageTwo fragment = new PreferencePageTwo();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reads the currency code under the same extra key PreferencePageOne writes, and refreshes the
     * labels at once.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String currencyCode = intent.getStringExtra("com.obbemex.currency.extra.currency_code");
            mCurrency = currencyCode;

            updateCurrencyStatus();
        }
    };

    /**
     * Appends the code in parentheses to the cash and bank strings; with mCurrency EUR, each label
     * reads its account name followed by " (EUR)".
     */
    private void updateCurrencyStatus() {
        accountOne.setText(getString(R.string.cash) + " " + (new StringBuilder("(").append(mCurrency).append(")")).toString());
        accountTwo.setText(getString(R.string.bank) + " " + (new StringBuilder("(").append(mCurrency).append(")")).toString());
    }

    @OnTouch(R.id.amount_one)
    public boolean onAmountTextTouched(MotionEvent event) {
        // Only the finger-up event opens the calculator and is consumed; other events return false
        // so the edit text still handles them.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            CalculatorDialogFragment fragment = CalculatorDialogFragment
                    .newInstance(R.id.amount_one, amountOneView.getText().toString(), 2, "");
            // The view id doubles as the request code so onResult can tell which amount the
            // calculator edited.
            fragment.setTargetFragment(this, R.id.amount_one);
            fragment.show(getFragmentManager(), "");

            return true;
        }

        return false;
    }

    @OnTouch(R.id.amount_two)
    public boolean onAmountTwoTextTouched(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            CalculatorDialogFragment fragment = CalculatorDialogFragment
                    .newInstance(R.id.amount_two, amountTwoView.getText().toString(), 2, "");
            fragment.setTargetFragment(this, R.id.amount_two);
            fragment.show(getFragmentManager(), "");

            return true;
        }

        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throwing here guarantees that mCallback is set, which onResult relies on without a null
        // check.
        if (activity instanceof PageTwoCallbacks) {
            mCallback = (PageTwoCallbacks) activity;
        } else {
            throw new ClassCastException("Must implement PageTwoCallbacks");
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBillMgr = DbAdapter.get(getContext());

        mSettings = new UserSettings();
        mSettings.load(mBillMgr);
        // The stored currency is loaded before onCreateView calls updateCurrencyStatus.
        mCurrency = mSettings.getCurrencyCode();
        lbm = LocalBroadcastManager.getInstance(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_initialization_accounts_setup, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Both fields start at a formatted zero and are replaced by the saved texts when the
        // fragment is recreated.
        double value = 0;
        amountOneView.setText(Common.formatDefaultCurrency(value, 2));
        amountTwoView.setText(Common.formatDefaultCurrency(value, 2));

        if (savedInstanceState != null) {
            String amountOne = savedInstanceState.getString(EXTRA_AMOUNT_ONE);
            String amountTwo = savedInstanceState.getString(EXTRA_AMOUNT_TWO);
            amountOneView.setText(amountOne);
            amountTwoView.setText(amountTwo);
        }

        updateCurrencyStatus();
        return v;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onCancel(int requestCode) {
    }

    @Override
    public void onResult(int requestCode, String result) {
        // The calculator's text is parsed once, sent to the host, and written back through the
        // same formatting call used for the initial zero.
        double value = Common.parseCurrency(result);

        // Request codes other than the two amount ids are ignored.
        switch (requestCode) {
            case R.id.amount_one:
                mCallback.setAmountOne(value);
                amountOneView.setText(Common.formatDefaultCurrency(value, 2));
                break;
            case R.id.amount_two:
                mCallback.setAmountTwo(value);
                amountTwoView.setText(Common.formatDefaultCurrency(value, 2));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(String result) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(EXTRA_AMOUNT_ONE, amountOneView.getText().toString());
        outState.putString(EXTRA_AMOUNT_TWO, amountTwoView.getText().toString());
    }

    @Override
    public void onStart() {
        super.onStart();

        // The receiver is registered in onStart and removed in onStop, so currency updates arrive
        // only while the page is started.
        lbm.registerReceiver(mReceiver, new IntentFilter(ACTION_UPDATE_CURRENCY));
    }

    @Override
    public void onStop() {
        super.onStop();

        lbm.unregisterReceiver(mReceiver);
    }

    /**
     * Implemented by the hosting activity to receive the parsed opening amounts for the first and
     * second account.
     */
    public interface PageTwoCallbacks {
        void setAmountOne(double amount);
        void setAmountTwo(double amount);
    }
}
