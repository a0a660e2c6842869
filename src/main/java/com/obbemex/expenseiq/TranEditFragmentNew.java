package com.obbemex.expenseiq;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.devspark.robototextview.widget.RobotoButton;
import com.devspark.robototextview.widget.RobotoTextView;
import com.dropbox.datastoretask.services.SyncHelper;
import com.obbemex.expenseiq.activities.RunActivity;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.CalculatorDialogFragment;
import com.obbemex.expenseiq.dialogs.CategoryPickerDialog;
import com.obbemex.expenseiq.dialogs.NewCategoryDialogFragment;
import com.obbemex.expenseiq.dialogs.PhotoHelpDialogFragment;
import com.obbemex.expenseiq.dialogs.ProjectSelectorDialog;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.dialogs.TypeDatePickerDialog;
import com.obbemex.expenseiq.fragments.SplitTransactionFragment;
import com.obbemex.expenseiq.fragments.template.CVCompatFragment;
import com.obbemex.expenseiq.helpers.AdsManager;
import com.obbemex.expenseiq.helpers.DialogHelper;
import com.obbemex.expenseiq.helpers.DrawableCompat;
import com.obbemex.expenseiq.helpers.ImagePickerCompat;
import com.obbemex.expenseiq.helpers.KeyboardHelper;
import com.obbemex.expenseiq.helpers.PermissionManager;
import com.obbemex.expenseiq.helpers.SpinnerHelper;
import com.obbemex.expenseiq.helpers.repeats.FixedRepeatingController;
import com.obbemex.expenseiq.listmodels.category.IconEntry;
import com.obbemex.expenseiq.listmodels.project.ProjectEntry;
import com.obbemex.expenseiq.utils.PermissionUtil;
import com.obbemex.expenseiq.utils.Utils;
import com.obbemex.tools.currencyexchange.ExchangeRateManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the target fragment for the calculator, simple, date, new-category and category-picker
 * dialogs, so each of their callbacks below receives the dialog id that showDialog passed as the
 * request code.
 */
