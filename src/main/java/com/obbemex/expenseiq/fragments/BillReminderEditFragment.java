/*
 * Edits one bill reminder and saves it to the database through DbAdapter. onCreate reads the row
 * id, a repeat-request flag and a photo id from saved state or from the arguments. onViewCreated
 * and init then wire the form, and populateFields fills it from the stored row when the id is
 * nonzero, or applies new-reminder defaults when it is zero. Every picker goes through showDialog,
 * which targets this fragment, so dates, amounts, categories and photo choices come back through
 * the implemented callback interfaces. save checks the payee, then saveState turns the form into a
 * createReminder or updateReminder call. mPhotoId is the photo key shared by the capture, attach,
 * view and thumbnail paths, and "removed" there means no photo.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.devspark.robototextview.widget.RobotoAutoFitTextView;
import com.dropbox.datastoretask.services.SyncHelper;
import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.Category;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.Payee;
import com.obbemex.expenseiq.PhotoMgr;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.Repeat;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.RunActivity;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.dialogs.CalculatorDialogFragment;
import com.obbemex.expenseiq.dialogs.CategoryPickerDialog;
import com.obbemex.expenseiq.dialogs.MarkPaidDialogFragment;
import com.obbemex.expenseiq.dialogs.NewCategoryDialogFragment;
import com.obbemex.expenseiq.dialogs.PhotoHelpDialogFragment;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.dialogs.TypeDatePickerDialog;
import com.obbemex.expenseiq.fragments.template.CVCompatFragment;
import com.obbemex.expenseiq.helpers.AdsManager;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.helpers.DialogHelper;
import com.obbemex.expenseiq.helpers.ImagePickerCompat;
import com.obbemex.expenseiq.helpers.KeyboardHelper;
import com.obbemex.expenseiq.helpers.SpinnerHelper;
import com.obbemex.expenseiq.helpers.repeats.FixedRepeatingController;
import com.obbemex.expenseiq.listmodels.category.IconEntry;
import com.obbemex.expenseiq.storage.DirectoryHelper;
import com.obbemex.expenseiq.storage.MyDocumentManager;
import com.obbemex.expenseiq.storage.PhotoManager;
import com.obbemex.expenseiq.storage.scopedstorage.context.FragmentContextWrapper;
import com.obbemex.expenseiq.storage.scopedstorage.saf.document.DocumentFileWrapper;
import com.obbemex.expenseiq.utils.PermissionUtil;
import com.obbemex.expenseiq.utils.TransactionOptionsChecker;
import com.obbemex.expenseiq.utils.Utils;
import com.obbemex.expenseiq.storage.scopedstorage.utils.IOUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements the dialog callback interfaces so that every dialog shown with
 * setTargetFragment(this, id) reports back here, with the dialog id as the first argument for the
 * dispatching switches.
 */
