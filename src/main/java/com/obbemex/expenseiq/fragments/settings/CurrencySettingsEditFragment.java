/*
 * Edits the app's currency preferences: the default currency, the currency bill reminders use, and
 * how a currency's amounts are shown (symbol, where the symbol goes, decimal places, and the
 * decimal and group separators). onCreate loads the user settings and the default currency's
 * record through the database adapter, and onViewCreated fills the spinners from them. Tapping one
 * of the three currency labels opens a picker, and its result comes back through onActivityResult,
 * which loads the display options of the picked currency. Spinner listeners write each change
 * straight into the held currency object. Saving copies the labels and spinner choices into the
 * settings and that object, then writes both to the database.
 */
package com.obbemex.expenseiq.fragments.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.CurrencyPickerFragment;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;

public class CurrencySettingsEditFragment extends NCVCompatFragment {
    /**
     * Both key values are the same strings that onSaveInstanceState writes and onViewCreated reads
     * back for the two chosen codes.
     */
    public static final String EXTRA_BILL_CURRENCY_CODE = "com.obbemex.expenseiq.settings.bill_currency_code";
    public static final String EXTRA_CURRENCY_CODE = "com.obbemex.expenseiq.settings.currency_code";
    /**
     * Database adapter used for every lookup, validation and save; it is set in onCreate, so every
     * later method relies on onCreate having run first.
     */
    private DbAdapter mBillMgr;
    @BindView(R.id.bills_reminder_currency)
    TextView mBillsReminderCurrency;
    /**
     * Currency record being edited. It starts as the default currency's record, and
     * setCurrencyDisplayOptions replaces it with whichever currency was picked last, so a save
     * writes the spinner values to that last-picked currency.
     */
    private Currency mCurrency;
    @BindView(R.id.currency_code)
    TextView mCurrencyCode;
    @BindView(R.id.decimal_places)
    Spinner mCurrencyDecimalPlaces;
    @BindView(R.id.decimal_separator)
    Spinner mCurrencyDecimalSeparator;
    @BindView(R.id.group_separator)
    Spinner mCurrencyGroupSeparator;
    @BindView(R.id.currency_symbol)
    Spinner mCurrencySymbol;
    /**
     * Backing array of the symbol spinner. The symbol listener indexes it by the selected id, so
     * it must be replaced together with the spinner's adapter, as refreshCurrencySymbolSpinner and
     * onViewCreated do.
     */
    private String[] mCurrencySymbolList;
    @BindView(R.id.placement)
    Spinner mCurrencySymbolPlacement;
    @BindView(R.id.default_currency)
    TextView mDefaultCurrency;
    private UserSettings mSettings;
    private Unbinder unbinder;

    public static CurrencySettingsEditFragment newInstance() {
        return new CurrencySettingsEditFragment();
    }

    /**
     * Shows the stored settings, and the default-currency label and the edited-currency label both
     * get the settings' currency code. Symbol and separators are selected by looking up their
     * stored text in the spinner arrays. Decimal places and placement are stored values used
     * directly as spinner positions, so a currency with 2 decimal places selects position 2 of the
     * decimal-places array.
     */
    private void populateFields() {
            this.mBillsReminderCurrency.setText(this.mSettings.getBillsReminderCurrency());
            this.mDefaultCurrency.setText(this.mSettings.getCurrencyCode());
            this.mCurrencyCode.setText(this.mSettings.getCurrencyCode());
            this.mCurrencySymbol.setSelection(Common.getArrayItemIndex(this.mCurrencySymbolList, this.mCurrency.getCurrencySymbol()));
            this.mCurrencyDecimalSeparator.setSelection(Common.getArrayItemIndex(getResources().getStringArray(R.array.currency_separator), String.valueOf(this.mCurrency.getDecimalSeparator())));
            this.mCurrencyGroupSeparator.setSelection(Common.getArrayItemIndex(getResources().getStringArray(R.array.currency_separator), String.valueOf(this.mCurrency.getGroupSeparator())));
            this.mCurrencyDecimalPlaces.setSelection((int) this.mCurrency.getDecimalPlaces());
            this.mCurrencySymbolPlacement.setSelection((int) this.mCurrency.getPlacement());
    }

