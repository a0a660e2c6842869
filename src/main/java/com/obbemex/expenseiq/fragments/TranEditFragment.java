/*
 * Edits one money transaction: a normal income or expense row, or a transfer stored as two linked
 * rows on two accounts. onCreate reads the mode, the ids and the flags from saved state or the
 * arguments, and picks a default account. onCreateView then inflates the normal or the transfer
 * layout. onViewCreated binds the views, fills them from the database through populateFields, and
 * lays argument or saved-state values over them. Edits come back through dialog callbacks (dates,
 * calculator, category, photo options) and the activity-result callbacks, and saveState writes
 * everything through DbAdapter. Shared state: mRowId of 0 means a new row, the currency fields
 * control number formatting, and mRatio links the amount, target-amount and rate fields through
 * three text watchers.
 */
package com.obbemex.expenseiq.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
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
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.devspark.robototextview.widget.RobotoButton;
import com.devspark.robototextview.widget.RobotoEditText;
import com.devspark.robototextview.widget.RobotoTextView;
import com.dropbox.datastoretask.services.SyncHelper;
import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.Account;
import com.obbemex.expenseiq.Category;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.Payee;
import com.obbemex.expenseiq.PhotoMgr;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.Repeat;
import com.obbemex.expenseiq.Tran;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.RunActivity;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.dialogs.CalculatorDialogFragment;
import com.obbemex.expenseiq.dialogs.CategoryPickerDialog;
import com.obbemex.expenseiq.dialogs.NewCategoryDialogFragment;
import com.obbemex.expenseiq.dialogs.PhotoHelpDialogFragment;
import com.obbemex.expenseiq.dialogs.ProjectSelectorDialog;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.dialogs.TypeDatePickerDialog;
import com.obbemex.expenseiq.fragments.template.CVCompatFragment;
import com.obbemex.expenseiq.helpers.AdsManager;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.helpers.DialogHelper;
import com.obbemex.expenseiq.helpers.ImagePickerCompat;
import com.obbemex.expenseiq.helpers.KeyboardHelper;
import com.obbemex.expenseiq.helpers.PermissionManager;
import com.obbemex.expenseiq.helpers.SpinnerHelper;
import com.obbemex.expenseiq.helpers.repeats.FixedRepeatingController;
import com.obbemex.expenseiq.listmodels.category.IconEntry;
import com.obbemex.expenseiq.listmodels.project.ProjectEntry;
import com.obbemex.expenseiq.storage.DirectoryHelper;
import com.obbemex.expenseiq.storage.MyDocumentManager;
import com.obbemex.expenseiq.storage.PhotoManager;
import com.obbemex.expenseiq.storage.scopedstorage.context.FragmentContextWrapper;
import com.obbemex.expenseiq.storage.scopedstorage.saf.document.DocumentFileWrapper;
import com.obbemex.expenseiq.utils.PermissionUtil;
import com.obbemex.expenseiq.utils.TransactionOptionsChecker;
import com.obbemex.expenseiq.utils.Utils;
import com.obbemex.tools.currencyexchange.ExchangeRateManager;
import com.obbemex.expenseiq.storage.scopedstorage.utils.IOUtils;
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
 * One fragment serves both editing modes, and mMode decides which view fields get bound. In Normal
 * mode the transfer-only views (mFromAccount, mToAccount, mToAmount, mExchangeRate) stay null. In
 * Transfer mode the payee and transfer-account views of the normal layout are never looked up.
 * Code shared by both modes null-checks the views it cannot rely on.
 */
