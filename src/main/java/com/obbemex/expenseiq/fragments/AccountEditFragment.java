/*
 * Edits or creates one account record in a form. onCreate finds the row id from saved state or
 * arguments, where 0 means a new account, and onCreateView binds the widgets, sets defaults and
 * then lets populateFields overwrite them from the database when editing. Amount fields are
 * rendered through parseAmount, which depends on the currency object mCurrObj, so that object is
 * replaced whenever the currency changes. Pressing save runs isValidForm and then saveState, which
 * writes the account, creates or updates its notification setting, refreshes the notification and
 * requests a sync. Child dialogs (currency picker, calculator, icon pickers, simple alerts) report
 * back through the callback methods, keyed by the request ids declared at the top.
 */
package com.obbemex.expenseiq.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.devspark.robototextview.widget.RobotoButton;
import com.dropbox.datastoretask.services.SyncHelper;
import com.obbemex.coloriconpicker.data.IconsRepository;
import com.obbemex.coloriconpicker.fragment.BaseColorIconPickerFragment;
import com.obbemex.coloriconpicker.fragment.ImagePickerFragment;
import com.obbemex.coloriconpicker.fragment.RectColorIconPickerFragment;
import com.obbemex.coloriconpicker.view.RatioRoundedImageView;
import com.obbemex.expenseiq.Account;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.DialogMgr;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.ValidateMgr;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.dialogs.CalculatorDialogFragment;
import com.obbemex.expenseiq.dialogs.ColorIconPickerHelper;
import com.obbemex.expenseiq.dialogs.CurrencyPickerFragment;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.helpers.AccountNotificationHelper;
import com.obbemex.expenseiq.helpers.KeyboardHelper;
import com.obbemex.expenseiq.helpers.RoundedImageViewHelper;
import com.obbemex.expenseiq.models.AccountSetting;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