    /**
     * Fetches the symbols offered for the given code and installs a new adapter. Callers must
     * select the symbol again afterwards, because installing an adapter moves the spinner back to
     * its first item.
     */
    private void refreshCurrencySymbolSpinner(String currencyCode) {
        this.mCurrencySymbolList = Currency.getSymbolList(this.mBillMgr, currencyCode);
        ArrayAdapter<String> currencySymbolSpinnerArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item_large, this.mCurrencySymbolList);
        currencySymbolSpinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        this.mCurrencySymbol.setAdapter(currencySymbolSpinnerArrayAdapter);
    }

    /**
     * Rebuilds the placement choices from the held currency's current placement list, so the list
     * is produced after the listeners' latest changes to that object. The position is read first
     * and restored after setAdapter, which would otherwise leave the first item selected.
     */
    private void refreshPlacementSpinner() {
        int position = this.mCurrencySymbolPlacement.getSelectedItemPosition();
        ArrayAdapter<String> placementSpinnerArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item_large, this.mCurrency.getPlacementList());
        placementSpinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        this.mCurrencySymbolPlacement.setAdapter(placementSpinnerArrayAdapter);
        this.mCurrencySymbolPlacement.setSelection(position);
    }

    /**
     * Both codes are read from the labels and checked with isCurrencyValid; if either check fails,
     * nothing is written and no message appears. Decimal places and placement are saved as spinner
     * positions, matching how populateFields reads them back.
     */
    private void saveState() {
        String currencyCode = this.mDefaultCurrency.getText().toString();
        String billsReminderCurrencyCode = this.mBillsReminderCurrency.getText().toString();
        if (this.mBillMgr.isCurrencyValid(currencyCode) && this.mBillMgr.isCurrencyValid(billsReminderCurrencyCode)) {
            this.mSettings.setCurrencyCode(this.mDefaultCurrency.getText().toString());
            this.mSettings.setBillsReminderCurrency(this.mBillsReminderCurrency.getText().toString());
            this.mCurrency.setCurrencySymbol(this.mCurrencySymbol.getSelectedItem().toString());
            this.mCurrency.setPlacement((long) this.mCurrencySymbolPlacement.getSelectedItemPosition());
            this.mCurrency.setDecimalPlaces((long) this.mCurrencyDecimalPlaces.getSelectedItemPosition());
            this.mCurrency.setDecimalSeparator(this.mCurrencyDecimalSeparator.getSelectedItem().toString());
            this.mCurrency.setGroupSeparator(this.mCurrencyGroupSeparator.getSelectedItem().toString());
            // Because of the &&, the currency is saved only after the settings save returns true,
            // and Common.init and the confirmation run only when both saves succeed.
            if (this.mSettings.save(this.mBillMgr) && this.mCurrency.save(this.mBillMgr)) {
                Common.init(this.mBillMgr);
                Messages.showMsg(getContext(), getString(R.string.msg_settings_saved));
            }
        }
    }

    /**
     * Switches the display-option spinners to another currency, so the edited-currency label, the
     * held record, the symbol list and every spinner selection follow the given code. Neither of
     * the two chosen currency codes is changed here.
     */
    private void setCurrencyDisplayOptions(String currencyCode) {
        this.mCurrencyCode.setText(currencyCode);
        this.mCurrency = this.mBillMgr.fetchCurrencyObj(currencyCode);
        refreshCurrencySymbolSpinner(this.mCurrency.getCurrencyCode());
        this.mCurrencySymbol.setSelection(Common.getArrayItemIndex(this.mCurrencySymbolList, this.mCurrency.getCurrencySymbol()));
        this.mCurrencyDecimalPlaces.setSelection((int) this.mCurrency.getDecimalPlaces());
        this.mCurrencyDecimalSeparator.setSelection(Common.getArrayItemIndex(getResources().getStringArray(R.array.currency_separator), this.mCurrency.getDecimalSeparator()));
        this.mCurrencyGroupSeparator.setSelection(Common.getArrayItemIndex(getResources().getStringArray(R.array.currency_separator), this.mCurrency.getGroupSeparator()));
        refreshPlacementSpinner();
        // Placement is selected after refreshPlacementSpinner because that method restores the
        // previous position, which would otherwise stay on screen.
        this.mCurrencySymbolPlacement.setSelection((int) this.mCurrency.getPlacement());
    }

    /**
     * requestCode is the id of the view that opened the picker (see onSpinnerClick). A missing
     * extra or an invalid code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String currencyCode = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                currencyCode = data.getStringExtra("com.obbemex.currency.extra.currency_code");
            }
            if (currencyCode != null && this.mBillMgr.isCurrencyValid(currencyCode)) {
                // A bills-reminder pick also updates that label, and a default-currency pick
                // updates the default label. A pick from the edited-currency label only changes
                // which currency's display options are shown.
                switch (requestCode) {
                    case R.id.bills_reminder_currency:
                        this.mBillsReminderCurrency.setText(currencyCode);
                        setCurrencyDisplayOptions(currencyCode);
                        return;
                    case R.id.currency_code:
                        setCurrencyDisplayOptions(currencyCode);
                        return;
                    case R.id.default_currency:
                        this.mDefaultCurrency.setText(currencyCode);
                        setCurrencyDisplayOptions(currencyCode);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @OnClick({R.id.cancel, R.id.save})
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                setActivityResult(Activity.RESULT_CANCELED);
                removeCurrent();
                return;
            case R.id.save:
                // Save always ends with RESULT_OK and closes the fragment, even when saveState
                // wrote nothing because a code was invalid or a save returned false.
                saveState();
                setActivityResult(Activity.RESULT_OK);
                removeCurrent();
                return;
            default:
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mBillMgr = DbAdapter.get(getContext());
        this.mSettings = new UserSettings();
        this.mSettings.load(this.mBillMgr);
        // The settings must be loaded before this fetch, since the currency to edit starts as the
        // settings' currency code.
        this.mCurrency = this.mBillMgr.fetchCurrencyObj(this.mSettings.getCurrencyCode());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_setting_currency, container, false);
        // The unbinder is kept so onDestroyView can clear the bound view fields, which hold views
        // only between this call and onDestroyView.
        this.unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    public void onResume() {
        super.onResume();
        setTitle(R.string.currency_settings);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two chosen codes are kept across recreation, and onViewCreated restores them
        // under the same keys.
        outState.putString("com.obbemex.expenseiq.settings.currency_code", this.mDefaultCurrency.getText().toString());
        outState.putString("com.obbemex.expenseiq.settings.bill_currency_code", this.mBillsReminderCurrency.getText().toString());
    }

    @OnClick({R.id.bills_reminder_currency, R.id.currency_code, R.id.default_currency})
    public void onSpinnerClick(View target) {
        CurrencyPickerFragment fragment = CurrencyPickerFragment.newInstance();
        // The clicked view's id becomes the request code, which onActivityResult uses to tell
        // which label started the pick.
        fragment.setTargetFragment(this, target.getId());
        fragment.show(getSupportFragmentManager(), "currency_fragment");
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adapters are set before populateFields runs, because its selections need the spinners to
        // hold their items already.
        this.mCurrencySymbolList = Currency.getSymbolList(this.mBillMgr, this.mSettings.getCurrencyCode());
        ArrayAdapter<String> currencySymbolAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item_large, this.mCurrencySymbolList);
        currencySymbolAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        this.mCurrencySymbol.setAdapter(currencySymbolAdapter);
        // Each listener is attached in a posted runnable, so it is registered only after this
        // method returns. The selections that populateFields makes below therefore happen while no
        // listener is attached.
        this.mCurrencySymbol.post(new Runnable() {
            public void run() {
                CurrencySettingsEditFragment.this.mCurrencySymbol.setOnItemSelectedListener(new OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> adapterView, View parent, int position, long id) {
                        // ArrayAdapter reports an item's position as its id, so id indexes
                        // mCurrencySymbolList directly.
                        CurrencySettingsEditFragment.this.mCurrency.setCurrencySymbol(CurrencySettingsEditFragment.this.mCurrencySymbolList[(int) id]);
                        // When the chosen symbol equals the currency code text, placement is forced
                        // to 1. Any other symbol keeps the placement the spinner shows.
                        if (CurrencySettingsEditFragment.this.mCurrency.getCurrencySymbol().equals(CurrencySettingsEditFragment.this.mCurrencyCode.getText().toString())) {
                            CurrencySettingsEditFragment.this.mCurrency.setPlacement(1);
                            CurrencySettingsEditFragment.this.refreshPlacementSpinner();
                            CurrencySettingsEditFragment.this.mCurrencySymbolPlacement.setSelection(1);
                            return;
                        }
                        CurrencySettingsEditFragment.this.refreshPlacementSpinner();
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        });
        ArrayAdapter<String> placementAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item_large, this.mCurrency.getPlacementList());
        placementAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        this.mCurrencySymbolPlacement.setAdapter(placementAdapter);
        ArrayAdapter<String> decimalPlacesAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item_large, getResources().getStringArray(R.array.currency_decimal_places));
        decimalPlacesAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        this.mCurrencyDecimalPlaces.setAdapter(decimalPlacesAdapter);
        this.mCurrencyDecimalPlaces.post(new Runnable() {
            public void run() {
                CurrencySettingsEditFragment.this.mCurrencyDecimalPlaces.setOnItemSelectedListener(new OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> adapterView, View parent, int position, long id) {
                        // The id is the selected position, stored as the number of decimal places,
                        // so position 3 means 3 places.
                        CurrencySettingsEditFragment.this.mCurrency.setDecimalPlaces(id);
                        CurrencySettingsEditFragment.this.refreshPlacementSpinner();
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        });
        ArrayAdapter<String> decimalSeparatorAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item_large, getResources().getStringArray(R.array.currency_separator));
        decimalSeparatorAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        this.mCurrencyDecimalSeparator.setAdapter(decimalSeparatorAdapter);
        this.mCurrencyDecimalSeparator.post(new Runnable() {
            public void run() {
                CurrencySettingsEditFragment.this.mCurrencyDecimalSeparator.setOnItemSelectedListener(new OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> adapterView, View parent, int position, long id) {
                        CurrencySettingsEditFragment.this.mCurrency.setDecimalSeparator(CurrencySettingsEditFragment.this.mCurrencyDecimalSeparator.getSelectedItem().toString());
                        CurrencySettingsEditFragment.this.refreshPlacementSpinner();
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        });
        ArrayAdapter<String> groupSeparatorAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item_large, getResources().getStringArray(R.array.currency_separator));
        groupSeparatorAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        this.mCurrencyGroupSeparator.setAdapter(groupSeparatorAdapter);
        this.mCurrencyGroupSeparator.post(new Runnable() {
            public void run() {
                CurrencySettingsEditFragment.this.mCurrencyGroupSeparator.setOnItemSelectedListener(new OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> adapterView, View parent, int position, long id) {
                        CurrencySettingsEditFragment.this.mCurrency.setGroupSeparator(CurrencySettingsEditFragment.this.mCurrencyGroupSeparator.getSelectedItem().toString());
                        CurrencySettingsEditFragment.this.refreshPlacementSpinner();
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        });
        populateFields();
        // After recreation, the saved codes replace the ones populateFields showed, and the
        // display options are reloaded for the default currency code. A different currency picked
        // only through the edited-currency label is therefore not kept.
        if (savedInstanceState != null) {
            String selectedCurrencyCode = savedInstanceState.getString("com.obbemex.expenseiq.settings.currency_code");
            String selectedBillReminderCurrencyCode = savedInstanceState.getString("com.obbemex.expenseiq.settings.bill_currency_code");
            this.mBillsReminderCurrency.setText(selectedBillReminderCurrencyCode);
            this.mDefaultCurrency.setText(selectedCurrencyCode);
            setCurrencyDisplayOptions(selectedCurrencyCode);
        }
    }

    public void reload(Intent intent) {
    }
}