public class BillReminderEditFragment extends CVCompatFragment
		implements TypeDatePickerDialog.TypeDateCallBacks,
		SimpleDialogFragment.SimpleDialogCallbacks,
		NewCategoryDialogFragment.NewCategoryCallBack,
		CalculatorDialogFragment.CalculatorCallbacks,
		MarkPaidDialogFragment.MarkPaidCallbacks,
		CategoryPickerDialog.CategoryPickerCallbacks,
		ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Request codes for the two storage-permission prompts. They come back either through
	 * onRequestPermissionsResult or, after the app-settings screen, through onActivityResult, and
	 * both resume the attach or capture that was waiting for the grant.
	 */
	private static final int REQUEST_PERMISSION_ATTACH_ID = 2017;
	private static final int REQUEST_PERMISSION_CAPTURE_ID = 2018;

	/**
	 * mRowId 0 means a new reminder and any other value is the row being edited. After the first
	 * successful create it takes the new id, so a later save in the same screen updates instead of
	 * inserting again. mCategoryId is set only when a category is created from the dialog, and it
	 * is what the category dialog's cancel paths restore.
	 */
	private Long mRowId, mCategoryId;
	/**
	 * Filled in init from getCategorySpinnerListWithNew; category choice itself goes through the
	 * CategoryPickerDialog opened from mCategoryText.
	 */
	private String[] catArray;
	private EditText mDateDisplay, mNextDate, mRepeatsX, mCategoryText;
	private LinearLayout mNextDatePanel, mRepeatsPanel;
	private AutoCompleteTextView mTitleText;
	private RobotoAutoFitTextView mAmountText;
	private ImageView mPhotoButton;
	/**
	 * The repeat count as it was when the field gained focus; it is written back when the field
	 * loses focus with an invalid value or when saveState cannot parse it.
	 */
	private String inputBuffer;
	private Spinner mRepeatsPeriod, mRemindsPeriod, mTypeSpinnerToolbar;
	private RadioButton mRepeatYes, mRepeatNo;
	private EditText mRemarksText;
	private List<IconEntry> mAccountEntries;


	private PhotoManager mPhotoMgr;
	/**
	 * Due date parts with Calendar's zero-based month, so 0 is January; updateDateDisplay and
	 * Local.getMilliseconds take them in day, month, year order.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * Next-occurrence date parts, written by genNextDate, the repeat-period listener,
	 * populateFields and the next-date picker, and shown through updateNextDateDisplay.
	 */
	public int mYearNext, mMonthNext, mDayNext;
	/**
	 * The stored crepeat_id. A nonzero value makes populateFields show the reminder as repeating,
	 * and saveState passes it back unchanged as repeatLast.
	 */
	private Long mRepeatId = 0L;
	private Currency mCurrObj;
	private TextView mCurrencyText, mCurrencyLabel, mAmountLabel;
	private DbAdapter mDba;
	/**
	 * mRepeats follows the Yes/No radio clicks. mRequestRepeat comes only from the arguments and
	 * makes init click Repeat Yes once the form is filled.
	 */
	private boolean mRepeats, mRequestRepeat;
	/**
	 * Photo key for the reminder. null from the arguments becomes "removed", and saveState stores
	 * an empty string for both null and "removed".
	 */
	private String mPhotoId;
	private UserSettings mUserSettings;
	private CircleImageView mCategoryIcon;
	private LinearLayout mTranTypePanel, mPhotoContainer, mTypeContainer, mTransferPanel;
	private Spinner mTranType, mTransferAccount;
	private View mPhotoIcon;
	private ViewGroup mCategoryPanel;
	/**
	 * Chooses the result path: when true, save, cancel, delete and mark-paid finish through
	 * removeCurrent and setActivityResult, and mark-paid opens as a dialog; when false they use
	 * setResult and finish, and mark-paid starts RunActivity for a result.
	 */
	public boolean isDEBUG = true;
	private TransactionOptionsChecker mChecker;
	private ImagePickerCompat mImagePicker;
	/**
	 * Created in onViewCreated; its state is restored from and saved to the same instance-state
	 * bundle as this fragment's keys.
	 */
	private FixedRepeatingController mROController;

	/**
	 * The arguments are read in onCreate under keys built with
	 * Common.getIntentName("BillReminderEdit", ...): "_id", "request_repeat" and "photo_id".
	 */
	public static BillReminderEditFragment newInstance(Bundle args) {
		BillReminderEditFragment fragment = new BillReminderEditFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void reload(Intent data) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mDba = DbAdapter.get(getContext());
		// Saved state wins over the arguments so the row id and photo id survive recreation.
		// onSaveInstanceState writes no request_repeat key, so after recreation mRequestRepeat
		// reads as false.
		Bundle extras = savedInstanceState != null ? savedInstanceState : getArguments();
		mRowId = extras.getLong(Common.getIntentName("BillReminderEdit", "_id"), 0);
		mRequestRepeat = extras.getBoolean(Common.getIntentName("BillReminderEdit", "request_repeat"), false);
		mPhotoId = extras.getString(Common.getIntentName("BillReminderEdit", "photo_id"));
		// Normalising null to "removed" lets populateFields tell "nothing chosen yet" apart and
		// fall back to the photo_id stored in the row.
		if (mPhotoId == null) {
			mPhotoId = "removed";
		}
		mUserSettings = new UserSettings();
		mUserSettings.load(mDba);
		mChecker = new TransactionOptionsChecker(getContext());
		mImagePicker = new ImagePickerCompat(this);

		// mPhotoMgr and mDocManager are created only on this path. Every scoped-storage branch
		// below checks the same two conditions before using them, and on other paths they stay
		// null.
		if (isScopedStorage()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				mPhotoMgr = new PhotoManager(getContext());
				mDocManager = new MyDocumentManager(new FragmentContextWrapper(this));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the bill_edit_7 layout; views are looked up in onViewCreated and init, never
		// here.
		return inflater.inflate(R.layout.bill_edit_7, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPhotoContainer = (LinearLayout) findViewById(R.id.photo_container);
		mTypeContainer = (LinearLayout) findViewById(R.id.type_container);
		mCategoryPanel = (ViewGroup) findViewById(R.id.category_panel);
		mTransferPanel = (LinearLayout) findViewById(R.id.transfer_panel);
		mCurrencyText = (TextView) findViewById(R.id.currency);
		mCurrencyLabel = (TextView) findViewById(R.id.currency_label);
		mPhotoIcon = findViewById(R.id.photo);
		mCategoryIcon = (CircleImageView) findViewById(R.id.icon_category);
		// The controller is built over the fixed-repeat container, restored from saved state and
		// given its completion-date listener before registerListeners runs; onDestroyView
		// unregisters them.
		mROController = new FixedRepeatingController(findViewById(R.id.fixed_repeat_container));
		mROController.onRestoreInstanceState(savedInstanceState);
		mROController.setListener(new FixedRepeatingController.OnFixedRepeatingListener() {
			@Override
			public void onCompletionDateClicked() {
				// The completion-date tap opens a date picker seeded from the controller's last
				// completion date; the chosen date returns through onDateSetListener under
				// REPEAT_UNTIL_DATE_ID.
				showDialog(REPEAT_UNTIL_DATE_ID);
			}
		});
		mROController.registerListeners();

		// In tablet mode the type spinner lives in this container inside the form; otherwise init
		// puts it into the action bar.
		if (isTabletMode()) {
			mTypeContainer.setVisibility(View.VISIBLE);
		}
		// init assigns mRemarksText and the other form views, so it must run before the hint below
		// is set.
		init(savedInstanceState);
		mPhotoIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(PHOTO_DIALOG_ID);
			}
		});
		mRemarksText.setHint(getString(R.string.notes) + " (" + getString(R.string.hint_check_number) + ")");
	}

	/**
	 * setNavigationPosition writes exactly this label into the category field for position 2, so
	 * this string check is how the rest of the code tells the transfer type apart.
	 */
	public boolean isTransferCategory() {
		String category = mCategoryText.getText().toString();
		boolean isTransferCategory = category.equals(getString(R.string.transfer_menu_option));
		return isTransferCategory;
	}


	private void init(Bundle extras) {
		// Amounts are formatted with this currency's decimal places, so it must be loaded before
		// the first formatAmount call a few lines below.
		mCurrObj = mDba.fetchCurrencyObj(Common.billsReminderCurrency.getCurrencyCode());
		ArrayAdapter titles = new ArrayAdapter(getContext(), R.layout.simple_dropdown_item_1line, mDba.getAutoCompleteList());
		titles.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
		mTitleText = (AutoCompleteTextView) findViewById(R.id.title);
		mTitleText.setAdapter(titles);
		mCurrencyText.setText(mCurrObj.getCurrencyCode());
		// Payee autofill: when the typed title matches a stored payee, its category and amount are
		// copied into the form. The amount is copied only while the current amount parses as 0, so
		// an amount the user already entered is kept. The payee's sign picks the type: a stored
		// amount of -25 selects position 1 and shows 25, while +25 selects position 0.
		mTitleText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Skipped while the transfer type is active, so typing a title does not replace
				// the transfer label with the payee's category.
				if (!isTransferCategory()) {
					Payee p = mDba.fetchPayeeObj(s.toString());
					if (p != null) {
						String category = mDba
								.getCategoryFullNameById(p.getCategoryId());
						if (!category.equals("")) {
							// Transfer categories from the payee are not copied, but its amount
							// still is.
							if (!category.equals(getString(R.string.transfer_outward))
									&& !category.equals(getString(R.string.transfer_inward))) {
								setTextCategory(category);
							}
							if (p.getAmount() != 0) {
								if (Common.parseCurrency(mAmountText.getText().toString().trim()) == 0) {
									if (p.getAmount() < 0) {
										setSelection(1);
										mAmountText
												.setText(formatAmount(p
														.getAmount() * -1));
									} else {
										setSelection(0);
										mAmountText.setText(formatAmount(p
												.getAmount()));
									}
								}
							}
						}
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
		});

		catArray = mDba.getCategorySpinnerListWithNew();
		ArrayAdapter catAdapter = new ArrayAdapter(getContext(), R.layout.em_simple_spinner_item, catArray);
		catAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		mDateDisplay = (EditText) findViewById(R.id.dateDisplay);
		mDateDisplay.setCursorVisible(false);
		// Returning true consumes every touch, so no keyboard or cursor appears; the picker opens
		// only on ACTION_DOWN, which gives one dialog per tap.
		mDateDisplay.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
					showDialog(DATE_DIALOG_ID);
				return true;
			}
		});

		// New reminders default to a due date seven days after today; populateFields replaces it
		// for existing rows.
		final Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 7);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();

		mNextDatePanel = (LinearLayout) findViewById(R.id.next_date);
		mNextDate = (EditText) findViewById(R.id.next_date_value);
		mNextDate.setSingleLine();
		mNextDate.setCursorVisible(false);
		mNextDate.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
					showDialog(NEXT_DATE_DIALOG_ID);
				return true;
			}
		});

		mAmountLabel = (TextView) findViewById(R.id.amount_label);
		mAmountText = (RobotoAutoFitTextView) this.findViewById(R.id.amount);
		// Starts at a formatted zero, which is also what the payee autofill above checks for
		// before copying an amount.
		mAmountText.setText(formatAmount(0));
		mAmountText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					showDialog(CALCULATOR_DIALOG_ID);
				return true;
			}
		});

		// Exactly one type spinner exists per mode, mTranType in tablet mode and
		// mTypeSpinnerToolbar otherwise; setSelection and getSelectedPosition branch on the same
		// test.
		if (isTabletMode()) {
			mTranTypePanel = (LinearLayout) findViewById(R.id.tran_type_panel);
			mTranType = (Spinner) findViewById(R.id.tran_type);
			ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(
					getContext(), R.array.bill_type, R.layout.simple_spinner_item_inverse_large_capital);
			typeAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
			mTranType.setAdapter(typeAdapter);
			mTranType.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					setNavigationPosition(pos);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} else {
			// The toolbar view also supplies mTypeTextToolbar, which onResume fills with the new
			// or edit label in non-tablet mode.
			View headerView = _getLayoutInflater().inflate(R.layout.toolbar_type_spinner_white, null);
			mTypeSpinnerToolbar = headerView.findViewById(R.id.caction_bill_type);
			mTypeTextToolbar = headerView.findViewById(R.id.caction_text);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setCustomView(headerView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

			ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(
					getContext(), R.array.bill_type, R.layout.simple_spinner_toolbar_item_medium_white);
			typeAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);

			mTypeSpinnerToolbar.setAdapter(typeAdapter);
			mTypeSpinnerToolbar.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					setNavigationPosition(pos);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		mRemindsPeriod = (Spinner) findViewById(R.id.reminds_period);
		// Fifteen choices where index 0 means no notification and index i means i days before the
		// due date. saveState uses the selected item id directly as the day count, so position and
		// day count must stay equal.
		String[] arrPeriod = new String[15];

		for (int i = 0; i < 15; i++) {
			String sDays;
			if (i == 0)
				sDays = getString(R.string.do_not_send_notification);
			else {
				// Japanese strings take the number as a format argument; other locales put the
				// number before the translated suffix.
				if (Locale.getDefault().getLanguage().equals("ja") || Locale.getDefault().getLanguage().equals("ja_JP"))
					sDays = getString(R.string.days_before_due, "" + i);
				else
					sDays = i + " " + getString(R.string.days_before_due);
			}
			arrPeriod[i] = sDays;
		}
		ArrayAdapter<String> sent = new ArrayAdapter<>(getContext(),
				R.layout.em_simple_spinner_item, arrPeriod);
		sent.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
		mRemindsPeriod.setAdapter(sent);
		// The default from user settings is used as a position, so it has to lie between 0 and 14.
		mRemindsPeriod.setSelection((int) mUserSettings.getDefaultReminderDays());

		mRepeatsPanel = (LinearLayout) findViewById(R.id.repeat_panel);
		if (mRepeats) {
			mRepeatsPanel.setVisibility(View.VISIBLE);
		}

		mRepeatsX = (EditText) findViewById(R.id.repeat_x);
		// The focus listener is installed in a posted runnable, so it runs after init and
		// populateFields have set the count text. Gaining focus stores the text in inputBuffer.
		// Losing focus with an invalid count restores it, and a valid count updates the controller
		// and, for new reminders only, the next date.
		mRepeatsX.post(new Runnable() {
			@Override
			public void run() {
				mRepeatsX.setOnFocusChangeListener(new OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							inputBuffer = mRepeatsX.getText().toString();
						} else {
							if (!isValidRepeatsX()) {
								mRepeatsX.setText(inputBuffer);
								mRepeatsX.selectAll();
							} else {
								// Existing reminders keep their stored next date when the count
								// changes.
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

		// The position of this spinner is also used as an index into Common.strRepeatPeriod, both
		// in the listener below and in genNextDate.
		mRepeatsPeriod = (Spinner) findViewById(R.id.repeats_period);
		ArrayAdapter<String> period = new ArrayAdapter<>(getContext(),
				R.layout.em_simple_spinner_item, getResources().getStringArray(R.array.repeat_period));
		period.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mRepeatsPeriod.setAdapter(period);
		// Default position 2. The listener is attached in a posted runnable, after this default
		// and any selection populateFields makes.
		mRepeatsPeriod.setSelection(2);
		mRepeatsPeriod.post(new Runnable() {
			@Override
			public void run() {
				mRepeatsPeriod
						.setOnItemSelectedListener(new OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent,
													   View view, int pos, long id) {
								// Any period change shows the next-date panel.
								mNextDatePanel.setVisibility(View.VISIBLE);
								long tranDate = Local.getDateFromString(mDateDisplay.getText().toString().trim());
								if ((mRowId == 0 || mNextDate.getText().toString().trim().equals("")) && isValidRepeatsX()) {
									// The spinner id is used as an index into
									// Common.strRepeatPeriod, so the repeat_period array must list
									// periods in the same order. The next date is computed only
									// while the repeat count holds a valid number.
									int nextPeriodType = Repeat.getRepeatTypeByString(getContext(), Common.strRepeatPeriod[(int) id]);
									long repeatParam = Long.parseLong(mRepeatsX.getText().toString().trim());
									long nextDueDate = Repeat.getNextOccurrenceDate(nextPeriodType, repeatParam, tranDate);
									// A next date on or before the start of today is recomputed
									// from today, so the suggested next date is never in the past.
									if (nextDueDate <= Common.getStartOfDay(System.currentTimeMillis())) {
										nextDueDate = Repeat.getNextOccurrenceDate(nextPeriodType, repeatParam, Common.getStartOfDay(System.currentTimeMillis()));
									}
									Calendar calendar = Calendar.getInstance();
									calendar.setTimeInMillis(nextDueDate);
									mDayNext = calendar.get(Calendar.DAY_OF_MONTH);
									mMonthNext = calendar.get(Calendar.MONTH);
									mYearNext = calendar.get(Calendar.YEAR);
									updateNextDateDisplay();
									// The controller gets the period type, the count and the due
									// date in milliseconds built from mDay, mMonth and mYear.
									mROController.setRepeatingOptions(nextPeriodType, (int) repeatParam, Local.getMilliseconds(mDay, mMonth, mYear));
								}

								// The controller's repeat type is updated on every selection, even
								// when the next date above was left unchanged.
								int periodType = Repeat.getRepeatTypeByString(getActivity(), Common.strRepeatPeriod[(int) id]);
								mROController.setRepeatType(periodType);
								mROController.invalidate();
							}

							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
			}
		});

		mRemarksText = (EditText) findViewById(R.id.remarks);

		// Each radio listener unchecks the other button itself, so the pair stays exclusive.
		mRepeatYes = (RadioButton) findViewById(R.id.repeat_yes);
		mRepeatNo = (RadioButton) findViewById(R.id.repeat_no);
		mRepeatYes.setOnClickListener(repeatYesListener);
		mRepeatNo.setOnClickListener(repeatNoListener);

		Button confirmButton = (Button) findViewById(R.id.confirm);
		Button deleteButton = (Button) findViewById(R.id.delete);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				save();
			}
		});

		Button cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				cancel();
			}
		});
		// Editing an existing row shows Paid and Delete and hides Cancel; a new reminder shows
		// Save with Cancel and hides Delete.
		if (mRowId != 0) {
			Button paidButton = (Button) findViewById(R.id.paid);
			paidButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					markAsPaid(mRowId);
				}
			});
			deleteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					delete();
				}
			});

			confirmButton.setText(getString(R.string.update));
			paidButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
		} else {
			confirmButton.setText(getString(R.string.save));
			deleteButton.setVisibility(View.GONE);
		}
		mCategoryText = (EditText) findViewById(R.id.category_text);
		mCategoryText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(CATEGORY_DIALOG_ID);
			}
		});

		mPhotoButton = (ImageView) this.findViewById(R.id.photo_button);
		mPhotoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.thumbnail_frame));
		refreshPhotoButton();
		// Without a camera the photo button stays hidden, even though refreshPhotoButton also
		// offers attaching through the options dialog.
		if (!Utils.Camera.hasCamera(getContext())) {
			mPhotoButton.setVisibility(View.GONE);
		}
		mTransferPanel = (LinearLayout) findViewById(R.id.transfer_panel);
		mTransferAccount = (Spinner) findViewById(R.id.transfer_account);
		mTransferAccount.setSelected(false);
		// Only accounts in the bill currency are offered as transfer targets.
		mAccountEntries = mDba.getAccountsSpinnerIconListByCode(Common.billsReminderCurrency.getCurrencyCode());
		ArrayAdapter<IconEntry> aaForAllItems = SpinnerHelper.getAccountAdapterStyle3(getContext(), mAccountEntries);
		mTransferAccount.setAdapter(aaForAllItems);

		// init's argument is onViewCreated's savedInstanceState, so populateFields sees null on
		// first creation and a bundle after recreation.
		populateFields(extras);
		if (mRequestRepeat) {
			// The click is posted after populateFields, so it runs on the filled form. Because
			// mRequestRepeat is still true then, repeatYesListener does not move focus to the
			// count field.
			mRepeatYes.post(new Runnable() {
				@Override
				public void run() {
					mRepeatYes.performClick();
				}
			});
		}
	}


	/**
	 * Shows the repeat and next-date panels and unchecks No. Focus moves to the repeat count with
	 * its text selected only when the screen was not opened with a repeat request.
	 */
	OnClickListener repeatYesListener = new OnClickListener() {
		public void onClick(View v) {
			mRepeatsPanel = (LinearLayout) findViewById(R.id.repeat_panel);
			mRepeatsPanel.setVisibility(View.VISIBLE);
			mNextDatePanel.setVisibility(View.VISIBLE);
			if (!mRequestRepeat) {
				mRepeatsX.requestFocus();
				mRepeatsX.selectAll();
				mRequestRepeat = false;
			}
			mRepeatNo.setChecked(false);
			mRepeats = true;
		}
	};

	/**
	 * Hides the repeat and next-date panels. For an existing reminder it first shows a notice
	 * about turning repeating off; saveState then stores repeat type 0 because No is checked.
	 */
	OnClickListener repeatNoListener = new OnClickListener() {
		public void onClick(View v) {
			if (mRowId != 0) {
				DialogHelper.alert(getContext(), R.string.repeating_disabled_title,
						R.string.repeating_disabled_message, R.string.ok, R.string.cancel, null, null);
			}
			mRepeatsPanel = (LinearLayout) findViewById(R.id.repeat_panel);
			mRepeatsPanel.setVisibility(View.GONE);
			mNextDatePanel.setVisibility(View.GONE);
			mRepeatYes.setChecked(false);
			mRepeats = false;
		}
	};

	/**
	 * Passes the reminder id, the transfer account and the transfer flag as extras. Either path
	 * returns under ACTIVITY_MARK_PAID, the dialog through OnMarkPaid and RunActivity through
	 * onActivityResult.
	 */
	private void markTransferBillAsPaid(long id, long accId) {
		Intent i = new Intent(getContext(), RunActivity.class);
		i.putExtra(Common.getIntentName("MarkPaid", "reminder_id"), id);
		i.putExtra(Common.getIntentName("MarkPaid", "transfer_account_id"), accId);
		i.putExtra(Common.getIntentName("MarkPaid", "transfer"), true);
		if (isDEBUG) {
			MarkPaidDialogFragment newFragment = MarkPaidDialogFragment
					.newInstance(i.getExtras());
			newFragment.setTargetFragment(this, ACTIVITY_MARK_PAID);
			newFragment.show(getSupportFragmentManager(), "");
		} else {
			startActivityForResult(i, ACTIVITY_MARK_PAID);
		}
	}

	/**
	 * Same as the transfer variant but carries only the reminder id.
	 */
	private void markBillAsPaid(long id) {
		Intent i = new Intent(getContext(), RunActivity.class);
		i.putExtra(Common.getIntentName("MarkPaid", "reminder_id"), id);
		if (isDEBUG) {
			MarkPaidDialogFragment newFragment = MarkPaidDialogFragment
					.newInstance(i.getExtras());
			newFragment.setTargetFragment(this, ACTIVITY_MARK_PAID);
			newFragment.show(getSupportFragmentManager(), "");
		} else {
			startActivityForResult(i, ACTIVITY_MARK_PAID);
		}
	}

	/**
	 * For an existing row this copies the stored values into the form and closes the cursor. For a
	 * new reminder it sets the defaults and may open the first-run calculator or keyboard.
	 */
	private void populateFields(Bundle extras) {
		if (mRowId != 0) {
			Cursor reminder = mDba.fetchReminder(mRowId);
			mTitleText.setText(reminder.getString(reminder.getColumnIndexOrThrow("title")));
			double amt = reminder.getDouble(reminder.getColumnIndexOrThrow("amount"));
			// The stored sign encodes the type: -40 selects position 1 and shows 40, while 40
			// selects position 0.
			if (amt < 0) {
				setSelection(1);
				mAmountText.setText(formatAmount(amt * -1));
			} else {
				setSelection(0);
				mAmountText.setText(formatAmount(amt));
			}

			mRemarksText.setText(reminder.getString(reminder.getColumnIndexOrThrow("remarks")));
			mRemindsPeriod.setSelection((int) reminder.getLong(reminder.getColumnIndex("reminder_days")));
			String cat = mDba.getCategoryFullNameById(reminder.getLong(reminder
					.getColumnIndexOrThrow("ccategory_id")));
			// An outward-transfer category selects position 2 instead of showing the name. That
			// spinner change makes setNavigationPosition write the transfer label that
			// isTransferCategory checks for.
			if (cat.equals(getString(R.string.transfer_outward))) {
				setSelection(2);
			} else {
				setTextCategory(mDba.getCategoryFullNameById(reminder.getLong(reminder
						.getColumnIndexOrThrow("ccategory_id"))));
			}

			final Calendar c = Calendar.getInstance();
			c.setTimeInMillis(reminder.getLong(reminder
					.getColumnIndex("due_date")));
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			updateDateDisplay();

			mRepeatId = reminder.getLong(reminder.getColumnIndexOrThrow("crepeat_id"));

			if (mRepeatId != 0) {
				mNextDatePanel.setVisibility(View.VISIBLE);
				// The displayed next date is the stored next_date plus reminder_days through
				// Common.dateAdd. It mirrors saveState, which subtracts the same day count from
				// the due date to get the reminder date.
				long daysTillNotifier = reminder.getLong(reminder.getColumnIndex("reminder_days"));
				long tranDate = reminder.getLong(reminder.getColumnIndex("next_date"));
				tranDate = Common.dateAdd(tranDate, daysTillNotifier);
				Long repeatParam = reminder.getLong(reminder.getColumnIndex("repeat_param"));
				mRepeatsX.setText(repeatParam.toString());
				mRepeatYes.setChecked(true);
				mRepeatNo.setChecked(false);
				mRepeatsPanel = (LinearLayout) findViewById(R.id.repeat_panel);
				mRepeatsPanel.setVisibility(View.VISIBLE);
				c.setTimeInMillis(tranDate);
				mYearNext = c.get(Calendar.YEAR);
				mMonthNext = c.get(Calendar.MONTH);
				mDayNext = c.get(Calendar.DAY_OF_MONTH);
				mNextDate.setVisibility(View.VISIBLE);
				updateNextDateDisplay();
				long repeatType = reminder.getLong(reminder
						.getColumnIndexOrThrow("repeat"));
				// Maps the stored repeat type back to a spinner position by scanning
				// Common.strRepeatPeriod. With no match the default selection stays.
				for (int i = 0; i < Common.strRepeatPeriod.length; i++) {

					if (Repeat.getRepeatTypeByString(getContext(), Common.strRepeatPeriod[i]) == repeatType) {
						mRepeatsPeriod.setSelection(i);
						break;
					}
				}

				int type = reminder.getInt(reminder.getColumnIndex("type"));
				long current = reminder.getLong(reminder.getColumnIndex("current"));
				long max = reminder.getLong(reminder.getColumnIndex("max"));
				// A nonzero fixed-repeat type makes the repeat fields and the controller read-only
				// for this reminder.
				if (type != 0) {
					mROController.setRepeatingAsReadOnly(true);
					mRepeatsPanel.setEnabled(false);
					mRepeatsPeriod.setEnabled(false);
					mRepeatsX.setEnabled(false);
					mNextDate.setEnabled(false);
				}

				// The controller is given the stored counter, the period, the count and the due
				// date before setSelectedOption, which takes the stored type and maximum.
				mROController.setCurrentCounter(current);
				mROController.setRepeatingOptions((int) repeatType, repeatParam.intValue(), Local.getMilliseconds(mDay, mMonth, mYear));
				mROController.setSelectedOption(type, max);
			} else {
				mRepeatNo.setChecked(true);
				mRepeatsPanel.setVisibility(View.GONE);
			}
			// A stored payment date means the bill is already paid, so the Paid button is hidden.
			if (reminder.getLong(reminder.getColumnIndex("payment_date")) != 0) {
				Button paidButton = (Button) findViewById(R.id.paid);
				paidButton.setVisibility(View.GONE);
			}
			// A photo id from saved state is kept; only null or "removed" falls back to the
			// photo_id stored in the row.
			if (mPhotoId == null || mPhotoId.equals("removed")) {
				mPhotoId = reminder.getString(reminder.getColumnIndexOrThrow("photo_id"));
			}
			refreshPhotoButton();

			// The transfer account is matched by name in the currency-filtered list; -1 leaves the
			// spinner's default.
			int accIndex = Common.getIconArrayItemIndex(mAccountEntries, mDba.getAccountNameById(reminder.getLong(reminder.getColumnIndexOrThrow("ctransfer_account_id"))));
			if (accIndex != -1) {
				mTransferAccount.setSelection(accIndex, true);
			}

			reminder.close();
			mTitleText.requestFocus();
		} else {
			mRepeatNo.setChecked(true);
			mRepeatsPanel.setVisibility(View.GONE);
			// New reminders default to type position 1 and the default category icon. Repeat No is
			// clicked in a posted runnable so its listener hides the panels after layout.
			setSelection(1);
			setDefaultIconCategory();
			postNow(new Runnable() {
				@Override
				public void run() {
					if (mRepeatNo != null) {
						mRepeatNo.performClick();
					}
				}
			});
			// Only on first creation, not after recreation: depending on mChecker, either the
			// first calculator opens or the title gets focus with the keyboard shown.
			if (extras == null) {
				if (mChecker.isShowCalculator()) {
					showDialog(FIRST_CALCULATOR_DIALOG_ID);
				} else {
					if (mChecker.isShowKeyboard()) {
						mTitleText.requestFocus();
						KeyboardHelper.showKeyboard(getActivity());
					}
				}
			}
		}
		mAmountLabel = (TextView) findViewById(R.id.amount_label);
		// The label text is built here in English with the bill currency code appended.
		mAmountLabel.setText("Amount (" + Common.billsReminderCurrency.getCurrencyCode() + ")");
	}

	/**
	 * Only the payee is validated before saveState. saveState can still return false for an
	 * unparsable repeat count or a transfer spinner item that is not an IconEntry, and the screen
	 * then stays open. The keyboard is hidden in every case.
	 */
	protected void save() {
		if (isValidForm() && saveState()) {
			Intent i = new Intent();
			i.putExtra("result", "Updated");
			if (isDEBUG) {
				removeCurrent();
				setActivityResult(Activity.RESULT_OK, i);
			} else {
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		}
		KeyboardHelper.hideKeyboard(getActivity());
	}

	/**
	 * Closes with RESULT_CANCELED and no result extras, then starts a sync through SyncHelper.
	 */
	protected void cancel() {
		if (isDEBUG) {
			removeCurrent();
			setActivityResult(Activity.RESULT_CANCELED);
		} else {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		KeyboardHelper.hideKeyboard(getActivity());
		SyncHelper.sync(getContext());
	}

	/**
	 * The screen closes with a "Deleted" result only when deleteReminder reports success;
	 * otherwise nothing changes on screen.
	 */
	protected void delete() {
		if (mDba.deleteReminder(mRowId)) {
			Intent i = new Intent();
			i.putExtra("result", "Deleted");
			if (isDEBUG) {
				removeCurrent();
				setActivityResult(Activity.RESULT_OK, i);
			} else {
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		}
	}

	/**
	 * The category and transfer account are read from the stored row, not from the form, so
	 * unsaved edits do not affect which paid flow runs. An outward transfer needs at least one
	 * other account in the bill currency; without one an error dialog is shown instead.
	 */
	protected void markAsPaid(long id) {
		long accountId = 0;
		long categoryId = 0;

		Cursor cursor = mDba.fetchReminder(id);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				categoryId = cursor.getLong(cursor.getColumnIndex("ccategory_id"));
				accountId = cursor.getLong(cursor.getColumnIndex("ctransfer_account_id"));
			}
			cursor.close();
		}

		String categoryName = mDba.getCategoryById(categoryId);
		if (categoryName.equals(getString(R.string.transfer_outward))) {
			String[] names = mDba.getOtherAccountNameListByCurrency(accountId, Common.billsReminderCurrency.getCurrencyCode());
			if (names.length > 0) {
				markTransferBillAsPaid(id, accountId);
			} else {
				SimpleDialogFragment dialog = SimpleDialogFragment.newInstance(R.string.transfer_error_title,
						R.string.transfer_error_message,
						R.string.ok,
						-1, R.drawable.ic_warning, -1, null);
				dialog.show(getSupportFragmentManager(), "");
			}
		} else {
			markBillAsPaid(id);
		}
	}

	/**
	 * Turns the form into column values and creates or updates the row. It returns false only when
	 * the transfer spinner holds something other than an IconEntry or when the repeat count does
	 * not parse.
	 */
	private boolean saveState() {
		String title = mTitleText.getText().toString().trim();
		double amt = Common.parseCurrency(mAmountText.getText().toString().trim());
		String cat = mCategoryText.getText().toString();
		String remarks = mRemarksText.getText().toString().trim();

		// A blank category is saved as "others"; the transfer type is always saved under the
		// outward-transfer category, whatever the field shows.
		if (TextUtils.isEmpty(cat))
			cat = getString(R.string.others);
		long categoryId;
		if (isTransferCategory()) {
			categoryId = mDba.getCategoryIdByName(getString(R.string.transfer_outward));
		} else {
			categoryId = mDba.getCategoryIdByName(cat);
		}

		// The fixed-repeat type and the maximum count come from the controller and are passed last
		// to create and update.
		long reviewPoint = mROController.getRepeatingType();
		long endCount = mROController.getMaximumNumberOfRepeats();

		// A transfer account id is stored only for the transfer type; every other bill stores 0.
		long accountId = 0;
		if (mTransferAccount.getSelectedItem() != null) {
			if (mTransferAccount.getSelectedItem() instanceof IconEntry) {
				String accountName = ((IconEntry) mTransferAccount.getSelectedItem()).getName();
				if (isTransferCategory()) {
					accountId = mDba.getAccountIdByName(accountName);
				}
			} else {
				return false;
			}
		}
		String photoId;
		if (mPhotoId == null || mPhotoId.equals("removed")) {
			photoId = "";
		} else {
			photoId = mPhotoId;
		}

		// The reminder date is the due date minus the chosen days, clamped to the start of
		// tomorrow. Example: a bill due in 5 days with "7 days before due" would give 2 days ago,
		// so tomorrow's start is stored instead.
		long tDate = Local.getDateFromString(mDateDisplay.getText().toString().trim());
		long daysTillNotifier = mRemindsPeriod.getSelectedItemId();
		long tomorrow = Common.getTomorrowStart();
		long reminderDate = Common.dateAdd(tDate, daysTillNotifier * -1);
		if (reminderDate < tomorrow)
			reminderDate = tomorrow;

		// The repeat type comes from the period's display text. It is reset to 0 further down when
		// No is checked.
		long repeatType = 0;
		if (mRepeatYes.isChecked()) {
			String period = mRepeatsPeriod.getSelectedItem().toString();
			repeatType = Repeat.getRepeatTypeByString(getContext(), period);
		}

		long repeatParam;
		// The count is parsed even for non-repeating bills, so an unparsable count blocks every
		// save. In that case the last good value is restored and the error dialog is shown.
		try {
			repeatParam = Long.parseLong(mRepeatsX.getText().toString().trim());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			mRepeatsX.setText(inputBuffer);
			showDialog(REPEATS_X_ERROR_DIALOG_ID);
			return false;
		}

		long repeatLast = mRepeatId;
		long nextDueDate = Local.getDateFromString(mNextDate.getText().toString().trim());
		if (mRepeatNo.isChecked()) {
			repeatType = 0;
		}
		// Payables and transfers are stored negative: 25.00 entered as payable is saved as -25.00,
		// and populateFields reads the sign back to pick the type.
		Spinner selectedSpinner = isTabletMode() ? mTranType : mTypeSpinnerToolbar;
		String type = (String) selectedSpinner.getSelectedItem();
		if (type.equals(getString(R.string.payable)) || isTransferCategory()) {
			amt = amt * -1;
		}

		if (mRowId == 0) {
			long id = mDba.createReminder(title, amt, remarks, categoryId,
					tDate, daysTillNotifier, reminderDate, repeatLast,
					repeatType, repeatParam, nextDueDate, photoId, accountId, reviewPoint, endCount);
			// A non-positive id from createReminder leaves mRowId at 0.
			if (id > 0) {
				mRowId = id;
			}
		} else {
			mDba.updateReminder(mRowId, title, amt, remarks, categoryId,
					tDate, daysTillNotifier, reminderDate, repeatLast,
					repeatType, repeatParam, nextDueDate, photoId, accountId, reviewPoint, endCount);
		}
		// Counts every successful save for the ads manager.
		AdsManager.getInstance(getContext()).increaseCount();
		return true;
	}

	/**
	 * Shows the payee error dialog and fails when the title is blank; it checks nothing else.
	 */
	private boolean isValidForm() {
		if (!isValidPayee()) {
			showDialog(PAYEE_ERROR_DIALOG_ID);
			return false;
		}
		return true;
	}

	/**
	 * Accepts an amount that parses to zero or more. An empty string and a negative value fail,
	 * and a NumberFormatException thrown inside the try is caught and treated as invalid.
	 */
	private boolean isValidAmount() {
		String s = mAmountText.getText().toString().trim();

		try {
			if (s.equals("")) {
				return false;
			} else if (Common.parseCurrency(s) >= 0) {
				return true;
			} else {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private boolean isValidPayee() {
		String title = mTitleText.getText().toString().trim();
		if (title.equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * Only a whole number greater than zero passes: "3" is valid, while "0", "-2", "" and "abc"
	 * are not.
	 */
	private boolean isValidRepeatsX() {
		String s = mRepeatsX.getText().toString().trim();

		try {
			if (s.equals("")) {
				return false;
			} else if (Long.parseLong(s) > 0) {
				return true;
			} else {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Positions 0 and 1 hide the transfer panel and replace a leftover transfer label with
	 * "others". Position 2 shows the transfer panel and writes the transfer label. The action bar
	 * colors follow in every case.
	 */
	private void setNavigationPosition(int pos) {
		if (pos == 0) {
			mTypeContainer.setBackgroundColor(getResources().getColor(R.color.header_transaction_deposit));
			showTransferPanel(false);
			if (isTransferCategory()) {
				setTextCategory(getString(R.string.others));
			}
		} else if (pos == 1) {
			mTypeContainer.setBackgroundColor(getResources().getColor(R.color.header_transaction_withdrawal));
			showTransferPanel(false);
			if (isTransferCategory()) {
				setTextCategory(getString(R.string.others));
			}
		} else {
			mTypeContainer.setBackgroundColor(getResources().getColor(R.color.fab_transfer));
			showTransferPanel(true);
			mCategoryText.setText(R.string.transfer_menu_option);
		}
		setActionbar();
	}

	/**
	 * Sets the text and, when the name resolves to a category with a nonzero id, updates the
	 * circle icon. An "E" type uses the expense default icon and any other type the income one. An
	 * unparsable stored color falls back to the default expense circle color.
	 */
	private void setTextCategory(String cat) {
		mCategoryText.setText(cat);
		Category category = mDba.getCategoryByName(cat);
		if (category != null && category.getId() != 0) {
			String defaultIcon = CommonConstants.DEFAULT_ICON_EXPENSE;

			if (category.getType().equals("E")) {
				defaultIcon = CommonConstants.DEFAULT_ICON_EXPENSE;
			} else {
				defaultIcon = CommonConstants.DEFAULT_ICON_INCOME;
			}

			int color;
			try {
				color = Color.parseColor("#" + category.getColor());
			} catch (Exception e) {
				color = ContextCompat.getColor(getContext(), R.color.default_expense_circle);
			}

			CircleViewHelper.setImageResource(getContext(), mCategoryIcon, category.getIcon(), defaultIcon);
			mCategoryIcon.setFillColor(color);
		}
	}

	/**
	 * Posted to the view queue. The transfer panel is made INVISIBLE rather than GONE when hidden,
	 * so it keeps its space in the layout.
	 */
	private void showTransferPanel(final boolean show) {
		postNow(new Runnable() {
			@Override
			public void run() {
				if (show) {
					mTransferPanel.setVisibility(View.VISIBLE);
					mCategoryPanel.setVisibility(View.GONE);
					mCurrencyText.setVisibility(View.GONE);
					mCurrencyLabel.setVisibility(View.GONE);
				} else {
					mTransferPanel.setVisibility(View.INVISIBLE);
					mCategoryPanel.setVisibility(View.VISIBLE);
					mCurrencyText.setVisibility(View.VISIBLE);
					mCurrencyLabel.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private int getSelectedPosition() {
		if (isTabletMode()) {
			return mTranType.getSelectedItemPosition();
		} else {
			return mTypeSpinnerToolbar.getSelectedItemPosition();
		}
	}

	private void setSelection(int position) {
		if (isTabletMode()) {
			mTranType.setSelection(position);
		} else {
			mTypeSpinnerToolbar.setSelection(position);
		}
	}

	/**
	 * Only the row id, the photo id and the controller state are written here.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(Common.getIntentName("BillReminderEdit", "_id"), mRowId);
		outState.putString(Common.getIntentName("BillReminderEdit", "photo_id"), mPhotoId);
		mROController.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The title is reapplied on every resume: a title call in tablet mode, or the toolbar text
	 * view set up by init otherwise.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setActionbar();
		if (mRowId == 0) {
			if (isTabletMode()) {
				setTitleAlternate(R.string.new_reminder);
			} else {
				mTypeTextToolbar.setText(R.string.new_text);
			}
		} else {
			if (isTabletMode()) {
				setTitleAlternate(R.string.view_edit_reminder);
			} else {
				mTypeTextToolbar.setText(R.string.edit_text);
			}
		}
	}

	/**
	 * The placeholder icon and fill for a new reminder before any category is chosen.
	 */
	private void setDefaultIconCategory() {
		CircleViewHelper.setImageResource(getContext(), mCategoryIcon, "others", "others");
		mCategoryIcon.setFillColor(getColor(R.color.default_others_category));
	}

	/**
	 * The toolbar and status-bar colors follow the type position; any position other than 0, 1 or
	 * 2 keeps the expense colors.
	 */
	private void setActionbar() {
		int tab = getSelectedPosition();
		int statusBarColor = R.color.report_expense_by_category_status_bar;
		int toolbarColor = R.color.fab_expense;
		int textColor = android.R.color.white;
		if (tab == 0) {
			statusBarColor = R.color.report_income_status_bar;
			toolbarColor = R.color.fab_income;
		} else if (tab == 1) {
			statusBarColor = R.color.report_expense_by_category_status_bar;
			toolbarColor = R.color.fab_expense;
		} else if (tab == 2) {
			statusBarColor = R.color.status_bar_transfer;
			toolbarColor = R.color.fab_transfer;
		}
		setActionBarBackgroundColor(toolbarColor, statusBarColor, textColor);
	}

	/**
	 * Only looks the category field up again; OnCreateCategorySave calls it before setting the new
	 * category's text.
	 */
	protected void loadCategorySpinner() {
		mCategoryText = (EditText) findViewById(R.id.category_text);
	}

	/**
	 * Formats with the bill currency's decimal places, so init must load mCurrObj before the first
	 * call.
	 */
	public String formatAmount(double amount) {
		return Common.formatDefaultCurrency(amount,
				(int) mCurrObj.getDecimalPlaces());
	}

	private void updateDateDisplay() {
		final String date = Local.getDateString(mDay, mMonth, mYear);
		mDateDisplay.setText(date);
	}

	private void updateNextDateDisplay() {
		final String date = Local.getDateString(mDayNext, mMonthNext, mYearNext);
		mNextDate.setText(date);
	}

	/**
	 * Builds the dialog for the id, targets this fragment with the id as the request code and
	 * shows it; an unknown id shows nothing. The date cases first read the displayed text back
	 * into the date fields so the picker opens on the date the user sees.
	 */
	@Override
	public void showDialog(final int id) {
		DialogFragment newFragment;
		final Calendar c = Calendar.getInstance();
		switch (id) {
			case DATE_DIALOG_ID:
				c.setTimeInMillis(Local.getDateFromString(mDateDisplay.getText().toString().trim()));
				mDay = c.get(Calendar.DAY_OF_MONTH);
				mMonth = c.get(Calendar.MONTH);
				mYear = c.get(Calendar.YEAR);
				newFragment = TypeDatePickerDialog.newInstance(DATE_DIALOG_ID, mYear, mMonth, mDay);
				break;
			case REPEAT_UNTIL_DATE_ID:
				// The repeat-until picker opens on the controller's last completion date instead
				// of the due date.
				long date = mROController.getLastCompletionDate();
				Calendar fixedDate = Calendar.getInstance();
				fixedDate.setTimeInMillis(date);
				newFragment = TypeDatePickerDialog.newInstance(REPEAT_UNTIL_DATE_ID,
						fixedDate.get(Calendar.YEAR),
						fixedDate.get(Calendar.MONTH),
						fixedDate.get(Calendar.DAY_OF_MONTH));
				break;
			case AMOUNT_ERROR_DIALOG_ID:
				newFragment = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.amount_must_be_greater_than_or_equal_to_0,
						R.string.retry, -1, R.drawable.ic_error, AMOUNT_ERROR_DIALOG_ID, null);
				break;
			case CALCULATOR_DIALOG_ID:
				// Both calculator ids open the same dialog seeded with the current amount text;
				// onResult and onCancel tell the first-run case apart by the id.
				newFragment = CalculatorDialogFragment.newInstance(CALCULATOR_DIALOG_ID, mAmountText.getText().toString(),
						(int) mCurrObj.getDecimalPlaces(), mCurrObj.getCurrencyCode(), getString(R.string.bill_amount));
				break;
			case FIRST_CALCULATOR_DIALOG_ID:
				newFragment = CalculatorDialogFragment.newInstance(FIRST_CALCULATOR_DIALOG_ID, mAmountText.getText().toString(),
						(int) mCurrObj.getDecimalPlaces(), mCurrObj.getCurrencyCode(), getString(R.string.bill_amount));
				break;
			case NEXT_DATE_DIALOG_ID:
				c.setTimeInMillis(Local.getDateFromString(mNextDate.getText().toString().trim()));
				mDayNext = c.get(Calendar.DAY_OF_MONTH);
				mMonthNext = c.get(Calendar.MONTH);
				mYearNext = c.get(Calendar.YEAR);
				newFragment = TypeDatePickerDialog.newInstance(NEXT_DATE_DIALOG_ID, mYearNext, mMonthNext, mDayNext);
				break;
			case NEW_CATEGORY_DIALOG_ID:
				newFragment = NewCategoryDialogFragment.newInstance();
				break;
			case PAYEE_ERROR_DIALOG_ID:
				newFragment = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.payee_item_cannot_be_blank, R.string.retry, -1, R.drawable.ic_error, PAYEE_ERROR_DIALOG_ID, null);
				break;
			case REPEATS_X_ERROR_DIALOG_ID:
				newFragment = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.please_enter_a_number_greater_than_0, R.string.retry, -1, R.drawable.ic_error, REPEATS_X_ERROR_DIALOG_ID, null);
				break;
			case DUE_DATE_PAST_DATE_ERROR_DIALOG_ID:
				newFragment = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.please_enter_future_date, R.string.retry, R.string.cancel, R.drawable.ic_error, DUE_DATE_PAST_DATE_ERROR_DIALOG_ID, null);
				break;
			case NEXT_DATE_PAST_DATE_ERROR_DIALOG_ID:
				newFragment = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.please_enter_future_date, R.string.retry, R.string.cancel, R.drawable.ic_error, NEXT_DATE_PAST_DATE_ERROR_DIALOG_ID, null);
				break;
			case CATEGORY_NAME_ERROR_DIALOG_ID:
				newFragment = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.category_name_cannot_be_blank, R.string.retry, -1, R.drawable.ic_error, CATEGORY_NAME_ERROR_DIALOG_ID, null);
				break;
			case PHOTO_DIALOG_ID:
				// The options list depends on mPhotoId; OnListItemClick matches the chosen label
				// back to an action.
				newFragment = SimpleDialogFragment.newInstance(R.string.select_option, -1, -1, -1, -1, PHOTO_DIALOG_ID, PhotoMgr.getPhotoOptions(getContext(), mPhotoId));
				break;
			case PHOTO_HELP_DIALOG_ID:
				newFragment = PhotoHelpDialogFragment.newInstance();
				break;
			case CATEGORY_DIALOG_ID:
				// The picker's selection comes back through OnClick, and its add action through
				// OnAdd.
				newFragment = CategoryPickerDialog.newInstance(CATEGORY_DIALOG_ID, true);
				break;
			default:
				newFragment = null;
				break;
		}
		if (newFragment != null) {
			newFragment.setTargetFragment(this, id);
			newFragment.show(getSupportFragmentManager(), "");
		}
	}

	/**
	 * Opens the new-category dialog with the typed name prefilled as its title; the result arrives
	 * in OnCreateCategorySave.
	 */
	@Override
	public void OnAdd(int id, String cat) {
		Bundle b = new Bundle();
		b.putString("title", cat);
		NewCategoryDialogFragment dialog = NewCategoryDialogFragment.newInstance(b);
		dialog.setTargetFragment(this, NEW_CATEGORY_DIALOG_ID);
		dialog.show(getSupportFragmentManager(), "");
	}

	/**
	 * A blank name shows the error dialog, whose retry reopens this dialog. A name that already
	 * exists is not created again. In both cases the id is then looked up and the field and icon
	 * are set from it.
	 */
	@Override
	public void OnCreateCategorySave(String cat, String type) {
		if (cat.trim().equals("")) {
			showDialog(CATEGORY_NAME_ERROR_DIALOG_ID);
		} else {
			long catid = mDba.getCategoryIdByName(cat.trim());
			if (catid == 0) {
				String color = mDba.getNewCategoryColor();
				mDba.createCategory(cat.trim(), "", color,
						Common.getTransactionType(getContext(), type), 0, null);
			}
		}
		loadCategorySpinner();
		mCategoryId = mDba.getCategoryIdByName(cat.trim());
		setTextCategory(mDba.getCategoryById(mCategoryId));
	}

	/**
	 * Picking the "[New category…]" entry opens the creation dialog, and the field shows that
	 * entry until the dialog's save or cancel callback replaces it.
	 */
	@Override
	public void OnClick(int id, String category) {
		onCategorySelected(category);
		setTextCategory(category);
	}

	private void onCategorySelected(String selected) {
		String newCategory = "[" + getString(R.string.new_category_ellipsis) + "]";
		if (selected.equals(newCategory)) {
			showDialog(NEW_CATEGORY_DIALOG_ID);
		}
	}

	@Override
	public void OnNegativeButtonClick(int id, DialogInterface dialog) {
		// Cancelling either past-date error only clears focus from the next-date field and keeps
		// the previous date.
		switch (id) {
			case DUE_DATE_PAST_DATE_ERROR_DIALOG_ID:
				mNextDate.clearFocus();
				break;
			case NEXT_DATE_PAST_DATE_ERROR_DIALOG_ID:
				mNextDate.clearFocus();
				break;
		}
	}

	@Override
	public void OnPositiveButtonClick(int id, DialogInterface dialog) {
		// Retry on a past-date error reopens the matching picker; retry on a blank category name
		// reopens the creation dialog.
		switch (id) {
			case DUE_DATE_PAST_DATE_ERROR_DIALOG_ID:
				showDialog(DATE_DIALOG_ID);
				break;
			case NEXT_DATE_PAST_DATE_ERROR_DIALOG_ID:
				showDialog(NEXT_DATE_DIALOG_ID);
				break;
			case AMOUNT_ERROR_DIALOG_ID:
				mAmountText.requestFocus();
				break;
			case PAYEE_ERROR_DIALOG_ID:
				mTitleText.requestFocus();
				break;
			case CATEGORY_NAME_ERROR_DIALOG_ID:
				showDialog(NEW_CATEGORY_DIALOG_ID);
				break;
		}
	}

	@Override
	public void OnCancelled(int id, DialogInterface dialog) {

	}

	@Override
	public void OnListItemClick(int id, DialogInterface dialog, int position) {

	}

	@Override
	public void OnListItemClick(int id, DialogInterface dialog, String option) {
		// Photo options are matched by their translated labels, so they must equal the strings
		// PhotoMgr.getPhotoOptions offers.
		switch (id) {
			case PHOTO_DIALOG_ID:
				if (option.equals(getString(R.string.view_photo))) {
					viewPhoto(mPhotoId);
				} else if (option.equals(getString(R.string.capture_a_new_photo))) {
					capturePhoto();
				} else if (option.equals(getString(R.string.remove_photo))) {
					removePhoto();
				} else if (option.equals(getString(R.string.attach_photo))) {
					attachPhoto();
				} else if (option.equals(getString(R.string.help))) {
					showPhotoHelp();
				}
				break;

		}
	}

	/**
	 * Restores the category created most recently in this screen or, when none was, falls back to
	 * "others".
	 */
	@Override
	public void OnCreateCategoryNegativeClick() {
		if (mCategoryId != null) {
			setTextCategory(mDba.getCategoryById(mCategoryId));
		} else {
			setTextCategory(getString(R.string.others));
		}
	}

	@Override
	public void OnCreateCategorySave(int id, String cat, String type) {

	}

	@Override
	public void OnCreateCategoryCancel() {
		if (mCategoryId != null) {
			setTextCategory(mDba.getCategoryById(mCategoryId));
		} else {
			setTextCategory(getString(R.string.others));
		}
	}

	@Override
	public void OnCancel() {

	}

	@Override
	public void OnDismiss() {

	}

	/**
	 * Switches the form to the transfer type, position 2.
	 */
	@Override
	public void OnTransfer(int id) {
		setSelection(2);
	}

	@Override
	public void onDateSetListener(int id, int day, int month, int year) {
		// Round-tripping through the date string gives the picked day's millisecond value in the
		// form Local uses, for the tomorrow check below.
		long dueDate = Local.getDateFromString(Local.getDateString(day, month, year));
		switch (id) {
			case DATE_DIALOG_ID:
				// Due and next dates must be tomorrow or later; an earlier date only opens an
				// error dialog whose retry reopens the picker.
				if (dueDate < Common.getTomorrowStart()) {
					showDialog(DUE_DATE_PAST_DATE_ERROR_DIALOG_ID);
					return;
				}
				mYear = year;
				mMonth = month;
				mDay = day;
				updateDateDisplay();
				// A new reminder gets a fresh next date from the new due date; existing rows keep
				// their stored next date, and the controller gets the new due date either way.
				if (mRowId == 0) {
					genNextDate();
				}
				mROController.setTranDate(Local.getMilliseconds(mDay, mMonth, mYear));
				mROController.invalidate();
				break;
			case NEXT_DATE_DIALOG_ID:
				if (dueDate < Common.getTomorrowStart()) {
					showDialog(NEXT_DATE_PAST_DATE_ERROR_DIALOG_ID);
					return;
				}
				mYearNext = year;
				mMonthNext = month;
				mDayNext = day;
				updateNextDateDisplay();
				break;
			case REPEAT_UNTIL_DATE_ID:
				// The repeat-until date needs no past-date check here and goes straight to the
				// controller.
				mROController.setCompletionDateFromDialog(Local.getMilliseconds(day, month, year));
				break;
		}
	}

	@Override
	public void onResult(int id, String amt) {
		// The amount is reformatted with the bill currency's decimals. The regular calculator
		// counts toward mChecker only while the title is still empty; the first-run one always
		// counts and then posts a focus move to the title with the keyboard.
		switch (id) {
			case CALCULATOR_DIALOG_ID:
				mAmountText.setText(formatAmount(Common.parseCurrency(amt)));
				if (TextUtils.isEmpty(mTitleText.getText().toString())) {
					mChecker.increaseShowCalculatorCount();
				}
				break;
			case FIRST_CALCULATOR_DIALOG_ID:
				mAmountText.setText(formatAmount(Common.parseCurrency(amt)));
				mChecker.increaseShowCalculatorCount();
				post(new Runnable() {
					@Override
					public void run() {
						mTitleText.requestFocus();
						KeyboardHelper.showKeyboard(getActivity());
					}
				});
				break;
		}
	}

	@Override
	public void onResult(String amt) {

	}

	@Override
	public void onCancel(int id) {
		// Dismissing the first-run calculator counts toward the keyboard prompt in mChecker
		// instead.
		switch (id) {
			case FIRST_CALCULATOR_DIALOG_ID:
				mChecker.increaseShowKeyboardCount();
				break;
		}
	}

	/**
	 * Same computation as the period listener, using the spinner's current position. The repeat
	 * count is parsed without a check, so callers invoke it only after isValidRepeatsX passed or a
	 * date was picked. A result on or before today's start is recomputed from today.
	 */
	private void genNextDate() {
		long tranDate = Local.getDateFromString(mDateDisplay.getText().toString().trim());
		int nextPeriodType = Repeat.getRepeatTypeByString(getContext(), Common.strRepeatPeriod[(int) mRepeatsPeriod.getSelectedItemId()]);
		long repeatParam = Long.parseLong(mRepeatsX.getText().toString().trim());
		long nextDueDate = Repeat.getNextOccurrenceDate(nextPeriodType, repeatParam, tranDate);
		if (nextDueDate <= Common.getStartOfDay(System.currentTimeMillis())) {
			nextDueDate = Repeat.getNextOccurrenceDate(nextPeriodType, repeatParam, Common.getStartOfDay(System.currentTimeMillis()));
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(nextDueDate);
		mDayNext = calendar.get(Calendar.DAY_OF_MONTH);
		mMonthNext = calendar.get(Calendar.MONTH);
		mYearNext = calendar.get(Calendar.YEAR);
		updateNextDateDisplay();
	}

	@Override
	public void onDestroyView() {
		// Unregisters the controller listeners registered in onViewCreated before the view goes
		// away.
		mROController.unregisterListeners();
		super.onDestroyView();
	}

	/**
	 * Result of the mark-paid dialog: closes this screen with "Mark Paid" and shows a confirmation
	 * message.
	 */
	@Override
	public void OnMarkPaid(long id) {
		removeCurrent();
		Intent i = new Intent();
		i.putExtra("result", "Mark Paid");
		setActivityResult(Activity.RESULT_OK, i);
		showMsg(getString(R.string.bill_marked_as_paid));
	}

	protected void showMsg(String msg) {
		Messages.showMsg(getContext(), msg);
	}

	@Override
	public void onClick(int arg0, String arg1, String arg2, String arg3,
						String arg4) {
	}

	/**
	 * Returns true only when the permissions are already granted. Otherwise it prompts, or sends
	 * the user to the app settings screen when the permissions were denied for good, and returns
	 * false so the caller waits for the callback with requestId.
	 */
	public boolean requestAndroidPermission(int requestId, String[] permissions) {
		if (PermissionUtil.isPermissionGranted(this, permissions)) {
			return true;
		} else {
			if (PermissionUtil.isFirstPrompt(getContext(), permissions)) {
				PermissionUtil.requestPermission(this, permissions, requestId);
			} else if (PermissionUtil.isDenyForever(this, permissions)) {
				PermissionUtil.goApplicationDetailSetting(this, requestId);
			} else {
				PermissionUtil.requestPermission(this, permissions, requestId);
			}
			return false;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The first-prompt flag is recorded before checking the grant, so the next refusal can be
		// told apart as a permanent denial.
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
	 * Needed only on the legacy file-path branches; scoped-storage branches never request them.
	 */
	public static final String[] REQUESTED_PERMISSIONS = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};

	/**
	 * Activity request codes switched on in onActivityResult; ACTIVITY_MARK_PAID is also the
	 * target request code of the mark-paid dialog.
	 */
	protected static final int ACTIVITY_TAKE_PHOTO = 0, ACTIVITY_VIEW_PHOTO = 1,
			ACTIVITY_ATTACH_PHOTO = 2, ACTIVITY_MARK_PAID = 3;
	/**
	 * Dialog ids must stay distinct, because showDialog and every callback switch dispatch on them
	 * and they double as target request codes.
	 */
	static final int FIRST_CALCULATOR_DIALOG_ID = 18, CALCULATOR_DIALOG_ID = 15,
			DATE_DIALOG_ID = 0, WEEKDAY_ERROR_DIALOG_ID = 4, NEXT_DATE_DIALOG_ID = 3,
			NEW_CATEGORY_DIALOG_ID = 11,
			AMOUNT_ERROR_DIALOG_ID = 10,
			PAYEE_ERROR_DIALOG_ID = 9,
			CATEGORY_NAME_ERROR_DIALOG_ID = 12,
			DUE_DATE_PAST_DATE_ERROR_DIALOG_ID = 6,
			NEXT_DATE_PAST_DATE_ERROR_DIALOG_ID = 5,
			NEXT_DATE_WEEKDAY_ERROR_DIALOG_ID = 7,
			REPEATS_X_ERROR_DIALOG_ID = 8,
			PHOTO_DIALOG_ID = 13,
			PHOTO_HELP_DIALOG_ID = 14;
	private static final int CATEGORY_DIALOG_ID = 17;
	protected static final int MARK_PAID_DIALOG_ID = 16;
	/**
	 * Id for the repeat-until date picker opened from the fixed-repeat controller.
	 */
	private static final int REPEAT_UNTIL_DATE_ID = 30;


	private TextView mTypeTextToolbar;
	protected final static int PHOTO_OPTIONS_ID = Menu.FIRST;

	private MyDocumentManager mDocManager;

	/**
	 * Builds a 64-pixel square JPEG thumbnail from the camera output, scaling the shorter side to
	 * 64 and cropping the centre. Example: 400x300 gives a scale of 64/300, a scaled width of 85
	 * and a crop from x=10. The finally block always assigns the new id and then moves or copies
	 * the full image, even when building the thumbnail failed.
	 */
	protected void createThumbnail() {
		String path = PhotoMgr.TEMP_PHOTO_PATH;
		String dt = "";
		boolean externalPhoto = true;
		FileOutputStream fos = null;
		try {
			dt = PhotoMgr.genNewPhotoId();
			fos = new FileOutputStream(PhotoMgr.getThumbnailPath(dt));
			Bitmap image = BitmapFactory.decodeFile(path);
			// An empty temp file means the camera did not write there, so the most recently taken
			// gallery image, by DATE_TAKEN, is used instead.
			if (image == null) {
				// Nothing was written to the temp file; fall back to the newest image in the gallery
				externalPhoto = false;
				Cursor mImageCursor;
				String mImagePath;
				String fName = MediaStore.Images.Media.DATA;
				String[] projection = {fName};
				String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
				mImageCursor = getActivity().getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
						sortOrder
				);
				try {
					mImageCursor.moveToFirst();
					int file = mImageCursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					mImagePath = mImageCursor.getString(file);
					image = BitmapFactory.decodeFile(mImagePath);
					path = mImagePath;
				} finally {
					if (mImageCursor != null) {
						mImageCursor.close();
					}
				}
			}
			if (image == null) {
				throw new IOException("Image could not be decoded");
			}
			int w = image.getWidth();
			int h = image.getHeight();
			float scaleFactor = 0;
			int PHOTO_THUMBNAIL_SIZE = 64;
			int outHeight = 0;
			if (w > h) {
				scaleFactor = (float) PHOTO_THUMBNAIL_SIZE / (float) h;
				outHeight = (int) (w * scaleFactor);
			} else {
				scaleFactor = (float) PHOTO_THUMBNAIL_SIZE / (float) w;
				outHeight = (int) (h * scaleFactor);
			}
			Matrix matrix = new Matrix();
			matrix.postScale(scaleFactor, scaleFactor);
			Bitmap scaledImage = Bitmap.createBitmap(image, 0, 0, w, h, matrix, true);
			image.recycle();
			Bitmap croppedImage = null;
			if (w > h) {
				int cutWidth = (outHeight - PHOTO_THUMBNAIL_SIZE) / 2;
				croppedImage = Bitmap.createBitmap(scaledImage, cutWidth, 0,
						PHOTO_THUMBNAIL_SIZE, PHOTO_THUMBNAIL_SIZE);
			} else {
				int cutHeight = (outHeight - PHOTO_THUMBNAIL_SIZE) / 2;
				croppedImage = Bitmap.createBitmap(scaledImage, 0, cutHeight,
						PHOTO_THUMBNAIL_SIZE, PHOTO_THUMBNAIL_SIZE);
			}
			croppedImage.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			croppedImage.recycle();
			scaledImage.recycle();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(fos);
			mPhotoId = dt;
			File pic = new File(path);
			File newPath = new File(PhotoMgr.getPhotoPath(mPhotoId));
			// The camera's temp file is moved into the photo folder; a gallery image is copied so
			// the original stays in place.
			if (externalPhoto) {
				pic.renameTo(newPath);
			} else {
				Common.copyFile(path, PhotoMgr.getPhotoPath(mPhotoId));
			}
			refreshPhotoButton();
		}
	}

	/**
	 * Makes the same centre-cropped 64-pixel thumbnail from a picked file, copies the full file
	 * under the new id and returns that id. Example: 300x400 scales to 64x85 and crops from y=10.
	 */
	protected String copyToAttachment(String path) {
		String dt = PhotoMgr.genNewPhotoId();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(PhotoMgr.getThumbnailPath(dt));
			Bitmap image = BitmapFactory.decodeFile(path);
			if (image == null) {
				throw new IOException("Image could not be decoded");
			}
			int w = image.getWidth();
			int h = image.getHeight();
			float scaleFactor = 0;
			int PHOTO_THUMBNAIL_SIZE = 64;
			int outHeight = 0;
			if (w > h) {
				scaleFactor = (float) PHOTO_THUMBNAIL_SIZE / (float) h;
				outHeight = (int) (w * scaleFactor);
			} else {
				scaleFactor = (float) PHOTO_THUMBNAIL_SIZE / (float) w;
				outHeight = (int) (h * scaleFactor);
			}
			Matrix matrix = new Matrix();
			matrix.postScale(scaleFactor, scaleFactor);

			Bitmap scaledImage = Bitmap.createBitmap(image, 0, 0, w, h, matrix, true);
			// Bitmap.createBitmap can return its source unchanged, so a bitmap is recycled only
			// when a new one was created.
			if (image != scaledImage)
				image.recycle();

			Bitmap croppedImage;
			if (w > h) {
				int cutWidth = (outHeight - PHOTO_THUMBNAIL_SIZE) / 2;
				croppedImage = Bitmap.createBitmap(scaledImage, cutWidth, 0,
						PHOTO_THUMBNAIL_SIZE, PHOTO_THUMBNAIL_SIZE);
			} else {
				int cutHeight = (outHeight - PHOTO_THUMBNAIL_SIZE) / 2;
				croppedImage = Bitmap.createBitmap(scaledImage, 0, cutHeight,
						PHOTO_THUMBNAIL_SIZE, PHOTO_THUMBNAIL_SIZE);
			}

			if (scaledImage != croppedImage) {
				scaledImage.recycle();
			}
			croppedImage.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			croppedImage.recycle();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(fos);
			mPhotoId = dt;
			Common.copyFile(path, PhotoMgr.getPhotoPath(mPhotoId));
			refreshPhotoButton();
		}
		return mPhotoId;
	}

	private OnClickListener mOnPhotoClickListener = new OnClickListener() {
		public void onClick(View view) {
			showDialog(PHOTO_DIALOG_ID);
		}
	};

	/**
	 * Camera and attach results go to savePhoto with a Uri on the scoped-storage path, or to the
	 * thumbnail builders with file paths otherwise. The permission codes arrive here after the
	 * settings screen and resume the pending action only if the grant is now present.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ACTIVITY_TAKE_PHOTO:
				if (resultCode == Activity.RESULT_OK) {
					if (isScopedStorage()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
							Uri uri = mPhotoMgr.getTempPhotoUri();
							if (uri != null) {
								savePhoto(uri);
							}
						}
					} else {
						createThumbnail();
					}
					refreshPhotoButton();
				}
				break;
			case ACTIVITY_VIEW_PHOTO:
				break;
			case ACTIVITY_ATTACH_PHOTO:
				if (resultCode == Activity.RESULT_OK) {
					if (isScopedStorage()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
							Uri uri = data.getData();
							if (uri != null) {
								savePhoto(uri);
							}
						}
					} else {
						String path = mImagePicker.resolvePicker(requestCode, resultCode, data);
						if (path != null) {
							String dt = copyToAttachment(path);
							if (dt != null) {
								mPhotoId = dt;
							}
						}
					}
					refreshPhotoButton();
				}
				break;
			case ACTIVITY_MARK_PAID:
				if (resultCode == Activity.RESULT_OK) {
					Intent i = new Intent();
					i.putExtra("result", "Mark Paid");
					if (isDEBUG) {
						removeCurrent();
						setActivityResult(Activity.RESULT_OK, i);
						showMsg(getString(R.string.bill_marked_as_paid));
					} else {
						setResult(Activity.RESULT_OK, i);
						showMsg(getString(R.string.bill_marked_as_paid));
						finish();
					}
				}
				break;
			case REQUEST_PERMISSION_ATTACH_ID:
				if (PermissionUtil.isPermissionGranted(this, REQUESTED_PERMISSIONS)) {
					post(new Runnable() {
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

	@RequiresApi(api = Build.VERSION_CODES.R)
	private void savePhoto(Uri uri) {
		DocumentFileWrapper docFileWrapper = mDocManager.getFolderUriDocumentFile();
		try {
			mPhotoId = mPhotoMgr.copyToAttachment(getContext().getContentResolver(), docFileWrapper, uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The camera writes its output to TEMP_PHOTO_PATH, and the photo folder is created first if it
	 * is missing. From Android N, file Uris cannot be shared with other apps, so a FileProvider
	 * Uri with the package name plus ".provider" as authority is used.
	 */
	public void startCaptureActivity() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(PhotoMgr.TEMP_PHOTO_PATH);
		File photoFolder = new File(PhotoMgr.PHOTO_FOLDER_PATH);
		if (!photoFolder.exists()) {
			photoFolder.mkdirs();
		}
		Uri tempUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			tempUri = FileProvider.getUriForFile(getContext(),
					getContext().getApplicationContext().getPackageName() + ".provider", file);
		} else {
			tempUri = Uri.fromFile(file);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
		startActivityForResult(intent, ACTIVITY_TAKE_PHOTO);
	}

	/**
	 * The scoped-storage path asks no runtime permission. The legacy path starts the camera at
	 * once only when storage permission is already granted; otherwise the permission callbacks
	 * start it later.
	 */
	protected void capturePhoto() {
		if (isScopedStorage()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				DocumentFileWrapper documentFileWrapper = mDocManager.getFolderUriDocumentFile();
				Intent intent = mPhotoMgr.startCapture(documentFileWrapper);
				startActivityForResult(intent, ACTIVITY_TAKE_PHOTO);
			}
		} else {
			if (requestAndroidPermission(REQUEST_PERMISSION_CAPTURE_ID, REQUESTED_PERMISSIONS)) {
				startCaptureActivity();
			}
		}
	}

	private void startImagePicker() {
		mImagePicker.startPicker(ACTIVITY_ATTACH_PHOTO);
	}

	/**
	 * Same permission pattern as capturePhoto, but the result arrives under ACTIVITY_ATTACH_PHOTO.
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

	/**
	 * On the legacy path the content Uri needs the read grant flag so the viewing app can open the
	 * file. When the scoped path cannot build an intent, nothing is started.
	 */
	protected void viewPhoto(String fName) {
		Intent intent = null;
		if (isScopedStorage()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				DocumentFileWrapper documentFileWrapper = mDocManager.getFolderUriDocumentFile();
				try {
					intent = mPhotoMgr.viewPhoto(fName, documentFileWrapper);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			intent = new Intent(Intent.ACTION_VIEW);

			File file = new File(PhotoMgr.getPhotoPath(fName));
			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(getContext(),
						getContext().getApplicationContext().getPackageName() + ".provider", file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				uri = Uri.fromFile(file);
			}
			intent.setDataAndType(uri, "image/jpeg");
		}
		if (intent != null)
			startActivity(intent);
	}

	/**
	 * Only marks the photo as gone; no file is deleted here, and saveState stores an empty photo
	 * id.
	 */
	protected void removePhoto() {
		mPhotoId = "removed";
		refreshPhotoButton();
	}

	/**
	 * With a photo, the thumbnail is loaded through Glide from the document Uri or through Picasso
	 * from the file, and click and long-click open the options. Without one, the camera icon is
	 * shown and a click captures directly. The container is shown only when the photo file exists.
	 */
	protected void refreshPhotoButton() {
		if (mPhotoId != null && !mPhotoId.equals("") && !mPhotoId.equals("removed")) {
			if (isScopedStorage()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					DocumentFileWrapper folder = mDocManager.getFolderUriDocumentFile();
					DocumentFileWrapper photoFile = DirectoryHelper.getPhotoFile(folder, mPhotoId);
					if (photoFile != null) {
						Glide.with(getContext())
								.load(photoFile.getUri()).fitCenter().into(mPhotoButton);
					}
				}
			} else {
				Picasso.with(getContext())
						.load(new File(PhotoMgr.getPhotoPath(mPhotoId)))
						.fit()
						.into(mPhotoButton);
			}
			mPhotoButton.setOnClickListener(mOnPhotoClickListener);
			mPhotoButton.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showDialog(PHOTO_DIALOG_ID);
					return true;
				}
			});
		} else {
			mPhotoButton.setImageDrawable((getResources().getDrawable(R.drawable.ic_camera_2)));
			mPhotoButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					capturePhoto();
				}
			});
		}

		if (mPhotoId != null && !mPhotoId.equals("removed") && !mPhotoId.equals("") && isPhotoExist()) {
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

	/**
	 * A photo counts as existing only when its file can be found; the scoped-storage setting on a
	 * device below Android R always reports false.
	 */
	protected boolean isPhotoExist() {
		if (mPhotoId == null || mPhotoId == "" || mPhotoId == "removed") {
			return false;
		}
		if (isScopedStorage()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				DocumentFileWrapper folder = mDocManager.getFolderUriDocumentFile();
				DocumentFileWrapper photoFile = DirectoryHelper.getPhotoFile(folder, mPhotoId);
				return photoFile != null;
			}
			return false;
		}
		File file = new File(PhotoMgr.getPhotoPath(mPhotoId));
		return file.exists();
	}

	/**
	 * Opens the photo help dialog; it is reached through the Help entry of the photo options.
	 */
	public void showPhotoHelp() {
		showDialog(PHOTO_HELP_DIALOG_ID);
	}

}