public class TranEditFragment extends CVCompatFragment implements
		View.OnClickListener,
        CalculatorDialogFragment.CalculatorCallbacks,
		SimpleDialogFragment.SimpleDialogCallbacks,
        TypeDatePickerDialog.TypeDateCallBacks,
		NewCategoryDialogFragment.NewCategoryCallBack,
		CategoryPickerDialog.CategoryPickerCallbacks,
        ActivityCompat.OnRequestPermissionsResultCallback {

	private static final String TAG = "TranEditFragment";
    /**
     * Decides how restart and a confirmed delete leave the screen. When true, the fragment removes
     * itself and reports through setActivityResult. When false, it starts a new activity or sets
     * the activity result and calls finish.
     */
    private boolean isDEBUG = true;

    /**
     * Asked for only on the non-scoped-storage path, just before the image picker or the camera is
     * launched. onRequestPermissionsResult and onActivityResult recheck the same array before
     * going on.
     */
    public static final String[] REQUESTED_PERMISSIONS =  {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

	/**
	 * Result code that restart sends with setActivityResult, together with an intent that reopens
	 * this editor in the same mode, account and income/expense type.
	 */
	public static final int REQUEST_FRAGMENT_RESTART = 999;
	public static final int REQUEST_SPLIT_FRAGMENT_RESTART = 100;

    /**
     * Request ids for the storage permission flow. They come back through
     * onRequestPermissionsResult after the system prompt. They also come back through
     * onActivityResult after requestAndroidPermission has opened the app settings screen, so they
     * must not clash with the ACTIVITY_* codes or PROJECT_DIALOG_ID.
     */
    private static final int REQUEST_PERMISSION_ATTACH_ID = 2012;
    private static final int REQUEST_PERMISSION_CAPTURE_ID = 2013;

    /**
     * Positions in the transaction-type spinner. The first two equal TRAN_MODE_INCOME and
     * TRAN_MODE_EXPENSE, so setTransactionType can pass a mode straight through as a spinner
     * index, and setActionbar can compare a position against the mode constants.
     */
    public static final int POSITION_DEPOSIT = 0;
    public static final int POSITION_WITHDRAWAL = 1;
    public static final int POSITION_TRANSFER = 2;
    public static final int POSITION_SPLIT_TRANSACTION = 3;

    public static final int TRAN_MODE_INCOME = 0;
    public static final int TRAN_MODE_EXPENSE = 1;

	/**
	 * Each dialog id also becomes the target request code in showDialog. Because of that,
	 * onDateSetListener, onResult, OnPositiveButtonClick and the other callbacks get back the same
	 * number to switch on. PROJECT_DIALOG_ID instead returns through onActivityResult.
	 */
	private static final int DATE_DIALOG_ID = 0;
	private static final int NEXT_DATE_DIALOG_ID = 1;
	private static final int NEXT_DATE_PAST_DATE_ERROR_DIALOG_ID = 3;
    /**
     * A message code for processInternalMessage, not a dialog id. It shares its value with a
     * dialog constant without conflict because the two are switched on in different places.
     */
    private static final int HIDE_KEYBOARD= 3;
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
	private static final int CALCULATOR_EXCHANGE_RATE_DIALOG_ID = 32;
	private static final int CALCULATOR_FIRST_DIALOG_ID = 33;
	private static final int PROJECT_DIALOG_ID = 31;
	private static final int REPEAT_UNTIL_DATE_ID = 30;

	/**
	 * Request codes for startActivityForResult, handled in onActivityResult next to
	 * PROJECT_DIALOG_ID and the permission ids.
	 */
	private static final int ACTIVITY_TAKE_PHOTO 		= 0;
	private static final int ACTIVITY_VIEW_PHOTO 		= 1;
	private static final int ACTIVITY_ATTACH_PHOTO      = 2;
	private static final int ACTIVITY_SPLIT_TRANSACTION = 3;
	private static final int PHOTO_OPTIONS_ID 			= 1;

	/**
	 * Message codes posted with sendMessage and handled in processInternalMessage. They let
	 * onViewCreated schedule the first calculator, the keyboard or the camera after the view has
	 * finished setting up.
	 */
	private static final int REQUEST_KEYBOARD           = 1;
	private static final int REQUEST_CALCULATOR 		= 2;
	private static final int REQUEST_FIRST_CALCULATOR   = 4;
	private static final int REQUEST_CAMERA             = 5;

    private RobotoEditText mCategoryText;
    private Spinner mTranType;
    private CircleImageView mCategoryIcon;

	private TextView mFromToAccountLabel;
	private TextView mAmountLabel;
	private AutoCompleteTextView mTitleText;
	private EditText mDateDisplay;

	private EditText mRemarksText;
	private TextView mAmountText;
	private LinearLayout mRepeatsPanel;
	private Spinner mRepeatsPeriod;
	
	private EditText mNextDate;

	protected RobotoButton mDeleteButton, mSaveButton, mSaveAndNewButton;
	private boolean mRequestKeyboard;
	private boolean mRequestRepeat;
	private boolean mRequestCamera;
	private TextView mProjectDisplay;

	private RadioButton mRepeatYes, mRepeatNo;

    /**
     * Holds the repeat-count text as it was when the field gained focus. It is written back when
     * the count becomes invalid on focus loss or fails to parse in saveState, and it survives
     * rotation through onSaveInstanceState.
     */
    private String inputBuffer;
    /**
     * Date of the transaction as Calendar fields, with the month zero-based as Calendar.MONTH
     * returns it. They are passed to Local.getDateString and Local.getMilliseconds in day, month,
     * year order.
     */
    private int mYear, mMonth, mDay;
    private FixedRepeatingController mROController;
	
	/**
	 * Next occurrence date for a repeating transaction, in the same zero-based Calendar form. It
	 * is set by genNextDate, by the repeat-period listener, by the next-date picker and when an
	 * existing repeating row is loaded.
	 */
	public int mYearNext, mMonthNext, mDayNext;

	/**
	 * Boxed ids where 0 means none. mRowId of 0 marks a new transaction and switches saveState
	 * from create to update. A non-zero mSplitId means the row belongs to a split, and most of the
	 * form is hidden.
	 */
	private Long mRowId, mAccountId, mToAccountId, mCategoryId, mRepeatId, mSplitId;
	private long mProjectId;
	private EditText mRepeatsX;
	private RobotoTextView mHeaderTitle;
	private TextView mExchangeRateLabel;
	private RobotoTextView mExchangeRate;
	private LinearLayout mNextDatePanel;
	private LinearLayout mTransferPanel;
	/**
	 * Target-currency units per source-currency unit. The target amount is always derived as
	 * source amount times mRatio; for example 100 at a ratio of 0.9 shows 90 in the target field.
	 */
	private double mRatio;

	private DbAdapter mDbHelper;

	private String mFromCurrency;
	private String mToCurrency;
	private Currency mAccountCurrency;
	private Currency mToAccountCurrency;
	private Spinner mFromAccount;
	private Spinner mToAccount;

	/**
	 * When set, a Normal-mode update also rewrites this partner row with the negated amount and
	 * the same shared fields, keeping both sides of the pair in step.
	 */
	private Tran mPairedTran;
	
	private Spinner mTranStatus;

	private Spinner mTransferAccount;
	private String[] catArray;

	/**
	 * Either "Normal" or "Transfer". onCreate turns a missing mode into "Normal", and every
	 * layout, populate and save branch switches on this string.
	 */
	private String mMode = "";

	private ImageView mPhotoButton;
	private RobotoTextView mToAmount;
	private ImageButton mRefreshERate;
	private ImagePickerCompat mImagePicker;
	private PhotoManager mPhotoMgr;
	/**
	 * Photo state. Null means nothing is known yet. "" or "removed" mean no photo. Any other value
	 * is an id that PhotoMgr or DirectoryHelper resolve to a file. removePhoto uses "removed"
	 * rather than null because the populate methods copy the stored id only when mPhotoId is null,
	 * so a removal survives them. saveState turns "removed" into an empty string.
	 */
	private String mPhotoId;
	private ImageView mPhotoView;

	private TextView mTypeTextToolbar;
	private Spinner mTypeSpinnerToolbar;

	/**
	 * When true, picking a known payee still fills the amount and category but leaves the
	 * income/expense type alone.
	 */
	private boolean mFromShortcut;
	private LinearLayout mTranTypePanel;
	private LinearLayout mPhotoContainer;

	private View mAccountContainer;
    private ArrayAdapter<IconEntry> mAccountTypeAdapter;
	private List<IconEntry> mAccountsArray;
	private List<IconEntry> mAccountNames;
	private int mTranMode;

	/**
	 * Counts selection callbacks from the type spinner. The first callback, which comes from the
	 * initial setup, is skipped so that opening the screen does not trigger setNavigationPosition.
	 */
	private int mCount;


	private MyDocumentManager mDocManager;

	/**
	 * Arguments are stored with setArguments so they survive re-creation. onCreate reads them back
	 * only when there is no saved state.
	 */
	public static TranEditFragment newInstance(final Bundle bundle) {

		final TranEditFragment f = new TranEditFragment();
		f.setArguments(bundle);

		return f;
	}

	// Sets the default "others" category icon
	private void setDefaultIconCategory(){
		CircleViewHelper.setImageResource(getContext(), mCategoryIcon, "others", "others");
        mCategoryIcon.setFillColor(getColor(R.color.default_others_category));
    }

	/**
	 * Consumes every touch on the date, amount, next-date, target-amount, rate and repeat-until
	 * fields by returning true, so the fields never start normal text editing. On ACTION_UP it
	 * opens the matching picker or calculator dialog instead.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if(event.getAction() == MotionEvent.ACTION_UP){

				switch(v.getId()){
					case R.id.dateDisplay:
						showDialog(DATE_DIALOG_ID);
						break;
					case R.id.amount:
						showDialog(CALCULATOR_DIALOG_ID);
						break;
					case R.id.next_date_value:
						showDialog(NEXT_DATE_DIALOG_ID);
						break;
					case R.id.to_amount:
						showDialog(CALCULATOR_TO_DIALOG_ID);
						break;
                    case R.id.exchange_rate:
						showDialog(CALCULATOR_EXCHANGE_RATE_DIALOG_ID);
						break;
                    case R.id.repeat_until_date:
						showDialog(REPEAT_UNTIL_DATE_ID);
						break;
				}
			}
			return true;
		}
	};

	/**
	 * In transfer mode, keeps the target amount equal to source amount times mRatio whenever the
	 * source amount changes. With a source of 200 and mRatio 1.5, the target field becomes 300 in
	 * the target currency's format.
	 */
	private TextWatcher mFromAmountTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Both currencies are set only once the transfer accounts have been resolved. Before
			// that, no conversion is attempted.
			if(mFromCurrency == null || mToCurrency == null)
				return;

			// Clearing the field writes a formatted zero back. That setText fires this watcher
			// again with non-empty text, which then runs the conversion below.
			if(s.toString().length() == 0){
				mAmountText.setText(formatFromCurrency(0));
				return;
			}

			// The target watcher is detached while the target text is set. Otherwise it would
			// derive a rate back from the rounded result and rewrite the rate field while this
			// change is still in progress.
			mToAmount.removeTextChangedListener(mToAmountTextWatcher);
			double amount = (Common.parseCurrency(s.toString())) * mRatio;
			mToAmount.setText(formatToCurrency(amount));
			mToAmount.addTextChangedListener(mToAmountTextWatcher);
		}

	};

	/**
	 * In transfer mode, reacts to the target amount changing. With equal currencies the source
	 * amount becomes a copy of it. Otherwise the rate is re-derived as target divided by source,
	 * for example 92 over 100 gives 0.920000.
	 */
	private TextWatcher mToAmountTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {


		}

		@Override
		public void afterTextChanged(Editable s) {
			if(s.toString().length() == 0){
				mToAmount.setText(formatFromCurrency(0));
				return;
			}
			String amount = s.toString();

			// A target amount typed before both accounts are known is left as typed.
			if(mFromCurrency == null || mToCurrency == null)
				return;

			// Both other watchers are detached during the update. Otherwise the new rate would run
			// calculateRate and overwrite the target amount the user just entered, and the copied
			// source amount would recompute the target again.
			mAmountText.removeTextChangedListener(mFromAmountTextWatcher);
			mExchangeRate.removeTextChangedListener(mExchangeRateTextWatcher);	

			if(mFromCurrency.equals(mToCurrency)){

				mAmountText.setText(mToAmount.getText().toString());

			}
			else{
				double toAmount = Common.parseCurrency(amount);
				double fromAmount = Common.parseCurrency(mAmountText.getText().toString());
				// A zero on either side is skipped, which avoids dividing by zero and keeps a rate
				// of zero from being stored.
				if(toAmount != 0 && fromAmount != 0){
					double exchangeRate = (toAmount/fromAmount);
					setRatio(exchangeRate);
					mExchangeRate.setText(format(exchangeRate));
				}		
			}

			mAmountText.addTextChangedListener(mFromAmountTextWatcher);
			mExchangeRate.addTextChangedListener(mExchangeRateTextWatcher);	

		}

	};

	/**
	 * A rate edit stores the parsed rate in mRatio and recomputes the target amount from the
	 * current source amount. An empty rate field is written back as the formatted value 0.
	 */
	private TextWatcher mExchangeRateTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {


		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {


		}

		@Override
		public void afterTextChanged(Editable s) {

			if(s.toString().length() == 0){
				mExchangeRate.setText(format(0));
				return;
			}
			String rate = s.toString();
			// The target watcher stays detached while calculateRate writes the target amount, so
			// the rate is not re-derived from the rounded target.
			mToAmount.removeTextChangedListener(mToAmountTextWatcher);
			setRatio(Common.parseCurrency(rate));
			calculateRate();
			mToAmount.addTextChangedListener(mToAmountTextWatcher);

		}

	};

	/**
	 * Sets the target amount to source amount times mRatio. A source amount that fails to parse
	 * counts as 0, so the target shows zero. For example 250 at a ratio of 1.2 gives 300.
	 */
	private void calculateRate(){
		String amountText = mAmountText.getText().toString();
        Log.d("", Locale.getDefault().getDisplayLanguage());
		double exchangeAmount = 0;
		try{
			exchangeAmount = Common.parseCurrency(amountText);
		} catch(Exception e){
			e.printStackTrace();
		}
		double toAmount = exchangeAmount * mRatio;

		mToAmount.setText(formatToCurrency(toAmount));
	}

	/**
	 * Reads the editor parameters. Saved state wins over the arguments, so a re-created fragment
	 * keeps the values it had. Missing longs default to 0 (a new row with no fixed account), the
	 * mode defaults to expense, and the keyboard request defaults to true.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);



		mDbHelper = DbAdapter.get(getActivity());

		Bundle arg = savedInstanceState != null ? savedInstanceState : getArguments();

		mMode = arg.getString(Common.getIntentName("TranEdit", "mode"));
		mRowId = arg.getLong(Common.getIntentName("TranEdit", "_id"), 0);
		mAccountId = arg.getLong(Common.getIntentName("TranEdit", "account_id"), 0);
		mToAccountId = arg.getLong(Common.getIntentName("TranEdit", "to_account_id"), 0);
		mCategoryId = arg.getLong(Common.getIntentName("TranEdit", "category_id"), 0);
		mSplitId = arg.getLong(Common.getIntentName("TranEdit","split_id"), 0);
		mTranMode = arg.getInt(Common.getIntentName("TranEdit", "tran_mode"), TRAN_MODE_EXPENSE);
		mPhotoId = arg != null ? arg.getString(Common.getIntentName("TranEdit", "photo_id")) : null;
		mProjectId = arg.getLong(Common.getIntentName("TranEdit", "project_id"));
		mFromShortcut = arg.getBoolean(Common.getIntentName("TranEdit", "fromShortcut"), false);
		mRequestKeyboard = arg.getBoolean(Common.getIntentName("TranEdit", "request_keyboard"), true);
		mRequestRepeat = arg.getBoolean(Common.getIntentName("TranEdit", "request_repeat"), false);
		mRequestCamera = arg.getBoolean(Common.getIntentName("TranEdit", "isCamera"), false);


		if(mMode == null){
			mMode = "Normal";
		}

		// Looked up again in onViewCreated, because the fallback below may replace an mAccountId
		// of 0 with a real account.
		mAccountCurrency = mDbHelper.fetchCurrencyObj(mDbHelper.getCurrencyByAccountId(mAccountId));


        // Without a given account, the first account that uses the user's default currency is
        // picked, in the account position order. If no such account exists, the first account of
        // all is used. If there are no accounts at all, mAccountId stays 0.
        if (mAccountId != 0) {
            mAccount = mDbHelper.fetchAccountObj(mAccountId);
        } else {
            UserSettings settings = new UserSettings();
            settings.load(mDbHelper);
            String currencyCode = settings.getCurrencyCode();
            String[] accountNames = mDbHelper.getAccountNameListByCurrencySortByPosition(currencyCode);
           if (accountNames.length > 0) {
                long accountIdByName = mDbHelper.getAccountIdByName(accountNames[0]);
                if (accountIdByName != 0) {
                    mAccountId = accountIdByName;
                }
            } else {
               accountNames = mDbHelper.getAccountNameList();
               if (accountNames.length > 0) {
                   long accountIdByName = mDbHelper.getAccountIdByName(accountNames[0]);
                   mAccountId = accountIdByName;
               }
            }
		}
		// Reset so that the first type-spinner callback after the views are built is ignored
		// again.
		mCount = 0;

		mTransOptionChecker = new TransactionOptionsChecker(getContext());
		mImagePicker = new ImagePickerCompat(this);

		// Photo storage goes through document APIs only on scoped storage with Android 11 or
		// later. On older versions these managers stay null, and every scoped branch that uses
		// them repeats the same SDK check first.
		if (isScopedStorage()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				mPhotoMgr = new PhotoManager(getContext());
				mDocManager = new MyDocumentManager(new FragmentContextWrapper(this));
			}
		}
	}

	/**
	 * "Normal" inflates the income/expense layout. Any other mode inflates the transfer layout,
	 * and onViewCreated then binds views to match.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int viewRes;

		if(mMode.equals("Normal")){
			viewRes = R.layout.new_transaction_edit_07;
		}
		else{
			viewRes = R.layout.new_transaction_transfer_07;
		}

		return inflater.inflate(viewRes, container, false);
	}

	/**
	 * Reacts to a category picked from the picker. The bracketed "new category" label opens the
	 * create dialog. The split label switches the buttons to split mode. Any other name sets
	 * mCategoryId and the income/expense type from the category's stored type, with "I" meaning
	 * income. The UI changes are posted so they run after the picker callback has returned.
	 */
	private void onCategorySelected(final String category) {

		if (category.equals("[" + getString(R.string.new_category_ellipsis) + "]")) {
			showDialog(NEW_CATEGORY_DIALOG_ID);
		}
		else if (category.equals(getString(R.string.split_category_ellipsis))) {

			post(new Runnable(){
				@Override
				public void run(){
					prepareButtons("Split");
					mTranTypePanel.setVisibility(View.VISIBLE);
					mTransferPanel.setVisibility(View.GONE);
				}
			});


		}
		else {

			post(new Runnable(){
				@Override
				public void run(){

					if (!category.equals("[" + getString(R.string.new_category_ellipsis) + "]")) {

						if (category.equals(getString(R.string.split_category_ellipsis))) {
							prepareButtons("Split");
							mTranTypePanel.setVisibility(View.VISIBLE);
							mTransferPanel.setVisibility(View.GONE);
						}
						else {
							prepareButtons("Normal");

							mCategoryId = mDbHelper.getCategoryIdByName(category);
							Category prop = mDbHelper.getCategoryByName(category);
							String s_type = prop.getType();

							if (s_type.equals("I")) {
								setTransactionType(TRAN_MODE_INCOME);
							} else {
								setTransactionType(TRAN_MODE_EXPENSE);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Sets income for a category whose type is "I" and expense for any other type. The category
	 * must exist, because its properties are read without a null check.
	 */
	private void setTranType(String category){
		Category prop = mDbHelper.getCategoryByName(category);
		String s_type = prop.getType();

		if(s_type.equals("I")) {
			setTransactionType(TRAN_MODE_INCOME);
		} else {
			setTransactionType(TRAN_MODE_EXPENSE);
		}
	}

	/**
	 * Shows the category name, and for a category found in the database with a non-zero id, its
	 * icon and colour. The colour is stored as hex without the leading '#'. A value that does not
	 * parse falls back to the default expense circle colour. The expense or income default name is
	 * passed as the fallback icon for CircleViewHelper.
	 */
	private void setTextCategory(String category){
		mCategoryText.setText(category);
		Category prop = mDbHelper.getCategoryByName(category);

		if(prop != null){

			if(prop.getId() != 0) {

				int color;
				String defaultResourceName = CommonConstants.DEFAULT_ICON_EXPENSE;
				if (prop.getType().equals("E")) {
					defaultResourceName = CommonConstants.DEFAULT_ICON_EXPENSE;
				} else {
					defaultResourceName = CommonConstants.DEFAULT_ICON_INCOME;
				}
				try {
					color = Color.parseColor("#" + prop.getColor());
				} catch (Exception e) {
					color = ContextCompat.getColor(getContext(), R.color.default_expense_circle);
				}
				CircleViewHelper.setImageResource(getContext(), mCategoryIcon, prop.getIcon(), defaultResourceName);
				mCategoryIcon.setFillColor(color);
			}
		}
	}

	/**
	 * Split mode hides save, save-and-new and delete, turns repeat off (with a message if it was
	 * on) and disables it, because split transactions cannot repeat. Normal mode shows update and
	 * delete for an existing row, and save and save-and-new for a new one.
	 */
	public void prepareButtons(String mode){
		if (mode.equals("Split")) {
			mSaveButton.setVisibility(View.GONE);
			mSaveAndNewButton.setVisibility(View.GONE);
			mDeleteButton.setVisibility(View.GONE);
			if (mRepeatYes.isChecked()) {

				mRepeatNo.setChecked(true);
				Messages.showMsg(getContext(), getString(R.string.split_transactions_cannot_be_set_to_repeat));
			}

			mRepeatYes.setEnabled(false);
			mRepeatsPanel.setVisibility(View.GONE);
		}
		else{
			mSaveAndNewButton.setVisibility(View.VISIBLE);
			mSaveButton.setVisibility(View.VISIBLE);
			mDeleteButton.setVisibility(View.VISIBLE);

			if (mRowId != 0) {
				mSaveButton.setText(getString(R.string.update));
				mSaveAndNewButton.setVisibility(View.GONE);
			}
			else{
				mDeleteButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Handles a new choice in the type spinner. In Normal mode, deposit and withdrawal only
	 * recolour the header and set the type. From transfer mode they rebuild the fragment as a
	 * Normal editor, carrying over the ids and the field texts. Transfer and split always replace
	 * this fragment. The target request code is passed on, so whoever opened this editor still
	 * receives the result.
	 */
	private void setNavigationPosition(int position) {

		int requestCode = getTargetRequestCode();

		if (position == POSITION_DEPOSIT) {
			mTranTypePanel.setBackgroundColor(getResources().getColor(R.color.header_transaction_deposit));
			setTransactionType(TRAN_MODE_INCOME);
			if (!mMode.equals("Normal")) {
				// No mode key is stored, so the rebuilt fragment's onCreate falls back to
				// "Normal". No date is carried either, so a new transaction starts again at
				// today's date.
				Bundle bundle = new Bundle();
				bundle.putLong(Common.getIntentName("TranEdit", "_id"), mRowId);
				bundle.putLong(Common.getIntentName("TranEdit", "account_id"), mAccountId);
				bundle.putLong(Common.getIntentName("TranEdit", "category_id"), mCategoryId);
				bundle.putLong(Common.getIntentName("TranEdit", "split_id"), mSplitId);
				bundle.putString(Common.getIntentName("TranEdit", "photo_id"), mPhotoId);
				bundle.putLong(Common.getIntentName("TranEdit", "project_id"), mProjectId);
				bundle.putString(Common.getIntentName("TranEdit", "amount_text"), mAmountText.getText().toString());

				if (mCategoryText != null) {
					bundle.putString(Common.getIntentName("TranEdit", "category_text"), mCategoryText.getText().toString());
				}

				if (mTitleText != null) {
					bundle.putString(Common.getIntentName("TranEdit", "payee_text"), mTitleText.getText().toString());
				}

				bundle.putInt(Common.getIntentName("TranEdit", "tran_mode"), TRAN_MODE_INCOME);
				bundle.putString(Common.getIntentName("TranEdit", "status_text"), (String) mTranStatus.getSelectedItem());
				bundle.putString(Common.getIntentName("TranEdit", "remarks_text"), mRemarksText.getText().toString());

				// The keyboard is hidden before this fragment is removed, so it does not stay open
				// over the replacement.
				KeyboardHelper.hideKeyboard(getSupportActivity());
				removeCurrent();
				addFragmentFromPrevious(newInstance(bundle), requestCode);

			}
		} else if (position == POSITION_WITHDRAWAL) {
			setTransactionType(TRAN_MODE_EXPENSE);
			mTranTypePanel.setBackgroundColor(getResources().getColor(R.color.header_transaction_withdrawal));
			if (!mMode.equals("Normal")) {
				Bundle bundle = new Bundle();
				bundle.putLong(Common.getIntentName("TranEdit", "_id"), mRowId);
				bundle.putLong(Common.getIntentName("TranEdit", "account_id"), mAccountId);
				bundle.putLong(Common.getIntentName("TranEdit", "category_id"), mCategoryId);
				bundle.putLong(Common.getIntentName("TranEdit", "split_id"), mSplitId);
				bundle.putString(Common.getIntentName("TranEdit", "photo_id"), mPhotoId);
				bundle.putLong(Common.getIntentName("TranEdit", "project_id"), mProjectId);
				bundle.putString(Common.getIntentName("TranEdit", "amount_text"), mAmountText.getText().toString());

				if (mCategoryText != null) {
					bundle.putString(Common.getIntentName("TranEdit", "category_text"), mCategoryText.getText().toString());
				}

				if (mTitleText != null) {
					bundle.putString(Common.getIntentName("TranEdit", "payee_text"), mTitleText.getText().toString());
				}

				bundle.putInt(Common.getIntentName("TranEdit", "tran_mode"), TRAN_MODE_EXPENSE);
				bundle.putString(Common.getIntentName("TranEdit", "status_text"), (String) mTranStatus.getSelectedItem());
				bundle.putString(Common.getIntentName("TranEdit", "remarks_text"), mRemarksText.getText().toString());
				KeyboardHelper.hideKeyboard(getSupportActivity());
				removeCurrent();
				addFragmentFromPrevious(newInstance(bundle), requestCode);

			}
		} else if (position == POSITION_TRANSFER) {
			Bundle bundle = new Bundle();
			bundle.putString(Common.getIntentName("TranEdit", "mode"), "Transfer");
			bundle.putLong(Common.getIntentName("TranEdit", "_id"), mRowId);
			bundle.putLong(Common.getIntentName("TranEdit", "account_id"), mAccountId);
			bundle.putLong(Common.getIntentName("TranEdit", "category_id"), mCategoryId);
			bundle.putLong(Common.getIntentName("TranEdit", "split_id"), mSplitId);
			bundle.putString(Common.getIntentName("TranEdit", "photo_id"), mPhotoId);
			bundle.putLong(Common.getIntentName("TranEdit", "project_id"), mProjectId);
			bundle.putString(Common.getIntentName("TranEdit", "amount_text"), mAmountText.getText().toString());

			bundle.putLong(Common.getIntentName("TranEdit", "project_id"), mProjectId);


			if (mCategoryText != null) {
				bundle.putString(Common.getIntentName("TranEdit", "category_text"), mCategoryText.getText().toString());
			}

			if (mTitleText != null) {
				bundle.putString(Common.getIntentName("TranEdit", "payee_text"), mTitleText.getText().toString());
			}
			
			bundle.putString(Common.getIntentName("TranEdit", "status_text"), (String) mTranStatus.getSelectedItem());
			bundle.putString(Common.getIntentName("TranEdit", "remarks_text"), mRemarksText.getText().toString());

			// The displayed date is passed as milliseconds under date_text. onViewCreated of the
			// new fragment turns it back into year, month and day.
			long date = Local.getDateFromString(mDateDisplay.getText().toString().trim());
			bundle.putLong(Common.getIntentName("TranEdit", "date_text"), date);
			KeyboardHelper.hideKeyboard(getSupportActivity());

			// A transfer needs a second account. With only one account, an error dialog is shown
			// instead of switching mode.
			if (mDbHelper.getAccountNameList().length > 1) {
				removeCurrent();
				addFragmentFromPrevious(newInstance(bundle), requestCode);
			} else {
				showDialog(MAKE_TRANSFER_ERROR);
			}

		} else if (position == POSITION_SPLIT_TRANSACTION) {
			// Keys are built with the "SplitTranEdit" prefix because the split editor reads its
			// own argument names. The row id and the split id are not passed along.
			Bundle bundle = new Bundle();
			bundle.putLong(Common.getIntentName("SplitTranEdit", "account_id"), mAccountId);
			bundle.putLong(Common.getIntentName("SplitTranEdit", "category_id"), mCategoryId);
			bundle.putString(Common.getIntentName("SplitTranEdit", "photo_id"), mPhotoId);
			bundle.putLong(Common.getIntentName("SplitTranEdit", "project_id"), mProjectId);
			bundle.putString(Common.getIntentName("SplitTranEdit", "amount_text"), mAmountText.getText().toString());

			if (mCategoryText != null) {
				bundle.putString(Common.getIntentName("SplitTranEdit", "category_text"), mCategoryText.getText().toString());
			}

			if (mTitleText != null) {
				bundle.putString(Common.getIntentName("SplitTranEdit", "payee_text"), mTitleText.getText().toString());
			}

			bundle.putString(Common.getIntentName("SplitTranEdit", "status_text"), (String) mTranStatus.getSelectedItem());
			bundle.putString(Common.getIntentName("SplitTranEdit", "remarks_text"), mRemarksText.getText().toString());

			long date = Local.getDateFromString(mDateDisplay.getText().toString().trim());
			bundle.putLong(Common.getIntentName("SplitTranEdit", "date_text"), date);
			KeyboardHelper.hideKeyboard(getSupportActivity());
			removeCurrent();
			addFragmentFromPrevious(SplitTransactionFragment.newInstance(bundle), requestCode);

		}
	}
	
	/**
	 * Selects spinner position type, which works because 0 and 1 mean income and expense in both
	 * numbering schemes. It also recolours the header and records mTranMode. Other values move the
	 * spinner but leave the colour and the mode as they were. After the first callback, the
	 * selection change can reach mOnItemSelectedListener, which in Normal mode only repeats this
	 * recolouring.
	 */
	public void setTransactionType(int type){
		if (isTabletMode()) {
            mTranType.setSelection(type);
        } else {
            mTypeSpinnerToolbar.setSelection(type);
        }

		if (type == TRAN_MODE_INCOME) {
			int colorIncome = ContextCompat.getColor(getContext(), R.color.header_transaction_deposit);
			mTranTypePanel.setBackgroundColor(colorIncome);
			mTranMode = TRAN_MODE_INCOME;
		} else if (type == TRAN_MODE_EXPENSE) {
			int colorExpense = ContextCompat.getColor(getContext(), R.color.header_transaction_withdrawal);
			mTranTypePanel.setBackgroundColor(colorExpense);
			mTranMode = TRAN_MODE_EXPENSE;
		}
	}

	/**
	 * Fetches a rate from ExchangeRateManager unless both currency codes are empty. It shows the
	 * rate with six decimals and labels it as FROM/TO, for example "(USD/EUR)". Setting the rate
	 * text runs the rate watcher, which recomputes the target amount.
	 */
	private void setExchangeRate(){
		if((!TextUtils.isEmpty(mFromCurrency)) || (!TextUtils.isEmpty(mToCurrency))){
			setRatio(ExchangeRateManager.getExchangeRate(getContext(), mFromCurrency, mToCurrency));

			try {
				mExchangeRate.setText(format(mRatio));
			} catch (Exception e){
				mExchangeRate.setText(format(1));
			}
			String label = getString(R.string.em2__exchange_rate);
			mExchangeRateLabel.setText(label + "(" + mFromCurrency + "/" + mToCurrency + ")");
		}
	}
	
	private void setRatio(double mRatio) {
		this.mRatio = mRatio;
	}

	/**
	 * Binds the normal layout. It sets up payee autocomplete from past entries and the status
	 * spinner, using the account's default status for a new row. It also shows the category, the
	 * photo button, and the list of counterparty accounts used when a transfer category is chosen.
	 */
	private void setNormalView(View root) {
        //TransferPanel
		mTransferPanel = (LinearLayout) root.findViewById(R.id.transfer_panel);
		mFromToAccountLabel = (TextView) root.findViewById(R.id.from_to_account);
		mTransferAccount = (Spinner) root.findViewById(R.id.transfer_account);
		
		mTranStatus = (Spinner) root.findViewById(R.id.tran_status);
		mPhotoButton = (ImageView) root.findViewById(R.id.photo_button);


		ArrayAdapter payeeAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_dropdown_item_1line, mDbHelper.getAutoCompleteList());
		payeeAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
		mTitleText = (AutoCompleteTextView) root.findViewById(R.id.title);
		mTitleText.setAdapter(payeeAdapter);

		ArrayAdapter statusAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item_large_paddingless, Common.getStatusArrays(getContext()));
		statusAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
		mTranStatus.setAdapter(statusAdapter);

		if(mRowId == 0){
			if(mAccount != null){
				mTranStatus.setSelection(Common.getPositionFromStatusCode(mAccount.getDefaultTranStatus()));
			}
		}

		if(mCategoryId != 0){
			setTextCategory(mDbHelper.getCategoryFullNameById(mCategoryId));
		}
		
		mPhotoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.thumbnail_frame));
		refreshPhotoButton();
		
		
		if(!Utils.Camera.hasCamera(getActivity())){
			mPhotoButton.setVisibility(View.GONE);
		}

		mTransferAccount.setSelected(false);

		// Excludes the current account, so a transfer category set in Normal mode can only point
		// to a different account. saveState reads the chosen name back from this spinner.
		mAccountsArray = mDbHelper.getOtherAccountIconNameList(mAccountId);

		ArrayAdapter<IconEntry> adapter = SpinnerHelper.getAccountAdapterStyle2(getContext(), mAccountsArray);

		mTransferAccount.setAdapter(adapter);
	}

	/**
	 * Binds the transfer layout. Both account spinners use the same adapter and entries list, so a
	 * position means the same account in either spinner. The selection listeners are attached in
	 * posted runnables, after the current setup pass.
	 */
	private void setTransferView(View root){

		mFromAccount = (Spinner) root.findViewById(R.id.from_account);
		mToAccount = (Spinner) root.findViewById(R.id.to_account);
		mTranStatus = (Spinner) root.findViewById(R.id.tran_status);
		mToAmount = (RobotoTextView) root.findViewById(R.id.to_amount);
		mExchangeRateLabel = (TextView) root.findViewById(R.id.exchange_rate_label);
		mExchangeRate = (RobotoTextView) root.findViewById(R.id.exchange_rate);
		mPhotoButton = (ImageView) root.findViewById(R.id.photo_button);
		mRefreshERate = (ImageButton) root.findViewById(R.id.refresh_exchange_rate);

		mFromAccount.setSelected(false);
		final List<IconEntry> entries = mDbHelper.getAccountsSpinnerIconList();
		final ArrayAdapter<IconEntry> adapter = SpinnerHelper.getAccountAdapterStyle2(getContext(), entries);
		mFromAccount.setAdapter(adapter);

		mFromAccount.post(new Runnable(){
			@Override
			public void run(){
				// Choosing a source account updates the source currency. It then reformats the
				// source amount with that currency's decimals, refetches the rate and recomputes
				// the target amount.
				mFromAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

						String accountName = entries.get(position).getName();
						long accountId = mDbHelper.getAccountIdByName(accountName);
						Account account = mDbHelper.fetchAccountObj(accountId);
						mFromCurrency = account.getCurrency();
						mAccountCurrency = mDbHelper.fetchCurrencyObj(mFromCurrency);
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

		mToAccount.post(new Runnable(){
			@Override
			public void run(){

				// Same as the source listener for the target side. It changes the target currency
				// and its formatting before refreshing the rate.
				mToAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						String accountName = entries.get(position).getName();
						long accountId = mDbHelper.getAccountIdByName(accountName);
						Account account = mDbHelper.fetchAccountObj(accountId);
						mToCurrency = account.getCurrency();
						mToAccountCurrency = mDbHelper.fetchCurrencyObj(mToCurrency);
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
		mToAccount.setAdapter(adapter);

		mToAmount.setOnTouchListener(mOnTouchListener);

		// The three linked watchers are attached only here, so amount conversion runs in transfer
		// mode alone. onDestroy detaches them.
		mAmountText.addTextChangedListener(mFromAmountTextWatcher);
		mToAmount.addTextChangedListener(mToAmountTextWatcher);
		mExchangeRate.addTextChangedListener(mExchangeRateTextWatcher);

		ArrayAdapter statusAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item_large, Common.getStatusArrays(getContext()));
		statusAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
		mTranStatus.setAdapter(statusAdapter);
		
		if(mRowId == 0){
			if(mAccount != null){
				mTranStatus.setSelection(Common.getPositionFromStatusCode(mAccount.getDefaultTranStatus()));
			}
		}
		
		mPhotoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.thumbnail_frame));
		refreshPhotoButton();

		if(!Utils.Camera.hasCamera(getActivity())){
			mPhotoButton.setVisibility(View.GONE);
		}

		// Refetching replaces any rate typed by hand. The new rate text then runs the rate
		// watcher, which recomputes the target amount.
		mRefreshERate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setExchangeRate();
			}
		});

	}

	/**
	 * For a photo id, scoped storage on Android 11 or later reports true when the photo folder's
	 * document lookup returns a file. On older versions with scoped storage it always reports
	 * false. Legacy storage checks whether a file exists at the photo path.
	 */
	protected boolean isPhotoExist() {

		if (mPhotoId != null && mPhotoId != "" && mPhotoId != "removed") {

			if (isScopedStorage()) {
				String fileName = mPhotoId;
				boolean result = false;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					final DocumentFileWrapper folderUri = mDocManager.getFolderUriDocumentFile();
					final DocumentFileWrapper file = DirectoryHelper.getPhotoFile(folderUri, fileName);
					if (file != null) {
						result = true;
					}
				}
				return result;


			} else {
				return new File(PhotoMgr.getPhotoPath(mPhotoId)).exists();
			}
		} else {
			return false;
		}
	}

	/**
	 * With scoped storage on Android 11 or later, the picker intent comes from PhotoManager and
	 * needs no permission. Otherwise the storage permissions are checked first. If they are not
	 * yet granted, the picker starts later from onRequestPermissionsResult or onActivityResult.
	 */
	public void attachPhoto() {
        if (isScopedStorage()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Intent intent = mPhotoMgr.startPicker();
                startActivityForResult(intent, ACTIVITY_ATTACH_PHOTO);
            }
        } else {
            if (requestAndroidPermission(REQUEST_PERMISSION_ATTACH_ID, REQUESTED_PERMISSIONS)) {
                startImagePicker();
            }
        }
	}

	private void startImagePicker(){
		mImagePicker.startPicker(ACTIVITY_ATTACH_PHOTO);
	}

	protected void showMsg(String msg) {
		Messages.showMsg(getActivity(), msg);
	}

	/**
	 * Mirrors attachPhoto for the camera. The scoped path asks PhotoManager for a capture intent
	 * aimed at the attachment folder. The legacy path needs the storage permissions before
	 * startCaptureActivity runs.
	 */
	protected void capturePhoto() {

        if (isScopedStorage()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final DocumentFileWrapper folderFile = mDocManager.getFolderUriDocumentFile();
                Intent intent = mPhotoMgr.startCapture(folderFile);
                startActivityForResult(intent, ACTIVITY_TAKE_PHOTO);
            }
        } else {
            if (requestAndroidPermission(REQUEST_PERMISSION_CAPTURE_ID, REQUESTED_PERMISSIONS)) {
                startCaptureActivity();
            }
        }

	}

    /**
     * The camera writes the full image to the fixed temp path. createThumbnail later reads it from
     * there in onActivityResult. The photo folder is created first, so that later moves into it
     * have somewhere to go.
     */
    public void startCaptureActivity() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(PhotoMgr.TEMP_PHOTO_PATH);
        Uri photoUri;

        File photoFolder = new File(PhotoMgr.PHOTO_FOLDER_PATH);
        if (!photoFolder.exists()) {
            photoFolder.mkdirs();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(getContext()
                    , getContext().getApplicationContext().getPackageName() + ".provider", file);
        } else {
            photoUri = Uri.fromFile(file);
        }

        i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(i, ACTIVITY_TAKE_PHOTO);
    }
	
	/**
	 * Copies the picked or captured image into the attachment folder and stores the returned id.
	 * If the copy throws, mPhotoId keeps its previous value.
	 */
	@RequiresApi(api = Build.VERSION_CODES.R)
	private void savePhoto(Uri sourceUri) {

        final DocumentFileWrapper folderUri = mDocManager.getFolderUriDocumentFile();
        try {
            mPhotoId = mPhotoMgr.copyToAttachment(getContext().getContentResolver(), folderUri, sourceUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Legacy path after the camera returns. It decodes the temp photo, or the newest image in the
	 * media store if the temp file cannot be decoded. It scales the image so its shorter side is
	 * 64 pixels, crops the centre to 64x64 and writes it as JPEG quality 90 to the thumbnail path.
	 * The full image then moves or is copied to the photo path under a new id.
	 */
	protected void createThumbnail() {
		String newPhotoId = "";
		String photoPath = PhotoMgr.TEMP_PHOTO_PATH;
		boolean rename = true;
		FileOutputStream out = null;

		try {
			newPhotoId = PhotoMgr.genNewPhotoId();
			out = new FileOutputStream(PhotoMgr.getThumbnailPath(newPhotoId));

			Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
			if (bitmap == null) {
				// A fallback image belongs to the media store, so it is copied rather than
				// renamed, leaving the original file where it is.
				rename = false;

				// Fall back to the most recent image in the media store
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, null, null, "datetaken DESC");
				try {
					int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.moveToFirst()) {

						photoPath = cursor.getString(column_index_data);

						bitmap = BitmapFactory.decodeFile(photoPath);
					}
				} finally {

					cursor.close();
				}

			}
			if (bitmap == null) {
				throw new IOException("Unable to decode photo");
			}
			int srcWidth = bitmap.getWidth();
			int srcHeight = bitmap.getHeight();

			int dstWidth = 0;
			int dstHeight = 0;

			float ratio = 0;
			// Scaling by the shorter side makes both scaled sides at least 64. For a 4000x3000
			// photo the ratio is 64/3000, about 0.0213, giving 85x64.
			if (srcWidth > srcHeight) {
				ratio = (float) 64 / srcHeight;
			} else {
				ratio = (float) 64 / srcWidth;
			}

			dstWidth = (int) (srcWidth * ratio);
			dstHeight = (int) (srcHeight * ratio);

			Matrix scaleMatrix = new Matrix();
			scaleMatrix.postScale(ratio, ratio);

			Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight,
					scaleMatrix, true);

			bitmap.recycle();

			Bitmap thumbBitmap;

			// Centres the crop along the longer side. With 85x64 the offset is (85-64)/2 = 10, so
			// columns 10 to 73 are kept.
			if (srcWidth > srcHeight) {
				int x = (dstWidth - 64) / 2;

				thumbBitmap = Bitmap.createBitmap(scaledBitmap, x, 0, 64, 64);
			} else {
				int y = (dstHeight - 64) / 2;

				thumbBitmap = Bitmap.createBitmap(scaledBitmap, 0, y, 64, 64);
			}			

			thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

			thumbBitmap.recycle();
			scaledBitmap.recycle();

			out.close();

		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {


			// Runs even when thumbnail creation failed. A new id is always assigned and the full
			// image is placed under it, so the photo is kept even without a thumbnail.
			mPhotoId = newPhotoId;
			File saveFile = new File(photoPath);
			File destFile = new File(PhotoMgr.getPhotoPath(mPhotoId));
			if (rename) {
				saveFile.renameTo(destFile);
			} else {
				Common.copyFile(photoPath, PhotoMgr.getPhotoPath(mPhotoId));
			}
			refreshPhotoButton();
			IOUtils.closeQuietly(out);
		}
	}
	
	/**
	 * Builds the same 64x64 centre-cropped thumbnail for an image chosen with the legacy picker.
	 * In the finally block it assigns a new id and copies the source file to that id's photo path.
	 * It always returns the new id.
	 */
	protected String copyToAttachment(String photoPath) {
		String newPhotoId = PhotoMgr.genNewPhotoId();
		FileOutputStream out = null;
		
		try {
			out = new FileOutputStream(PhotoMgr.getThumbnailPath(newPhotoId));
		
			Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
			if (bitmap == null) {
				throw new IOException("Unable to decode photo");
			}
		
			int srcWidth = bitmap.getWidth();
			int srcHeight = bitmap.getHeight();

			int dstWidth = 0;
			int dstHeight = 0;

			float ratio = 0;
			if (srcWidth > srcHeight) {					
				ratio = (float) 64 / srcHeight;
			} else {					
				ratio = (float) 64 / srcWidth;
			}

			dstWidth  = (int) (srcWidth * ratio);
			dstHeight = (int) (srcHeight * ratio);

			Matrix scaleMatrix = new Matrix();
			scaleMatrix.postScale(ratio, ratio);

			Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight,
					scaleMatrix, true);

			// Bitmap.createBitmap can return its source unchanged when no scaling or cropping is
			// needed, for example for a 64x64 input. Recycling is therefore skipped when both
			// references point to the same bitmap.
			if(bitmap != scaledBitmap){
				bitmap.recycle();
			}

			Bitmap thumbBitmap;

			if (srcWidth > srcHeight) {
				int x = (dstWidth - 64) / 2 ;          			
				thumbBitmap = Bitmap.createBitmap(scaledBitmap, x, 0, 64, 64);
			} else {
				int y = (dstHeight - 64) / 2;					            
				thumbBitmap = Bitmap.createBitmap(scaledBitmap, 0, y, 64, 64);
			}

			if(scaledBitmap != thumbBitmap){
				scaledBitmap.recycle();
			}

			thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

			thumbBitmap.recycle();
			
			out.close();
		} catch (FileNotFoundException e) {
		
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		} finally{
			IOUtils.closeQuietly(out);
			mPhotoId = newPhotoId;				
			Common.copyFile(photoPath, PhotoMgr.getPhotoPath(mPhotoId));
			refreshPhotoButton();
		}
		
		return mPhotoId;	
	}
	
	/**
	 * "removed" rather than null, so the populate methods, which load the stored id only when
	 * mPhotoId is null, do not bring the old photo back.
	 */
	protected void removePhoto() {
		mPhotoId = "removed";
		refreshPhotoButton();
	}

	/**
	 * With no photo, the button shows a camera icon and a tap captures a new photo. With a photo
	 * id, the button loads the image (Glide from the document URI on scoped storage, Picasso from
	 * the file path otherwise), and a tap or long-press opens the photo options. The container's
	 * visibility is set in a posted runnable, showing it only when isPhotoExist finds the file.
	 */
	protected void refreshPhotoButton(){
		
		if (mPhotoId != null) {

            if (mPhotoId.equals("") || mPhotoId.equals("removed")) {
                mPhotoButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_2));
                mPhotoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        capturePhoto();
                    }
                });

            } else {
				if (isScopedStorage()) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						final DocumentFileWrapper folderUri = mDocManager.getFolderUriDocumentFile();
						final DocumentFileWrapper file = DirectoryHelper.getPhotoFile(folderUri, mPhotoId);
						if (file != null) {
							Glide.with(getContext())
									.load(file.getUri())
									.fitCenter()
									.into(mPhotoButton);
						}
					}


				} else {
					Picasso.with(getContext()).load(new File(PhotoMgr.getPhotoPath(mPhotoId))).fit().into(mPhotoButton);

				}


				mPhotoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(PHOTO_DIALOG_ID);
                    }
                });

                mPhotoButton.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showDialog(PHOTO_DIALOG_ID);
                        return true;
                    }
                });
			}
		}
		else{
			mPhotoButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_2));
			mPhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    
                    capturePhoto();
                }
            });
		}

		if((mPhotoId != null) && (!mPhotoId.equals("removed")) && (!mPhotoId.equals(""))){
			if(isPhotoExist()){
				post(new Runnable(){
					@Override
					public void run(){
						mPhotoContainer.setVisibility(View.VISIBLE);
					}
				});
			} else {
				post(new Runnable(){
					@Override
					public void run(){
						mPhotoContainer.setVisibility(View.GONE);
					}
				});
			}
		}
		else{
			post(new Runnable(){
				@Override
				public void run(){
					mPhotoContainer.setVisibility(View.GONE);
				}
			});
		}
		
		
	}
	

	
	public void showPhotoHelp() {
		showDialog(PHOTO_HELP_DIALOG_ID);
	}

	/**
	 * Builds the dialog for an id and registers this fragment as its target, with the id as
	 * request code. Results therefore return to the callbacks with the same id. An id with no case
	 * shows nothing.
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
			dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.next_date_past_date_error_message, R.string.retry, R.string.cancel, -1, id, null);
			break;
		case NEGATIVE_NUMBER_ERROR_DIALOG_ID:
			dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.negative_number_error_message, R.string.retry, -1, R.drawable.ic_error, id, null);
			break;
		case REPEATS_X_ERROR_DIALOG_ID:
			dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.negative_number_error_message, R.string.retry, -1, R.drawable.ic_error, id, null);
			break;
		case PAYEE_ERROR_DIALOG_ID:
			dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.payee_item_cannot_be_blank, R.string.retry, -1, R.drawable.ic_error, id, null);
			break;
		case AMOUNT_ERROR_DIALOG_ID:
			dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.amount_must_be_greater_than_or_equal_to_0, R.string.retry, -1, R.drawable.ic_error, id, null);
			break;
		case TRANSFER_ACCOUNTS_ERROR_DIALOG_ID:
			dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.transfer_account_error_message, R.string.retry, -1, R.drawable.ic_error, id, null);
			break;
		case DELETE_DIALOG_ID:
			dialog = SimpleDialogFragment.newInstance(R.string.delete, R.string.the_transaction_will_be_deleted, R.string.ok, R.string.cancel, R.drawable.ic_warning, id, null);
			break;
		case NEW_CATEGORY_DIALOG_ID:
			dialog = NewCategoryDialogFragment.newInstance();
			break;
		case CATEGORY_NAME_ERROR_DIALOG_ID:
			dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.category_name_cannot_be_blank, R.string.retry, -1, R.drawable.ic_error, id, null);
			break;
		case PHOTO_DIALOG_ID:
			dialog = SimpleDialogFragment.newInstance(R.string.select_option, -1, -1, -1, R.drawable.ic_info, id, PhotoMgr.getPhotoOptions(getActivity(), mPhotoId));
			break;
		case PHOTO_HELP_DIALOG_ID:
			dialog = PhotoHelpDialogFragment.newInstance();
			break;
		case CALCULATOR_DIALOG_ID:
			// The calculator rounds to the account currency's decimal places, so mAccountCurrency
			// must be resolved before this dialog opens.
			dialog = CalculatorDialogFragment.newInstance(id, mAmountText.getText().toString(), (int)mAccountCurrency.getDecimalPlaces(), mAccountCurrency.getCurrencyCode(), getString(R.string.transaction_amount));
			break;
		case CATEGORY_DIALOG_ID:
			dialog = CategoryPickerDialog.newInstance(CATEGORY_DIALOG_ID, false);
			break;
		case MAKE_TRANSFER_ERROR:
			dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.err_add_transfer, R.string.ok, -1, R.drawable.ic_error, MAKE_TRANSFER_ERROR, null);
			break;
		case INCOMPLETE_TRANSFER_IMPORT:
			dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.err_incomplete_import_transaction, R.string.ok, -1, R.drawable.ic_error, INCOMPLETE_TRANSFER_IMPORT, null);
			break;
		case CALCULATOR_TO_DIALOG_ID:
			dialog = CalculatorDialogFragment.newInstance(id, mToAmount.getText().toString(), (int)mToAccountCurrency.getDecimalPlaces(), mToAccountCurrency.getCurrencyCode());
			break;
        case REPEAT_UNTIL_DATE_ID:
            // The picker opens at the repeat controller's current last completion date, not at the
            // transaction date.
            long completionDate = mROController.getLastCompletionDate();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(completionDate);
            dialog = TypeDatePickerDialog.newInstance(REPEAT_UNTIL_DATE_ID, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            break;
		case PROJECT_DIALOG_ID:
			dialog = ProjectSelectorDialog.newInstance(true);
			break;
		case CALCULATOR_EXCHANGE_RATE_DIALOG_ID:
			// Six decimals match format(), which shows the rate with exactly six fraction digits.
			dialog = CalculatorDialogFragment.newInstance(id, mExchangeRate.getText().toString(), 6, null);
			break;
		case CALCULATOR_FIRST_DIALOG_ID:
			dialog = CalculatorDialogFragment.newInstance(id, mAmountText.getText().toString(), (int)mAccountCurrency.getDecimalPlaces(), mAccountCurrency.getCurrencyCode(), getString(R.string.transaction_amount));
			break;
		}

		if (dialog != null) {
			dialog.setTargetFragment(this, id);
			dialog.show(getSupportFragmentManager(), "");
		}
	}

	private TransactionOptionsChecker mTransOptionChecker;

	/**
	 * Cancelling the automatic first calculator is counted on the options checker. Its
	 * isShowCalculator and isShowKeyboard answers decide in onViewCreated whether these prompts
	 * open for later new transactions.
	 */
	@Override
	public void onCancel(int dialogId){
		if (dialogId == CALCULATOR_FIRST_DIALOG_ID) {
			mTransOptionChecker.increaseShowKeyboardCount();
		}
	}
	
	private Account mAccount;
	private Spinner mAccountSpinner;

	/**
	 * Tablets keep the type spinner in the form. Phones move it into the action bar, so every read
	 * of the type goes through this helper.
	 */
	private int getTransactionTypePosition() {
		if (isTabletMode()) {
			return mTranType.getSelectedItemPosition();
		} else {
			return mTypeSpinnerToolbar.getSelectedItemPosition();
		}
	}

	/**
	 * Colours the action bar and status bar by the selected type position. Positions 0 and 1 are
	 * compared against the mode constants, which share those values. Any position outside the four
	 * known ones gets the expense colours.
	 */
	private void setActionbar() {

		int color;
		int colorStatusBar;

		int transactionTypePosition = getTransactionTypePosition();

		if (transactionTypePosition == TRAN_MODE_INCOME) {
			color = R.color.report_income_status_bar;
			colorStatusBar = R.color.fab_income;
		} else if (transactionTypePosition == TRAN_MODE_EXPENSE) {
			color = R.color.report_expense_by_category_status_bar;
			colorStatusBar = R.color.fab_expense;
		} else if (transactionTypePosition == POSITION_TRANSFER) {
			color = R.color.status_bar_transfer;
			colorStatusBar = R.color.fab_transfer;
		} else if (transactionTypePosition == POSITION_SPLIT_TRANSACTION) {
			color = R.color.status_bar_split;
			colorStatusBar = R.color.fab_split;
		} else {
			color = R.color.report_expense_by_category_status_bar;
			colorStatusBar = R.color.fab_expense;
		}

		setActionBarBackgroundColor(colorStatusBar, color, android.R.color.white);
	}

	/**
	 * True only when the app is not the full version, the mode is Transfer, both currencies are
	 * known and they differ. Both save buttons then show the alert instead of saving.
	 */
	public boolean isTransferAndDifferentCurrency() {
        if(!LicenseMgr.isAppFullVersion(getContext())){
            if ((mMode.equals("Transfer")) && (mFromCurrency != null) && (mToCurrency != null)) {
                return !mFromCurrency.equals(mToCurrency);
            } else {
                return false;
            }
        }else {
            return false;
        }

	}
	
	/**
	 * Receives every date picker result. The transaction date also moves the next date for a new
	 * row and informs the repeat controller. A next date before the start of tomorrow is rejected
	 * with an error dialog whose retry button reopens the picker. A repeat-until date goes to the
	 * controller.
	 */
	@Override
	public void onDateSetListener(int dialogId, int dayOfMonth, int monthOfYear, int year) {
		switch (dialogId) {
			case DATE_DIALOG_ID:
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				updateDateDisplay();

				if(mRowId == 0){
                	genNextDate();
				}

				mROController.setTranDate(Local.getMilliseconds(mDay, mMonth, mYear));
		         mROController.invalidate();

                 break;
			case NEXT_DATE_DIALOG_ID:

				// Converts the picked day through the display format into milliseconds, so picking
				// today gives a value below Common.getTomorrowStart() and shows the error.
				long date = Local.getDateFromString(Local.getDateString(dayOfMonth, monthOfYear, year));

				if (date < Common.getTomorrowStart()) {
					showDialog(NEXT_DATE_PAST_DATE_ERROR_DIALOG_ID);
				} else {

					mYearNext = year;
					mMonthNext = monthOfYear;
					mDayNext = dayOfMonth;
					updateNextDateDisplay();
				}
				break;
            case REPEAT_UNTIL_DATE_ID:
                mROController.setCompletionDateFromDialog(Local.getMilliseconds(dayOfMonth, monthOfYear, year));
                break;
		}
	}
    
    /**
     * Saves the ids, mode, field texts, status, date, project and repeat-controller state that
     * onCreate and onViewCreated read back. The view fields must already exist, because the
     * status, remarks and date fields are read without null checks.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(Common.getIntentName("TranEdit", "_id"), mRowId);
        outState.putLong(Common.getIntentName("TranEdit", "account_id"), mAccountId);
        outState.putLong(Common.getIntentName("TranEdit", "to_account_id"), mToAccountId);
        outState.putLong(Common.getIntentName("TranEdit", "split_id"), mSplitId);
        outState.putString(Common.getIntentName("TranEdit", "photo_id"), mPhotoId);
        outState.putLong(Common.getIntentName("TranEdit", "row_id"), mRowId);
        outState.putString(Common.getIntentName("TranEdit", "mode"), mMode);
        outState.putInt(Common.getIntentName("TranEdit", "tran_mode"), mTranMode);
        outState.putBoolean(Common.getIntentName("TranEdit", "fromShortcut"), mFromShortcut);

        if (mAmountText != null) {
            outState.putString(Common.getIntentName("TranEdit", "amount_text"), mAmountText.getText().toString());
        }

        if (mCategoryText != null) {
            outState.putString(Common.getIntentName("TranEdit", "category_text"), mCategoryText.getText().toString());
        }

        if (mTitleText != null) {
            outState.putString(Common.getIntentName("TranEdit", "payee_text"), mTitleText.getText().toString());
        }

        outState.putString(Common.getIntentName("TranEdit", "status_text"), (String) mTranStatus.getSelectedItem());
        outState.putString(Common.getIntentName("TranEdit", "remarks_text"), mRemarksText.getText().toString());
        outState.putString(Common.getIntentName("TranEdit", "input_buffer"), inputBuffer);
        long date = Local.getDateFromString(mDateDisplay.getText().toString().trim());
        outState.putLong(Common.getIntentName("TranEdit", "date_text"), date);
        mROController.onSaveInstanceState(outState);
        outState.putLong(Common.getIntentName("TranEdit", "project_id"), mProjectId);
    }

    @Override
	public void onStop(){
		KeyboardHelper.hideKeyboard(getActivity());
		super.onStop();
	}

    /**
     * Runs messages that were scheduled with sendMessage. The calculator messages open their
     * dialog through postNow. The keyboard message focuses the payee field first and posts the
     * show call so that it happens after focus moves. The camera message starts capture directly.
     */
    @Override
	protected void processInternalMessage(int what, Bundle bundle) {

	    super.processInternalMessage(what, bundle);

        switch(what) {
            case REQUEST_CALCULATOR:
                postNow(new Runnable(){
                    @Override
                    public void run(){
                        showDialog(CALCULATOR_DIALOG_ID);
                    }
                });
                break;
            case REQUEST_KEYBOARD:

                mTitleText.requestFocus();
                post(new Runnable(){
                    @Override
                    public void run(){
                        KeyboardHelper.showKeyboard(getSupportActivity());
                    }
                });

                break;

            case HIDE_KEYBOARD:
                KeyboardHelper.hideKeyboard(getSupportActivity());
                break;

            case REQUEST_FIRST_CALCULATOR:
                postNow(new Runnable(){
                    @Override
                    public void run(){
                        showDialog(CALCULATOR_FIRST_DIALOG_ID);
                    }
                });
                break;

            case REQUEST_CAMERA:
                capturePhoto();
                break;
        }
    }
	
	/**
	 * The order matters here. The repeat controller restores its state before its listeners are
	 * registered. The account and currency are reloaded because onCreate may have replaced an
	 * account id of 0. Repeats and today's date are set before populateFields so that a loaded row
	 * can overwrite them, and argument or saved-state values are laid over the database values
	 * last.
	 */
	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);

		mRepeatsPanel = (LinearLayout) root.findViewById(R.id.repeat_panel);
		mNextDatePanel = (LinearLayout) root.findViewById(R.id.next_date);
		mHeaderTitle = (RobotoTextView) root.findViewById(R.id.card_header_title);
		mPhotoView = (ImageView) root.findViewById(R.id.photo);
		mRepeatYes = (RadioButton) root.findViewById(R.id.repeat_yes);
		mRepeatNo = (RadioButton) root.findViewById(R.id.repeat_no);
		mSaveAndNewButton = (RobotoButton) root.findViewById(R.id.save_and_new);
		mSaveButton = (RobotoButton) root.findViewById(R.id.save);
		mDeleteButton = (RobotoButton) root.findViewById(R.id.delete);
		mAmountText = (TextView) root.findViewById(R.id.amount);
		mRemarksText = (EditText) root.findViewById(R.id.remarks);
		mNextDate = (EditText) root.findViewById(R.id.next_date_value);
		mDateDisplay = (EditText) root.findViewById(R.id.dateDisplay);
		mRepeatsX = (EditText) root.findViewById(R.id.repeat_x);
		mRepeatsPeriod = (Spinner) root.findViewById(R.id.repeats_period);
		// Looked up through the fragment rather than the root view. Some of these views may be
		// absent from one of the layouts, which is why the category text and project display are
		// null-checked before use.
		mCategoryText = (RobotoEditText) findViewById(R.id.category_text);
		mProjectDisplay = (TextView) findViewById(R.id.projectDisplay);
		mPhotoContainer = (LinearLayout) findViewById(R.id.photo_container);
		mAccountSpinner = (Spinner) findViewById(R.id.action_account_type);
		mAccountContainer = findViewById(R.id.account_type_container);
		mTranTypePanel = (LinearLayout) root.findViewById(R.id.tran_type_panel);
		mTranType = (Spinner) root.findViewById(R.id.tran_type);
		mCategoryIcon = (CircleImageView) root.findViewById(R.id.icon_category);
		mAmountLabel = (TextView) root.findViewById(R.id.amount_label);



		mROController = new FixedRepeatingController(findViewById(R.id.fixed_repeat_container));
		mROController.onRestoreInstanceState(savedInstanceState);
		mROController.setListener(new FixedRepeatingController.OnFixedRepeatingListener() {
			@Override
			public void onCompletionDateClicked() {
				showDialog(REPEAT_UNTIL_DATE_ID);
			}
		});

		mROController.registerListeners();

        mAccountCurrency = mDbHelper.fetchCurrencyObj(mDbHelper.getCurrencyByAccountId(mAccountId));

		if (mAccountId != 0) {
			mAccount = mDbHelper.fetchAccountObj(mAccountId);
		}

		mRemarksText.setHint(getString(R.string.notes) + " (" + getString(R.string.hint_check_number) + ")");

		if (mMode.equals("Normal")) {
			setNormalView(root);
		} else if (mMode.equals("Transfer")) {
			setTransferView(root);
		}

		mPhotoView.setOnClickListener(this);

		mNextDate.setSingleLine();
		mNextDate.setCursorVisible(false);
		// A new form starts at a zero formatted with the account currency's decimals.
		// populateFields or the argument overlay may replace it later.
		mAmountText.setText(formatFromCurrency(0));
		// Focus on the amount opens the calculator, so the amount is never typed into the field
		// directly.
		mAmountText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showDialog(CALCULATOR_DIALOG_ID);
				}
			}
		});

		// Guards the repeat count. On focus the current text is kept. On focus loss an invalid
		// count such as "0", "-2" or "x" is replaced by the kept text and selected. A valid count
		// regenerates the next date for a new row and updates the repeat controller.
		mRepeatsX.post(new Runnable(){
			@Override
			public void run(){
				mRepeatsX.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							inputBuffer = mRepeatsX.getText().toString();
						} else {
							// check valid
							if (!isValidRepeatsX()) {
								mRepeatsX.setText(inputBuffer);
								mRepeatsX.selectAll();
							} else {
								if (mRowId == 0) {
									genNextDate();
								}
								mROController.setRepeatParam(Integer.parseInt(mRepeatsX.getText().toString().trim()));
								mROController.invalidate();
							}
						}
					}
				});
			}
		});

		initializeRepeats();
		initCurrentDate();

		mSaveAndNewButton.setOnClickListener(this);
		mSaveButton.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);

		if (mCategoryText != null) {
			mCategoryText.setOnClickListener(this);
			mCategoryText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						showDialog(CATEGORY_DIALOG_ID);
					}
				}
			});
		}

		if (mProjectDisplay != null) {
			mProjectDisplay.setOnClickListener(this);
		}

		mRepeatYes.setOnClickListener(mRepeatListener);
		mRepeatNo.setOnClickListener(mRepeatListener);

		mDateDisplay.setOnTouchListener(mOnTouchListener);
		mAmountText.setOnTouchListener(mOnTouchListener);
		if (mExchangeRate != null) {
			mExchangeRate.setOnTouchListener(mOnTouchListener);
		}

		mNextDate.setOnTouchListener(mOnTouchListener);

		prepareButtons("Normal");

		// A member of a split hides the amount, type, remarks and repeat options. In that case
		// saveState only writes the fields that all members of the split share.
		if (mSplitId != 0) {
			LinearLayout amountPanel = (LinearLayout) root.findViewById(R.id.amount_panel);
			amountPanel.setVisibility(View.GONE);
			mTranTypePanel.setVisibility(View.GONE);
			LinearLayout remarksPanel = (LinearLayout) root.findViewById(R.id.remarks_panel);
			remarksPanel.setVisibility(View.GONE);
			RadioGroup repeatRadioGroup = (RadioGroup) root.findViewById(R.id.repeat_radio_group);
			repeatRadioGroup.setVisibility(View.GONE);
		}

		String[] tranTypes;

		// An existing Normal row uses the tran_type_normal array. New rows and transfers use the
		// full tran_type array.
		if ((mRowId != 0) && (mMode.equals("Normal"))) {
			tranTypes = getResources().getStringArray(R.array.tran_type_normal);
		} else {
			tranTypes = getResources().getStringArray(R.array.tran_type);
		}


		if (isTabletMode()) {
			mTranTypePanel.setVisibility(View.VISIBLE);
			ArrayAdapter<String> tranTypeAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item_inverse_large_capital, tranTypes);
			tranTypeAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
			mTranType.setAdapter(tranTypeAdapter);
		} else {
			// On phones the type spinner and title text are inflated into a custom action-bar view
			// that fills the bar. mTypeTextToolbar is what onResume later labels as new or edit.
			LayoutInflater inflater = _getLayoutInflater();

			View viewContainer = inflater.inflate(R.layout.toolbar_type_spinner_white, null);

			mTypeSpinnerToolbar = (Spinner) viewContainer.findViewById(R.id.caction_bill_type);
			mTypeTextToolbar = (TextView) viewContainer.findViewById(R.id.caction_text);

			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setCustomView(viewContainer, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			ArrayAdapter tranTypeAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_toolbar_item_medium_white, tranTypes);
			tranTypeAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
			mTypeSpinnerToolbar.setAdapter(tranTypeAdapter);
		}


		populateFields(savedInstanceState);

		// For a new transaction opened fresh, the argument values are laid over the defaults. A
		// passed amount wins. Otherwise a camera request starts capture. Otherwise, in Normal
		// mode, the first calculator opens when the options checker allows it.
		if ((savedInstanceState == null) && (mRowId == 0)) {

			Bundle bundle = getArguments();
			String amountText = bundle.getString(Common.getIntentName("TranEdit", "amount_text"));

			if (amountText != null) {
				mAmountText.setText(amountText);
			} else if (mRequestCamera) {
				sendMessage(REQUEST_CAMERA);
			} else if (mTransOptionChecker.isShowCalculator()) {
                if (mMode.equals("Normal")) {
                    sendMessage(REQUEST_FIRST_CALCULATOR);
                }
            }

			if (mCategoryText != null) {
				if (mCategoryId == 0) {
					String categoryText = bundle.getString(Common.getIntentName("TranEdit", "category_text"));
					// Only a non-blank category text from the arguments is shown. Otherwise the
					// default "others" icon is used.
					if ((categoryText != null) && ((categoryText == null) || categoryText.trim().length() != 0)) {
						setTextCategory(categoryText);
					} else {
						setDefaultIconCategory();
					}
				}
			}

			if (mTitleText != null) {
				String payeeText = bundle.getString(Common.getIntentName("TranEdit", "payee_text"));
				if (payeeText == null) {
				    payeeText = mTitleText.getText().toString();
                }

				mTitleText.setText(payeeText);

				// The keyboard request goes through sendMessage, so it runs after setup rather
				// than while the layout is still being built.
				if (mTransOptionChecker.isShowKeyboard()) {
                    sendMessage(REQUEST_KEYBOARD);
                }

			}

			mRemarksText.setText(bundle.getString(Common.getIntentName("TranEdit", "remarks_text")));

			if (bundle.getString(Common.getIntentName("TranEdit", "status_text")) != null) {
				mTranStatus.setSelection(Common.getArrayItemIndex(Common.getStatusArrays(getContext()),
						bundle.getString(Common.getIntentName("TranEdit", "status_text"))));
			}

			long dateValue = bundle.getLong(Common.getIntentName("TranEdit", "date_text"), 0);

			if (dateValue != 0) {

				Calendar date = Calendar.getInstance();
				date.setTimeInMillis(dateValue);
				mYear = date.get(Calendar.YEAR);
				mMonth = date.get(Calendar.MONTH);
				mDay = date.get(Calendar.DAY_OF_MONTH);

				updateDateDisplay();
			}

			// Clicking "repeat yes" is posted so that its listener, attached in onViewCreated,
			// sees the finished layout. Because mRequestRepeat is true, that listener does not
			// move focus to the count field.
			if(mRequestRepeat){
				post(new Runnable(){
					@Override
					public void run(){
						mRepeatYes.performClick();
					}
				});

			}

		} else if (savedInstanceState != null) {

			mAmountText.setText(savedInstanceState.getString(Common.getIntentName("TranEdit", "amount_text")));

			if (mCategoryText != null) {
				String categoryText = savedInstanceState.getString(Common.getIntentName("TranEdit", "category_text"));
				if (!TextUtils.isEmpty(categoryText)) {
					setTextCategory(categoryText);
				}
			}

			if (mTitleText != null) {
				String payeeText = savedInstanceState.getString(Common.getIntentName("TranEdit", "payee_text"));
				if (payeeText == null) {
                    payeeText = mTitleText.getText().toString();
                }
				mTitleText.setText(payeeText);
			}

			mProjectId = savedInstanceState.getLong(Common.getIntentName("TranEdit", "project_id"));


			mRemarksText.setText(savedInstanceState.getString(Common.getIntentName("TranEdit", "remarks_text")));
			if (savedInstanceState.getString(Common.getIntentName("TranEdit", "status_text")) != null) {
				mTranStatus.setSelection(Common.getArrayItemIndex(Common.getStatusArrays(getContext()),
						savedInstanceState.getString(Common.getIntentName("TranEdit", "status_text"))));
			}

			long date = savedInstanceState.getLong(Common.getIntentName("TranEdit", "date_text"), 0);
			if (date != 0) {

				Calendar dateSet = Calendar.getInstance();
				dateSet.setTimeInMillis(date);
				mYear = dateSet.get(Calendar.YEAR);
				mMonth = dateSet.get(Calendar.MONTH);
				mDay = dateSet.get(Calendar.DAY_OF_MONTH);

				updateDateDisplay();
			}
		}

		setProjectDisplay(mProjectId);

	}

	/**
	 * Accepts only a positive whole number that fits in a long: "3" passes, while "", "0", "-1"
	 * and "2.5" fail.
	 */
	private boolean isValidRepeatsX() {
		String val = mRepeatsX.getText().toString().trim();
		boolean bResult = false;

		if (!val.equals("")) {
			try {
				long value = Long.parseLong(val);


				if (value > 0) {
					bResult = true;
				}
			} catch (NumberFormatException ignore) {

			}
		}

		return bResult;
	}

	/**
	 * Shows the project's name, or the R.string.sync__last_sync_none text when no project matches
	 * the id, including id 0.
	 */
	private void setProjectDisplay(long mProjectId) {
		final ProjectEntry projectEntry = mDbHelper.getProjectEntry(mProjectId);
		if (projectEntry != null) {
			mProjectDisplay.setText(projectEntry.getName());
		} else {
			mProjectDisplay.setText(R.string.sync__last_sync_none);
		}
	}
	
	/**
	 * Loads the repeat period labels on first use and selects index 2 by default. The selection
	 * listener is attached in a posted runnable, after the initial selection has been set.
	 */
	protected void initializeRepeats() {
		if(Common.strRepeatPeriod == null){
			Common.init(DbAdapter.get(getContext()));
		}

		//Show Repeats Period
		ArrayAdapter repeatsPeriodAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item_large, Common.strRepeatPeriod);
		repeatsPeriodAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);

		mRepeatsPeriod.setAdapter(repeatsPeriodAdapter);

		mRepeatsPeriod.setSelection(2);

		mRepeatsPeriod.post(new Runnable(){
			@Override
			public void run(){
				mRepeatsPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
						// For an ArrayAdapter the item id equals the position, so id indexes
						// straight into Common.strRepeatPeriod.
						mNextDatePanel.setVisibility(View.VISIBLE);

						long tranDate = Local.getDateFromString(mDateDisplay.getText().toString().trim());

						// The next date is regenerated for a new transaction, or when none is
						// shown, and only while mRepeatsX holds a valid count.
						if (isValidRepeatsX() && ((mRowId == 0) || (mNextDate.getText().toString().trim().equals("")))) {

							int periodIndex = (int) id;
							String period = Common.strRepeatPeriod[periodIndex];
							int repeatType = Repeat.getRepeatTypeByString(getActivity(), period);
							long repeatsX = Long.parseLong(mRepeatsX.getText().toString().trim());

							long nextDate = Repeat.getNextOccurrenceDate(repeatType, repeatsX, tranDate);

							// If one period step from the transaction date lands on or before the
							// start of today, the step is taken from the start of today instead,
							// so the next occurrence is not in the past.
							if (nextDate <= Common.getStartOfDay(System.currentTimeMillis())) {
								nextDate = Repeat.getNextOccurrenceDate(repeatType,
										repeatsX, Common.getStartOfDay(System.currentTimeMillis()));
							}

							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(nextDate);

							mDayNext = cal.get(Calendar.DAY_OF_MONTH);
							mMonthNext = cal.get(Calendar.MONTH);
							mYearNext = cal.get(Calendar.YEAR);

							updateNextDateDisplay();

							mROController.setRepeatingOptions(repeatType, (int) repeatsX,
									Local.getMilliseconds(mDay, mMonth, mYear));

						}

						// The repeat type is passed to the controller on every selection, even
						// when the next date is kept because the row exists or the count is
						// invalid.
						int periodIndex = (int) id;
						String period = Common.strRepeatPeriod[periodIndex];
						int repeatType = Repeat.getRepeatTypeByString(getActivity(), period);

						mROController.setRepeatType(repeatType);
						mROController.invalidate();
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});
			}
		});

	}
	
	protected void showCreatedMsg() {
		Messages.showCreatedMsg(getActivity(), getString(R.string.transaction));
	}

	protected void showDeletedMsg() {
		Messages.showDeletedMsg(getActivity(), getString(R.string.transaction));
	}

	protected void showUpdatedMsg() {
		Messages.showUpdatedMsg(getActivity(), getString(R.string.transaction));
	}

	/**
	 * Loads an existing normal row from its cursor. It sets the account, currency, texts, date,
	 * category, status, transfer counterparty, repeat settings and photo id. It applies the type
	 * from the amount's sign only when there is no saved state, so a restored type choice is kept.
	 * For a new row it applies mTranMode and sets repeat to off.
	 */
	protected void populateNormals(Bundle arg) {

		if (mRowId != 0) {

			Cursor cursor = mDbHelper.fetchTran(mRowId);

			mAccountId = cursor.getLong(cursor.getColumnIndex("caccount_id"));
			String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
			String remarks = cursor.getString(cursor.getColumnIndexOrThrow("remarks"));
			double amount = cursor
					.getDouble(cursor.getColumnIndexOrThrow("amount"));
			long date = cursor.getLong(cursor.getColumnIndex("tran_date"));
			long cat = cursor.getLong(cursor
					.getColumnIndexOrThrow("ccategory_id"));
			String status = cursor.getString(cursor
					.getColumnIndexOrThrow("status"));
			long transferAccountId = cursor
					.getLong(cursor.getColumnIndexOrThrow("ctransfer_account_id"));
			mProjectId = cursor.getLong(cursor.getColumnIndexOrThrow("project_id"));

			mAccountCurrency = mDbHelper.fetchCurrencyObj(mDbHelper.getCurrencyByAccountId(mAccountId));
			mAccount = mDbHelper.fetchAccountObj(mAccountId);

			mAccountsArray = mDbHelper.getOtherAccountIconNameList(mAccountId);

			ArrayAdapter<IconEntry> adapter = SpinnerHelper.getAccountAdapterStyle2(getContext(), mAccountsArray);
			mTransferAccount.setAdapter(adapter);

			mTitleText.setText(title);
			mRemarksText.setText(remarks);

			if (amount < 0) {

				if (arg == null) {
					setTransactionType(TRAN_MODE_EXPENSE);
				}

				// Amounts are stored signed and shown unsigned. A stored -25.5 selects expense and
				// shows 25.5 in the account currency's format.
				mAmountText.setText(formatFromCurrency(-1 * amount));
			} else {

				if (arg == null) {
					setTransactionType(TRAN_MODE_INCOME);
				}

				mAmountText.setText(formatFromCurrency(amount));
			}

			// Obtain date
			Calendar calUTC = Calendar.getInstance();
			calUTC.setTimeInMillis(date);
			mYear = calUTC.get(Calendar.YEAR);
			mMonth = calUTC.get(Calendar.MONTH);
			mDay = calUTC.get(Calendar.DAY_OF_MONTH);

			updateDateDisplay();		

			setTextCategory(mDbHelper.getCategoryFullNameById(cat));

			// The stored status code is expanded to its full label before being looked up in
			// Common.strTranStatus. An unknown label leaves the spinner where it was.
			status = Common.getFullStatus(status);
			int i = Common.getArrayItemIndex(Common.strTranStatus, status);
			if (i != -1) {
				mTranStatus.setSelection(i, true);
			}

			if (mAccountsArray == null) {
				mAccountsArray = mDbHelper.getOtherAccountIconNameList(mAccountId);
			}

			int transferAccountPosition = Common.getIconArrayItemIndex(mAccountsArray, mDbHelper.getAccountNameById(transferAccountId));

			if (transferAccountPosition != -1) {
				mTransferAccount.setSelection(transferAccountPosition);
			}

			// A crepeat_id of 0 means the row does not repeat.
			mRepeatId = cursor.getLong(cursor.getColumnIndexOrThrow("crepeat_id"));

			if (mRepeatId == 0) {

				// Repeats
				mRepeatNo.setChecked(true);
				mRepeatsPanel.setVisibility(View.GONE);

			} else {

				mNextDatePanel.setVisibility(View.VISIBLE);
				long nextDate = cursor.getLong(cursor.getColumnIndex("next_date"));
				Long repeatParam = cursor.getLong(cursor.getColumnIndex("repeat_param"));
				mRepeatsX.setText(repeatParam.toString());

				mRepeatYes.setChecked(true);
				mRepeatNo.setChecked(false);

				LinearLayout repeatPanel = (LinearLayout) findViewById(R.id.repeat_panel);
				repeatPanel.setVisibility(View.VISIBLE);

				calUTC.setTimeInMillis(nextDate);
				mYearNext = calUTC.get(Calendar.YEAR);
				mMonthNext = calUTC.get(Calendar.MONTH);
				mDayNext = calUTC.get(Calendar.DAY_OF_MONTH);

				mNextDate.setVisibility(View.VISIBLE);
				updateNextDateDisplay();

				// Obtain Repeats period
				int period = cursor.getInt(cursor
						.getColumnIndexOrThrow("repeat"));

				// Finds the spinner label whose repeat type matches the stored period. If none
				// matches, the spinner keeps its default selection.
				for (int z = 0; z < Common.strRepeatPeriod.length; z++) {

					if (Repeat.getRepeatTypeByString(getActivity(), Common.strRepeatPeriod[z]) == period) {
						mRepeatsPeriod.setSelection(z);
						break;
					}
				}

				int type = cursor.getInt(cursor.getColumnIndex("type"));
				long currentCounter = cursor.getLong(cursor.getColumnIndex("current"));
				long completion = cursor.getLong(cursor.getColumnIndex("max"));

				// A non-zero repeat type makes all repeat controls read-only for this row.
				if (type != 0) {

					mROController.setRepeatingAsReadOnly(true);

					mRepeatsPanel.setEnabled(false);
					mRepeatsPeriod.setEnabled(false);
					mRepeatsX.setEnabled(false);
					mNextDate.setEnabled(false);
				}

				mROController.setCurrentCounter(currentCounter);
				mROController.setRepeatingOptions(period, (int) (long) repeatParam,
						Local.getMilliseconds(mDay, mMonth, mYear));
				mROController.setSelectedOption(type, completion);

			}


			// Only a null id is replaced, so a photo captured, attached or removed before this
			// runs is kept.
			if (mPhotoId == null) {
				mPhotoId = cursor.getString(cursor.getColumnIndexOrThrow("photo_id"));
			}

			refreshPhotoButton();

			cursor.close();

		} else {

			if (mTranMode == TRAN_MODE_EXPENSE) {
				setTransactionType(TRAN_MODE_EXPENSE);
			} else {
				setTransactionType(TRAN_MODE_INCOME);
			}

			// Clicking "repeat no" runs its listener, which hides the repeat and next-date panels.
			// The listener shows no alert here because the row is new.
			postNow(new Runnable(){
				@Override
				public void run(){
					if (mRepeatNo != null) {
						mRepeatNo.performClick();
					}
				}

			});

			mRepeatNo.setChecked(true);
			mRepeatsPanel.setVisibility(View.GONE);

		}

		// Selects the current account by comparing ids looked up by name. If no account id is
		// known, the first entry is taken. The listener is attached only after the initial
		// selection has been set.
		if (mAccountSpinner != null){


			mAccountNames = mDbHelper.getAccountsSpinnerIconList();
			mAccountTypeAdapter = SpinnerHelper.getAccountAdapterStyle3(getContext(), mAccountNames);

			mAccountSpinner.setAdapter(mAccountTypeAdapter);

			for (int i = 0; i < mAccountNames.size(); i++) {
				long sAccountId = mDbHelper.getAccountIdByName(mAccountNames.get(i).getName());
				if (sAccountId == mAccountId) {
					mAccountSpinner.setSelection(i);
					break;
				}
			}

			if (mAccountId == 0) {
				mAccountId = mDbHelper.getAccountIdByName(mAccountNames.get(0).getName());
			}

			mAccountSpinner.setOnItemSelectedListener(mOnAccountSelectedListener);
		}
	}

	/**
	 * A chosen account with a valid id becomes the current account. The amount label gains its
	 * currency code, and the formatting currency switches. When Common.isLocaleJapanese() is true,
	 * the amount is re-parsed and reformatted with the new currency's decimal places.
	 */
	private AdapterView.OnItemSelectedListener mOnAccountSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {

			String accountName = mAccountNames.get(i).getName();
			long sAccountId = mDbHelper.getAccountIdByName(accountName);
			if (sAccountId > 0) {
				mAccountId = sAccountId;

				Account account = mDbHelper.fetchAccountObj(sAccountId);

				if (account != null) {
					if (mAmountLabel != null) {
						mAmountLabel.setText((getString(R.string.amount) + "(" + account.getCurrency() + ")"));
					}

					mAccountCurrency = mDbHelper.fetchCurrencyObj(account.getCurrency());
					if (Common.isLocaleJapanese()) {
						try {
							double amount = Common.parseCurrency(mAmountText.getText().toString());
							mAmountText.setText(formatFromCurrency(amount));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}


		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	};

	/**
	 * Accepts a non-empty, non-negative amount after turning commas into dots, so "12,50" parses
	 * as 12.5. A NumberFormatException leaves the result false.
	 */
	private boolean isValidAmount() {
	
		String val = mAmountText.getText().toString().trim();
		boolean bResult = false;
		
		if (!val.equals("")) {
			try {
				double amount = Common.parseCurrency(val.replace(",", "."));

				if (!(amount < 0)) {
					bResult = true;
				}
			} catch (NumberFormatException ignore) {

			}
		}
		return bResult;
	}
	
	/**
	 * Only Transfer mode has a check: the source and target accounts must differ. Every other mode
	 * passes.
	 */
	private boolean isValidForm() {

		if ((mMode.equals("Normal")) || (!mMode.equals("Normal") && !mMode.equals("Transfer"))) {
			return true;
		}
		
		else if ((mMode.equals("Transfer"))) {
			
			if (!isValidTransferAccounts()) {
				showDialog(TRANSFER_ACCOUNTS_ERROR_DIALOG_ID);
				return false;
			}
			
		}
		
		return true;	
	}
	
	/**
	 * Sets the type spinner to the transfer position without animation. An existing transfer locks
	 * the spinner and is filled with the three watchers detached, so intermediate texts do not
	 * recompute each other; the watchers are attached again afterwards. A new transfer gets
	 * default accounts instead.
	 */
	protected void populateTransfer(Bundle argv) {
		
		if (isTabletMode()) {
			mTranType.setSelection(POSITION_TRANSFER, false);
		} else {
			mTypeSpinnerToolbar.setSelection(POSITION_TRANSFER, false);
		}

		
		if (mRowId != 0) {
			
			if (isTabletMode()) {
				mTranType.setEnabled(false);
			} else {
				mTypeSpinnerToolbar.setEnabled(false);
			}

			mAmountText.removeTextChangedListener(mFromAmountTextWatcher);
			mToAmount.removeTextChangedListener(mToAmountTextWatcher);
			mExchangeRate.removeTextChangedListener(mExchangeRateTextWatcher);

			populateNonEmptyTransferInfo();

			mAmountText.addTextChangedListener(mFromAmountTextWatcher);
			mExchangeRate.addTextChangedListener(mExchangeRateTextWatcher);
			mToAmount.addTextChangedListener(mToAmountTextWatcher);
			
		} else {
			
			populateEmptyTransferInfo();
			
		}
	}

	/**
	 * Loads the row and its partner through the transfer pair id. If the partner is missing, the
	 * incomplete-import dialog is shown and the editor closes. The row in the outward category is
	 * the source side. When both amounts are non-zero, the rate shown is derived from them, for
	 * example 85 over 100 gives 0.850000.
	 */
	protected void populateNonEmptyTransferInfo() {
		
		String[] accountNames = mDbHelper.getAccountNameList();
		
		Tran t = mDbHelper.fetchTranObj(mRowId);
		long rowId = t.getId();
		
		long tranPartnerId = mDbHelper.getXferTranPairId(rowId);
		Tran tp = mDbHelper.fetchTranObj(tranPartnerId);
		
		if (tp == null) {
			showTransferIncompleteDialog();
			removeCurrent();
			return;
		}
		
		// Spinner positions come from getAccountNameList and are applied to spinners built from
		// getAccountsSpinnerIconList, so both lists must have the same order.
		if (t.getCategory().equals(getString(R.string.transfer_outward))){
			
			setTransferDetails(accountNames, t, tp);
		}else {
			setTransferDetails(accountNames, tp, t);
            
		}

		setExchangeRate();

		try {
			double toAmount = Common.parseCurrency(mToAmount.getText().toString());
			double amount = Common.parseCurrency(mAmountText.getText().toString());

			if ((toAmount != 0 && amount != 0)) {
				double rate = toAmount / amount;
				setRatio(rate);
				mExchangeRate.setText(format(rate));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Obtain date
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(t.getTranDate());
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
		
		mFromAccount.setSelected(false);
		mToAccount.setSelected(false);
		
		// The accounts are locked for an existing transfer. saveState rewrites both rows on the
		// accounts they already belong to.
		mFromAccount.setEnabled(false);
		mToAccount.setEnabled(false);

		mRepeatId = t.getRepeatId();
		
		if (mRepeatId != 0) {
			
			mNextDatePanel.setVisibility(View.VISIBLE);
			long nextDate = t.getNextDate();
			Long repeatParam = t.getRepeatParam();
			mRepeatsX.setText(repeatParam.toString());
			
			mRepeatYes.setChecked(true);
			mRepeatNo.setChecked(false);
			LinearLayout repeat_panel = (LinearLayout) findViewById(R.id.repeat_panel);
			repeat_panel.setVisibility(View.VISIBLE);
			
			cal.setTimeInMillis(nextDate);
			mYearNext = cal.get(Calendar.YEAR);
			mMonthNext = cal.get(Calendar.MONTH);
			mDayNext = cal.get(Calendar.DAY_OF_MONTH);
			
			mNextDate.setVisibility(View.VISIBLE);
			updateNextDateDisplay();

			long type = t.getRepeatType();
			long currentCounter = t.getCurrentRepeats();
			long repeat = t.getRepeat();
			long completion = t.getMaxRepeats();

			if (type != 0) {
				
				mROController.setRepeatingAsReadOnly(true);
				
				mRepeatsPanel.setEnabled(false);
				mRepeatsPeriod.setEnabled(false);
				mRepeatsX.setEnabled(false);	
				mNextDate.setEnabled(false);
			}

			mROController.setCurrentCounter(currentCounter);
			mROController.setRepeatingOptions((int) repeat, repeatParam.intValue(),
					Local.getMilliseconds(mDay, mMonth, mYear));
			mROController.setSelectedOption((int) type, completion);

			long period = mDbHelper.fetchRepeatType(mRepeatId);
			
			for (int z = 0; z < Common.strRepeatPeriod.length; z++) {
				if (Repeat.getRepeatTypeByString(getActivity(), Common.strRepeatPeriod[z]) == period) {
					mRepeatsPeriod.setSelection(z);
					break;
				}
			}
			
		} else {
			mRepeatNo.setChecked(true);
			mRepeatsPanel.setVisibility(View.GONE);
		}
		
		// Only a null id is taken from the row, so a photo changed in this session is kept.
		if (mPhotoId == null) {
			mPhotoId = t.getPhotoId();
		}
		
		// Note
		mRemarksText.setText(t.getRemarks());
		refreshPhotoButton();				
		mTranStatus.setSelection(Common.getPositionFromStatusCode(t.getStatus()));
		mProjectId = t.getProjectId();
	}

	private void showTransferIncompleteDialog() {
		showDialog(INCOMPLETE_TRANSFER_IMPORT);
	}

	/**
	 * Here t is always the outgoing row and tp the incoming row. Both amounts are shown unsigned
	 * in their own currency's format, and the spinners are positioned by account name.
	 */
	protected void setTransferDetails(String[] accountNames, Tran t, Tran tp) {
		long accountId = t.getAccountId();
		mFromCurrency = mDbHelper.fetchAccountObj(accountId).getCurrency();

		mFromAccount.setSelection(Common.getArrayItemIndex(accountNames, mDbHelper.fetchAccountObj(accountId).getName()));

		mAccountCurrency = mDbHelper.fetchCurrencyObj(mFromCurrency);

		long accountIdTp = tp.getAccountId();
		Account toAccount = mDbHelper.fetchAccountObj(accountIdTp);
		mToCurrency = toAccount.getCurrency();

		mToAccountCurrency = mDbHelper.fetchCurrencyObj(mToCurrency);

        double amount = 0.00d;
        double toAmount = 0.00d;

        if (t != null) {
            amount = Math.abs(t.getAmount());
            mAmountText.setText(formatFromCurrency(amount));
        }

        if (tp != null) {
            toAmount = Math.abs(tp.getAmount());
            mToAmount.setText(formatToCurrency(toAmount));
        }

		mToAccount.setSelection(Common.getArrayItemIndex(accountNames, toAccount.getName()));

	}

	/**
	 * A new transfer starts from mAccountId. Its target is the given target account, or else the
	 * first account with a different name. It starts with a zero amount and a freshly fetched
	 * rate.
	 */
	protected void populateEmptyTransferInfo() {
		mRepeatNo.setChecked(true);
		mRepeatsPanel.setVisibility(View.GONE);
		
		String[] accountNames = mDbHelper.getAccountNameList();
		Account firstAccount = mDbHelper.fetchAccountObj(mAccountId);
		String firstAccountName = firstAccount.getName();

		mFromAccount.setSelection(Common.getArrayItemIndex(accountNames, firstAccountName));
		
		mFromCurrency = firstAccount.getCurrency();
		mAccountCurrency = mDbHelper.fetchCurrencyObj(mFromCurrency);
		
		
		if (mToAccountId == 0) {

			String otherAccountName = "";
			for (int i = 0; i < accountNames.length; i++) {
				if (!accountNames[i].equals(firstAccountName)) {
					otherAccountName = accountNames[i];
					break;
				}
			}
			mToAccountId = mDbHelper.getAccountIdByName(otherAccountName);
		}
		
		Account secondAccount = mDbHelper.fetchAccountObj(mToAccountId);
		String secondAccountName = secondAccount.getName();
		mToCurrency = secondAccount.getCurrency();
		mToAccountCurrency = mDbHelper.fetchCurrencyObj(mToCurrency);

		mToAccount.setSelection(Common.getArrayItemIndex(accountNames, secondAccountName));

		mAmountText.setText(formatFromCurrency(0));
		setExchangeRate();
	}

	/**
	 * The type listener is attached before populating. The selection populate makes is then the
	 * first callback, which mCount skips.
	 */
	private void populateFields(Bundle arg) {
		if (isTabletMode()) {
			mTranType.setOnItemSelectedListener(mOnItemSelectedListener);
		} else {
			mTypeSpinnerToolbar.setOnItemSelectedListener(mOnItemSelectedListener);
		}

		if (mMode.equals("Normal")) {
			populateNormals(arg);
		} else {
			populateTransfer(arg);
		}
	}

	/**
	 * "No" hides the repeat and next-date panels, and for an existing row shows an alert about
	 * disabling repeating. "Yes" shows the panels and, unless the screen was opened with
	 * request_repeat, focuses and selects the count.
	 */
	private View.OnClickListener mRepeatListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.repeat_no:
				LinearLayout repeat_panel = (LinearLayout) getView().findViewById(R.id.repeat_panel);
				repeat_panel.setVisibility(View.GONE);
				mNextDatePanel.setVisibility(View.GONE);
				
				if (mRepeatYes != null) {
					mRepeatYes.setChecked(false);
				}

				if (mRowId != 0) {
					DialogHelper.alert(getContext(), R.string.repeating_disabled_title,
							R.string.repeating_disabled_message
							, R.string.ok, R.string.cancel,
                            null, null);
				}

				break;

			case R.id.repeat_yes:
				LinearLayout repeat_pane = (LinearLayout) getView().findViewById(R.id.repeat_panel);
				repeat_pane.setVisibility(View.VISIBLE);
				mNextDatePanel.setVisibility(View.VISIBLE);
				
				if(!mRequestRepeat){
					if (mRepeatsX != null) {
						mRepeatsX.requestFocus();
						mRepeatsX.selectAll();
					}
					mRequestRepeat = false;
				}
				
				mRepeatNo.setChecked(false);
				break;
			}		
		}
	};

	/**
	 * Derives the next repeat date from the displayed date, period and count. Nothing changes
	 * while the count field holds no valid count.
	 */
	private void genNextDate() {
		if (!isValidRepeatsX()) {
			return;
		}

		// Uses the displayed date, so changing the transaction date first and then calling this
		// keeps the next date in step.
		long sysDate = Local.getDateFromString(mDateDisplay.getText()
				.toString().trim());

		String period = Common.strRepeatPeriod[(int) mRepeatsPeriod.getSelectedItemId()];
		int repeatPeriod = Repeat.getRepeatTypeByString(getActivity(), period);

		long repeats_x = Long.parseLong(mRepeatsX.getText().toString().trim());

		long nextDate = Repeat.getNextOccurrenceDate(repeatPeriod, repeats_x,
				sysDate);

        // Same rule as the period listener: a step that lands on or before the start of today is
        // retaken from the start of today.
        if (nextDate <= Common.getStartOfDay(System.currentTimeMillis())) {
            nextDate = Repeat.getNextOccurrenceDate(repeatPeriod, repeats_x, Common.getStartOfDay(System.currentTimeMillis()));
        }

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(nextDate);

		mDayNext = cal.get(Calendar.DAY_OF_MONTH);
		mMonthNext = cal.get(Calendar.MONTH);
		mYearNext = cal.get(Calendar.YEAR);
		updateNextDateDisplay();
	}

	protected void initCurrentDate() {
		// Obtain current date
		Calendar calendar = Calendar.getInstance();

		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);

		updateDateDisplay();

	}

	/**
	 * Skips the first selection callback, which comes from the initial setup. Every later change
	 * goes to setNavigationPosition and recolours the action bar.
	 */
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View v,
				int position, long id) {

			if (mCount > 0) {
				setNavigationPosition(position);
				setActionbar();
			}

			mCount++;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	
	/**
	 * Compares the selected account names, so choosing the same account on both sides fails.
	 */
	private boolean isValidTransferAccounts() {

		String from = getSelectedIconSpinnerName(mFromAccount);
		
		String to = getSelectedIconSpinnerName(mToAccount);
		
		return !from.equals(to);
	}

	private void updateDateDisplay() {
		String result = Local.getDateString(mDay, mMonth, mYear);

		mDateDisplay.setText(result);
	}

	private void updateNextDateDisplay() {

		String result = Local.getDateString(mDayNext, mMonthNext, mYearNext);
		mNextDate.setText(result);
	}

	/**
	 * Both save buttons are blocked first by the currency check. saveState runs only if
	 * isValidForm passes. Save-and-new then restarts an empty editor, while save closes and
	 * returns the account and transaction ids.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.photo:
			showDialog(PHOTO_DIALOG_ID);
			break;
		case R.id.category_text:
			showDialog(CATEGORY_DIALOG_ID);
			break;
		case R.id.save_and_new:

			if (isTransferAndDifferentCurrency()) {
				showTransferMessage();
			} else {
				if ((isValidForm()) && (saveState())) {
					showCreatedMsg();
					restart();
				}
			}
			break;
		case R.id.save:
			if (isTransferAndDifferentCurrency()) {
				showTransferMessage();
			} else {

				if ((isValidForm()) && (saveState())) {

					Intent intent = new Intent();
					intent.putExtra("account_id", mAccountId);
					intent.putExtra("transaction_id", mRowId);
					removeCurrent();
					setActivityResult(Activity.RESULT_OK, intent);

				}
			}
			break;
		case R.id.delete:
			showDialog(DELETE_DIALOG_ID);
			break;
		case R.id.projectDisplay:
			showDialog(PROJECT_DIALOG_ID);
			break;
		}
	}

	public void showTransferMessage() {
		if ((getActivity() != null) && (getActivity() instanceof StartPageActivity)){
			((StartPageActivity)getActivity()).showAlert();
		}
	}

	/**
	 * Reopens the editor with the same mode, account and income/expense type, so several entries
	 * can be added in a row.
	 */
	protected void restart() {
		Intent i = new Intent(getActivity(), RunActivity.class);
		i.setAction("com.obbemex.expenseiq.activities.action.tran_edit");
		i.putExtra(Common.getIntentName("TranEdit", "mode"), mMode);
		i.putExtra(Common.getIntentName("TranEdit", "account_id"), mAccountId);
		i.putExtra(Common.getIntentName("TranEdit", "tran_mode"), mTranMode);
		if (isDEBUG) {
			removeCurrent();
			setActivityResult(REQUEST_FRAGMENT_RESTART, Activity.RESULT_OK, i);
		} else {
			startActivity(i);
			finish();
		}
	}
	
	/**
	 * Writes the form to the database and returns false when validation fails. Dates of today
	 * become the current time. The amount is negated for withdrawals. A split member updates only
	 * the shared fields. New and existing rows are created or updated. In Transfer mode, two rows
	 * are written: the source amount negated, and the target amount positive. Afterwards it syncs
	 * and updates the ad and permission counters.
	 */
	private boolean saveState() {

		// Save data
		if(mDbHelper == null){
			mDbHelper = DbAdapter.get(getContext());
		}

		String payee, remarks;
		long categoryId, cal, repeatPeriod, repeatParam;
		String photo_id;
		
		double amount = Common.parseCurrency(mAmountText.getText().toString().trim());
		
		remarks = mRemarksText.getText().toString().trim();

		long transactionType = mROController.getRepeatingType();
		long transactionCompletion = mROController.getMaximumNumberOfRepeats();

		// A repeating type other than 0 needs a completion count above zero. Any other combination
		// is refused with a failure message.
		if(!((transactionType == 0) || (transactionCompletion > 0))){
			showMsg(getString(R.string.msg_save_failed));
			return false;
		}

		if((mPhotoId == null) || (mPhotoId.equals("removed"))){
			
			photo_id = "";
		}
		else{
			photo_id = mPhotoId;
		}

		cal = Local.getDateFromStringTrans(mDateDisplay.getText().toString().trim());
		
		// Compares day starts. A transaction dated today gets the current time instead of
		// midnight, while other dates keep the parsed value.
		if(Common.getStartOfDay(cal) == Common.getTodayStart()){
			cal = System.currentTimeMillis();
		}

		long nextDate = Local.getDateFromString(mNextDate.getText().toString()
				.trim());
		

		if (mRepeatYes.isChecked()) {

			String repeatsPeriod = mRepeatsPeriod.getSelectedItem().toString();
			
			
			repeatPeriod = Repeat.getRepeatTypeByString(getActivity(), repeatsPeriod);
		} else {
			repeatPeriod = 0;
		}

		// The count is parsed even when repeat is off. If the text cannot be parsed, the field is
		// reset from inputBuffer and the save stops with an error dialog.
		try {
			repeatParam = Long.parseLong(mRepeatsX.getText().toString().trim());
		} catch (NumberFormatException e) {

			e.printStackTrace();

			mRepeatsX.setText(inputBuffer);
			showDialog(REPEATS_X_ERROR_DIALOG_ID);
			return false;
		}

		if (mMode.equals("Normal")) {

			payee = mTitleText.getText().toString().trim();		
			String catText = mCategoryText.getText().toString();
					
			if (TextUtils.isEmpty(catText)) {
				catText = getString(R.string.others);	
			}
			
			// The category id comes from the category text, which falls back to "others" when
			// empty.
			categoryId = mDbHelper.getCategoryIdByName(catText);

            // From here on catText holds the payee, and that is what gets stored as the row's
            // title. The category text is used only when no payee was typed.
            if(!payee.equals("")){
                catText = payee;
            }

			String newStatus = Common.getStatusCodeFromPosition(mTranStatus.getSelectedItemPosition());
					
			// The amount was parsed unsigned, so a withdrawal of 12.50 is stored as -12.5.
			if(isTabletMode()) {
				if (mTranType.getSelectedItem().equals(getString(R.string.withdrawal))) {
					amount *= -1;
				}
			}else{

				if (mTypeSpinnerToolbar.getSelectedItem().equals(getString(R.string.withdrawal))) {
					amount *= -1;
				}
			}
			// Split members receive the title, remarks, date, status, photo and project. No amount
			// or category is passed.
			if (mSplitId != 0) {
				Tran[] trans = mDbHelper.fetchTranObjBySplitId(mSplitId);

				for (int i = 0; i < trans.length; i++) {
					mDbHelper.updateSplitTran((long)mSplitId,
						catText, 
						remarks,
						cal, 
						newStatus,
						photo_id,
						mProjectId);
				}
			} else {
	
				if (mRowId == 0) {

					// A new row whose category is a transfer label becomes a transfer pair. With
					// the inward label, the chosen account is the source. Otherwise the chosen
					// account is the target. The amount is passed as positive whatever the type
					// spinner says.
					if (isTransferCategory()) {

						long toAccountId, fromAccountId;

						if (mCategoryText.getText().toString().equals(getString(R.string.transfer_inward))) {

							String fromAccountName = getSelectedIconSpinnerName(mTransferAccount);

							toAccountId = mAccountId;
							fromAccountId = mDbHelper.getAccountIdByName(fromAccountName);

						} else {

							String toAccountName = getSelectedIconSpinnerName(mTransferAccount);

							toAccountId = mDbHelper.getAccountIdByName(toAccountName);
							fromAccountId = mAccountId;
						}

						if (amount < 0) {
							amount *= -1;
						}

						mDbHelper.createTransferTran(fromAccountId, toAccountId,
								catText, amount, remarks, categoryId, cal,
								newStatus, repeatPeriod, repeatParam, nextDate,
								photo_id, mProjectId, transactionType, transactionCompletion);

					} else {

						mRowId = mDbHelper.createTran(mAccountId, catText, amount, remarks,
								categoryId, cal, newStatus, repeatPeriod, repeatParam, nextDate,
								photo_id, 0, mProjectId, transactionType, transactionCompletion);

						if (amount > 0) {
							UserSettings settings = new UserSettings();
							settings.load(mDbHelper);

							if (settings.isSoundFxEnabled()) {

								// The player releases itself once the sound has finished playing.
								MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.cash_register);
								try {
									mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(MediaPlayer mp) {
											mp.stop();
											mp.release();
										}

									});

									mediaPlayer.start();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

					showCreatedMsg();

				} else {

					// With a paired row, both rows are updated. The partner keeps its own account,
					// payee and category, gets the negated amount, and has each side's
					// counterparty set to the other's account.
					if (mPairedTran == null) {
						mDbHelper.updateTran(mAccountId, mRowId, catText, amount, remarks,
								categoryId, cal, newStatus, mRepeatId, repeatPeriod, repeatParam, nextDate,
								photo_id, 0, mProjectId, transactionType, transactionCompletion);
					} else {
						mDbHelper.updateTran(mAccountId, mRowId, catText, amount, remarks,
								categoryId, cal, newStatus, mRepeatId, repeatPeriod, repeatParam, nextDate,
								photo_id, mPairedTran.getAccountId(), mProjectId, transactionType, transactionCompletion);

						mDbHelper.updateTran(mPairedTran.getAccountId(), mPairedTran.getId(),
								mPairedTran.getPayee(), amount * -1, remarks,
								mPairedTran.getCategoryId(), cal, newStatus, mPairedTran.getRepeatId(), repeatPeriod, repeatParam, nextDate,
								photo_id, mAccountId, mProjectId, transactionType, transactionCompletion);						
					}				
					showUpdatedMsg();

				}
			} 
		} else if (mMode.equals("Transfer")) {
					
			String to = getSelectedIconSpinnerName(mToAccount);
			String from = getSelectedIconSpinnerName(mFromAccount);
				
			long toAccountId, fromAccountId;
			
			toAccountId = mDbHelper.getAccountIdByName(to);
			fromAccountId = mDbHelper.getAccountIdByName(from);

			long catReceive, catPost;

			catPost = mDbHelper.getCategoryIdByName(getString(R.string.transfer_outward));
			catReceive = mDbHelper.getCategoryIdByName(getString(R.string.transfer_inward));

			String newStatus = Common.getStatusCodeFromPosition(mTranStatus.getSelectedItemPosition());

			double toAmount = Common.parseCurrency(mToAmount.getText().toString());

			if (mRowId == 0) {
 			
				
				// mRowId is overwritten by the second create and ends up holding the incoming
				// row's id. Save then reports that id as transaction_id.
				mRowId = mDbHelper.createTran(fromAccountId,
						getString(R.string.em_transfer_to) + " " + to,
						amount * -1, remarks, catPost, cal,
						newStatus, repeatPeriod, repeatParam, nextDate,
						photo_id, toAccountId, mProjectId, transactionType, transactionCompletion);			
								
				mRowId = mDbHelper.createTran(toAccountId,
						getString(R.string.em_transfer_from) + " " + from,
						toAmount, remarks, catReceive, cal, newStatus, repeatPeriod, repeatParam, nextDate,
						photo_id, fromAccountId, mProjectId, transactionType, transactionCompletion);
				
				showCreatedMsg();
			}
			
			else {
				
				Tran t = mDbHelper.fetchTranObj(mRowId);
				long rowId = t.getId();
				
				long tranPartnerId = mDbHelper.getXferTranPairId(rowId);

				Tran tp = mDbHelper.fetchTranObj(tranPartnerId);

				// The outward row always takes the negated source amount, and the inward row the
				// target amount, whichever of the two the editor was opened on.
				if (t.getCategory().equals(getString(R.string.transfer_outward))){
					mDbHelper.updateTran(t.getAccountId(), t.getId(), t.getPayee(),
							amount * -1, remarks, t.getCategoryId(), cal, newStatus, t.getRepeatId(), repeatPeriod, repeatParam,
							nextDate, photo_id, tp.getAccountId(), mProjectId, transactionType, transactionCompletion);
					
					mDbHelper.updateTran(tp.getAccountId(), tp.getId(), tp.getPayee(),
							toAmount, remarks, tp.getCategoryId(), cal, newStatus, tp.getRepeatId(), repeatPeriod, repeatParam,
							nextDate, photo_id, t.getAccountId(), mProjectId, transactionType, transactionCompletion);
				} else {
					
					mDbHelper.updateTran(t.getAccountId(), t.getId(), t.getPayee(),
							toAmount, remarks, t.getCategoryId(), cal, newStatus, t.getRepeatId(), repeatPeriod, repeatParam,
							nextDate, photo_id, tp.getAccountId(), mProjectId, transactionType, transactionCompletion);
					
					mDbHelper.updateTran(tp.getAccountId(), tp.getId(), tp.getPayee(),
							amount * -1, remarks, tp.getCategoryId(), cal, newStatus, tp.getRepeatId(), repeatPeriod, repeatParam,
							nextDate, photo_id, t.getAccountId(), mProjectId, transactionType, transactionCompletion);
				}
				
				showUpdatedMsg();
			}
		}

		// Every successful save triggers a sync. For users without the full version it also adds
		// to the ad counter.
		SyncHelper.sync(getContext());

		if (!LicenseMgr.isAppFullVersion(getContext())) {
			AdsManager.getInstance(getContext()).increaseCount();
		}

		// From Android M on, saves without storage permission count toward PermissionManager until
		// it should stop. Once permission is granted, the counting is switched off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!PermissionUtil.isPermissionGranted(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
				if (!PermissionManager.getInstance(getContext()).shouldStop()) {
					PermissionManager.getInstance(getContext()).increaseCount();
				}
			} else {
				PermissionManager.getInstance(getContext()).stopPermission();
			}
		}

		KeyboardHelper.hideKeyboard(getSupportActivity());

		return true;
	}
	
	/**
	 * True when the category text equals the transfer-inward or transfer-outward label, in the
	 * current language.
	 */
	public boolean isTransferCategory(){
				
		if(mCategoryText.getText().toString().equals(getString(R.string.transfer_inward)) || mCategoryText.getText().toString().toString().equals(getString(R.string.transfer_outward)))	{
			return true;
		}
		else
		{
			return false;
		}				
		
	}
	
	/**
	 * Detaches the transfer watchers attached in setTransferView and populateTransfer. In Normal
	 * mode those views are null and the checks skip them.
	 */
	@Override
    public void onDestroy() {
		super.onDestroy();
		
        if (mAmountText != null) {
			mAmountText.removeTextChangedListener(mFromAmountTextWatcher);
		}

		if (mToAmount != null) {
			mToAmount.removeTextChangedListener(mToAmountTextWatcher);
		}

		if (mExchangeRate != null) {
			mExchangeRate.removeTextChangedListener(mExchangeRateTextWatcher);
		}
	
    }

	/**
	 * Pairs with registerListeners in onViewCreated, so the repeat controller does not keep
	 * callbacks into a destroyed view.
	 */
	@Override
	public void onDestroyView() {
		mROController.unregisterListeners();
		super.onDestroyView();
	}

	/**
	 * The payee watcher is attached only while resumed. Text set during onViewCreated, such as an
	 * existing row's title, therefore never triggers the payee auto-fill.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mTitleText != null){
			mTitleText.removeTextChangedListener(mOnTitleTextChangedListener);
		}
	}

	/**
	 * Titles the screen as a new or edited transaction or as a transfer: through setTitleAlternate
	 * on tablets, and through the toolbar text on phones. The tablet title for a new normal row
	 * includes the account name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setActionbar();

		if (mMode.equals("Normal")) {
			if (mRowId == 0) {
				if (isTabletMode()) {
					setTitleAlternate(getString(R.string.new_transaction) + " ("
							+ mDbHelper.getAccountNameById(mAccountId) + ")");
				} else {
					mTypeTextToolbar.setText(R.string.new_text);
				}
			} else if (isTabletMode()) {
				setTitleAlternate(getString(R.string.edit_tran));
			} else {
				mTypeTextToolbar.setText(R.string.edit_text);
			}
		} else if (isTabletMode()) {
			setTitleAlternate(getString(R.string.transfer_transaction));
		} else if (mRowId == 0) {
			mTypeTextToolbar.setText(R.string.new_text);
		} else {
			mTypeTextToolbar.setText(R.string.edit_text);
		}

		if (mTitleText != null) {
			mTitleText.addTextChangedListener(mOnTitleTextChangedListener);
		}
	}

	/**
	 * When the typed payee matches a stored payee with a category, the payee's amount is filled in
	 * only while the amount is zero, and its sign decides the type unless the editor was opened
	 * from a shortcut. A stored -8.99 therefore gives expense and 8.99. Transfer categories are
	 * never filled in automatically.
	 */
	private TextWatcher mOnTitleTextChangedListener = new TextWatcher(){
		
		@Override
		public void afterTextChanged(Editable s) {
			
			String payeeText = s.toString();
			
			Payee p = mDbHelper.fetchPayeeObj(payeeText);

			if(p != null){

				String categoryText = mDbHelper.getCategoryFullNameById(p.getCategoryId());

				if(!categoryText.equals("")) {
					double payeeAmount = p.getAmount();
					final double txtAmount = Common.parseCurrency(mAmountText.getText().toString().trim());

					if ((payeeAmount != 0) && (txtAmount == 0)) {

						if (payeeAmount < 0) {
							if (!mFromShortcut) {
                                setTransactionType(TRAN_MODE_EXPENSE);
                            }
							mAmountText.setText(formatFromCurrency(payeeAmount * -1));
						} else {
							if (!mFromShortcut) {
                                setTransactionType(TRAN_MODE_INCOME);
                            }
							mAmountText.setText(formatFromCurrency(payeeAmount));
						}

					}

					if (!categoryText.equals(getString(R.string.transfer_inward)) && (!categoryText.equals(getString(R.string.transfer_outward)))) {
						setTextCategory(categoryText);
						if (!mFromShortcut) {
                            setTranType(categoryText);
                        }
					}
				}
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
	 * Finishes the flows started with startActivityForResult. Photos are saved through the scoped
	 * or the legacy path. A finished split closes the editor. A chosen project is shown. A return
	 * from the settings screen resumes picking or capturing if the permission is now granted.
	 */
	@Override
	public void onActivityResult(int reqCode, int resCode, Intent intent) {

		super.onActivityResult(reqCode, resCode, intent);

		switch (reqCode) {
			case ACTIVITY_TAKE_PHOTO:
				if (resCode == Activity.RESULT_OK) {

					if (isScopedStorage()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
							Uri sourceUri = mPhotoMgr.getTempPhotoUri();
							if (sourceUri != null) {
								savePhoto(sourceUri);
							}
						}
					} else {
						createThumbnail();
					}


					refreshPhotoButton();
				}

				break;
			case ACTIVITY_SPLIT_TRANSACTION:
				if (resCode == Activity.RESULT_OK) {
					finish();
				}

				break;
			case ACTIVITY_ATTACH_PHOTO:
				if (resCode == Activity.RESULT_OK) {
					if (isScopedStorage()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
							Uri sourceUri = intent.getData();
							if (sourceUri != null) {
								savePhoto(sourceUri);
							}
						}
					} else {
						// The legacy picker result is resolved to a file path. The image is then
						// copied under a new id with its own thumbnail.
						String photoPath = mImagePicker.resolvePicker(reqCode, resCode, intent);
						if (photoPath != null) {

							String photoId = copyToAttachment(photoPath);
							if (photoId != null) {
								mPhotoId = photoId;
							}

						}
					}
					refreshPhotoButton();
				}
				break;
			case PROJECT_DIALOG_ID:
				if (resCode == Activity.RESULT_OK) {
					if (intent != null && intent.getExtras() != null) {
						// The selected id arrives in the extras. The display update is posted so
						// it runs after the result callback has returned.
						long id = intent.getExtras().getLong("project_selected_id");
						mProjectId = id;

						post(new Runnable(){
							@Override
							public void run(){
								setProjectDisplay(mProjectId);
							}
						});

					}
				}
				break;

			case REQUEST_PERMISSION_ATTACH_ID:
				if (PermissionUtil.isPermissionGranted(this, REQUESTED_PERMISSIONS)) {

					post(new Runnable() {

						@Override
						public void run() {
							startImagePicker();
						}

					});

				}
				break;
			case REQUEST_PERMISSION_CAPTURE_ID:
				if (PermissionUtil.isPermissionGranted(this, REQUESTED_PERMISSIONS)) {

					post(new Runnable() {

						@Override
						public void run() {
							startCaptureActivity();
						}

					});

				}
				break;
		}
	}

	/**
	 * On scoped storage the viewing intent comes from PhotoManager and may be null after an error.
	 * Otherwise an ACTION_VIEW intent is built for the JPEG, with a FileProvider URI and read
	 * permission granted from Android N onward.
	 */
	protected void viewPhoto(String photoId) {
		Intent intent = null;
		if (isScopedStorage()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				final DocumentFileWrapper folderUri = mDocManager.getFolderUriDocumentFile();
				try {
					intent = mPhotoMgr.viewPhoto(photoId, folderUri);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
			File file = new File(PhotoMgr.getPhotoPath(photoId));
			Uri photoUri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				photoUri = FileProvider.getUriForFile(getContext()
					, getContext().getApplicationContext().getPackageName() + ".provider", file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				photoUri = Uri.fromFile(file);
			}
			intent.setDataAndType(photoUri, "image/jpeg");
		}
			if (intent != null) {
				startActivity(intent);
			}
	}

	/**
	 * Returns true only when the permissions are already granted. Otherwise it starts a request
	 * and returns false, and the caller's next step runs from the permission or activity
	 * callbacks. Until the first prompt has been recorded, the system prompt is always asked for.
	 * After that, permanently denied permissions send the user to the app settings screen.
	 */
	public boolean requestAndroidPermission(int requestId, String[] permissions) {

		if (PermissionUtil.isPermissionGranted(this, permissions)) {

			return true;
		} else {

			if (PermissionUtil.isFirstPrompt(getContext(), permissions)) {
				PermissionUtil.requestPermission(this, permissions, requestId);
			} else {
				if (PermissionUtil.isDenyForever(this, permissions)) {
					PermissionUtil.goApplicationDetailSetting(this, requestId);
				} else {
					PermissionUtil.requestPermission(this, permissions, requestId);
				}

			}

		}

		return false;
	}

	/**
	 * Records that the first prompt has happened. requestAndroidPermission then knows it may open
	 * the settings screen next time. If every permission was granted, the interrupted pick or
	 * capture continues.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (PermissionUtil.isFirstPrompt(getContext(), permissions)) {
			PermissionUtil.setFirstPromptCompleted(getContext(), permissions);
		}

		if (PermissionUtil.verifyPermissions(grantResults)) {

			switch (requestCode) {

				case REQUEST_PERMISSION_ATTACH_ID:
					startImagePicker();
					break;
				case REQUEST_PERMISSION_CAPTURE_ID:
					startCaptureActivity();
					break;
		        }


		}
	}

	/**
	 * Delete removes the row and closes the editor only if the database reports success. The retry
	 * buttons reopen the next-date picker or the category dialog, or return focus to the amount or
	 * payee field.
	 */
	@Override
	public void OnPositiveButtonClick(int id, DialogInterface dialog) {
		switch (id) {
		case DELETE_DIALOG_ID:

			if (mDbHelper.deleteTran(mRowId)) {

				showDeletedMsg();
				if (isDEBUG) {
					removeCurrent();
					setActivityResult(Activity.RESULT_OK);
				} else {
					setResult(Activity.RESULT_OK);
					finish();					
				}

			}
			break;
		case NEXT_DATE_PAST_DATE_ERROR_DIALOG_ID:
			showDialog(NEXT_DATE_DIALOG_ID);
			break;
		case CATEGORY_NAME_ERROR_DIALOG_ID:
			showDialog(NEW_CATEGORY_DIALOG_ID);
			break;
		case AMOUNT_ERROR_DIALOG_ID:
			mAmountText.requestFocus();
			break;
		case PAYEE_ERROR_DIALOG_ID:
			mTitleText.requestFocus();
			break;

		}
		
	}

	@Override
	public void OnNegativeButtonClick(int id, DialogInterface dialog) {
		switch (id) {
		case NEXT_DATE_PAST_DATE_ERROR_DIALOG_ID:
			mNextDate.clearFocus();
			break;

		}		
	}

	@Override
	public void OnDismiss() {
		
	}

	/**
	 * Opens the create-category dialog with the typed name filled in, using the same target code
	 * so its callbacks come back here.
	 */
	@Override
	public void OnAdd(int id, String name) {
		Bundle args = new Bundle();
		args.putString("title", name);
		
		NewCategoryDialogFragment f = NewCategoryDialogFragment.newInstance(args);
		f.setTargetFragment(this, NEW_CATEGORY_DIALOG_ID);	
		f.show(getSupportFragmentManager(), "");	
	}

	/**
	 * onCategorySelected posts its work, so the category text shows immediately. The bracketed
	 * new-category label is temporary, and the create-category callbacks replace it.
	 */
	@Override
	public void OnClick(int id, String catText) {

		onCategorySelected(catText);
		setTextCategory(catText);
	}

	/**
	 * A blank name shows the error dialog. A name not yet in the database is created with a new
	 * colour and the chosen type, while an existing name is reused rather than duplicated. Either
	 * way the category is then selected and the type updated from it.
	 */
	@Override
	public void OnCreateCategorySave(String name, String type) {
		
		if(name.trim().equals("")){
			showDialog(CATEGORY_NAME_ERROR_DIALOG_ID);
			
		} else {
			long c = mDbHelper.getCategoryIdByName(name.trim());
			
			if(c == 0){
				String categoryColor = mDbHelper.getNewCategoryColor();
				mDbHelper.createCategory(name.trim(), "", categoryColor, Common.getTransactionType(getContext(), type), 0, null);
			}
		}
		
		prepareButtons("Normal");
		
		mCategoryId = mDbHelper.getCategoryIdByName(name.trim());
		
		setTextCategory(mDbHelper.getCategoryFullNameById(mCategoryId));

		setTranType(mCategoryText.getText().toString());
	}

	/**
	 * Cancelling restores the category that was selected before the picker showed the new-category
	 * label.
	 */
	@Override
	public void OnCreateCategoryCancel() {
		setTextCategory(mDbHelper.getCategoryFullNameById(mCategoryId));
		setTranType(mCategoryText.getText().toString());
	}

	/**
	 * Returns to the previous category, or to "others" when no category id is set or the id is 0.
	 */
	@Override
	public void OnCreateCategoryNegativeClick() {

		if (mCategoryId != null) {
			if (mCategoryId != 0) {

				setTextCategory(mDbHelper.getCategoryFullNameById(mCategoryId));
				setTranType(mCategoryText.getText().toString());

			} else {
				setTextCategory(getString(R.string.others));
				setTranType(mCategoryText.getText().toString());
			}
		} else {setTextCategory(getString(R.string.others));
		setTranType(mCategoryText.getText().toString());

		}
	}

    /**
     * Applies calculator results, formatted to the field's currency. For the main calculator, use
     * is counted only while the payee is still empty. The first automatic calculator always counts
     * and then opens the keyboard on the payee. A rate result runs the rate watcher and so
     * recomputes the target amount.
     */
    @Override
    public void onResult(int id, String result) {
        switch (id) {
            case CALCULATOR_DIALOG_ID:
                mAmountText.setText(formatFromCurrency(Common.parseCurrency(result)));
                if (mMode.equals("Normal")) {
                    if (TextUtils.isEmpty(mTitleText.getText().toString())) {
                        mTransOptionChecker.increaseShowCalculatorCount();
                    }
                }
                break;
            case CALCULATOR_TO_DIALOG_ID:
                mToAmount.setText(formatToCurrency(Common.parseCurrency(result)));
                break;
            case CALCULATOR_EXCHANGE_RATE_DIALOG_ID:
                String rate = Common.formatDefaultCurrency(Common.parseCurrency(result), 6);
                mExchangeRate.setText(rate);
                break;
            case CALCULATOR_FIRST_DIALOG_ID:
                mAmountText.setText(formatFromCurrency(Common.parseCurrency(result)));
                mTransOptionChecker.increaseShowCalculatorCount();
                sendMessage(REQUEST_KEYBOARD);
                break;
        }
    }


    /**
     * Always uses US symbols and exactly six fraction digits, whatever the device locale. For
     * example 0.85 gives "0.850000" and 1234.5 gives "1,234.500000".
     */
    public String format(double value) {
        NumberFormat df = DecimalFormat.getInstance(Locale.US);
        df.setMinimumFractionDigits(6);
        df.setMaximumFractionDigits(6);
        return df.format(value);
    }

    /**
     * Uses the decimal places of the current source currency, so mAccountCurrency must be set
     * before any amount is shown.
     */
    public String formatFromCurrency(double amount) {
        return Common.formatDefaultCurrency(amount, (int) mAccountCurrency.getDecimalPlaces());
    }

    /**
     * Only usable once a target currency exists, which is only the case in transfer mode.
     */
    public String formatToCurrency(double amount) {
        return Common.formatDefaultCurrency(amount, (int) mToAccountCurrency.getDecimalPlaces());
    }


    @Override
    public void onClick(int id, String positive, String negative, String positiveButtonTxt, String negativeButtonTxt) {

    }

    @Override
    public void OnCancelled(int id, DialogInterface dialog) {

    }

    /**
     * 2 is POSITION_TRANSFER, so this switches the editor to transfer mode, or shows the error
     * when there is only one account.
     */
    @Override
    public void OnTransfer(int id) {
        setNavigationPosition(2);
    }

    @Override
    public void OnCreateCategorySave(int id, String name, String type) {

    }

    /**
     * Matches the chosen option by its translated label to view, capture, remove or attach a
     * photo, or to show help.
     */
    @Override
    public void OnListItemClick(int dialogId, DialogInterface dialog, String type) {
        switch (dialogId) {
            case PHOTO_DIALOG_ID:
                if (type.equals(getString(R.string.view_photo))) {
                    viewPhoto(mPhotoId);
                } else if(type.equals(getString(R.string.capture_a_new_photo))){
                    capturePhoto();
                } else if (type.equals(getString(R.string.remove_photo))) {
                    removePhoto();
                } else if (type.equals(getString(R.string.attach_photo))) {
                    attachPhoto();
                } else if (type.equals(getString(R.string.help))) {
                    showPhotoHelp();
                }
                break;
        }
    }

    @Override
    public void OnListItemClick(int dialogId, DialogInterface dialog, int which) {

    }

    @Override
    public void onResult(String result) {

    }

    @Override
    public void reload(Intent intent) {

    }
}