public class AccountEditFragment extends NCVCompatFragment
        implements SimpleDialogFragment.SimpleDialogCallbacks,
            CalculatorDialogFragment.CalculatorCallbacks,
            BaseColorIconPickerFragment.ColorIconCallbacks,
            ImagePickerFragment.ImageIconCallbacks {
    /**
     * Chooses how save, cancel and delete leave the screen: when true the fragment removes itself
     * and passes a result through setActivityResult; when false it sets the activity result and
     * finishes the activity.
     */
    public boolean isDEBUG = true;
    /**
     * Dialog ids; showDialog also uses each one as the target request code, and
     * OnPositiveButtonClick switches on them, so they must stay distinct.
     */
    static final int START_BALANCE_ERROR_DIALOG_ID = 2;
    static final int DELETE_DIALOG_ID = 1;
    static final int MONTHLY_BUDGET_ERROR_DIALOG_ID = 3;
    static final int COLOR_ICON_DIALOG_ID = 4;
    static final int CALCULATOR_BALANCE_ID = 5;
    /**
     * Id of the account being edited, 0 for a new account; saveState replaces 0 with the created
     * id so the account-setting lookups that follow use the new row.
     */
    private Long mRowId;
    private EditText mNameText = null;
    private EditText mDescriptionText = null;
    private RatioRoundedImageView mIcon;
    private EditText mStartBalanceText = null;
    private EditText mMonthlyBudgetText;
    private TextView mCurrency;
    private DbAdapter mDbHelper = null;
    private Spinner mDefaultTranStatus;
    private RadioGroup mRGExclude;
    private RadioGroup mRGHide;
    /**
     * Calculator request ids, matched in onResult(int, String) to decide which amount field
     * receives the result.
     */
    private static final int BUDGET = 101;
    private static final int START_BALANCE = 100;
    /**
     * Bundle key under which onSaveInstanceState stores the displayed currency code, read back at
     * the end of onCreateView.
     */
    private static final String EXTRA_CURRENCY_CODE =
            "com.obbemex.expenseiq.accounts.extras.currency_code";
    private SwitchCompat mNotificationSwitch;
    private SwitchCompat mShowBalanceSwitch;
    private View mShowBalanceContainer;
    /**
     * Currency whose decimal places drive parseAmount and the calculator; it must be set before
     * any amount is formatted, which is why onCreateView loads it before populateFields.
     */
    private Currency mCurrObj;
    /**
     * Color and icon of the account picture, kept in step with the image view by each picker
     * callback and written by saveState, where the color is stored as hex text.
     */
    private int mSelectedColor;
    private String mSelectedIconId;
    private RobotoButton confirmButton;
    private Button cancelButton;
    /**
     * Fallback color used when the stored account color cannot be turned into an int.
     */
    private int defaultAccountColor;
    private String[] mCurrencyCodeList;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // The currency picker targets this fragment with request code R.id.currency, which
            // onActivityResult checks before applying the picked code.
            if (viewId == R.id.currency) {
                CurrencyPickerFragment currencyPickerFragment =
                        CurrencyPickerFragment.newInstance();
                currencyPickerFragment.setTargetFragment(AccountEditFragment.this, R.id.currency);
                currencyPickerFragment.show(getSupportFragmentManager(), "");
            } else if (viewId == R.id.save) {
                // Nothing is saved unless all checks pass; a failed check shows its own dialog and
                // leaves the form open.
                if (isValidForm()) {
                    saveState();
                    if (isDEBUG) {
                        removeCurrent();
                        setActivityResult(Activity.RESULT_OK);
                    } else {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            } else if (viewId == R.id.cancel) {
                if (isDEBUG) {
                    removeCurrent();
                    setActivityResult(Activity.RESULT_CANCELED, null);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }

            // Runs for every click, including a save that validation blocked.
            KeyboardHelper.hideKeyboard(getActivity());
        }
    };

    /**
     * Checks run in a fixed order and stop at the first failure, so at most one error dialog
     * appears per save attempt: name, then start balance, then monthly budget, whose text is fully
     * selected so the user can retype it.
     */
    private boolean isValidForm() {
        if (!isValidName())
            return false;

        if (!isValidStartBalance()) {
            showDialog(START_BALANCE_ERROR_DIALOG_ID);
            return false;
        }

        if (!isValidMonthlyBudget()) {
            showDialog(MONTHLY_BUDGET_ERROR_DIALOG_ID);
            mMonthlyBudgetText.selectAll();
            return false;
        }

        return true;
    }

    /**
     * Unlike the start balance, an empty budget is invalid. The text is parsed with US symbols, so
     * the decimal separator is a dot: "120.50" gives 120.5 and passes, "-5" gives -5 and fails,
     * "abc" throws ParseException and fails. DecimalFormat.parse stops at the first character it
     * cannot use, so "12x" still parses as 12.
     */
    private boolean isValidMonthlyBudget() {
        boolean valid = false;
        String value = mMonthlyBudgetText.getText().toString().trim();

        if (!value.equals("")) {
            try {
                DecimalFormat nf = new DecimalFormat();
                nf.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
                nf.applyPattern("0.00");

                Number number = nf.parse(value);
                double d = number.doubleValue();
                if (!(d < 0)) {
                    valid = true;
                }
            }
            catch (ParseException ex) {
            }
        }

        return valid;
    }

    /**
     * Empty text counts as valid, and saveState then stores 0; otherwise the value is valid only
     * if Common.parseCurrency does not throw NumberFormatException.
     */
    private boolean isValidStartBalance() {
        boolean valid = true;
        String value = mStartBalanceText.getText().toString().trim();

        if (!value.equals("")) {
            try {
                Common.parseCurrency(value);
            }
            catch (NumberFormatException ne) {
                valid = false;
            }
        }

        return valid;
    }

    protected void showDeletedMsg() {
        Messages.showDeletedMsg(
                getActivity(),
                getResources().getString(R.string.account)
        );
    }

    /**
     * Looks up an account with the same trimmed name; a result of 0 is treated as no match, and a
     * match on the account being edited is allowed. Example: editing account 7 named "Cash" and
     * keeping the name returns 7, equal to mRowId, so valid; a new form (mRowId 0) reusing the
     * name of account 3 returns 3, shows the unique-field dialog and focuses the field.
     */
    public boolean checkUniqueField(Context context, EditText view, String fieldName) {
        boolean valid = true;
        String text = view.getText().toString().trim();
        long rowId = mDbHelper.getAccountIdByName(text);

        if (rowId == 0 || rowId == mRowId) {
            valid = true;
        } else {
            valid = false;
            DialogMgr.UniqueFieldDialog(context, view, fieldName).show();
            view.requestFocus();
        }

        return valid;
    }

    /**
     * The uniqueness lookup runs only when the required-field check passes; otherwise the
     * missing-name dialog is shown and false returned.
     */
    private boolean isValidName() {
        if (ValidateMgr.checkRequiredField(getActivity(), mNameText, "Name")) {
            return checkUniqueField(getContext(), mNameText, "Name");
        }

        DialogMgr.CustomRequiredFieldDialog(
                getContext(),
                mNameText,
                getString(R.string.msg_account_name_missing)).show();

        return false;
    }

    /**
     * Stores the id under the same key onCreate reads; pass 0 to open an empty form. The id is
     * unboxed by putLong, so it must not be null.
     */
    public static AccountEditFragment newInstance(Long id) {
        AccountEditFragment eaf = new AccountEditFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(Common.getIntentName("AccountEdit", "_id"), id);
        eaf.setArguments(arguments);
        return eaf;
    }

    /**
     * With a row id, loads the account and its setting into the widgets and relabels the confirm
     * button; with 0, picks a random color and icon, focuses the name and opens the keyboard.
     * Either way it overwrites the defaults set just before in onCreateView.
     */
    private void populateFields() {
        if (mRowId != 0) {
            Account account = mDbHelper.fetchAccountObj(mRowId);
            AccountSetting accountSettings =
                    mDbHelper.getAccountSettingsByAccountId(mRowId);
            if (accountSettings != null) {
                // Show-balance follows the stored flag only while notifications are enabled; with
                // notifications off it is forced on, and with no setting row at all it is also on.
                boolean enable = accountSettings.isEnabled();
                mNotificationSwitch.setChecked(enable);
                mShowBalanceSwitch.setChecked(accountSettings.isShowBalance());
                if (!enable) {
                    mShowBalanceSwitch.setChecked(true);
                }
            } else {
                mShowBalanceSwitch.setChecked(true);
            }
            String iconColor = account.getColor();
            mSelectedIconId = account.getIconIdentifier();
            // The stored color is text; getIntColor turns it into an int, falling back to
            // defaultAccountColor.
            mSelectedColor = RoundedImageViewHelper.getIntColor(iconColor, defaultAccountColor);

            RoundedImageViewHelper.setRectImageResource(getContext(), mIcon, mSelectedIconId,
                    CommonConstants.DEFAULT_ICON_ACCOUNT, mSelectedColor);
            mNameText.setText(account.getName());
            mDescriptionText.setText(account.getDescription());
            // mCurrObj is replaced before the two amounts are formatted so they use this account's
            // decimal places rather than the default currency's.
            mCurrObj = mDbHelper.fetchCurrencyObj(account.getCurrency());
            double startBalance = account.getStartBalance();
            mStartBalanceText.setText(parseAmount(startBalance));

            double budget = account.getMonthlyBudget();
            mMonthlyBudgetText.setText(parseAmount(budget));

            mCurrency.setText(account.getCurrency());
            // Status codes are stored on the account and mapped to spinner positions; saveState
            // maps back with getStatusCodeFromPosition.
            mDefaultTranStatus.setSelection(
                    Common.getPositionFromStatusCode(account.getDefaultTranStatus()));

            if (account.isExcludeFromTotal()) {
                mRGExclude.check(R.id.exclude_yes);
            } else {
                mRGExclude.check(R.id.exclude_no);
            }

            if (account.isHidden()) {
                mRGHide.check(R.id.hide_yes);
            } else {
                mRGHide.check(R.id.hide_no);
            }

            confirmButton.setText(getString(R.string.update));
        } else {
            int randomColor = ColorIconPickerHelper.getRandomColorCode();
            String randomIconId = ColorIconPickerHelper.getRandomAccountIcon();
            mSelectedColor = randomColor;
            RoundedImageViewHelper.setRectImageResource(getContext(), mIcon, randomIconId,
                    CommonConstants.DEFAULT_ICON_ACCOUNT, mSelectedColor);
            mShowBalanceSwitch.setChecked(true);
            mSelectedIconId = randomIconId;
            mNameText.requestFocus();
            mNotificationSwitch.setChecked(false);
            KeyboardHelper.showKeyboard(getActivity());
        }
    }

    /**
     * Reads every widget into a new Account, then inserts it when mRowId is 0 or updates row
     * mRowId otherwise. An unknown currency code returns before anything is written. After the
     * account, its setting row is created or updated, the notification is refreshed from the
     * re-read setting only when that write reports success, and a sync is requested whenever the
     * currency check passed.
     */
    private void saveState() {
        long id;
        String name = mNameText.getText().toString().trim();
        String desc = mDescriptionText.getText().toString().trim();
        boolean enableNotification = mNotificationSwitch.isChecked();
        boolean showBalance = mShowBalanceSwitch.isChecked();
        String currency = mCurrency.getText().toString();
        if (!mDbHelper.isCurrencyValid(currency)){
            return;
        }

        // Empty amount fields save as 0; non-empty ones have already passed validation.
        double startAmt = 0;
        String input = mStartBalanceText.getText().toString().trim();

        if (!input.equals("")) {
            startAmt = Common.parseCurrency(mStartBalanceText.getText().toString().trim());
        }

        double budget = 0;
        input = mMonthlyBudgetText.getText().toString().trim();

        if (!input.equals("")) {
            budget = Common.parseCurrency(mMonthlyBudgetText.getText().toString().trim());
        }

        String transtatus = Common.getStatusCodeFromPosition(
                mDefaultTranStatus.getSelectedItemPosition());

        Account account = new Account();
        account.setName(name);
        account.setDescription(desc);
        account.setStartBalance(startAmt);
        account.setMonthlyBudget(budget);
        account.setCurrency(currency);

        account.setIconIdentifier(mSelectedIconId);
        String colorHex;

        try {
            // Int colors include alpha, so opaque black (-16777216, 0xFF000000) becomes
            // "ff000000"; populateFields turns this text back with getIntColor.
            colorHex = Integer.toHexString(mSelectedColor);
        } catch (Exception e) {
            colorHex = Integer.toHexString(ColorIconPickerHelper.getRandomColorCode());
        }

        account.setColor(colorHex);
        account.setDefaultTranStatus(transtatus);

        if (mRGExclude.getCheckedRadioButtonId() == R.id.exclude_yes)
            account.setExcludeFromTotal(true);
        else
            account.setExcludeFromTotal(false);

        if (mRGHide.getCheckedRadioButtonId() == R.id.hide_yes)
            account.setHidden(true);
        else
            account.setHidden(false);

        // A failed insert (id not above 0) leaves mRowId at 0, so the setting lookups below use
        // row 0.
        if (mRowId == 0) {
            id = mDbHelper.createAccount(account);

            if (id > 0) {
                mRowId = id;
            }
        } else {
            account.setId(mRowId);
            mDbHelper.updateAccount(account);
        }

        // Fetched by mRowId, which after a successful insert is the new account id.
        AccountSetting accountSettings =
                mDbHelper.getAccountSettingsByAccountId(mRowId);
        if (accountSettings == null) {
            long accountSettingId =
                    mDbHelper.createAccountSetting(
                            mRowId,
                            enableNotification,
                            showBalance);
            if (accountSettingId > 0) {
                AccountNotificationHelper notificationHelper =
                        new AccountNotificationHelper(getContext());
                notificationHelper.updateNotification(
                        mDbHelper.getAccountSettingsByAccountId(mRowId));
            }
        } else {
            long result = mDbHelper.updateAccountSetting(
                    mRowId,
                    enableNotification,
                    showBalance);
            if (result > 0) {
                AccountNotificationHelper notificationHelper =
                        new AccountNotificationHelper(getContext());
                notificationHelper.updateNotification(
                        mDbHelper.getAccountSettingsByAccountId(mRowId));
            }
        }

        SyncHelper.sync(getContext());
    }

    /**
     * Only the positive button of the simple dialogs has an effect here; cancel, negative and
     * list-click events are ignored.
     */
    @Override
    public void OnCancelled(int id, DialogInterface dialog) {

    }

    @Override
    public void OnListItemClick(int id, DialogInterface dialog, int which) {

    }

    @Override
    public void OnListItemClick(int id, DialogInterface dialog, String text) {

    }

    @Override
    public void OnNegativeButtonClick(int id, DialogInterface dialog) {

    }

    @Override
    public void OnPositiveButtonClick(int id, DialogInterface dialog) {
        // Delete leaves the screen only when the database reports success; the retry button of
        // either error dialog refocuses the field that failed validation.
        switch (id) {
            case DELETE_DIALOG_ID:
                if (mDbHelper.deleteAccount(mRowId)) {
                    showDeletedMsg();
                    if (isDEBUG) {
                        removeCurrent();
                        setActivityResult(Activity.RESULT_OK, null);
                    } else {
                        finish();
                    }
                }
                break;

            case START_BALANCE_ERROR_DIALOG_ID:
                mStartBalanceText.requestFocus();
                break;

            case MONTHLY_BUDGET_ERROR_DIALOG_ID:
                mMonthlyBudgetText.requestFocus();
                break;
        }
    }

    /**
     * Handles the currency picker's reply. After showing the new code, mCurrObj is reloaded and
     * both amounts are parsed and re-rendered with the new currency's decimal places, so each
     * value keeps its number but is shown at the new precision. Any failure is printed and the
     * code already shown stays.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            if (resultCode == Activity.RESULT_OK) {
                String selectedValue =
                        intent.getStringExtra("com.obbemex.currency.extra.currency_code");

                if (requestCode == R.id.currency) {
                    mCurrency.setText(selectedValue);

                    try {
                        mCurrObj = mDbHelper.fetchCurrencyObj(selectedValue);
                        double amount = Common.parseCurrency(mStartBalanceText.getText().toString());
                        mStartBalanceText.setText(parseAmount(amount));
                        amount = Common.parseCurrency(mMonthlyBudgetText.getText().toString());
                        mMonthlyBudgetText.setText(parseAmount(amount));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Saved state wins over arguments. getLong returns 0 for a missing key, so once saved state
     * exists mRowId is never null; with neither source it becomes 0, a new account.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRowId = (savedInstanceState != null)
                ? savedInstanceState.getLong(Common.getIntentName("AccountEdit", "_id"))
                : null;

        if (mRowId == null) {
            Bundle extras = getArguments();
            mRowId = (extras != null)
                    ? extras.getLong(Common.getIntentName("AccountEdit", "_id"))
                    : 0L;
        }

        // Loaded here because populateFields needs it as the color fallback.
        defaultAccountColor = ContextCompat.getColor(
                getContext(),
                R.color.default_account_circle
        );
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Binds widgets, loads the database helper and default currency, sets defaults, wires
     * listeners, then calls populateFields. Order matters: mCurrObj is set before parseAmount is
     * first called, and the notification listener is attached before populateFields changes the
     * switch, so a loaded change also updates the show-balance container's visibility.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.account_edit_new, container, false);
        mNameText = (EditText) v.findViewById(R.id.acct_name);
        mIcon = (RatioRoundedImageView) v.findViewById(R.id.icon);
        mDescriptionText = (EditText) v.findViewById(R.id.acct_description);
        mStartBalanceText = (EditText) v.findViewById(R.id.acct_start_balance);
        mCurrency = (TextView) v.findViewById(R.id.currency);
        mMonthlyBudgetText = (EditText) v.findViewById(R.id.acct_monthly_budget);
        mDefaultTranStatus = (Spinner) v.findViewById(R.id.tran_status);
        mRGExclude = (RadioGroup) v.findViewById(R.id.rgExclude);
        mRGHide = (RadioGroup) v.findViewById(R.id.rgHide);
        mNotificationSwitch = (SwitchCompat) v.findViewById(R.id.notification_switch);
        mShowBalanceSwitch = (SwitchCompat) v.findViewById(R.id.show_balance_switch);
        mShowBalanceContainer = v.findViewById(R.id.show_balance_container);
        confirmButton = (RobotoButton) v.findViewById(R.id.save);
        cancelButton = (Button) v.findViewById(R.id.cancel);
        mDbHelper = DbAdapter.get(getActivity());
        mCurrencyCodeList = Currency.getCodeList(mDbHelper);
        ArrayAdapter<String> spinnerArrayAdapterCur = new ArrayAdapter<>(
                getActivity(),
                R.layout.simple_spinner_item_large_bold,
                mCurrencyCodeList);
        spinnerArrayAdapterCur.setDropDownViewResource(R.layout.simple_dropdown_item_1line_large);
        // The default currency is shown and loaded first; populateFields or saved state may
        // replace it.
        mCurrency.setText(Common.defaultCurrency.getCurrencyCode());
        mCurrency.setOnClickListener(mOnClickListener);
        mCurrObj = mDbHelper.fetchCurrencyObj(Common.defaultCurrency.getCurrencyCode());

        mStartBalanceText.setText(parseAmount(0));
        mMonthlyBudgetText.setText(parseAmount(0));

        // Tapping the budget opens the calculator with the current text, the currency's decimal
        // places and code; the result returns through onResult with BUDGET. Returning true
        // consumes every touch event, so the field's own touch handling does not run.
        mMonthlyBudgetText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    String amountValue =
                            mMonthlyBudgetText.getText().toString();

                    CalculatorDialogFragment calculatorDialogFragment =
                            CalculatorDialogFragment.newInstance(BUDGET,
                                    amountValue,
                                    (int) mCurrObj.getDecimalPlaces(),
                                    mCurrObj.getCurrencyCode());
                    calculatorDialogFragment.setTargetFragment(AccountEditFragment.this, BUDGET);
                    calculatorDialogFragment.show(AccountEditFragment.this.getSupportFragmentManager(), "");
                }
                return true;
            }
        });

        // When the start balance loses focus, its text is parsed and re-rendered in the currency
        // format, so "5" comes back shown with the currency's decimal places.
        mStartBalanceText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String amountText = mStartBalanceText.getText().toString();
                    double amount = Common.parseCurrency(amountText);
                    mStartBalanceText.setText(parseAmount(amount));
                }
            }
        });

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                getActivity(),
                R.layout.simple_spinner_item_large,
                Common.getStatusArrays(getContext()));

        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line_large);
        mDefaultTranStatus.setAdapter(spinnerArrayAdapter);
        // Position 1 is the default transaction status for a new account; populateFields selects
        // the stored one when editing.
        mDefaultTranStatus.setSelection(1);
        mRGExclude.check(R.id.exclude_no);
        mRGHide.check(R.id.hide_no);

        // The show-balance option is visible only while notifications are switched on.
        mNotificationSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            mShowBalanceContainer.setVisibility(View.VISIBLE);
                        } else {
                            mShowBalanceContainer.setVisibility(View.GONE);
                        }
                    }
                });

        populateFields();
        confirmButton.setOnClickListener(mOnClickListener);
        cancelButton.setOnClickListener(mOnClickListener);
        mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(COLOR_ICON_DIALOG_ID);
            }
        });

        // A currency chosen before recreation replaces whatever populateFields loaded, provided
        // the database still knows the code.
        if (savedInstanceState != null) {
            String code = savedInstanceState.getString(EXTRA_CURRENCY_CODE);
            if (mDbHelper.isCurrencyValid(code)) {
                mCurrency.setText(code);
                mCurrObj = mDbHelper.fetchCurrencyObj(code);
            }
        }

        return v;
    }

    /**
     * Keeps the chosen color and icon and opens the rectangular color/icon picker seeded with
     * them; that picker reports back through onPicked.
     */
    @Override
    public void onImageCustomize(int color, String iconName) {
        mSelectedColor = color;
        mSelectedIconId = iconName;
        RectColorIconPickerFragment colorIconPickerFragment =
                (RectColorIconPickerFragment)
                        ColorIconPickerHelper.getColorIconPickerDialog(color,
                                iconName,
                                3);
        colorIconPickerFragment.setCallback(this);
        colorIconPickerFragment.show(
                getFragmentManager(),
                RectColorIconPickerFragment.class.getSimpleName()
        );
    }

    /**
     * Applies the icon picker's choice to the fields and redraws the image with it.
     */
    @Override
    public void onImagePicked(int color, String iconFileName) {
        mSelectedColor = color;
        mSelectedIconId = iconFileName;
        RoundedImageViewHelper.setRectImageResource(getContext(), mIcon, mSelectedIconId,
                CommonConstants.DEFAULT_ICON_ACCOUNT, mSelectedColor);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPicked(int color, String iconName) {
        mSelectedColor = color;
        mSelectedIconId = iconName;
        RoundedImageViewHelper.setRectImageResource(getContext(), mIcon, mSelectedIconId,
                CommonConstants.DEFAULT_ICON_ACCOUNT, mSelectedColor);
    }

    /**
     * Parses the calculator text and re-renders it in the currency format into the field its
     * request id names; any other id is ignored.
     */
    @Override
    public void onResult(int requestID, String amountStr) {
        double amount = Common.parseCurrency(amountStr);
        switch (requestID){
            case BUDGET:
                mMonthlyBudgetText.setText(parseAmount(amount));
                break;

            case START_BALANCE:
                mStartBalanceText.setText(parseAmount(amount));
                break;
        }
    }

    /**
     * On phones the action bar shows a plain title, which reads new or edit according to mRowId.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isTabletMode()){
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        if (mRowId == 0) {
            setTitle(getResources().getString(R.string.new_account));
        } else {
            setTitle(getResources().getString(R.string.edit_account));
        }
    }

    /**
     * Keeps the row id and the displayed currency code across recreation; onCreate and
     * onCreateView read them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(Common.getIntentName("AccountEdit", "_id"), mRowId);
        outState.putString(EXTRA_CURRENCY_CODE, mCurrency.getText().toString());
    }

    @Override
    public void onStop() {
        // The keyboard is closed while the fragment is still attached, before the superclass stop.
        KeyboardHelper.hideKeyboard(getActivity());
        super.onStop();
    }

    /**
     * Formats with mCurrObj's decimal places, so mCurrObj must be loaded first, which onCreateView
     * does before the first call.
     */
    public String parseAmount(double amount) {
        return Common.formatDefaultCurrency(amount, (int) mCurrObj.getDecimalPlaces());
    }

    @Override
    public void onCancel(int reqId) {

    }

    @Override
    public void onResult(String amountStr) {

    }

    @Override
    public void reload(Intent intent) { }

    /**
     * Builds the dialog for the id, makes this fragment its target with that id as request code,
     * and shows it; an id without a case shows nothing. Delete and the two error dialogs answer
     * through the simple-dialog callbacks, the icon picker through onImagePicked and
     * onImageCustomize, and the calculator through onResult.
     */
    @Override
    public void showDialog(int id) {
        DialogFragment dialog = null;

        switch(id) {
        case DELETE_DIALOG_ID:
            dialog = SimpleDialogFragment.newInstance(R.string.delete_account,
                    R.string.delete_account_warning,
                    R.string.yes,
                    R.string.no,
                    R.drawable.ic_warning,
                    DELETE_DIALOG_ID, null);
            break;

        case START_BALANCE_ERROR_DIALOG_ID:
            dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation,
                    R.string.account_start_balance_error_msg,
                    R.string.retry, -1,
                    R.drawable.ic_error,
                    START_BALANCE_ERROR_DIALOG_ID, null);
            break;

        case MONTHLY_BUDGET_ERROR_DIALOG_ID:
            dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation,
                    R.string.account_monthly_budget_error_msg,
                    R.string.retry, -1,
                    R.drawable.ic_error,
                    MONTHLY_BUDGET_ERROR_DIALOG_ID, null);
            break;

        case COLOR_ICON_DIALOG_ID:
            dialog = ImagePickerFragment.newInstance(IconsRepository.getIcons(mSelectedColor,
                            mSelectedIconId),
                    mSelectedColor,
                    mSelectedIconId);
            ((ImagePickerFragment)dialog).setCallback(this);
            break;

        // The start-balance calculator is created with START_BALANCE, which onResult matches,
        // while its target request code is CALCULATOR_BALANCE_ID like the id of every other dialog
        // here.
        case CALCULATOR_BALANCE_ID:
            String amountValue = mStartBalanceText.getText().toString();

            dialog = CalculatorDialogFragment.newInstance(START_BALANCE,
                    amountValue,
                    (int) mCurrObj.getDecimalPlaces(),
                    mCurrObj.getCurrencyCode());
            break;

        }
        if (dialog != null) {
            dialog.setTargetFragment(this, id);
            dialog.show(getSupportFragmentManager(), "");
        }
    }
}