public class TranEditFragmentNew extends CVCompatFragment implements
        View.OnClickListener,
        CalculatorDialogFragment.CalculatorCallbacks,
        SimpleDialogFragment.SimpleDialogCallbacks,
        TypeDatePickerDialog.TypeDateCallBacks,
        NewCategoryDialogFragment.NewCategoryCallBack,
        CategoryPickerDialog.CategoryPickerCallbacks,
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request code handed to setActivityResult by restart, so the receiver of the result can tell
     * a "save and new" restart apart from an ordinary save or delete.
     */
    public static final int REQUEST_FRAGMENT_RESTART = 999;

    private static final String TAG = "TranEditFragment";

    /**
     * Storage permissions that must be granted before a photo is captured into, or attached from,
     * shared storage; both capturePhoto and attachPhoto check this same set.
     */
    public static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Permission request codes; the same ids come back through onRequestPermissionsResult after a
     * system prompt, or through onActivityResult after the user returns from the app settings
     * screen opened by requestAndroidPermission.
     */
    private static final int REQUEST_PERMISSION_ATTACH_ID = 2012;
    private static final int REQUEST_PERMISSION_CAPTURE_ID = 2013;

    /**
     * Request codes for startActivityForResult and the image picker, matched in onActivityResult;
     * the camera uses ACTIVITY_TAKE_PHOTO and the picker ACTIVITY_ATTACH_PHOTO.
     */
    private static final int ACTIVITY_TAKE_PHOTO = 0;
    private static final int ACTIVITY_VIEW_PHOTO = 1;
    private static final int ACTIVITY_ATTACH_PHOTO = 2;
    private static final int ACTIVITY_SPLIT_TRANSACTION = 3;

    /**
     * Message codes sent through sendMessage and handled in processInternalMessage;
     * populateNormals sends REQUEST_KEYBOARD for a new transaction when the keyboard was
     * requested.
     */
    private static final int REQUEST_KEYBOARD = 1;
    private static final int HIDE_KEYBOARD = 2;

    /**
     * Dialog ids given to showDialog; each is also set as the dialog's target request code, so
     * callbacks such as onDateSetListener, onResult and OnPositiveButtonClick use it to tell which
     * dialog answered.
     */
    private static final int DATE_DIALOG_ID = 0;
    private static final int NEXT_DATE_DIALOG_ID = 1;
    private static final int NEXT_DATE_PAST_DATE_ERROR_DIALOG_ID = 3;
    private static final int NEGATIVE_NUMBER_ERROR_DIALOG_ID = 5;
    private static final int REPEATS_X_ERROR_DIALOG_ID = 6;
    private static final int PAYEE_ERROR_DIALOG_ID = 7;
    private static final int AMOUNT_ERROR_DIALOG_ID = 8;
    private static final int TRANSFER_ACCOUNTS_ERROR_DIALOG_ID = 9;
    private static final int DELETE_DIALOG_ID = 10;
    private static final int NEW_CATEGORY_DIALOG_ID = 11;
    private static final int CATEGORY_NAME_ERROR_DIALOG_ID = 12;
    private static final int PHOTO_DIALOG_ID = 13;
    private static final int PHOTO_HELP_DIALOG_ID = 14;
    private static final int CALCULATOR_DIALOG_ID = 15;
    private static final int CATEGORY_DIALOG_ID = 16;
    private static final int CALCULATOR_TRANS_DIALOG_ID = 17;
    private static final int MAKE_TRANSFER_ERROR = 17;
    private static final int INCOMPLETE_TRANSFER_IMPORT = 18;
    private static final int CALCULATOR_TO_DIALOG_ID = 19;
    private static final int REPEAT_UNTIL_DATE_ID = 30;
    private static final int PROJECT_DIALOG_ID = 31;

    public static final int REQUEST_SPLIT_FRAGMENT_RESTART = 100;

    private static final int PHOTO_OPTIONS_ID = 1;

    /**
     * Transaction modes; the values equal the positions of income (0) and expense (1) in the type
     * spinner, so setTransactionType passes them straight to setSelection.
     */
    public static final int TRAN_MODE_INCOME = 0;

    public static final int TRAN_MODE_EXPENSE = 1;

    /**
     * Id of the row being edited; 0 means a new transaction, and saveState writes the id of a
     * newly created row back here.
     */
    private Long mRowId;

    /**
     * Account the transaction belongs to; when no account is given, onCreate picks the first
     * account in the user's default currency, or failing that the first account of all.
     */
    private Long mAccountId;

    /**
     * Destination account for a new transfer; 0 makes populateEmptyTransferInfo choose the first
     * account whose name differs from the source account.
     */
    private Long mToAccountId;

    /**
     * Selected category id; 0 means none, in which case the category text falls back to the
     * "others" string.
     */
    private Long mCategoryId;

    /**
     * Repeat record of the loaded row; non-zero means the row repeats and is passed back to
     * updateTran unchanged when saving an edit.
     */
    private Long mRepeatId;

    private ImagePickerCompat mImagePicker;

    /**
     * Non-zero when editing a split; onViewCreated hides the amount, type, remarks and repeat
     * controls and saveState only updates the split's shared fields.
     */
    private Long mSplitId;

    private EditText mAmountText;

    private EditText mRemarksText;

    private EditText mDateDisplay;

    private EditText mNextDate;

    /**
     * Transaction date parts, with the month zero-based as returned by Calendar.MONTH and expected
     * by Local.getDateString.
     */
    private int mYear;

    private int mMonth;

    private int mDay;

    /**
     * Next occurrence date parts for a repeating transaction, in the same zero-based month form;
     * set by genNextDate, the repeat period listener, the next-date picker or the loaded row.
     */
    public int mYearNext;

    public int mMonthNext;

    public int mDayNext;

    private RadioButton mRepeatYes;

    private RadioButton mRepeatNo;

    /**
     * Last mode applied by setTransactionType, either TRAN_MODE_INCOME or TRAN_MODE_EXPENSE;
     * restart passes it on so the new form opens with the same type.
     */
    private int mTranMode;

    private TextView mAmountLabel;

    private Spinner mTransferAccount;

    private Spinner mRepeatsPeriod;

    private EditText mRepeatsX;

    protected RobotoButton mSaveAndNewButton;

    protected RobotoButton mSaveButton;

    protected RobotoButton mDeleteButton;

    private TextView mFromToAccountLabel;

    private Spinner mFromAccount;

    private Spinner mToAccount;

    private EditText mToAmount;

    private ImageView mPhotoButton;

    private TextView mToAmountLabel;

    private Spinner mTranType;

    private Spinner mTranStatus;

    private AutoCompleteTextView mTitleText;

    private TextView mProjectDisplay;

    private TextView mCategoryText;

    /**
     * Attached photo id; null, "" and the marker "removed" all mean no photo, and saveState turns
     * null and "removed" into "" before writing.
     */
    private String mPhotoId;

    /**
     * Form mode, "Normal" or "Transfer"; a missing argument becomes "Normal", and any value other
     * than "Normal" gets the transfer layout in onCreateView.
     */
    private String mMode = "";

    /**
     * Currency codes of the transfer's source and destination accounts, set by the account
     * spinners and the populate methods; the amount watchers do nothing while either is null.
     */
    private String mFromCurrency;

    private String mToCurrency;

    /**
     * Chooses how restart and a confirmed delete leave the screen: while true they remove this
     * fragment and hand back a result, otherwise they start or finish activities.
     */
    private boolean isDEBUG = true;

    /**
     * When set, saving an edit also updates this paired row with the negated amount and the same
     * date, status, repeat and photo values.
     */
    private Tran mPairedTran;

    /**
     * Project of the transaction; setProjectDisplay shows its name, or a placeholder string when
     * getProjectEntry finds no entry for the id.
     */
    private long mProjectId;

    /**
     * Accounts other than mAccountId, the backing list of the transfer account spinner in Normal
     * mode; positions in the spinner index into this list.
     */
    private List<IconEntry> mAccountsArray;

    private LinearLayout mTransferPanel;

    private LinearLayout mRepeatsPanel;

    /**
     * Repeat count text as it was before the latest edit, captured in beforeTextChanged and
     * written back when the new text fails isValidRepeatsX.
     */
    private String inputBuffer;

    private TextView mExchangeRateLabel;

    private EditText mExchangeRate;

    private ImageButton mRefreshERate;

    private LinearLayout mNextDatePanel;

    private LinearLayout mPhotoContainer;

    private Account mAccount;

    private Currency mAccountCurrency;

    private Currency mToAccountCurrency;

    /**
     * Controller for the fixed-repeat options panel; it keeps its own saved state, takes the
     * repeat type, count and next date from this fragment, and is read by isValidForm and
     * saveState.
     */
    private FixedRepeatingController mROController;

    /**
     * Launch flags: request_keyboard (default true) focuses the payee field and shows the keyboard
     * for a new entry; request_repeat (default false) opens the repeat panel.
     */
    private boolean mRequestKeyboard;

    private boolean mRequestRepeat;

    private TextView mFromCurrencyLabel;

    private TextView mToCurrencyLabel;

    private Spinner mAccountSpinner;

    private ArrayAdapter<IconEntry> mAccountTypeAdapter;

    /**
     * Entries behind the account spinner in Normal mode, in the same order as the spinner
     * positions that mOnAccountSelectedListener receives.
     */
    private List<IconEntry> mAccountNames;

    private DbAdapter mDbHelper;

    private ImageView mPhotoView;

    private RobotoTextView mHeaderTitle;

    private LinearLayout mTranTypePanel;

    /**
     * Exchange rate as destination amount per one unit of source amount; with 1.5, a source amount
     * of 100 gives a destination amount of 150.
     */
    private double mRatio;

    private String[] catArray;

    /**
     * Set when the form was opened from a shortcut; payee auto-fill then fills fields but leaves
     * the income/expense type as it is.
     */
    private boolean mFromShortcut;

    /**
     * Type spinner and label placed in the action bar when not in tablet mode; in tablet mode
     * mTranType inside the form is used instead.
     */
    private Spinner mTypeSpinnerToolbar;

    private TextView mTypeTextToolbar;

    /**
     * Counts type spinner callbacks so that the first one, delivered for the selection made while
     * setting up, does not rebuild the fragment through setNavigationPosition.
     */
    private int mCount;

    /**
     * Opens the matching picker or calculator dialog when a finger lifts from a date or amount
     * field.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP opens a dialog, so a single tap opens one dialog rather than one per
            // touch event.
            if(event.getAction() == MotionEvent.ACTION_UP){
                switch (v.getId()) {
                    case R.id.dateDisplay:
                        showDialog(DATE_DIALOG_ID);
                        break;
                    case R.id.next_date_value:
                        showDialog(NEXT_DATE_DIALOG_ID);
                        break;
                    case R.id.amount:
                        showDialog(CALCULATOR_DIALOG_ID);
                        break;
                    case R.id.to_amount:
                        showDialog(CALCULATOR_TO_DIALOG_ID);
                        break;
                    case R.id.repeat_until_date:
                        showDialog(REPEAT_UNTIL_DATE_ID);
                        break;
                }
            }
            // Returning true for every event consumes it, so the field's own touch handling never
            // runs and the field never gets a cursor or soft keyboard from a touch.
            return true;
        }
    };

    /**
     * Keeps the transfer's destination amount in step with the source amount, using the current
     * exchange rate.
     */
    private TextWatcher mFromAmountTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

            // Both currencies must be known; while the account spinners have not reported yet,
            // edits to the source amount leave the destination alone.
            if (mFromCurrency == null || mToCurrency == null) {
                return;
            }

            String string = s.toString();
            // An emptied field is refilled with a formatted zero; that text change re-enters this
            // watcher with non-empty text and sets the destination to zero.
            if (string.length() == 0) {
                mAmountText.setText(formatFromCurrency(0.0));
                return;
            }

            // The destination watcher is detached while the computed amount is written, otherwise
            // it would derive a new rate from the rounded destination and write back into this
            // field.
            mToAmount.removeTextChangedListener(mToAmountTextWatcher);

            double d = Common.parseCurrency(string);
            // Destination amount is the source amount times the rate; for example 200 at a rate of
            // 0.5 gives 100, formatted with the destination currency's decimals.
            d = d * mRatio;

            mToAmount.setText(formatToCurrency(d));
            mToAmount.addTextChangedListener(mToAmountTextWatcher);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    };

    /**
     * Handles a typed destination amount: with equal currencies it copies the value into the
     * source amount, otherwise it derives a new exchange rate from the two amounts.
     */
    private TextWatcher mToAmountTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

            String string = s.toString();
            if (string.length() == 0) {
                mToAmount.setText(formatFromCurrency(0.0));
                return;
            }

            string = s.toString();
            if (mFromCurrency == null || mToCurrency == null) {
                return;
            }

            // Both the source amount and rate watchers are detached so that writing the source
            // amount or the rate here does not recompute the destination amount the user just
            // typed.
            mAmountText.removeTextChangedListener(mFromAmountTextWatcher);
            mExchangeRate.removeTextChangedListener(mExchangeRateTextWatcher);

            // treat it as normal calculation if from/to currency are the same
            if (mFromCurrency.equals(mToCurrency)) {
                mAmountText.setText(mToAmount.getText().toString());
            } else {
                double to = Common.parseCurrency(string);
                double from = Common.parseCurrency(mAmountText.getText().toString());

                // A rate is only derived when both amounts are non-zero, which also avoids
                // dividing by zero; a destination of 150 against a source of 100 gives the text
                // 1.500000.
                if (to != 0 && from != 0) {
                    double rate = (to / from);
                    setRatio(rate);
                    mExchangeRate.setText(format(rate));
                }

            }

            // Watchers are put back in the same places they were removed from, so later edits
            // resume normal syncing.
            mAmountText.addTextChangedListener(mFromAmountTextWatcher);
            mExchangeRate.addTextChangedListener(mExchangeRateTextWatcher);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    };

    /**
     * Takes a typed exchange rate, stores it in mRatio and recomputes the destination amount from
     * the source amount.
     */
    private TextWatcher mExchangeRateTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

            String string = s.toString();
            // An emptied rate field is refilled with a formatted zero, which re-enters this
            // watcher and sets the destination amount to zero.
            if (string.length() == 0) {
                mExchangeRate.setText(format(0.0));
                return;
            }

            string = s.toString();

            // The destination watcher is detached so that calculateRate's write does not derive a
            // new rate from the rounded destination and overwrite the rate being typed.
            mToAmount.removeTextChangedListener(mToAmountTextWatcher);
            double d = Common.parseCurrency(string);
            setRatio(d);
            calculateRate();
            mToAmount.addTextChangedListener(mToAmountTextWatcher);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    };

    /**
     * Reacts to a new account in the Normal-mode account spinner by switching mAccountId and the
     * currency used to format and label the amount.
     */
    private AdapterView.OnItemSelectedListener mOnAccountSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
            String acctName = mAccountNames.get(position).getName();
            // The spinner entry is matched to an account by its name; a lookup that returns 0 or
            // less leaves the current account unchanged.
            long acctId = mDbHelper.getAccountIdByName(acctName);

            if (acctId > 0) {
                mAccountId = acctId;
                Account acct = mDbHelper.fetchAccountObj(acctId) ;

                if (acct == null)
                    return;

                // The new account's currency drives formatFromCurrency and the calculator's
                // decimal places from now on.
                mAccountCurrency = mDbHelper.fetchCurrencyObj(acct.getCurrency());
                mAmountLabel.setText(getString(R.string.amount) + "(" + acct.getCurrency() + ")");
                // Only with a Japanese locale is the amount re-formatted for the new currency's
                // decimals; any parse error is printed and the old text kept.
                if(Common.isLocaleJapanese()) {
                    try {
                        double amount = Common.parseCurrency(mAmountText.getText().toString());
                        mAmountText.setText(formatFromCurrency(amount));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Receives type spinner changes; every callback after the first is routed to
     * setNavigationPosition, which may switch mode or rebuild the fragment.
     */
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View itemView, int position,   long id) {
            if(mCount > 0){
                setNavigationPosition(position);
            }
            mCount++;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };

    /**
     * Fills amount, type and category from a stored payee record whenever the payee text exactly
     * matches one; it is attached in onResume and removed in onPause.
     */
    private TextWatcher mOnTitleTextChangedListener = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            String payeeName = s.toString();
            Payee payee = mDbHelper.fetchPayeeObj(payeeName);

            if (payee == null) {
                return;
            }

            // A payee without a resolvable category name is skipped entirely, amount included.
            String catName = mDbHelper.getCategoryFullNameById(payee.getCategoryId());

            if (catName.equals(""))
                return;

            // Only if the amount in the text box is zero
            if (payee.getAmount() != 0 && Common.parseCurrency(mAmountText.getText().toString().trim()) == 0) {
                // A negative stored amount marks an expense and is shown as its absolute value;
                // for example -12.5 selects expense and shows 12.5 in the account currency's
                // format.
                if (payee.getAmount() < 0) {

                    if(!mFromShortcut){
                        setTransactionType(1);
                    }

                    mAmountText.setText(formatFromCurrency(payee.getAmount() * -1));
                } else {
                    if(!mFromShortcut){
                        setTransactionType(0);
                    }

                    mAmountText.setText(formatFromCurrency(payee.getAmount()));
                }
            }

            // Only category is not blank and Not Transfer
            if (catName.equals(getString(R.string.transfer_inward))
                    || catName.equals(getString(R.string.transfer_outward)))
                return;

            // The category text is overwritten only after the transfer categories have been
            // excluded, and the type follows the category unless the form came from a shortcut.
            mCategoryText.setText(catName);
            if(!mFromShortcut){
                setTranType(catName);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * Handles the Yes and No radio buttons by hand; each clears the other and shows or hides the
     * repeat and next-date panels.
     */
    private View.OnClickListener mRepeatListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.repeat_yes:
                    (mRepeatsPanel).setVisibility(View.VISIBLE);

                    (mNextDatePanel).setVisibility(View.VISIBLE);
                    // Choosing Yes moves focus to the repeat count with its text selected, ready
                    // to be typed over.
                    mRepeatsX.requestFocus();
                    mRepeatsX.selectAll();
                    mRepeatNo.setChecked(false);

                    break;
                case R.id.repeat_no:
                    (mRepeatsPanel).setVisibility(View.GONE);
                    (mNextDatePanel).setVisibility(View.GONE);
                    mRepeatYes.setChecked(false);

                    // disabled repeating confirmation
                    if(mRowId != 0){
                        DialogHelper.alert(getContext(), R.string.repeating_disabled_title, R.string.repeating_disabled_message, R.string.ok, R.string.cancel, null, null);
                    }

                    break;
            }
        }
    };

    /**
     * Creates the fragment with the launch bundle; onCreate reads every key through
     * Common.getIntentName with the "TranEdit" prefix.
     */
    public static TranEditFragmentNew newInstance(Bundle args){
        TranEditFragmentNew fragment = new TranEditFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        mDbHelper = DbAdapter.get(getActivity());

        // Saved state takes precedence over the launch arguments, and both use the same keys. Keys
        // that onSaveInstanceState does not write (to_account_id, category_id,
        // request_keyboard, request_repeat) fall back to their defaults after recreation.
        Bundle arguments = savedInstanceState;
        if(savedInstanceState == null)
            arguments = getArguments();

        // A missing mode key yields null here, which is replaced by "Normal" below.
        mMode = arguments.getString(Common.getIntentName("TranEdit", "mode"));

        mRowId = arguments.getLong(Common.getIntentName("TranEdit", "_id"), 0);
        mAccountId = arguments.getLong(Common.getIntentName("TranEdit", "account_id"), 0);
        mToAccountId = arguments.getLong(Common.getIntentName("TranEdit", "to_account_id"), 0);
        mCategoryId = arguments.getLong(Common.getIntentName("TranEdit", "category_id"), 0);
        mSplitId = arguments.getLong(Common.getIntentName("TranEdit", "split_id"), 0);
        // Without a tran_mode key a new transaction starts as an expense.
        mTranMode = arguments.getInt(Common.getIntentName("TranEdit", "tran_mode"), TRAN_MODE_EXPENSE);
        mPhotoId = (arguments != null) ? arguments.getString(Common.getIntentName("TranEdit", "photo_id")) : null;
        mProjectId = arguments.getLong(Common.getIntentName("TranEdit", "project_id"));
        mFromShortcut = arguments.getBoolean(Common.getIntentName("TranEdit", "fromShortcut"), false);
        mRequestKeyboard = arguments.getBoolean(Common.getIntentName("TranEdit", "request_keyboard"), true);
        mRequestRepeat = arguments.getBoolean(Common.getIntentName("TranEdit", "request_repeat"), false);

        if (mMode == null)
            mMode = "Normal";

        // The account currency is loaded before the fallback below, so the amount can be formatted
        // with that currency's decimal places.
        mAccountCurrency = mDbHelper.fetchCurrencyObj(mDbHelper.getCurrencyByAccountId(mAccountId));

        // With no account id given, the first account in the user's default currency, ordered by
        // position, is used; if there are none, the first account of all is used, and with no
        // accounts the id stays 0.
        if (mAccountId != 0) {
            mAccount = mDbHelper.fetchAccountObj(mAccountId);
        } else {
            UserSettings settings = new UserSettings();
            settings.load(mDbHelper);
            String[] currencyAccountsList = mDbHelper.getAccountNameListByCurrencySortByPosition(
                    settings.getCurrencyCode());

            if (currencyAccountsList.length > 0) {
                long acctId = mDbHelper.getAccountIdByName(currencyAccountsList[0]);
                if (acctId != 0)
                    mAccountId = acctId;

            } else {
                String[] accountNames = mDbHelper.getAccountNameList();
                if (accountNames.length > 0) {
                    mAccountId = mDbHelper.getAccountIdByName(accountNames[0]);
                }
            }
        }

        // Resets the callback counter so the type spinner's first selection callback after
        // creation is skipped.
        mCount = 0;
        // The picker is bound to this fragment so its result arrives through onActivityResult with
        // ACTIVITY_ATTACH_PHOTO.
        mImagePicker = new ImagePickerCompat(this);
    }

    /**
     * Inflates the form for the mode read in onCreate: the edit layout for "Normal", the transfer
     * layout for any other mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int layoutId = R.layout.new_transaction_transfer;
        if (mMode.equals("Normal")) {
            layoutId = R.layout.new_transaction_edit_07;
        }

        return inflater.inflate(layoutId, container, false);
    }

    /**
     * Binds views and listeners in a set order: mode-specific views first, then adapters, then
     * populateFields, then any values from the launch arguments or saved state so those win over
     * the defaults and stored data.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRepeatsPanel = (LinearLayout) view.findViewById(R.id.repeat_panel);
        mNextDatePanel = (LinearLayout) view.findViewById(R.id.next_date);
        mHeaderTitle = (RobotoTextView)view.findViewById(R.id.card_header_title);
        mPhotoView = (ImageView)view.findViewById(R.id.photo);
        mRepeatYes = (RadioButton)view.findViewById(R.id.repeat_yes);
        mRepeatNo = (RadioButton)view.findViewById(R.id.repeat_no);
        mSaveAndNewButton = (RobotoButton)view.findViewById(R.id.save_and_new);
        mSaveButton = (RobotoButton)view.findViewById(R.id.save);
        mDeleteButton = (RobotoButton)view.findViewById(R.id.delete);
        mAmountText = (EditText)view.findViewById(R.id.amount);
        mRemarksText = (EditText)view.findViewById(R.id.remarks);
        mNextDate = (EditText)view.findViewById(R.id.next_date_value);
        mDateDisplay = (EditText)view.findViewById(R.id.dateDisplay);
        mRepeatsX = (EditText)view.findViewById(R.id.repeat_x);
        mRepeatsPeriod = (Spinner)view.findViewById(R.id.repeats_period);
        mAmountLabel = (TextView)findViewById(R.id.amount_label);
        mCategoryText = (TextView)findViewById(R.id.category_text);
        mProjectDisplay = (TextView)findViewById(R.id.projectDisplay);
        mFromCurrencyLabel = (TextView)findViewById(R.id.from_currency_label);
        mToCurrencyLabel = (TextView)findViewById(R.id.to_currency_label);
        mPhotoContainer = (LinearLayout)findViewById(R.id.photo_container);
        mAccountSpinner = (Spinner)findViewById(R.id.action_account_type);
        mTranTypePanel = (LinearLayout) view.findViewById(R.id.tran_type_panel);
        mTranType = (Spinner) view.findViewById(R.id.tran_type);
        // The controller restores its own saved state before its listeners are registered, so
        // restoring does not fire them.
        mROController = new FixedRepeatingController(findViewById(R.id.fixed_repeat_container));
        mROController.onRestoreInstanceState(savedInstanceState);
        mROController.setListener(new FixedRepeatingController.OnFixedRepeatingListener() {
            @Override
            public void onCompletionDateClicked() {
                showDialog(REPEAT_UNTIL_DATE_ID);
            }
        });

        mROController.registerListeners();
        // Reloads the account and its currency, which the formatting calls below and the
        // mode-specific setup read.
        mAccountCurrency = mDbHelper.fetchCurrencyObj(mDbHelper.getCurrencyByAccountId(mAccountId));

        if (mAccountId != 0) {
            mAccount = mDbHelper.fetchAccountObj(mAccountId);
        }

        // Only one of the two mode setups runs; the views the other one binds stay null, which is
        // why later code checks for null before using them.
        if (mMode.equals("Normal")) {
            setNormalView(view);
        } else if (mMode.equals("Transfer")) {
            setTransferView(view);
        }

        mPhotoView.setOnClickListener(this);
        mNextDate.setSingleLine();
        mNextDate.setCursorVisible(false);
        // In Transfer mode the source watcher is already attached, but the currencies are still
        // null at this point, so writing the zero does not touch the destination amount.
        mAmountText.setText(formatFromCurrency(0.0));
        // Focus also opens the calculator, so reaching the amount with the keyboard behaves like a
        // tap.
        mAmountText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    showDialog(CALCULATOR_DIALOG_ID);
                }
            }
        });

        // The repeat count watcher is attached from a posted runnable, so it only starts listening
        // after onViewCreated returns, and the count written by populateFields does not trigger
        // it.
        mRepeatsX.post(new Runnable() {
            @Override
            public void run() {
                mRepeatsX.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Empty, non-numeric or non-positive counts are rolled back to the
                        // previous text; typing 0 over 1 restores 1 and shows the error dialog,
                        // and the rollback itself passes through this watcher as a valid value.
                        if (!isValidRepeatsX()) {
                            mRepeatsX.setText(inputBuffer);
                            showDialog(REPEATS_X_ERROR_DIALOG_ID);
                            mRepeatsX.selectAll();
                        } else {
                            // A valid count regenerates the next date only for new transactions;
                            // an edited row keeps its stored next date.
                            if (mRowId == 0)
                                genNextDate();

                            mROController.setRepeatParam(Integer.parseInt(mRepeatsX.getText().toString().trim()));
                            mROController.invalidate();
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                        inputBuffer = s.toString();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }


                });
            }
        });

        // The repeat spinner and today's date are set before populateFields, which overrides them
        // for an existing row or pre-filled values.
        initializeRepeats();
        initCurrentDate();
        mSaveAndNewButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);

        if(mCategoryText != null) {
            mCategoryText.setOnClickListener(this);

            mCategoryText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        showDialog(CATEGORY_DIALOG_ID);
                    }
                }
            });

        }

        if(mProjectDisplay != null){
            mProjectDisplay.setOnClickListener(this);
        }

        mRepeatYes.setOnClickListener(mRepeatListener);
        mRepeatNo.setOnClickListener(mRepeatListener);
        mDateDisplay.setOnTouchListener(mOnTouchListener);
        mAmountText.setOnTouchListener(mOnTouchListener);
        mNextDate.setOnTouchListener(mOnTouchListener);
        // Buttons start in the Normal layout; onCategorySelected switches them to the Split layout
        // when the split category is chosen.
        prepareButtons("Normal");
        // A split being edited hides the amount, type, remarks and repeat controls, so only the
        // shared fields remain editable.
        if(mSplitId != 0) {
            ((LinearLayout) view.findViewById(R.id.amount_panel)).setVisibility(View.GONE);
            mTranTypePanel.setVisibility(View.GONE);
            ((LinearLayout) view.findViewById(R.id.remarks_panel)).setVisibility(View.GONE);
            ((RadioGroup) view.findViewById(R.id.repeat_radio_group)).setVisibility(View.GONE);
        }

        // Type spinner entries; an existing Normal transaction uses the shorter array, so it
        // cannot be switched to transfer or split from here.
        String[] ary = getResources().getStringArray(R.array.tran_type);

        if(mRowId != 0 && mMode.equals("Normal")){
            // Disabled tran type if editing
            ary = getResources().getStringArray(R.array.tran_type_normal);
        }

        // In tablet mode the type spinner lives in the form; otherwise a custom action bar view
        // holding its own spinner replaces the title.
        if(isTabletMode()) {
            mTranTypePanel.setVisibility(View.VISIBLE);
            ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getContext(), R.layout.simple_spinner_item_inverse_large_capital, ary);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
            mTranType.setAdapter(spinnerArrayAdapter);
        }else{
            View view2 = _getLayoutInflater().inflate(R.layout.toolbar_type_spinner, null);
            mTypeSpinnerToolbar = (Spinner)view2.findViewById(R.id.caction_bill_type);
            mTypeTextToolbar = (TextView)view2.findViewById(R.id.caction_text);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(view2, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getContext(), R.layout.simple_spinner_toolbar_item_medium, ary);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
            mTypeSpinnerToolbar.setAdapter(spinnerArrayAdapter);
        }

        // Must run after the type spinner adapters are set, because populateFields attaches the
        // type listener and may select a position.
        populateFields(savedInstanceState);

        // A new transaction on first creation is pre-filled from the launch arguments: amount,
        // category, payee, remarks, status and date.
        if(savedInstanceState == null && mRowId == 0){
            Bundle arguments = getArguments();
            String amount = arguments.getString(Common.getIntentName("TranEdit", "amount_text"));
            if(amount != null){
                mAmountText.setText(amount);
            }

            // A given category id has already been shown by setNormalView; otherwise a missing or
            // blank category text falls back to "others".
            if(mCategoryText != null && mCategoryId == 0) {
                String category = arguments.getString(Common.getIntentName("TranEdit", "category_text"));
                if(category == null) {
                    mCategoryText.setText(getString(R.string.others));
                }else if(category.trim().length() == 0){
                    mCategoryText.setText(getString(R.string.others));
                }else{
                    mCategoryText.setText(category);
                }
            }

            if(mTitleText != null) {
                String payee = arguments.getString(Common.getIntentName("TranEdit", "payee_text"));
                if(payee == null){
                    payee = mTitleText.getText().toString();
                }
                mTitleText.setText(payee);
                if(mRequestKeyboard){
                    mTitleText.requestFocus();
                }
            }

            String remarks = arguments.getString(Common.getIntentName("TranEdit", "remarks_text"));
            mRemarksText.setText(remarks);

            if(arguments.getString(Common.getIntentName("TranEdit", "status_text")) != null){
                mTranStatus.setSelection(Common.getArrayItemIndex(Common.getStatusArrays(getContext()), arguments.getString(Common.getIntentName("TranEdit", "status_text"))));
            }

            // Date arrives in milliseconds, with 0 meaning none, and is split into year,
            // zero-based month and day for the date field.
            long dateText = arguments.getLong(Common.getIntentName("TranEdit", "date_text"), 0);
            if(dateText != 0){
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateText);
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
                updateDateDisplay();
            }

            // Posted so it runs after populateNormals has checked No and hidden the repeat panel,
            // letting the request override that default.
            if(mRequestRepeat){
                post(new Runnable() {
                    @Override
                    public void run() {
                        mRepeatYes.setChecked(true);
                        mRepeatsPanel.setVisibility(View.VISIBLE);
                    }
                });
            }

        }else{

            // After recreation the typed values are put back from the saved bundle over whatever
            // populateFields loaded from the database.
            if(savedInstanceState != null){
                mAmountText.setText(savedInstanceState.getString(Common.getIntentName("TranEdit", "amount_text")));

                if(mCategoryText != null)
                    mCategoryText.setText(savedInstanceState.getString(Common.getIntentName("TranEdit", "category_text")));

                if(mTitleText != null) {
                    String payee = savedInstanceState.getString(Common.getIntentName("TranEdit", "payee_text"));
                    if(payee == null){
                        payee = mTitleText.getText().toString();
                    }
                    mTitleText.setText(payee);
                }

                mProjectId = savedInstanceState.getLong(Common.getIntentName("TranEdit", "project_id"));
                mRemarksText.setText(savedInstanceState.getString(Common.getIntentName("TranEdit", "remarks_text")));

                if(savedInstanceState.getString(Common.getIntentName("TranEdit", "status_text")) != null){
                    mTranStatus.setSelection(Common.getArrayItemIndex(Common.getStatusArrays(getContext()), savedInstanceState.getString(Common.getIntentName("TranEdit", "status_text"))));
                }

                long dateText = savedInstanceState.getLong(Common.getIntentName("TranEdit", "date_text"), 0);
                if (dateText != 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(dateText);
                    mYear = calendar.get(Calendar.YEAR);
                    mMonth = calendar.get(Calendar.MONTH);
                    mDay = calendar.get(Calendar.DAY_OF_MONTH);
                    updateDateDisplay();
                }
            }

        }

        // Runs last, since the saved state or populateNormals may have replaced mProjectId.
        setProjectDisplay(mProjectId);
    }

    /**
     * Saves the same keys onCreate and onViewCreated read, so a recreated fragment restores ids,
     * mode and typed inputs; the date is stored as milliseconds parsed from the date field.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(Common.getIntentName("TranEdit", "_id"), mRowId);
        outState.putLong(Common.getIntentName("TranEdit", "account_id"), mAccountId);
        outState.putLong(Common.getIntentName("TranEdit", "split_id"), mSplitId);
        outState.putString(Common.getIntentName("TranEdit", "photo_id"), mPhotoId);
        outState.putLong(Common.getIntentName("TranEdit", "row_id"), mRowId);
        outState.putString(Common.getIntentName("TranEdit", "mode"), mMode);
        outState.putInt(Common.getIntentName("TranEdit", "tran_mode"), mTranMode);
        outState.putBoolean(Common.getIntentName("TranEdit", "fromShortcut"), mFromShortcut);
        if (mAmountText != null)
            outState.putString(Common.getIntentName("TranEdit", "amount_text"), mAmountText.getText().toString());

        if (mCategoryText != null)
            outState.putString(Common.getIntentName("TranEdit", "category_text"), mCategoryText.getText().toString());

        if (mTitleText != null)
            outState.putString(Common.getIntentName("TranEdit", "payee_text"), mTitleText.getText().toString());

        outState.putString(Common.getIntentName("TranEdit", "status_text"), (String) mTranStatus.getSelectedItem());
        outState.putString(Common.getIntentName("TranEdit", "remarks_text"), mRemarksText.getText().toString());
        outState.putString(Common.getIntentName("TranEdit", "input_buffer"), inputBuffer);
        long date = Local.getDateFromString(mDateDisplay.getText().toString().trim());
        outState.putLong(Common.getIntentName("TranEdit", "date_text"), date);
        // The repeat controller writes its own state into the same bundle, and onViewCreated
        // restores it from there.
        mROController.onSaveInstanceState(outState);
        outState.putLong(Common.getIntentName("TranEdit", "project_id"), mProjectId);
    }

    /**
     * Sets the title or toolbar label from mode and whether a row is being edited, then starts
     * payee auto-fill.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mMode.equals("Normal")) {
            if (mRowId == 0) {
                if (isTabletMode()) {
                    setTitle(getString(R.string.new_transaction) + " ("
                            + mDbHelper.getAccountNameById(mAccountId) + ")");
                } else {
                    mTypeTextToolbar.setText(R.string.new_text);
                }
            } else {
                if (isTabletMode()) {
                    setTitle(getString(R.string.edit_tran));
                } else {
                    mTypeTextToolbar.setText(R.string.edit_text);
                }
            }
        } else {
            if (isTabletMode()) {
                setTitle(getString(R.string.transfer_transaction));
            } else {
                if (mRowId == 0) {
                    mTypeTextToolbar.setText(R.string.new_text);
                } else {
                    mTypeTextToolbar.setText(R.string.edit_text);
                }

            }
        }

        // Attaching the payee watcher only from onResume means text set while the view was being
        // built does not trigger auto-fill; onPause detaches it again.
        if(mTitleText != null){
            mTitleText.addTextChangedListener(mOnTitleTextChangedListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(mTitleText != null){
            mTitleText.removeTextChangedListener(mOnTitleTextChangedListener);
        }
    }

    /**
     * Detaches the Transfer-mode watchers, which hold references to this fragment's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mAmountText != null) {
            mAmountText.removeTextChangedListener(mFromAmountTextWatcher);
        }

        if(mToAmount != null) {
            mToAmount.removeTextChangedListener(mToAmountTextWatcher);
        }

        if(mExchangeRate != null) {
            mExchangeRate.removeTextChangedListener(mExchangeRateTextWatcher);
        }
    }

    /**
     * Controller listeners are unregistered before the view hierarchy goes away.
     */
    @Override
    public void onDestroyView() {
        mROController.unregisterListeners();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        KeyboardHelper.hideKeyboard(getActivity());
        super.onStop();
    }

    /**
     * Sets up the repeat period spinner and its listener
     */
    protected void initializeRepeats(){
        if (Common.strRepeatPeriod == null) {
            Common.init(DbAdapter.get(getContext()));
        }

        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getActivity()
                , R.layout.simple_spinner_item_large, Common.strRepeatPeriod);
        spinnerArrayAdapter
                .setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mRepeatsPeriod.setAdapter(spinnerArrayAdapter);
        // Index 2 of the period list is the default selection for a new repeat.
        mRepeatsPeriod.setSelection(2);

        // The listener is attached from a posted runnable, after the setup code in onViewCreated
        // and populateFields has run.
        mRepeatsPeriod.post(new Runnable() {
            @Override
            public void run() {
                mRepeatsPeriod
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View itemView,
                                                       int position, long id) {
                                (mNextDatePanel).setVisibility(View.VISIBLE);

                                // Next date starts from the transaction date as shown in the date
                                // field.
                                long trans_date = Local.getDateFromString(mDateDisplay.getText().toString().trim());

                                // Always update the next_date except for editing
                                if (mRowId == 0 || mNextDate.getText().toString().trim().equals("")) {
                                    // Convert from String to Type
                                    int repeat = Repeat.getRepeatTypeByString(getActivity(), Common.strRepeatPeriod[(int) id]);
                                    long x = Long.parseLong(mRepeatsX.getText().toString().trim());
                                    long nextDate = Repeat.getNextOccurrenceDate(repeat, x, trans_date);

                                    // When the computed next occurrence falls on or before the
                                    // start of today, it is recomputed from today, so a new repeat
                                    // never schedules a date already past.
                                    long today = Common.getStartOfDay(System.currentTimeMillis());
                                    if (nextDate <= today) {
                                        nextDate = Repeat.getNextOccurrenceDate(repeat, x, Common.getStartOfDay(System.currentTimeMillis()));
                                    }

                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(nextDate);
                                    mDayNext = calendar.get(Calendar.DAY_OF_MONTH);
                                    mMonthNext = calendar.get(Calendar.MONTH);
                                    mYearNext = calendar.get(Calendar.YEAR);
                                    updateNextDateDisplay();
                                    // The controller gets the period, the count and the next date
                                    // as milliseconds so its completion options match the form.
                                    mROController.setRepeatingOptions(repeat, (int)x, Local.getMilliseconds(mDayNext, mMonthNext, mYearNext));
                                }

                                // The controller always learns the new period, even for an edited
                                // row whose next date is left alone.
                                int repeat = Repeat.getRepeatTypeByString(getActivity(), Common.strRepeatPeriod[(int) id]);
                                mROController.setRepeatType(repeat);
                                mROController.invalidate();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }

                        });
            }
        });
    }

    /**
     * Method that is called for Normal Mode
     */
    private void setNormalView(View view){
        // Binds the Normal-only views and fills their adapters; mTitleText, mCategoryText and
        // mTransferAccount are only non-null in this mode.
        mTransferPanel = (LinearLayout) view.findViewById(R.id.transfer_panel);
        mFromToAccountLabel = (TextView) view.findViewById(R.id.from_to_account);
        mTransferAccount = (Spinner) view.findViewById(R.id.transfer_account);
        mTranStatus = (Spinner) view.findViewById(R.id.tran_status);
        mPhotoButton = (ImageView) view
                .findViewById(R.id.photo_button);
        // Payee suggestions come from the database's auto-complete list.
        ArrayAdapter autoArrayAdapter = new ArrayAdapter(getActivity()
                , R.layout.simple_dropdown_item_1line
                , mDbHelper.getAutoCompleteList());
        autoArrayAdapter
                .setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mTitleText = (AutoCompleteTextView) view
                .findViewById(R.id.title);
        mTitleText.setAdapter(autoArrayAdapter);
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity()
                , R.layout.simple_spinner_item_large, Common.getStatusArrays(getContext()));
        arrayAdapter
                .setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mTranStatus.setAdapter(arrayAdapter);

        // A new transaction takes the account's default status; an existing one gets its stored
        // status later in populateNormals.
        if(mRowId == 0) {
            if(mAccount != null){
                mTranStatus.setSelection(Common.getPositionFromStatusCode(mAccount.getDefaultTranStatus()));
            }
        }

        if(mCategoryId != 0) {
            mCategoryText.setText(mDbHelper.getCategoryFullNameById(mCategoryId));
        }else{
            mCategoryText.setText(getString(R.string.others));
        }

        mPhotoButton.setBackgroundDrawable(getResources().getDrawable
                (R.drawable.thumbnail_frame));
        // Shows either the camera icon or the current photo, depending on mPhotoId.
        refreshPhotoButton();

        // Without a camera the photo button is hidden.
        if (!Utils.Camera.hasCamera(getActivity())) {
            mPhotoButton.setVisibility(View.GONE);
        }

        mTransferAccount.setSelected(false);
        // The transfer spinner lists every account except mAccountId; populateNormals rebuilds it
        // once the edited row's own account is known.
        mAccountsArray = mDbHelper.getOtherAccountIconNameList(mAccountId);
        ArrayAdapter<IconEntry> spinnerArrayAdapter = SpinnerHelper.getAccountAdapter(getContext(), mAccountsArray);
        mTransferAccount.setAdapter(spinnerArrayAdapter);

    }

    /**
     * Method that is called for Transfer Mode
     */
    private void setTransferView(View view) {

        // Binds the Transfer-only views; mToAmount, mExchangeRate and the currency labels are only
        // non-null in this mode.
        mFromAccount = (Spinner) view.findViewById(R.id.from_account);
        mToAccount = (Spinner) view.findViewById(R.id.to_account);
        mTranStatus = (Spinner) view.findViewById(R.id.tran_status);
        mToAmountLabel = (TextView) view.findViewById(R.id.to_amount_label);
        mToAmount = (EditText) view.findViewById(R.id.to_amount);
        mExchangeRateLabel = (TextView) view.findViewById(R.id.exchange_rate_label);
        mExchangeRate = (EditText) view.findViewById(R.id.exchange_rate);
        mPhotoButton = (ImageView) view.findViewById(R.id.photo_button);
        mRefreshERate = (ImageButton) view.findViewById(R.id.refresh_exchange_rate);

        // Below Lollipop both header titles get the card header drawable tinted with the transfer
        // color.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            RobotoTextView textView = (RobotoTextView) view.findViewById(R.id.card_header_title);
            RobotoTextView textView2 = (RobotoTextView) view.findViewById(R.id.card_header_title2);
            int color = ContextCompat.getColor(getContext(), R.color.header_transaction_transfer);
            GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.card_view_header);
            gradientDrawable.setColor(color);
            DrawableCompat.setBackground(textView, gradientDrawable);
            DrawableCompat.setBackground(textView2, gradientDrawable);
        }

        mFromAccount.setSelected(false);
        // Both account spinners share one adapter and one entry list, so a position means the same
        // account in either spinner.
        final List<IconEntry> entries = mDbHelper.getAccountsSpinnerIconList();
        ArrayAdapter<IconEntry> spinnerArrayAdapter = SpinnerHelper.getAccountAdapter(getContext(), entries);
        mFromAccount.setAdapter(spinnerArrayAdapter);
        // The listener is attached from a posted runnable, after the setup code here and in
        // populateTransfer has run.
        mFromAccount.post(new Runnable() {
            @Override
            public void run() {
                mFromAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {

                        String amountLabel = getString(R.string.amount);
                        String acctName = entries.get(position).getName();
                        long acctId = mDbHelper.getAccountIdByName(acctName);
                        Account acct = mDbHelper.fetchAccountObj(acctId);

                        // A newly chosen source account sets the source currency, relabels and
                        // re-formats the amount for its decimals, fetches a stored rate and
                        // recomputes the destination amount.
                        mFromCurrency = acct.getCurrency();
                        mAccountCurrency = mDbHelper.fetchCurrencyObj(mFromCurrency);
                        mAmountLabel.setText(amountLabel + "(" + mFromCurrency + ")");
                        mAmountText.setText(formatFromCurrency(Common.parseCurrency(mAmountText.getText().toString())));
                        setExchangeRate();
                        calculateRate();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }


                });
            }
        });

        mToAccount.post(new Runnable() {
            @Override
            public void run() {
                mToAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                        String amountLabel = getString(R.string.amount);
                        String acctName = entries.get(position).getName();
                        long acctId = mDbHelper.getAccountIdByName(acctName);
                        Account acct = mDbHelper.fetchAccountObj(acctId);
                        // Same steps for the destination side: currency, label, re-formatted
                        // destination amount, stored rate and recomputed destination amount.
                        mToCurrency = acct.getCurrency();
                        mToAccountCurrency = mDbHelper.fetchCurrencyObj(mToCurrency);
                        mToAmountLabel.setText(amountLabel + "(" + mToCurrency + ")");
                        mToAmount.setText(formatToCurrency(Common.parseCurrency(mToAmount.getText().toString())));
                        setExchangeRate();
                        calculateRate();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });

        mToAccount.setSelected(false);

        mToAccount.setAdapter(spinnerArrayAdapter);

        mToAmount.setOnTouchListener(mOnTouchListener);
        // Watchers are attached before onViewCreated writes the zero amount, but they stay inert
        // until both currencies are known.
        mAmountText.addTextChangedListener(mFromAmountTextWatcher);
        mToAmount.addTextChangedListener(mToAmountTextWatcher);

        mExchangeRate.addTextChangedListener(mExchangeRateTextWatcher);

        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item_large, Common.getStatusArrays(getContext()));
        arrayAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mTranStatus.setAdapter(arrayAdapter);

        // A new transfer takes the source account's default status.
        if(mRowId == 0) {
            if(mAccount != null){
                mTranStatus.setSelection(Common.getPositionFromStatusCode(mAccount.getDefaultTranStatus()));
            }
        }

        mPhotoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.thumbnail_frame));
        refreshPhotoButton();

        if (!Utils.Camera.hasCamera(getActivity())) {
            mPhotoButton.setVisibility(View.GONE);
        }

        // Refreshing fetches the stored rate for the current pair again, replacing any rate typed
        // by hand.
        this.mRefreshERate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setExchangeRate();
            }
        });
    }

    /**
     * Handles the requests to show or hide the keyboard
     */
    @Override
    protected void processInternalMessage(int msg, Bundle data){
        // The keyboard is shown from a posted runnable, after the payee field has taken focus.
        super.processInternalMessage(msg, data);
        switch (msg){
            case REQUEST_KEYBOARD:
                mTitleText.requestFocus();

                post(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardHelper.showKeyboard(getSupportActivity());
                    }
                });
                break;
            case HIDE_KEYBOARD:
                KeyboardHelper.hideKeyboard(getSupportActivity());
                break;
        }
    }

    /**
     * Populate the fields
     */
    private void populateFields(Bundle savedInstanceState){
        // The type listener is attached before populating, and mCount makes it skip the first
        // callback.
        if(isTabletMode()) {
            mTranType.setOnItemSelectedListener(mOnItemSelectedListener);
        }else{
            mTypeSpinnerToolbar.setOnItemSelectedListener(mOnItemSelectedListener);
        }

        if (mMode.equals("Normal")) {
            populateNormals(savedInstanceState);
        } else {
            populateTransfer();
        }

    }

    /**
     * Fills the Normal form: from the database row when editing, otherwise from mTranMode; then
     * fills the account spinner and labels the amount with the account currency.
     */
    protected void populateNormals(Bundle savedInstanceState) {

        if (mRowId != 0) {
            // get a handle to the tran
            Cursor tran = mDbHelper.fetchTran(mRowId);

            // get the account_id from the tran itself
            mAccountId = tran.getLong(tran.getColumnIndex("caccount_id"));
            // Columns are read by name from the cursor returned by fetchTran, which is read
            // without being moved first and is closed at the end of this branch.
            String title = tran.getString(tran.getColumnIndexOrThrow("title"));
            String remarks = tran.getString(tran.getColumnIndexOrThrow("remarks"));
            double amount = tran.getDouble(tran.getColumnIndexOrThrow("amount"));
            long date = tran.getLong(tran.getColumnIndex("tran_date"));
            long catId = tran.getLong(tran.getColumnIndexOrThrow("ccategory_id"));
            String status = tran.getString(tran.getColumnIndexOrThrow("status"));
            // Transfer counterpart account stored on the row; it selects the matching entry in the
            // transfer spinner below.
            long acctId = tran.getLong(tran.getColumnIndexOrThrow("ctransfer_account_id"));
            mProjectId = tran.getLong(tran.getColumnIndexOrThrow("project_id"));

            mAccountCurrency = mDbHelper.fetchCurrencyObj(mDbHelper.getCurrencyByAccountId(mAccountId));
            mAccount = mDbHelper.fetchAccountObj(mAccountId);
            // replace 'other' accounts after acctId is set
            mAccountsArray = mDbHelper.getOtherAccountIconNameList(mAccountId);
            ArrayAdapter<IconEntry> spinnerArrayAdapter = SpinnerHelper.getAccountAdapter(getContext(), mAccountsArray);
            mTransferAccount.setAdapter(spinnerArrayAdapter);

            mTitleText.setText(title);
            mRemarksText.setText(remarks);

            // a negative amount is an expense; the text box shows the absolute value
            if (amount < 0) {
                // The type follows the stored sign only on a fresh start; after recreation
                // setTransactionType is not called here.
                if(savedInstanceState == null)
                    setTransactionType(TRAN_MODE_EXPENSE);

                mAmountText.setText(formatFromCurrency(amount * -1));
            } else {
                if(savedInstanceState == null)
                    setTransactionType(TRAN_MODE_INCOME);

                mAmountText.setText(formatFromCurrency(amount));
            }

            // Set the date of the date button to the date saved
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            updateDateDisplay();

            mCategoryText.setText(mDbHelper.getCategoryFullNameById(catId));

            // get the position of the status based on its full
            // status name
            int pos = Common.getArrayItemIndex(Common.strTranStatus,
                    Common.getFullStatus(status));
            // A status not found in Common.strTranStatus (-1) leaves the current selection.
            if (pos != -1) {
                mTranStatus.setSelection(pos, true);
            }

            // Rebuilt only if the list is still null.
            if (mAccountsArray == null) {
                mAccountsArray = mDbHelper.getOtherAccountIconNameList(mAccountId);
            }

            pos = Common.getIconArrayItemIndex(mAccountsArray,
                    mDbHelper.getAccountNameById(acctId));
            if (pos != -1) {
                mTransferAccount.setSelection(pos);
            }

            // get the repeat_id. (non-zero=the tran is repeating)
            mRepeatId = tran.getLong(tran.getColumnIndexOrThrow("crepeat_id"));

            if (mRepeatId != 0) {
                (mNextDatePanel).setVisibility(View.VISIBLE);
                // Next date, repeat count and period come from the row; the period spinner
                // position is found by matching each period string's repeat type against the
                // stored repeat value.
                long nextDate = tran.getLong(tran.getColumnIndex("next_date"));
                Long x = tran.getLong(tran.getColumnIndex("repeat_param"));
                mRepeatsX.setText(x.toString());
                mRepeatYes.setChecked(true);
                mRepeatNo.setChecked(false);
                ((LinearLayout) findViewById(R.id.repeat_panel)).setVisibility(View.VISIBLE);

                calendar.setTimeInMillis(nextDate);
                mYearNext = calendar.get(Calendar.YEAR);
                mMonthNext = calendar.get(Calendar.MONTH);
                mDayNext = calendar.get(Calendar.DAY_OF_MONTH);
                mNextDate.setVisibility(View.VISIBLE);
                updateNextDateDisplay();

                //repeat type
                int repeat = tran.getInt(tran.getColumnIndexOrThrow("repeat"));
                // get the position of the repeats_period based on its full
                // name
                for (int i = 0; i < Common.strRepeatPeriod.length; i++) {
                    if (Repeat.getRepeatTypeByString(getActivity(), Common.strRepeatPeriod[i]) == repeat) {
                        mRepeatsPeriod.setSelection(i);
                        break;
                    }
                }

                int type = tran.getInt(tran.getColumnIndex("type"));
                long current = tran.getLong(tran.getColumnIndex("current"));
                long max = tran.getLong(tran.getColumnIndex("max"));

                // A non-zero fixed-repeat type locks the repeat controls, so only the row's other
                // fields can be changed.
                if (type != 0) {
                    mROController.setRepeatingAsReadOnly(true);
                    mRepeatsPanel.setEnabled(false);
                    mRepeatsPeriod.setEnabled(false);
                    mRepeatsX.setEnabled(false);
                    mNextDate.setEnabled(false);
                }

                // The controller gets the current repeat counter, then the options, then the
                // selected option with its maximum.
                mROController.setCurrentCounter(current);
                mROController.setRepeatingOptions(repeat, x.intValue(), Local.getMilliseconds(mDayNext, mMonthNext, mYearNext));
                mROController.setSelectedOption(type, max);

            } else {
                // select "No" if non-repeating
                mRepeatNo.setChecked(true);
                mRepeatsPanel.setVisibility(View.GONE);
            }

            // attached photo
            if (mPhotoId == null)
                mPhotoId = tran.getString(tran
                        .getColumnIndexOrThrow("photo_id"));
            // A photo id from the launch arguments or saved state takes precedence over the row's
            // stored one.
            refreshPhotoButton();

            tran.close();

        } else {
            // for new tran: apply the requested transaction mode
            if (mTranMode == TRAN_MODE_EXPENSE) {
                setTransactionType(TRAN_MODE_EXPENSE);
            } else {
                setTransactionType(TRAN_MODE_INCOME);
            }

            // The keyboard request is sent as a message, so it is handled after the current setup
            // finishes.
            if(mRequestKeyboard){
                sendMessage(REQUEST_KEYBOARD);
            }

            mRepeatNo.setChecked(true);
            mRepeatsPanel.setVisibility(View.GONE);
        }

        // The account spinner, when the layout has one, selects the entry whose name resolves to
        // mAccountId; with no account set, the first entry's account is used.
        if (mAccountSpinner != null) {
            mAccountNames = mDbHelper.getAccountsSpinnerIconList();
            mAccountTypeAdapter = SpinnerHelper.getAccountAdapter(getContext(), mAccountNames);
            mAccountSpinner.setAdapter(mAccountTypeAdapter);

            for (int i = 0; i < mAccountNames.size(); i++) {
                long acctId = mDbHelper.getAccountIdByName(mAccountNames
                        .get(i).getName());
                if (acctId == mAccountId) {
                    mAccountSpinner.setSelection(i);
                    break;
                }
            }

            if (mAccountId == 0) {
                mAccountId = mDbHelper.getAccountIdByName(mAccountNames.get(0)
                        .getName());
            }

            // The listener is attached after the selection above has been set.
            mAccountSpinner
                    .setOnItemSelectedListener(mOnAccountSelectedListener);
        }

        // Currency
        mAmountLabel.setText(getString(R.string.amount) + " ("
                + mAccountCurrency.getCurrencyCode() + ")");

    }

    /**
     * Fills the Transfer form; position 2 of the type spinner is transfer, and an edited transfer
     * locks the type spinner.
     */
    protected void populateTransfer() {
        if(isTabletMode()) {
            mTranType.setSelection(2, false);
        }else{
            mTypeSpinnerToolbar.setSelection(2, false);
        }

        if (mRowId == 0) {
            populateEmptyTransferInfo();
        } else {
            if(isTabletMode()) {
                mTranType.setEnabled(false);
            }else{
                mTypeSpinnerToolbar.setEnabled(false);
            }

            // Watchers are detached while the stored amounts are written, so writing them does not
            // recompute the rate or the other amount; populateNonEmptyTransferInfo derives the
            // rate itself.
            mAmountText.removeTextChangedListener(mFromAmountTextWatcher);
            mToAmount.removeTextChangedListener(mToAmountTextWatcher);
            mExchangeRate.removeTextChangedListener(mExchangeRateTextWatcher);
            populateNonEmptyTransferInfo();
            mAmountText.addTextChangedListener(mFromAmountTextWatcher);
            mExchangeRate.addTextChangedListener(mExchangeRateTextWatcher);
            mToAmount.addTextChangedListener(mToAmountTextWatcher);
        }
    }

    /**
     * Sets up a new transfer with no repeat, the current account as the source and mToAccountId,
     * or the first other account, as the destination, then a zero amount and the stored rate.
     */
    protected void populateEmptyTransferInfo() {
        mRepeatNo.setChecked(true);
        mRepeatsPanel.setVisibility(View.GONE);

        String[] accountNames = mDbHelper.getAccountNameList();
        Account acct = mDbHelper.fetchAccountObj(mAccountId);
        // from
        String acctName = acct.getName();
        // Spinner positions are looked up by account name in getAccountNameList.
        int pos = Common.getArrayItemIndex(accountNames, acctName);

        mFromAccount.setSelection(pos);
        mFromCurrency = acct.getCurrency();
        mAccountCurrency = mDbHelper.fetchCurrencyObj(mFromCurrency);

        // to
        if (mToAccountId == 0) {
            // Picks the first account whose name differs from the source; setNavigationPosition
            // only opens transfer mode when more than one account exists.
            String toAccountName = "";
            for (int i = 0; i < accountNames.length; i++) {
                if (!accountNames[i].equals(acctName)) {
                    toAccountName = accountNames[i];
                    break;
                }
            }
            mToAccountId = mDbHelper.getAccountIdByName(toAccountName);
        }

        Account toAcct = mDbHelper.fetchAccountObj(mToAccountId);
        String toAcctName = toAcct.getName();
        mToCurrency = toAcct.getCurrency();
        mToAccountCurrency = mDbHelper.fetchCurrencyObj(mToCurrency);
        pos = Common.getArrayItemIndex(accountNames, toAcctName);

        mToAccount.setSelection(pos);
        // Both currencies are known by now, so the still-attached source watcher sets the
        // destination amount to zero as well.
        mAmountText.setText(formatFromCurrency(0));
        setExchangeRate();
    }

    /**
     * Loads an existing transfer and its paired row, shows both amounts, derives the rate from
     * them, locks both account spinners and loads the date, repeat, photo, remarks, status and
     * project.
     */
    protected void populateNonEmptyTransferInfo() {
        // there is an existing xfer tran
        String[] accountNames = mDbHelper.getAccountNameList();
        Tran tran = mDbHelper.fetchTranObj(mRowId);
        long id = mDbHelper.getXferTranPairId(tran.getId());
        Tran pair = mDbHelper.fetchTranObj(id);

        // Without its pair the transfer cannot be shown; the incomplete-import dialog appears and
        // this fragment removes itself.
        if (pair == null) {
            // Probably, because of an interrupted import
            showTransferIncompleteDialog();
            removeCurrent();
            return;
        }

        // The row in the transfer_outward category is treated as the source; when mRowId points at
        // the inward row, the two rows are swapped.
        if (tran.getCategory().equals(getString(R.string.transfer_outward))) {
            setTransferDetails(accountNames, tran, pair);
        } else {
            setTransferDetails(accountNames, pair, tran);
        }

        // The stored rate is replaced by the one implied by the saved amounts; a source of 100 and
        // destination of 90 give 0.900000.
        setExchangeRate();
        try {
            double to = Common.parseCurrency(mToAmount.getText().toString());
            double from = Common.parseCurrency(mAmountText.getText().toString());

            if (to != 0 && from != 0) {
                double rate = (to / from);
                setRatio(rate);
                mExchangeRate.setText(format(rate));
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

        // DATE
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(tran.getTranDate());

        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        updateDateDisplay();
        mFromAccount.setSelected(false);
        mToAccount.setSelected(false);
        // Accounts cannot be changed on an existing transfer.
        mFromAccount.setEnabled(false);
        mToAccount.setEnabled(false);

        mRepeatId = tran.getRepeatId();
        if (mRepeatId != 0) {
            (mNextDatePanel).setVisibility(View.VISIBLE);

            long nextDate = tran.getNextDate();
            Long x = tran.getRepeatParam();
            mRepeatsX.setText(x.toString());
            mRepeatYes.setChecked(true);
            mRepeatNo.setChecked(false);
            ((LinearLayout) findViewById(R.id.repeat_panel))
                    .setVisibility(View.VISIBLE);
            calendar.setTimeInMillis(nextDate);
            mYearNext = calendar.get(Calendar.YEAR);
            mMonthNext = calendar.get(Calendar.MONTH);
            mDayNext = calendar.get(Calendar.DAY_OF_MONTH);
            mNextDate.setVisibility(View.VISIBLE);
            updateNextDateDisplay();

            // repeat_type is set to disallow editing or not to the repeating options
            long repeat_type = tran.getRepeatType();
            // Always disallow editing the period and total transactions if
            // Scheduled repeats != 0

            long currentRepeats = tran.getCurrentRepeats();
            long repeat = tran.getRepeat();
            long maxRepeats = tran.getMaxRepeats();

            if (repeat_type != 0) {
                mROController.setRepeatingAsReadOnly(true);
                mRepeatsPanel.setEnabled(false);
                mRepeatsPeriod.setEnabled(false);
                mRepeatsX.setEnabled(false);
                mNextDate.setEnabled(false);
            }

            mROController.setCurrentCounter(currentRepeats);
            mROController.setRepeatingOptions((int)repeat, x.intValue(), Local.getMilliseconds(mDayNext, mMonthNext, mYearNext));
            mROController.setSelectedOption((int) repeat_type, maxRepeats);


            // The period position is found through fetchRepeatType on the repeat id rather than
            // the row's repeat value.
            long repeatingTypeId = mDbHelper.fetchRepeatType(mRepeatId);
            for (int i = 0; i < Common.strRepeatPeriod.length; i++) {
                int xRepeat = Repeat.getRepeatTypeByString(getActivity(), Common.strRepeatPeriod[i]);
                if (xRepeat == repeatingTypeId) {
                    mRepeatsPeriod.setSelection(i);
                    break;
                }
            }
        } else {
            mRepeatNo.setChecked(true);
            mRepeatsPanel.setVisibility(View.GONE);
        }

        // A photo id from the launch arguments or saved state wins over the stored one.
        if (mPhotoId == null)
            mPhotoId = tran.getPhotoId();
        mRemarksText.setText(tran.getRemarks());
        refreshPhotoButton();
        mTranStatus.setSelection(Common.getPositionFromStatusCode(tran.getStatus()));

        mProjectId = tran.getProjectId();

    }

    /**
     * Fills the account spinners, currencies and both amounts; tran is the source row and pair the
     * destination row.
     */
    protected void setTransferDetails(String[] accountNames, Tran tran,
                                      Tran pair) {

        long fromAccountId = tran.getAccountId();

        mFromCurrency = mDbHelper.fetchAccountObj(fromAccountId).getCurrency();

        Account acct = mDbHelper.fetchAccountObj(fromAccountId);
        int pos = Common.getArrayItemIndex(accountNames, acct.getName());
        mFromAccount.setSelection(pos);
        mAccountCurrency = mDbHelper.fetchCurrencyObj(mFromCurrency);

        long toAccountId = pair.getAccountId();

        Account tacct = mDbHelper.fetchAccountObj(toAccountId);
        mToCurrency = tacct.getCurrency();
        mToAccountCurrency = mDbHelper.fetchCurrencyObj(mToCurrency);
        pos = Common.getArrayItemIndex(accountNames, tacct.getName());

        if (tran != null) {
            // Amounts are shown as absolute values, since the source row is stored negative.
            mAmountText.setText(formatFromCurrency(Math.abs(tran.getAmount())));
        }


        if (pair != null) {
            mToAmount.setText(formatToCurrency(Math.abs(pair.getAmount())));
        }

        mToAccount.setSelection(pos);
    }

    /**
     * Shows the standard created, updated or deleted notice with the localized word for
     * transaction.
     */
    protected void showCreatedMsg() {
        String tran = getString(R.string.transaction);
        Messages.showCreatedMsg(getActivity(), tran);
    }

    protected void showUpdatedMsg() {
        String tran = getString(R.string.transaction);
        Messages.showUpdatedMsg(getActivity(), tran);
    }

    protected void showDeletedMsg() {
        String tran = getString(R.string.transaction);
        Messages.showDeletedMsg(getActivity(), tran);
    }

    /**
     * Category type "I" selects income and any other type selects expense; the category must
     * exist, since getCategoryByName's result is used directly.
     */
    private void setTranType(String categoryName){
        if(mDbHelper.getCategoryByName(categoryName).getType().equals("I")){
            setTransactionType(TRAN_MODE_INCOME);
        }else{
            setTransactionType(TRAN_MODE_EXPENSE);
        }
    }

    /**
     * Selects the spinner position equal to the mode and recolors the type panel and header;
     * values other than 0 and 1 only move the spinner.
     */
    public void setTransactionType(int type){

        if(isTabletMode()) {
            // The selection change can come back through mOnItemSelectedListener into
            // setNavigationPosition, which in Normal mode only repeats the coloring.
            mTranType.setSelection(type);
        }else{
            mTypeSpinnerToolbar.setSelection(type);
        }

        if(type == TRAN_MODE_INCOME){
            int color = ContextCompat.getColor(getContext(), R.color.header_transaction_deposit);
            mTranTypePanel.setBackgroundColor(color);

            // Below Lollipop the header gets a tinted copy of the card header drawable; on later
            // versions a plain background color.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.card_view_header);
                gradientDrawable.setColor(color);
                DrawableCompat.setBackground(mHeaderTitle, gradientDrawable);
            }else{
                mHeaderTitle.setBackgroundColor(color);
            }

            mTranMode = TRAN_MODE_INCOME;
        }else if(type == TRAN_MODE_EXPENSE){
            int color = ContextCompat.getColor(getContext(), R.color.header_transaction_withdrawal);
            mTranTypePanel.setBackgroundColor(color);

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.card_view_header);
                gradientDrawable.setColor(color);
                DrawableCompat.setBackground(mHeaderTitle, gradientDrawable);
            }else{
                mHeaderTitle.setBackgroundColor(color);
            }

            mTranMode = TRAN_MODE_EXPENSE;
        }

    }

    /**
     * "Split" hides all save and delete buttons and turns repeating off with a notice; any other
     * mode shows Update and Delete for an existing row, or Save and Save-and-New for a new one.
     */
    public void prepareButtons(String mode){
        if(mode.equals("Split")){
            mSaveButton.setVisibility(View.GONE);
            mSaveAndNewButton.setVisibility(View.GONE);
            mDeleteButton.setVisibility(View.GONE);

            if(mRepeatYes.isChecked()){
                mRepeatNo.setChecked(true);
                Messages.showMsg(getContext(), getString(R.string.split_transactions_cannot_be_set_to_repeat));
            }

            mRepeatYes.setEnabled(false);
            mRepeatsPanel.setVisibility(View.GONE);
        }else{
            mSaveAndNewButton.setVisibility(View.VISIBLE);
            mSaveButton.setVisibility(View.VISIBLE);
            mDeleteButton.setVisibility(View.VISIBLE);
            mRepeatYes.setEnabled(true);

            if(mRowId != 0){
                mSaveButton.setText(getString(R.string.update));
                mSaveAndNewButton.setVisibility(View.GONE);
            }else{
                mDeleteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the dialog for the id and shows it with this fragment as target, so the callbacks
     * arrive here with the id as request code; an id with no case shows nothing.
     */
    @Override
    public void showDialog(int id) {
        DialogFragment dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = TypeDatePickerDialog.newInstance(DATE_DIALOG_ID, mYear, mMonth, mDay);
                break;
            case NEXT_DATE_DIALOG_ID:
                dialog = TypeDatePickerDialog.newInstance(NEXT_DATE_DIALOG_ID, mYearNext, mMonthNext, mDayNext);
                break;
            case NEXT_DATE_PAST_DATE_ERROR_DIALOG_ID:
                dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation,
                        R.string.next_date_past_date_error_message, R.string.retry, R.string.cancel, -1, id, null);
                break;
            case NEGATIVE_NUMBER_ERROR_DIALOG_ID:
                dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation,
                        R.string.negative_number_error_message, R.string.retry, -1, R.drawable.ic_error, id, null);
                break;
            case REPEATS_X_ERROR_DIALOG_ID: {
                dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation,
                        R.string.negative_number_error_message, R.string.retry, -1, R.drawable.ic_error, id, null);
                break;
            }
            case AMOUNT_ERROR_DIALOG_ID: {
                dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation,
                        R.string.amount_must_be_greater_than_or_equal_to_0, R.string.retry, -1, R.drawable.ic_error, id, null);
                break;

            }
            case PAYEE_ERROR_DIALOG_ID: {
                dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation,
                        R.string.payee_item_cannot_be_blank, R.string.retry, -1, R.drawable.ic_error, id, null);
                break;
            }
            case TRANSFER_ACCOUNTS_ERROR_DIALOG_ID: {
                dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation,
                        R.string.transfer_account_error_message, R.string.retry, -1, R.drawable.ic_error, id, null);
                break;
            }
            case DELETE_DIALOG_ID: {
                dialog = SimpleDialogFragment.newInstance(R.string.delete,
                        R.string.the_transaction_will_be_deleted, R.string.ok, R.string.cancel, R.drawable.ic_warning, id, null);
                break;
            }
            case NEW_CATEGORY_DIALOG_ID: {
                dialog = NewCategoryDialogFragment.newInstance();
                break;
            }
            case CATEGORY_NAME_ERROR_DIALOG_ID: {
                dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation,
                        R.string.category_name_cannot_be_blank, R.string.retry, -1, R.drawable.ic_error, id, null);
                break;
            }
            case PHOTO_DIALOG_ID: {
                dialog = SimpleDialogFragment.newInstance(R.string.select_option, -1, -1, -1, R.drawable.ic_info,
                        id, PhotoMgr.getPhotoOptions(getActivity(), mPhotoId) );
                break;
            }
            case PHOTO_HELP_DIALOG_ID: {
                dialog = PhotoHelpDialogFragment.newInstance();
                break;
            }
            case CALCULATOR_DIALOG_ID: {
                // The calculator starts from the current text and rounds to the account currency's
                // decimals.
                dialog = CalculatorDialogFragment.newInstance(id, mAmountText.getText().toString(),
                        (int)mAccountCurrency.getDecimalPlaces(), mAccountCurrency.getCurrencyCode());
                break;
            }
            case CATEGORY_DIALOG_ID: {
                dialog = CategoryPickerDialog.newInstance(id, false);
                break;
            }
            case MAKE_TRANSFER_ERROR:{
                dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.err_add_transfer, R.string.ok, -1, R.drawable.ic_error, id, null);
                break;
            }
            case INCOMPLETE_TRANSFER_IMPORT:{
                dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.err_incomplete_import_transaction, R.string.ok, -1, R.drawable.ic_error, id, null);
                break;
            }
            case CALCULATOR_TO_DIALOG_ID: {
                dialog = CalculatorDialogFragment.newInstance(id, mToAmount.getText().toString(),
                        (int)mToAccountCurrency.getDecimalPlaces(), mToAccountCurrency.getCurrencyCode());
                break;
            }
            case REPEAT_UNTIL_DATE_ID:{
                // The until-date picker opens at the controller's current last completion date.
                long lastDate = mROController.getLastCompletionDate();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(lastDate);
                dialog = TypeDatePickerDialog.newInstance(REPEAT_UNTIL_DATE_ID, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                break;
            }
            case PROJECT_DIALOG_ID: {
                dialog = ProjectSelectorDialog.newInstance(true);
                break;
            }
        }

        if(dialog != null){
            dialog.setTargetFragment(this, id);
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    private void showTransferIncompleteDialog(){
        showDialog(INCOMPLETE_TRANSFER_IMPORT);
    }

    /**
     * Receives a picked date; month is zero-based, as the picker reports it.
     */
    @Override
    public void onDateSetListener(int id, int dayOfMonth, int month, int year) {
        switch (id) {
            case DATE_DIALOG_ID:
                mYear = year;
                mMonth = month;
                mDay = dayOfMonth;
                updateDateDisplay();

                // Changing the transaction date regenerates the next occurrence only for a new
                // transaction.
                if (mRowId == 0) {
                    genNextDate();
                }

                break;
            case NEXT_DATE_DIALOG_ID:
                // Check if the next date is a past date
                long fromDate = Local.getDateFromString(Local.getDateString(dayOfMonth, month, year));
                long tomorrow = Common.getTomorrowStart();

                // The next date must be tomorrow or later; picking today is rejected the same way
                // as a past date.
                if (fromDate < tomorrow) {
                    // Past date: report the error
                    showDialog(NEXT_DATE_PAST_DATE_ERROR_DIALOG_ID);
                } else {
                    mYearNext = year;
                    mMonthNext = month;
                    mDayNext = dayOfMonth;
                    updateNextDateDisplay();
                    // The controller gets the accepted next date as milliseconds and redraws its
                    // options.
                    mROController.setTranDate(Local.getMilliseconds(mDayNext, mMonthNext, mYearNext));
                    mROController.invalidate();
                }

                break;
            case REPEAT_UNTIL_DATE_ID:
                mROController.setCompletionDateFromDialog(Local.getMilliseconds(dayOfMonth, month, year));
                break;
        }
    }

    private void updateDateDisplay() {
        String display = Local.getDateString(mDay, mMonth, mYear);
        mDateDisplay.setText(display);
    }

    /**
     * Checks the form before saving: a transfer needs two different accounts, and a fixed-repeat
     * type needs a maximum above zero; each failure shows its own message.
     */
    private boolean isValidForm() {
        boolean isValid = true;

        // Applicable only in Transfer mode
        if (!mMode.equals("Normal")) {
            if (mMode.equals("Transfer") && !isValidTransferAccounts()) {
                isValid = false;
                showDialog(TRANSFER_ACCOUNTS_ERROR_DIALOG_ID);
            }
        }

        if (isValid && mROController.getRepeatingType() != 0
                && mROController.getMaximumNumberOfRepeats() <= 0) {
            isValid = false;
            showMsg(getString(R.string.msg_save_failed));
        }

        return isValid;
    }

    /**
     * A count is valid only as a whole number above zero: "3" passes, while "", "0", "-2", "abc"
     * and numbers too large for a long fail.
     */
    private boolean isValidRepeatsX() {
        boolean isValid;

        String x = mRepeatsX.getText().toString().trim();

        if (x.equals("")) {
            isValid = false;
        } else {
            try {
                long nx = Long.parseLong(x);
                isValid = nx > 0;
            } catch (NumberFormatException e) {
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Compares the account names shown in the two spinners; picking the same account on both sides
     * fails.
     */
    private boolean isValidTransferAccounts() {
        return !getSelectedIconSpinnerName(mFromAccount).equals(getSelectedIconSpinnerName(mToAccount));
    }

    /**
     * Amount text must be non-empty and parse to zero or more; commas become dots first, so
     * "12,50" is checked as "12.50".
     */
    private boolean isValidAmount() {
        boolean isValid;

        // ignore locale setting in checking for empty or non-numeric amount
        // in the amount text box
        String amount_txt = mAmountText.getText().toString().trim();

        if (amount_txt.equals("")) {
            isValid = false;
        } else {
            try {
                double amount = Common.parseCurrency(amount_txt.replace(",", "."));

                if (amount < 0) {
                    isValid = false;
                } else {
                    isValid = true;
                }
            } catch (NumberFormatException e) {
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Computes the next occurrence for a new repeat from the transaction date, the selected period
     * and the repeat count, then updates the controller and the next-date field.
     */
    private void genNextDate() {
        // get the transaction date
        long trans_date = Local.getDateFromString(mDateDisplay.getText().toString().trim());

        // Convert from String to Type
        int repeat = Repeat.getRepeatTypeByString(getActivity(), Common.strRepeatPeriod[(int) mRepeatsPeriod.getSelectedItemId()]);
        // The count must be numeric here; the repeat count watcher rolls back any invalid text
        // before this runs.
        long x = Long.parseLong(mRepeatsX.getText().toString().trim());
        long nextDate = Repeat.getNextOccurrenceDate(repeat, x, trans_date);

        // An occurrence on or before the start of today is recomputed from today, so the next date
        // is never in the past.
        if (nextDate <= Common.getStartOfDay(System.currentTimeMillis())) {
            nextDate = Repeat.getNextOccurrenceDate(repeat, x, Common.getStartOfDay(System.currentTimeMillis()));
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nextDate);
        mDayNext = calendar.get(Calendar.DAY_OF_MONTH);
        mMonthNext = calendar.get(Calendar.MONTH);
        mYearNext = calendar.get(Calendar.YEAR);

        mROController.setTranDate(Local.getMilliseconds(mDayNext, mMonthNext, mYearNext));
        mROController.invalidate();
        updateNextDateDisplay();
    }

    private void updateNextDateDisplay() {
        mNextDate.setText(Local.getDateString(mDayNext, mMonthNext, mYearNext));
    }

    /**
     * Writes the form to the database: a split update, a new row or transfer pair, or an update of
     * the edited row(s); then syncs and updates the ad and permission counters.
     */
    private void saveState() {

        if(mDbHelper == null){
            mDbHelper = DbAdapter.get(getContext());
        }

        double amount = Common.parseCurrency(mAmountText.getText().toString().trim());
        String remarks = mRemarksText.getText().toString().trim();

        long currentRepeats = mROController.getRepeatingType();
        long maxRepeats = mROController.getMaximumNumberOfRepeats();

        // Same fixed-repeat check as isValidForm; a failing check aborts the save with a message.
        if (!(currentRepeats == 0) && maxRepeats <= 0){
            showMsg(getString(R.string.msg_save_failed));
            return;
        }

        // null and "removed" are stored as "", so the database never keeps the removal marker.
        String photoId = (mPhotoId == null || mPhotoId.equals("removed")) ? "" : mPhotoId;
        long trans_date = Local.getDateFromStringTrans(mDateDisplay.getText().toString().trim());
        // A transaction dated today is saved with the current clock time; other days keep the
        // value parsed from the date field.
        if (Common.getStartOfDay(trans_date) == Common.getTodayStart()) {
            trans_date = System.currentTimeMillis();
        }

        long next_date = Local.getDateFromString(mNextDate.getText().toString().trim());
        // Repeat stays 0, meaning no repeat, unless Yes is checked; the next date and count are
        // still passed along either way.
        long repeat = 0;
        if (mRepeatYes.isChecked()) {
            repeat = Repeat.getRepeatTypeByString(getActivity(), mRepeatsPeriod.getSelectedItem().toString());
        }

        long x = Long.parseLong(mRepeatsX.getText().toString().trim());

        if (mMode.equals("Normal")) {
            String title = mTitleText.getText().toString().trim();
            String category = mCategoryText.getText().toString();
            long catId = mDbHelper.getCategoryIdByName(category);

            // If title/payee field is left blank, use category name
            title = title.equals("") ? category : title;
            String status = Common.getStatusCodeFromPosition(mTranStatus.getSelectedItemPosition());

            String tran_type = isTabletMode()? mTranType.getSelectedItem().toString() :  mTypeSpinnerToolbar.getSelectedItem().toString();
            // The field always shows a positive amount; only the withdrawal type flips the sign,
            // so 25 entered as a withdrawal is saved as -25.
            if (tran_type.equals(getString(R.string.withdrawal))) {
                amount *= -1;
            }

            // Editing a split only rewrites its shared payee, remarks, date, status, photo and
            // project through updateSplitTran, keyed by the split id.
            if (mSplitId != 0) {
                // update the items of this split
                Tran[] items = mDbHelper.fetchTranObjBySplitId(mSplitId);

                for (int i = 0; i < items.length; i++) {
                    mDbHelper.updateSplitTran(mSplitId, title, remarks, trans_date, status, photoId, mProjectId);
                }
            } else {
                if (mRowId == 0) {
                    // A new row in a transfer category creates a transfer between mAccountId and
                    // the account in the transfer spinner: transfer_inward makes the chosen
                    // account the source, transfer_outward makes it the destination.
                    boolean isTransfer = isTransferCategory();
                    if (isTransfer) {
                        long fromAcctId, toAcctId;
                        if (mCategoryText.getText().toString().equals(
                                getString(R.string.transfer_inward))) {
                            String acctName = getSelectedIconSpinnerName(mTransferAccount);
                            fromAcctId = mDbHelper.getAccountIdByName(acctName);
                            toAcctId = mAccountId;
                        } else {
                            String acctName = getSelectedIconSpinnerName(mTransferAccount);
                            fromAcctId = mAccountId;
                            toAcctId = mDbHelper.getAccountIdByName(acctName);
                        }

                        // always save transfer amount as positive
                        if (amount < 0) {
                            amount = amount * -1;
                        }

                        mDbHelper.createTransferTran(fromAcctId, toAcctId,
                                title, amount, remarks, catId, trans_date, status,
                                repeat, x, next_date, photoId, mProjectId, currentRepeats, maxRepeats);

                    } else {
                        // createTran's returned id is kept in mRowId, which onClick puts into the
                        // result intent.
                        mRowId = mDbHelper.createTran(mAccountId, title, amount,
                                remarks, catId, trans_date, status, repeat, x,
                                next_date, photoId, 0, mProjectId, currentRepeats, maxRepeats);
                        // Only positive amounts (income) play the sound, and only when the sound
                        // setting is on; the player releases itself when playback ends.
                        if (amount > 0) {
                            // Check sound fx settings
                            UserSettings settings = new UserSettings();
                            settings.load(mDbHelper);

                            if (settings.isSoundFxEnabled()) {
                                MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.cash_register);

                                try {
                                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mp.stop();
                                            mp.release();
                                        }
                                    });
                                    mp.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    // editing
                    if (mPairedTran == null) {
                        mDbHelper.updateTran(mAccountId, mRowId, title, amount,
                                remarks, catId, trans_date, status, mRepeatId,
                                repeat, x, next_date, photoId, 0, mProjectId, currentRepeats, maxRepeats);
                    } else {
                        // update both trans if editing
                        mDbHelper.updateTran(mAccountId, mRowId, title, amount,
                                remarks, catId, trans_date, status, mRepeatId,
                                repeat, x, next_date, photoId, mPairedTran.getAccountId(), mProjectId, currentRepeats, maxRepeats);
                        mDbHelper.updateTran(mPairedTran.getAccountId(),
                                mPairedTran.getId(), mPairedTran.getPayee(),
                                amount * -1, remarks,
                                mPairedTran.getCategoryId(), trans_date, status,
                                mPairedTran.getRepeatId(), repeat, x, next_date,
                                photoId, mAccountId, mProjectId, currentRepeats, maxRepeats);
                    }

                }
            }
        } else if (mMode.equals("Transfer")) {
            // Transfer mode uses the account names shown in the spinners and looks up both
            // transfer categories by their localized names.
            String toAccount = getSelectedIconSpinnerName(mToAccount);
            String fromAccount = getSelectedIconSpinnerName(mFromAccount);
            long toTransferId = mDbHelper.getAccountIdByName(toAccount);
            long fromTransferId = mDbHelper.getAccountIdByName(fromAccount);
            long catOut = mDbHelper.getCategoryIdByName(getString(R.string.transfer_outward));
            long catIn = mDbHelper.getCategoryIdByName(getString(R.string.transfer_inward));

            String status = Common.getStatusCodeFromPosition(mTranStatus.getSelectedItemPosition());
            // amount received by the destination account
            double toAmount = Common.parseCurrency(mToAmount.getText().toString());


            // A new transfer is two rows: the source gets the negated source amount in the outward
            // category, the destination gets the destination amount in the inward category, each
            // pointing at the other account; sending 100 at 0.9 stores -100 and 90. mRowId ends as
            // the destination row's id.
            if (mRowId == 0) {
                // For FROM Account
                mRowId = mDbHelper.createTran(fromTransferId,
                        getString(R.string.em_transfer_to) + " " + toAccount,
                        amount * -1, remarks, catOut, trans_date, status,
                        repeat, x, next_date, photoId, toTransferId, mProjectId, currentRepeats, maxRepeats);
                // For TO Account
                mRowId = mDbHelper.createTran(toTransferId,
                        getString(R.string.em_transfer_from) + " "
                                + fromAccount, toAmount, remarks, catIn,
                        trans_date, status, repeat, x, next_date, photoId,
                        fromTransferId, mProjectId, currentRepeats, maxRepeats);
            } else {
                // Whichever side mRowId points at, the outward row gets the negated source amount
                // and the inward row the destination amount, keeping each row's payee, category
                // and repeat id.
                Tran t = mDbHelper.fetchTranObj(mRowId);
                long pairId = mDbHelper.getXferTranPairId(t.getId());
                Tran tp = mDbHelper.fetchTranObj(pairId);

                if (t.getCategory().equals(getString(R.string.transfer_outward))) {
                    mDbHelper.updateTran(t.getAccountId(), t.getId(), t
                                    .getPayee(), amount * -1, remarks,
                            t.getCategoryId(), trans_date, status,
                            t.getRepeatId(), repeat, x, next_date, photoId,
                            tp.getAccountId(), mProjectId, currentRepeats, maxRepeats);
                    mDbHelper.updateTran(tp.getAccountId(), tp.getId(), tp
                                    .getPayee(), toAmount, remarks,
                            tp.getCategoryId(), trans_date, status,
                            tp.getRepeatId(), repeat, x, next_date, photoId,
                            t.getAccountId(), mProjectId, currentRepeats, maxRepeats);
                } else {
                    mDbHelper.updateTran(t.getAccountId(), t.getId(), t
                                    .getPayee(), toAmount, remarks,
                            t.getCategoryId(), trans_date, status,
                            t.getRepeatId(), repeat, x, next_date, photoId,
                            tp.getAccountId(), mProjectId, currentRepeats, maxRepeats);
                    mDbHelper.updateTran(tp.getAccountId(), tp.getId(), tp
                                    .getPayee(), amount * -1, remarks,
                            tp.getCategoryId(), trans_date, status,
                            tp.getRepeatId(), repeat, x, next_date, photoId,
                            t.getAccountId(), mProjectId, currentRepeats, maxRepeats);
                }
            }
        }

        // Every save path that reaches here starts a sync.
        SyncHelper.sync(getContext());

        // Versions without the full license count the save toward the ads manager.
        if(LicenseMgr.isAppFullVersion(getContext()) == false) {
            AdsManager.getInstance(getContext()).increaseCount();
        }

        // From Android M on, granted storage permissions stop the permission reminder; otherwise
        // each save adds to its counter until it should stop.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtil.isPermissionGranted(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                PermissionManager.getInstance(getContext()).stopPermission();
            } else {
                if (PermissionManager.getInstance(getContext()).shouldStop() == false) {
                    PermissionManager.getInstance(getContext()).increaseCount();
                }
            }
        }

        KeyboardHelper.hideKeyboard(getSupportActivity());
    }

    /**
     * True when the category text equals either localized transfer category name.
     */
    public boolean isTransferCategory() {
        return mCategoryText.getText().toString().equals(getString(R.string.transfer_inward)) ||
                mCategoryText.getText().toString().toString().equals(getString(R.string.transfer_outward));
    }

    /**
     * Handles the form's buttons and tappable fields; Save and Save-and-New both validate, save
     * and then leave or restart the form.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                // Without the full license, a transfer between different currencies is blocked
                // with an alert and nothing is saved.
                if (isTransferAndDifferentCurrency() == true) {
                    showTransferMessage();
                    return;
                }

                if (isValidForm()) {
                    saveState();

                    // Returns the account and transaction ids with result code -1, the value of
                    // Activity.RESULT_OK, after the form has been removed.
                    Intent mIntent = new Intent();
                    mIntent.putExtra("account_id", mAccountId);
                    mIntent.putExtra("transaction_id", mRowId);

                    if (mRowId != 0) {
                        showUpdatedMsg();
                    } else {
                        showCreatedMsg();
                    }

                    removeCurrent();
                    setActivityResult(-1, mIntent);

                }

                break;
            case R.id.save_and_new:
                if (isTransferAndDifferentCurrency() == true) {
                    showTransferMessage();
                    return;
                }

                if (isValidForm()) {
                    saveState();
                    showCreatedMsg();
                    // Save-and-New reopens the form for the same mode, account and type.
                    restart();
                }
                break;

            case R.id.delete:
                showDialog(DELETE_DIALOG_ID);
                break;

            case R.id.category_text:
                showDialog(CATEGORY_DIALOG_ID);
                break;

            case R.id.projectDisplay:{
                showDialog(PROJECT_DIALOG_ID);
                break;
            }

            case R.id.photo:
                showDialog(PHOTO_DIALOG_ID);
                break;

        }
    }

    /**
     * True only for a version without the full license, in Transfer mode, with both currencies
     * known and different.
     */
    public boolean isTransferAndDifferentCurrency(){
        if(LicenseMgr.isAppFullVersion(getContext()) == true){
            return false;
        }

        if(mMode.equals("Transfer")){
            // Check if the currencies differ
            if(mFromCurrency != null && mToCurrency != null){
                if(mFromCurrency.equals(mToCurrency) == false){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Capture starts at once when the storage permissions are granted; otherwise it starts from
     * the permission callback.
     */
    protected void capturePhoto() {
        if(requestAndroidPermission(REQUEST_PERMISSION_CAPTURE_ID, REQUESTED_PERMISSIONS)){
            startCaptureActivity();
        }
    }

    /**
     * Copies a picked image in as a new photo and writes a 64x64 JPEG thumbnail, center-cropped
     * from the image scaled so its shorter side is 64; returns the new photo id.
     */
    protected String copyToAttachment(String path) {
        String photoIdTemp = PhotoMgr.genNewPhotoId();
        try {
            FileOutputStream fos = new FileOutputStream(PhotoMgr.getThumbnailPath(photoIdTemp));
            Bitmap b = BitmapFactory.decodeFile(path);
            // An image that cannot be decoded skips the thumbnail, but the finally block still
            // copies the file and assigns the new id.
            if (b == null) {
                fos.close();
                throw new IOException("Unable to decode image");
            }
            int o_width = b.getWidth();
            int o_height = b.getHeight();
            int n_width = 64;
            int n_height = n_width;


            float scaleWidth, scaleHeight, scale;
            // For 640x480 the scale is 64/480, giving about 85x64, and the crop starts at x = (85
            // - 64) / 2 = 10.
            if (o_width > o_height) {
                scale = (float) n_height / o_height;
                scaleWidth = scale;
                scaleHeight = scale;

                n_width = (int) (o_width * scaleWidth);
            } else {
                scale = (float) n_width / o_width;
                scaleWidth = scale;
                scaleHeight = scale;

                n_height = (int) (o_height * scaleHeight);
            }

            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();

            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);

            // "RECREATE" THE NEW BITMAP
            Bitmap resizedBitmap = Bitmap.createBitmap(
                    b, 0, 0, o_width, o_height, matrix, true);

            // createBitmap can return its source bitmap unchanged, so the original is only
            // recycled when a new bitmap was made.
            if (b != resizedBitmap) {
                b.recycle();
                b = resizedBitmap;
            }

            // Crop the bitmap

            Bitmap croppedBitmap;
            int padd = (n_width - 64) / 2;
            if (o_width > o_height) {
                croppedBitmap = Bitmap.createBitmap(b, padd, 0, 64, 64);
            } else {
                padd = (n_height - 64) / 2;
                croppedBitmap = Bitmap.createBitmap(b, 0, padd, 64, 64);
            }

            if (b != croppedBitmap) {
                b.recycle();
                b = croppedBitmap;
            }

            // Thumbnail is written as JPEG at quality 90 into the stream opened on the thumbnail
            // path.
            b.compress(Bitmap.CompressFormat.JPEG, 90, fos);

            b.recycle();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the thumbnail succeeded: the photo id is set, the full image is
            // copied to the photo path and the button is refreshed.
            mPhotoId = photoIdTemp;
            Common.copyFile(path, PhotoMgr.getPhotoPath(photoIdTemp));
            refreshPhotoButton();
        }

        return mPhotoId;
    }

    protected void createThumbnailV7(){

    }

    /**
     * Makes the thumbnail for a photo just taken, then moves the full image into place under a new
     * photo id.
     */
    protected void createThumbnail() {
        boolean isFromCamera = true;
        String path = PhotoMgr.TEMP_PHOTO_PATH;
        String photoIdTemp = "";

        try {
            photoIdTemp = PhotoMgr.genNewPhotoId();
            FileOutputStream fos = new FileOutputStream(PhotoMgr.getThumbnailPath(photoIdTemp));
            Bitmap b = BitmapFactory.decodeFile(path);
            // In case that the b is null let us load the last image
            if (b == null) {
                isFromCamera = false;

                String[] proj = { MediaStore.MediaColumns.DATA };
                Cursor cursor = getActivity().managedQuery(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, // Which columns to return
                        null,       // WHERE clause; which rows to return (all rows)
                        null,       // WHERE clause selection arguments (none)
                        MediaStore.Images.Media.DATE_TAKEN + " DESC");

                if (cursor == null || !cursor.moveToFirst()) {
                    fos.close();
                    throw new IOException("No image found");
                }
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                path = cursor.getString(column_index);
                b = BitmapFactory.decodeFile(path);
            }

            if (b == null) {
                fos.close();
                throw new IOException("Unable to decode image");
            }

            // get the width and height
            int o_width = b.getWidth();
            int o_height = b.getHeight();
            int n_width = 64;
            int n_height = n_width;

            // scale the shorter side to the thumbnail size
            float scaleWidth, scaleHeight, scale;
            // A portrait 480x640 gets scale 64/480, about 64x85, and the crop starts at y = (85 -
            // 64) / 2 = 10.
            if (o_width > o_height) {
                scale = (float) n_height / o_height;
                scaleWidth = scale;
                scaleHeight = scale;

                n_width = (int) (o_width * scaleWidth);
            } else {
                scale = (float) n_width / o_width;
                scaleWidth = scale;
                scaleHeight = scale;

                n_height = (int) (o_height * scaleHeight);
            }


            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();

            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);

            // "RECREATE" THE NEW BITMAP
            Bitmap resizedBitmap = Bitmap.createBitmap(
                    b, 0, 0, o_width, o_height, matrix, true);

            b.recycle();

            // Crop the bitmap

            Bitmap croppedBitmap;
            int padd = (n_width - 64) / 2;
            if (o_width > o_height) {
                croppedBitmap = Bitmap.createBitmap(resizedBitmap, padd, 0, 64, 64);
            } else {
                padd = (n_height - 64) / 2;
                croppedBitmap = Bitmap.createBitmap(resizedBitmap, 0, padd, 64, 64);
            }

            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);

            croppedBitmap.recycle();
            resizedBitmap.recycle();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The camera's temp file is renamed to the photo path; a media store image is copied,
            // so the original stays where it was.
            mPhotoId = photoIdTemp;
            // rename the TEMP_PHOTO_PATH
            File from = new File(path);
            File to = new File(PhotoMgr.getPhotoPath(mPhotoId));
            if (isFromCamera) {
                from.renameTo(to);
            } else {
                Common.copyFile(path, PhotoMgr.getPhotoPath(mPhotoId));
            }

            refreshPhotoButton();
        }

    }

    /**
     * Starts the camera with the output aimed at the temp photo path, creating the photo folder if
     * needed.
     */
    public void startCaptureActivity(){
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(PhotoMgr.TEMP_PHOTO_PATH);
        File folder = new File(PhotoMgr.PHOTO_FOLDER_PATH);
        if(!folder.exists()){
            folder.mkdirs();
        }

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, ACTIVITY_TAKE_PHOTO);
    }

    /**
     * Opens the full photo in an outside viewer, granting it read access to the content URI on
     * Android N and later.
     */
    protected void viewPhoto(String photoId) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(PhotoMgr.getPhotoPath(photoId));
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", file);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }

        i.setDataAndType(uri , "image/jpeg");
        startActivity(i);
    }

    /**
     * Formats a rate with exactly six decimals in US notation: 1.5 becomes "1.500000" and 1234.5
     * becomes "1,234.500000".
     */
    public String format(double n) {
        NumberFormat ff = DecimalFormat.getInstance(Locale.US);

        ff.setMinimumFractionDigits(6);
        ff.setMaximumFractionDigits(6);

        return ff.format(n);
    }

    /**
     * Runs unless both currency codes are empty: stores the pair's stored rate, shows it, and
     * labels the rate as FROM/TO with the two codes.
     */
    private void setExchangeRate() {
        if (!(TextUtils.isEmpty(mFromCurrency) && TextUtils.isEmpty(mToCurrency))) {
            String amountLabel = getString(R.string.em2__exchange_rate);
            double rate = ExchangeRateManager.getExchangeRate(getContext(), mFromCurrency, mToCurrency);
            setRatio(rate);
            try {
                mExchangeRate.setText(format(mRatio));
            } catch (Exception e) {
                mExchangeRate.setText(format(1.0));
            }
            mExchangeRateLabel.setText(amountLabel + "(" + mFromCurrency + "/" + mToCurrency + ")");
            mFromCurrencyLabel.setText(mFromCurrency);
            mToCurrencyLabel.setText(mToCurrency);
        }
    }

    private void setRatio(double ratio) {
        mRatio = ratio;
    }

    /**
     * Formats with the source account currency's decimal places; mAccountCurrency must be loaded
     * before this is called.
     */
    public String formatFromCurrency(double amount) {
        return Common.formatDefaultCurrency(amount, (int)mAccountCurrency.getDecimalPlaces());
    }

    /**
     * Same with the destination currency's decimals; only valid once mToAccountCurrency is loaded
     * in Transfer mode.
     */
    public String formatToCurrency(double amount) {
        return Common.formatDefaultCurrency(amount, (int) mToAccountCurrency.getDecimalPlaces());
    }

    /**
     * Sets the destination amount to source amount times mRatio; an amount that fails to parse
     * counts as 0, giving a destination of 0.
     */
    private void calculateRate() {
        String textAmount = mAmountText.getText().toString();
        Log.d("", Locale.getDefault().getDisplayLanguage());
        double amount = 0;
        try {
            amount = Common.parseCurrency(textAmount);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        double convertionRate = amount * mRatio;
        mToAmount.setText(formatToCurrency(convertionRate));
    }

    /**
     * Returns true only when the permissions are already granted; otherwise it asks, or opens the
     * app settings screen if they were denied permanently, and the caller continues from the
     * matching result callback.
     */
    public boolean requestAndroidPermission(int id, String[] permissions){
        if (PermissionUtil.isPermissionGranted(this,
                permissions)) {
            return true;
        } else if (PermissionUtil.isFirstPrompt(getContext(), permissions) == true) {
            // Open dialog with permission request without explanation
            PermissionUtil.requestPermission(this, permissions, id);
        } else if (PermissionUtil.isDenyForever(this, permissions)) {
            PermissionUtil.goApplicationDetailSetting(this, id);
        } else {
            PermissionUtil.requestPermission(this, permissions, id);
        }

        return false;
    }

    /**
     * Shows the project's name, or the placeholder string when no project matches the id,
     * including id 0.
     */
    private void setProjectDisplay(long projectId){
        ProjectEntry proj = mDbHelper.getProjectEntry(projectId);
        if(proj != null){
            mProjectDisplay.setText(proj.getName());
        }else{
            mProjectDisplay.setText(R.string.sync__last_sync_none);
        }
    }

    private void startImagePicker(){
        mImagePicker.startPicker(ACTIVITY_ATTACH_PHOTO);
    }

    /**
     * Marks the first prompt as done, so later refusals can be told apart from a permanent denial;
     * then continues the capture or attach that asked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (PermissionUtil.isFirstPrompt(getContext(), permissions) == true) {
            PermissionUtil.setFirstPromptCompleted(getContext(), permissions);
        }

        switch(requestCode) {
            case REQUEST_PERMISSION_ATTACH_ID:
                if (PermissionUtil.verifyPermissions(grantResults)) {
                    // All requested permissions are granted
                    startImagePicker();
                }
                break;
            case REQUEST_PERMISSION_CAPTURE_ID:
                if (PermissionUtil.verifyPermissions(grantResults)) {
                    // All requested permissions are granted
                    startCaptureActivity();
                }
                break;
        }
    }

    @Override
    public void onClick(int id, String option, String date, String account, String remarks) {

    }

    @Override
    public void onCancel(int id) {

    }

    /**
     * Photo options are matched by their displayed labels, which PhotoMgr.getPhotoOptions
     * supplies.
     */
    @Override
    public void OnListItemClick(int id, DialogInterface dialog, String item) {
        if (id == PHOTO_DIALOG_ID) {
            if (item.equals(getString(R.string.view_photo))) {
                viewPhoto(mPhotoId);
            } else if (item.equals(getString(R.string.capture_a_new_photo))) {
                capturePhoto();
            } else if (item.equals(getString(R.string.remove_photo))) {
                removePhoto();
            } else if (item.equals(getString(R.string.attach_photo))) {
                attachPhoto();
            } else if (item.equals(getString(R.string.help))) {
                showPhotoHelp();
            }
        }
    }

    /**
     * Positions are 0 income, 1 expense, 2 transfer and 3 split. In Normal mode 0 and 1 only
     * change the type; in Transfer mode they rebuild the form as Normal, with no mode key, so it
     * defaults to Normal.
     */
    private void setNavigationPosition(int position){
        // The target request code is passed to the replacement fragment, so its result reaches the
        // same receiver.
        int requestCode = this.getTargetRequestCode();
        if(position == 0){
            mTranTypePanel.setBackgroundColor(getResources().getColor(R.color.header_transaction_deposit));
            setTransactionType(TRAN_MODE_INCOME);

            if(mMode.equals("Normal") == false) {
                Bundle args = new Bundle();
                args.putLong(Common.getIntentName("TranEdit", "_id"), mRowId);
                args.putLong(Common.getIntentName("TranEdit", "account_id"), mAccountId);
                args.putLong(Common.getIntentName("TranEdit", "category_id"), mCategoryId);
                args.putLong(Common.getIntentName("TranEdit", "split_id"), mSplitId);

                args.putString(Common.getIntentName("TranEdit", "photo_id"), mPhotoId);
                args.putLong(Common.getIntentName("TranEdit", "project_id"), mProjectId);

                args.putString(Common.getIntentName("TranEdit", "amount_text"), mAmountText.getText().toString());

                if (mCategoryText != null)
                    args.putString(Common.getIntentName("TranEdit", "category_text"), mCategoryText.getText().toString());

                if (mTitleText != null)
                    args.putString(Common.getIntentName("TranEdit", "payee_text"), mTitleText.getText().toString());

                args.putInt(Common.getIntentName("TranEdit", "tran_mode"), TRAN_MODE_INCOME);
                args.putString(Common.getIntentName("TranEdit", "status_text"), (String) mTranStatus.getSelectedItem());
                args.putString(Common.getIntentName("TranEdit", "remarks_text"), mRemarksText.getText().toString());

                KeyboardHelper.hideKeyboard(getSupportActivity());

                removeCurrent();
                addFragmentFromPrevious(newInstance(args), requestCode);
            }

        }else if(position == 1){
            setTransactionType(TRAN_MODE_EXPENSE);
            mTranTypePanel.setBackgroundColor(getResources().getColor(R.color.header_transaction_withdrawal));

            if(mMode.equals("Normal") == false) {
                Bundle args = new Bundle();
                args.putLong(Common.getIntentName("TranEdit", "_id"), mRowId);
                args.putLong(Common.getIntentName("TranEdit", "account_id"), mAccountId);
                args.putLong(Common.getIntentName("TranEdit", "category_id"), mCategoryId);
                args.putLong(Common.getIntentName("TranEdit", "split_id"), mSplitId);

                args.putString(Common.getIntentName("TranEdit", "photo_id"), mPhotoId);
                args.putLong(Common.getIntentName("TranEdit", "project_id"), mProjectId);

                args.putString(Common.getIntentName("TranEdit", "amount_text"), mAmountText.getText().toString());

                if (mCategoryText != null)
                    args.putString(Common.getIntentName("TranEdit", "category_text"), mCategoryText.getText().toString());

                if (mTitleText != null)
                    args.putString(Common.getIntentName("TranEdit", "payee_text"), mTitleText.getText().toString());

                args.putInt(Common.getIntentName("TranEdit", "tran_mode"), TRAN_MODE_EXPENSE);
                args.putString(Common.getIntentName("TranEdit", "status_text"), (String) mTranStatus.getSelectedItem());
                args.putString(Common.getIntentName("TranEdit", "remarks_text"), mRemarksText.getText().toString());

                KeyboardHelper.hideKeyboard(getSupportActivity());

                removeCurrent();
                addFragmentFromPrevious(newInstance(args), requestCode);
            }
        }else if(position == 2){
            Bundle args = new Bundle();
            args.putString(Common.getIntentName("TranEdit", "mode"), "Transfer");
            args.putLong(Common.getIntentName("TranEdit", "_id"), mRowId);
            args.putLong(Common.getIntentName("TranEdit", "account_id"), mAccountId);
            args.putLong(Common.getIntentName("TranEdit", "category_id"), mCategoryId);
            args.putLong(Common.getIntentName("TranEdit", "split_id"), mSplitId);

            args.putString(Common.getIntentName("TranEdit", "photo_id"), mPhotoId);
            args.putLong(Common.getIntentName("TranEdit", "project_id"), mProjectId);

            args.putString(Common.getIntentName("TranEdit", "amount_text"), mAmountText.getText().toString());
            args.putLong(Common.getIntentName("TranEdit", "project_id"), mProjectId);

            if (mCategoryText != null)
                args.putString(Common.getIntentName("TranEdit", "category_text"), mCategoryText.getText().toString());

            if (mTitleText != null)
                args.putString(Common.getIntentName("TranEdit", "payee_text"), mTitleText.getText().toString());

            args.putString(Common.getIntentName("TranEdit", "status_text"), (String) mTranStatus.getSelectedItem());
            args.putString(Common.getIntentName("TranEdit", "remarks_text"), mRemarksText.getText().toString());
            long date = Local.getDateFromString(mDateDisplay.getText().toString().trim());
            args.putLong(Common.getIntentName("TranEdit", "date_text"), date);

            KeyboardHelper.hideKeyboard(getSupportActivity());

            if(mDbHelper.getAccountNameList().length > 1) {
                removeCurrent();
                addFragmentFromPrevious(TranEditFragmentNew.newInstance(args), requestCode);
            }else{
                showDialog(MAKE_TRANSFER_ERROR);
            }

        }else if(position == 3){
            Bundle args = new Bundle();
            args.putLong(Common.getIntentName("SplitTranEdit", "account_id"), mAccountId);
            args.putLong(Common.getIntentName("SplitTranEdit", "category_id"), mCategoryId);

            args.putString(Common.getIntentName("SplitTranEdit", "photo_id"), mPhotoId);
            args.putLong(Common.getIntentName("SplitTranEdit", "project_id"), mProjectId);

            args.putString(Common.getIntentName("SplitTranEdit", "amount_text"), mAmountText.getText().toString());

            if (mCategoryText != null)
                args.putString(Common.getIntentName("SplitTranEdit", "category_text"), mCategoryText.getText().toString());

            if (mTitleText != null)
                args.putString(Common.getIntentName("SplitTranEdit", "payee_text"), mTitleText.getText().toString());

            args.putString(Common.getIntentName("SplitTranEdit", "status_text"), (String) mTranStatus.getSelectedItem());
            args.putString(Common.getIntentName("SplitTranEdit", "remarks_text"), mRemarksText.getText().toString());
            long date = Local.getDateFromString(mDateDisplay.getText().toString().trim());
            args.putLong(Common.getIntentName("SplitTranEdit", "date_text"), date);

            KeyboardHelper.hideKeyboard(getSupportActivity());

            removeCurrent();
            addFragmentFromPrevious(SplitTransactionFragment.newInstance(args), requestCode);
        }
    }

    /**
     * Category picker result: runs the selection handling, then shows the chosen name; a cancelled
     * new category later puts back the previous one.
     */
    @Override
    public void OnClick(int id, String name) {
        onCategorySelected(name);
        mCategoryText.setText(name);
    }

    /**
     * The picker's "add" passes the typed text to the new category dialog as its title.
     */
    @Override
    public void OnAdd(int id, String query) {
        Bundle args = new Bundle();
        args.putString("title", query);

        NewCategoryDialogFragment dialog = NewCategoryDialogFragment.newInstance(args);
        dialog.setTargetFragment(this, NEW_CATEGORY_DIALOG_ID);
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void OnListItemClick(int id, DialogInterface dialog, int item) {

    }

    @Override
    public void OnCancelled(int id, DialogInterface dialog) {

    }

    @Override
    public void OnDismiss() {

    }

    /**
     * The new-category marker opens the create dialog, and the split marker switches to the split
     * button layout; any other name sets mCategoryId and the type from the category's type, after
     * the picker is gone.
     */
    private void onCategorySelected(final String cat){
        if(cat.equals("[" + getString(R.string.new_category_ellipsis) + "]")) {
            showDialog(NEW_CATEGORY_DIALOG_ID);
        }else if(cat.equals(getString(R.string.split_category_ellipsis))) {
            post(new Runnable() {
                public void run() {
                    prepareButtons("Split");
                    mTranTypePanel.setVisibility(View.VISIBLE);
                    mTransferPanel.setVisibility(View.GONE);
                }
            });
        }else{
            post(new Runnable() {
                    public void run() {
                        if(cat.equals("[" + getString(R.string.new_category_ellipsis) + "]") == false)
                            if(cat.equals(getString(R.string.split_category_ellipsis))) {
                                prepareButtons("Split");
                                mTranTypePanel.setVisibility(View.VISIBLE);
                                mTransferPanel.setVisibility(View.GONE);
                            }else {
                                prepareButtons("Normal");
                                mCategoryId = mDbHelper.getCategoryIdByName(cat);

                                if(mDbHelper.getCategoryByName(cat).getType().equals("I")){
                                    setTransactionType(TRAN_MODE_INCOME);
                                }else{
                                    setTransactionType(TRAN_MODE_EXPENSE);
                                }
                            }
                    }
            });

        }
    }

    /**
     * Creates the category only if none exists with the trimmed name, using a fresh color and the
     * chosen type, then selects it and sets the transaction type from it.
     */
    @Override
    public void OnCreateCategorySave(String categoryName, String type) {

        if(categoryName.trim().equals("")){
            showDialog(CATEGORY_NAME_ERROR_DIALOG_ID);
        }else {
            if (mDbHelper.getCategoryIdByName(categoryName.trim()) == 0) {
                String color = mDbHelper.getNewCategoryColor();
                mDbHelper.createCategory(categoryName.trim(), "", color, Common.getTransactionType(getContext(), type), 0, null);
            }
        }

        prepareButtons("Normal");
        mCategoryId = mDbHelper.getCategoryIdByName(categoryName.trim());
        mCategoryText.setText(mDbHelper.getCategoryFullNameById(mCategoryId));
        setTranType(mCategoryText.getText().toString());
    }

    @Override
    public void OnCreateCategorySave(int id, String categoryName, String type) {

    }

    /**
     * Cancelling restores the name of the previously selected category and its type.
     */
    @Override
    public void OnCreateCategoryCancel() {
        mCategoryText.setText(mDbHelper.getCategoryFullNameById(mCategoryId));
        setTranType(mCategoryText.getText().toString());
    }

    /**
     * A null or 0 category id falls back to "others"; otherwise the stored category's name and
     * type are put back.
     */
    @Override
    public void OnCreateCategoryNegativeClick() {
        if(mCategoryId != null){
            if (mCategoryId != 0) {
                mCategoryText.setText(mDbHelper.getCategoryFullNameById(mCategoryId));
                setTranType(mCategoryText.getText().toString());
            } else {
                mCategoryText.setText(getString(R.string.others));
                setTranType(mCategoryText.getText().toString());
            }
        }else{
            mCategoryText.setText(getString(R.string.others));
            setTranType(mCategoryText.getText().toString());
        }
    }

    /**
     * Same effect as choosing transfer in the type spinner.
     */
    @Override
    public void OnTransfer(int id) {
        setNavigationPosition(2);
    }

    /**
     * Only a StartPageActivity host shows the alert; other hosts show nothing.
     */
    public void showTransferMessage(){
        if(getActivity() != null){
            if(getActivity() instanceof StartPageActivity){
                ((StartPageActivity)getActivity()).showAlert();
            }
        }
    }

    @Override
    public void reload(Intent intent) {
    }

    /**
     * Reopens an empty form keeping only the mode, account and transaction type; while isDEBUG is
     * true it hands a REQUEST_FRAGMENT_RESTART result back instead of starting RunActivity
     * directly.
     */
    protected void restart(){
        Intent intent = new Intent(getActivity(), RunActivity.class);
        intent.setAction("com.obbemex.expenseiq.activities.action.tran_edit");
        intent.putExtra(Common.getIntentName("TranEdit", "mode"), mMode);
        intent.putExtra(Common.getIntentName("TranEdit", "account_id"), mAccountId);
        intent.putExtra(Common.getIntentName("TranEdit", "tran_mode"), mTranMode);

        if(isDEBUG) {
            removeCurrent();
            setActivityResult(REQUEST_FRAGMENT_RESTART, Activity.RESULT_OK, intent);
        }else{
            startActivity(intent);
            finish();
        }
    }

    /**
     * Puts today's date into the date field; populateFields or pre-filled values may replace it.
     */
    protected void initCurrentDate(){
        // Get the current date from the calendar
        // and put it in the date button
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        updateDateDisplay();
    }

    /**
     * Checks that the photo file for mPhotoId is present on disk.
     */
    protected boolean isPhotoExist(){
        if(mPhotoId != null && mPhotoId != "" && mPhotoId != "removed"){
            File file = new File(PhotoMgr.getPhotoPath(mPhotoId));
            return file.exists();
        }

        return false;
    }

    /**
     * Shows the camera icon with tap-to-capture when there is no photo, or the photo scaled to the
     * button with tap and long-press opening the options dialog.
     */
    protected void refreshPhotoButton(){
        boolean isAddImage = false;
        if(mPhotoId != null)
            isAddImage = mPhotoId.equals("") || mPhotoId.equals("removed");

        if(mPhotoId == null || isAddImage){
            mPhotoButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_2));

            mPhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // go to camera
                    capturePhoto();
                }
            });

        }else{
            Picasso.with(getContext())
                    .load(new File(PhotoMgr.getPhotoPath(mPhotoId)))
                    .fit()
                    .into(mPhotoButton);

            mPhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(PHOTO_DIALOG_ID);
                }
            });

            mPhotoButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDialog(PHOTO_DIALOG_ID);
                    return true;
                }
            });
        }

        // The photo container is shown only when the photo file actually exists; visibility
        // changes are posted, after the current layout pass.
        if(mPhotoId != null && mPhotoId.equals("removed") == false && mPhotoId.equals("") == false) {
            if (isPhotoExist()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mPhotoContainer.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mPhotoContainer.setVisibility(View.GONE);
                    }
                });
            }
        }
        else {
            post(new Runnable() {
                @Override
                public void run() {
                    mPhotoContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    protected void showMsg(String msg){
        Messages.showMsg(getActivity(), msg);
    }

    /**
     * Marks the photo as removed; the file is left alone and saveState stores "" for the marker.
     */
    protected void removePhoto(){
        mPhotoId = "removed";
        refreshPhotoButton();
    }

    @Override
    public void onResult(String result) {

    }

    /**
     * Calculator results are formatted with the source or destination currency's decimals; in
     * Transfer mode the text change fires the watchers, which update the other amount or the rate.
     */
    @Override
    public void onResult(int id, String result) {
        if(id == CALCULATOR_DIALOG_ID){
            if(mMode != null && mMode.equals("Transfer")){
                mAmountText.setText(formatFromCurrency(Common.parseCurrency(result)));
            }else{
                mAmountText.setText(formatFromCurrency(Common.parseCurrency(result)));
            }
        }else if(id == CALCULATOR_TO_DIALOG_ID){
            mToAmount.setText(formatToCurrency(Common.parseCurrency(result)));
        }
    }

    /**
     * Handles returns from the camera, image picker, split screen, permission settings and project
     * selector.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case ACTIVITY_TAKE_PHOTO:
                if(resultCode == Activity.RESULT_OK) {
                    // A camera result builds the thumbnail and moves the photo into place before
                    // the button is refreshed.
                    createThumbnail();
                    refreshPhotoButton();
                }
                break;

            case ACTIVITY_ATTACH_PHOTO:
                if(resultCode == Activity.RESULT_OK) {
                    // The picker's result is resolved to a file path; a null path leaves the
                    // current photo.
                    String path = mImagePicker.resolvePicker(requestCode, resultCode, data);
                    if(path != null){
                        String photoId = copyToAttachment(path);
                        if(photoId != null) {
                            mPhotoId = photoId;
                            refreshPhotoButton();
                        }
                    }
                }
                break;

            case ACTIVITY_SPLIT_TRANSACTION:
                if(resultCode == Activity.RESULT_OK){
                    finish();
                }
                break;

            // Returning from the settings screen, the permissions are checked again, and capture
            // or attach continues from a posted runnable.
            case REQUEST_PERMISSION_CAPTURE_ID:{
                if(PermissionUtil.isPermissionGranted(this, REQUESTED_PERMISSIONS)){
                    post(new Runnable() {
                        @Override
                        public void run() {
                            startCaptureActivity();
                        }
                    });
                }
                break;
            }
            case REQUEST_PERMISSION_ATTACH_ID: {
                if(PermissionUtil.isPermissionGranted(this, REQUESTED_PERMISSIONS)){
                    post(new Runnable() {
                        @Override
                        public void run() {
                            startImagePicker();
                        }
                    });
                }
                break;
            }
            case PROJECT_DIALOG_ID:{
                if(resultCode == Activity.RESULT_OK) {
                    if(data != null){
                        if(data.getExtras() != null){
                            // The selected project id comes in the "project_selected_id" extra;
                            // the label is updated from a posted runnable.
                            mProjectId = data.getExtras().getLong("project_selected_id");

                            post(new Runnable() {
                                @Override
                                public void run() {
                                    setProjectDisplay(mProjectId);
                                }
                            });
                        }
                    }
                }
                break;
            }
        }
    }

    public void showPhotoHelp(){
        showDialog(PHOTO_HELP_DIALOG_ID);
    }

    /**
     * Attaching starts the picker at once when the storage permissions are granted; otherwise it
     * starts from the permission callback.
     */
    public void attachPhoto(){
        if(requestAndroidPermission(REQUEST_PERMISSION_ATTACH_ID, REQUESTED_PERMISSIONS)) {
            startImagePicker();
        }
    }

    @Override
    public void OnNegativeButtonClick(int id, DialogInterface dialog){
        // Declining the retry after a past next date just drops focus from the field.
        if(id == NEXT_DATE_PAST_DATE_ERROR_DIALOG_ID){
            mNextDate.clearFocus();
        }
    }

    @Override
    public void OnPositiveButtonClick(int id, DialogInterface dialog){
        // Retry for a past next date reopens the picker, the blank category name error reopens the
        // create dialog, and confirming delete removes the row and leaves the form only when
        // deleteTran succeeds.
        switch (id) {
            case NEXT_DATE_PAST_DATE_ERROR_DIALOG_ID:
                showDialog(NEXT_DATE_DIALOG_ID);
                break;
            case REPEATS_X_ERROR_DIALOG_ID:
                break;
            case PAYEE_ERROR_DIALOG_ID:
                mTitleText.requestFocus();
                break;
            case AMOUNT_ERROR_DIALOG_ID:
                mAmountText.requestFocus();
                break;
            case DELETE_DIALOG_ID: {
                if (mDbHelper.deleteTran(mRowId)) {
                    showDeletedMsg();

                    if(isDEBUG == true){
                        removeCurrent();
                        setActivityResult(Activity.RESULT_OK);
                    }else {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
                break;
            }
            case CATEGORY_NAME_ERROR_DIALOG_ID: {
                showDialog(NEW_CATEGORY_DIALOG_ID);
                break;
            }
        }
    }

}
