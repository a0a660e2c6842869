/*
 * Boots the app. It reads account, redirect, report type, bill id and amount from saved state or
 * the launching intent, cancels a bill notification when opened from one, and broadcasts to the
 * scheduling receivers. It then loads the database adapter, shared Common state, license and
 * passcode, and either sends the user to LoginActivity or calls launch(). On first run, launch()
 * migrates the database and posts a delayed message to IllegalStateHandler, which starts
 * onboarding or the preferences dialog. Their results lead to finalizingSetup and initialSetup,
 * which create default accounts and call launch() again. Progress across runs is kept in default
 * SharedPreferences flags and in Common's static fields.
 */
package com.obbemex.expenseiq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.activities.LanguageAppCompatActivity;
import com.obbemex.expenseiq.activities.LoginActivity;
import com.obbemex.expenseiq.activities.MyOnboardingActivity2;
import com.obbemex.expenseiq.activities.MyPromotionActivity;
import com.obbemex.expenseiq.activities.SplashScreenActivity;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.PreferencesSetupDialog;
import com.obbemex.expenseiq.helpers.ChangeLogHelper;
import com.obbemex.expenseiq.helpers.LanguageLibrary;
import com.obbemex.expenseiq.services.AddReminderBroadcastReceiver;
import com.obbemex.expenseiq.services.ScheduleServiceBroadcastReceiver;
import com.obbemex.expenseiq.services.StickyNotificationJobIntentService;
import com.obbemex.expenseiq.storage.BuildUtils;
import com.obbemex.expenseiq.storage.StorageUtils;
import com.obbemex.expenseiq.utils.PauseHandler;
import com.obbemex.tools.LocaleUtils;

@SuppressLint("DefaultLocale")
public class Main extends LanguageAppCompatActivity implements PreferencesSetupDialog.OnPreferenceCompleted {
	static {
		// Runs once when the class is loaded, so AppCompat can load vector drawables from
		// resources before any layout of this activity is inflated.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	private static final int REQUEST_CODE_PERMISSION = 1;

	/**
	 * Used as a SharedPreferences key, not an intent extra: finalizingSetup sets it true, and
	 * launch() treats false as first run.
	 */
	public static String EXTRA_INITIAL_SETUP = "com.obbemex.main.extra_initial_setup";

	/**
	 * SharedPreferences key set when the onboarding path is taken; launch() sends the user to
	 * MyPromotionActivity and finishes while it is false.
	 */
	public static String EXTRA_REVAMP_INTRO = "com.obbemex.main.extra_revamp_intro";

	/**
	 * SharedPreferences key committed only after initialMigrateToV2 succeeds, so a failed
	 * migration is tried again on the next start.
	 */
	public static String EXTRA_INIT_DATABASE = "com.obbemex.main.extra_initial_database";

	/**
	 * Request code for LoginActivity; onActivityResult dispatches on this value.
	 */
	protected static final int ACTIVITY_LOGIN = 1;

	/**
	 * IDs handed to onCreateDialog; only the registration-success, restore-trial-success,
	 * login-error and exit IDs build a dialog, and any other ID yields null.
	 */
	static final int ABOUT_DIALOG_ID = 0;

	static final int REGISTER_DIALOG_ID = 1;

	static final int INVALID_LICENSE_KEY_DIALOG_ID = 2;

	static final int REGISTRATION_SUCCESS_DIALOG_ID = 3;

	static final int TRIAL_EXPIRED_DIALOG_ID = 4;

	static final int LOGIN_ERROR_DIALOG_ID = 6;

	static final int EXIT_DIALOG_ID = 7;

	static final int RESTORE_TRIAL_SUCCESS_DIALOG_ID = 9;

	/**
	 * Every redirect in launch() forwards to this class; the splash class is used only for a
	 * non-full version with no redirect.
	 */
	private Class<?> mStartUpClass = StartPageActivity.class;
	private Class<?> mSplashActivityClass = SplashScreenActivity.class;

	/**
	 * Boxed so null can mean "not restored yet", which makes onCreate fall back to the intent
	 * extras.
	 */
	protected Long mAccountId, mReportType, mBillId;
	protected String mRedirect;
	private String mAction;
	private double mAmount;

	private LicenseMgr mLicense;

	private EditText mKey;

	private DbAdapter mDbHelper;

	private Passcode mPasscode;
	/**
	 * Created with the activity; onResume attaches and resumes it and onPause pauses it, so the
	 * setup message posted by launch() is handled through the pause-aware handler.
	 */
	private IllegalStateHandler mStateHandler = new IllegalStateHandler();

	public class IllegalStateHandler extends PauseHandler {
		private Activity activity;

		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected boolean storeMessage(Message message) {
			return false;
		}

		@Override
		protected void processMessage(Message message) {

			switch (message.what) {
			// What code 1 is posted by launch() once the database init is complete; any other code
			// is ignored.
			case 1:
				initialPreferencesSetup();
				break;
			default:
				break;
			}
		}
	}

	private static final int REQUEST_INITIAL_PREFERENCES = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// Bundle.getLong returns 0 for a missing key, so the key is checked first and the
			// intent is consulted when it is absent.
			mAccountId = savedInstanceState.containsKey(Common.getIntentName("Main", "account_id")) ? savedInstanceState.getLong(Common.getIntentName("Main", "account_id")) : null;
		} else {
			mAccountId = null;
		}

		// Intent fallback. Bundle.getLong returns 0 for a missing key, so this becomes 0, not
		// null, whether or not the extra is present.
		if (mAccountId == null) {
			Bundle extras = getIntent().getExtras();
			mAccountId = extras != null ? extras.getLong(Common.getIntentName("Main", "account_id")) : 0;
		}

		if (savedInstanceState != null) {
			mRedirect = savedInstanceState.getString(Common.getIntentName("Main", "redirect"));
		} else {
			mRedirect = null;
		}

		// A redirect restored from saved state wins over the intent's one; the intent is read only
		// when none was saved.
		if (mRedirect == null) {
			Bundle extras = getIntent().getExtras();
			mRedirect = extras != null ? extras.getString(Common.getIntentName("Main", "redirect")) : null;
		}

		if (savedInstanceState != null) {
			mReportType = savedInstanceState.containsKey(Common.getIntentName("Main", "report_type")) ? savedInstanceState.getLong(Common.getIntentName("Main", "report_type")) : null;
		} else {
			mReportType = null;
		}

		// With extras present but no report type key, getLong yields 0, so mReportType is null
		// only when the intent has no extras at all; bill id below behaves the same.
		if (mReportType == null) {
			Bundle extras = getIntent().getExtras();
			mReportType = extras != null ? extras.getLong(Common.getIntentName("Main", "report_type")) : null;
		}

		if (savedInstanceState != null) {
			mBillId = savedInstanceState.containsKey(Common.getIntentName("Main", "bill_id")) ? savedInstanceState.getLong(Common.getIntentName("Main", "bill_id")) : null;
		} else {
			mBillId = null;
		}

		if (mBillId == null) {
			Bundle extras = getIntent().getExtras();
			mBillId = extras != null ? extras.getLong(Common.getIntentName("Main", "bill_id")) : null;
		}

		// Read only on a fresh start; after recreation mAmount keeps its field default of 0.0,
		// since it is not restored from the bundle.
		if (savedInstanceState == null && getIntent() != null) {
			mAmount = getIntent().getDoubleExtra(Common.getIntentName("Main", "amount"), 0);
		}

		mAction = getIntent().getAction();

		// The bill id doubles as the notification id, narrowed to int; e.g. bill 42 opened via the
		// mark-paid action cancels notification 42.
		if (mBillId != null && mAction != null) {
			if (mAction.equals("com.obbemex.expenseiq.notification.markpaid") || mAction.equals("com.obbemex.expenseiq.notification.viewbill")) {
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(Integer.valueOf(mBillId.intValue()));
			}
		}

		// Only on first creation, so recreating the activity does not broadcast to the schedule
		// and reminder receivers again.
		if (savedInstanceState == null) {
			Intent intent = new Intent(this, ScheduleServiceBroadcastReceiver.class);
			sendBroadcast(intent);

			intent = new Intent(this, AddReminderBroadcastReceiver.class);
			sendBroadcast(intent);
		}

		// The adapter must exist before Text, Common and LicenseMgr are set up, since they take or
		// use it.
		mDbHelper = DbAdapter.get(this);

		Text.loadText(this);
		Common.init(mDbHelper);
		// Reset so onActivityResult can tell whether launch() has completed since this creation.
		Common.started = false;

		mLicense = new LicenseMgr(this, mDbHelper);
		mPasscode = new Passcode();
		mPasscode.load(mDbHelper);

		startStickyNotificationService();

		// The login result returns through onActivityResult under ACTIVITY_LOGIN, which calls
		// launch() on success.
		if (mPasscode.isPasscodeEnabled()) {
			performLogin();
		} else {
			launch();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mStateHandler.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mStateHandler.setActivity(this);
		mStateHandler.resume();
	}

	protected void performLogin() {
		// A sync-finish broadcast goes out before each login screen, including retries from the
		// error and exit dialogs.
		sendBroadcast(new Intent("com.dropbox.sync.finish"));
		startActivityForResult(new Intent(this, LoginActivity.class), ACTIVITY_LOGIN);
	}

	/**
	 * The flag is committed synchronously before initialSetup, whose closing launch() call must
	 * see it true; otherwise launch() would take the first-run path again.
	 */
	private void finalizingSetup(double amountCash, double amountBank) {
		Intent intent = new Intent(this, AddReminderBroadcastReceiver.class);
		sendBroadcast(intent);
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(Main.EXTRA_INITIAL_SETUP, true).commit();
		initialSetup(amountCash, amountBank);
	}

	private void startStickyNotificationService() {
		Intent sticky = new Intent(this, StickyNotificationJobIntentService.class);
		StickyNotificationJobIntentService.enqueueWork(getApplicationContext(), sticky);
	}

	@Override
	public void OnCompleted() {
		// The dialog path collects no opening balances, so both default accounts start at 0.0.
		finalizingSetup(0.0, 0.0);
	}

	protected void initialPreferencesSetup() {
		// The English path sets the revamp flag before onboarding, so the later launch() skips
		// MyPromotionActivity. Other locales get a non-cancelable PreferencesSetupDialog that
		// reports back through OnCompleted.
		if (LocaleUtils.isLocaleEnglish()) {
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(Main.EXTRA_REVAMP_INTRO, true).commit();
			startActivityForResult(new Intent(this, MyOnboardingActivity2.class), REQUEST_ONBOARDING);
		} else {
			DialogFragment dialog = PreferencesSetupDialog.newInstance();
			dialog.setCancelable(false);
			dialog.show(getSupportFragmentManager(), "");
			// DialogFragment.show commits its transaction asynchronously, so the Dialog may not
			// exist yet; touch-outside is disabled only when it already does.
			if (dialog.getDialog() != null)
				dialog.getDialog().setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Rebuilds categories, adjusts settings and confirms the change log, then creates a Cash and a
	 * Bank account with the given opening balances, adds two transfer tags, refreshes UUIDs and
	 * Common, and hands off to launch().
	 */
	protected void initialSetup(double amountCash, double amountBank) {
		mDbHelper.recreateCategories();

		UserSettings userSettings = new UserSettings();
		userSettings.load(mDbHelper);

		// autobackup not enabled by default for android 6.0 above
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			userSettings.setAutoBackupEnabled(false);
			userSettings.save(mDbHelper);
		}

		// A missing package entry is only printed; setup carries on without confirming the change
		// log.
		try {
			ChangeLogHelper changeLog = new ChangeLogHelper(this);
			changeLog.confirm();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Create account with default account setting
		long acctId = mDbHelper.createAccount(getString(R.string.cash), "", amountCash, 0, userSettings.getCurrencyCode(), "", "No", Integer.toHexString(ContextCompat.getColor(this, R.color.default_account_circle)), "income", false);
		mDbHelper.createAccountSetting(acctId, true, true);

		mDbHelper.createAccount(getString(R.string.bank), "", amountBank, 0, userSettings.getCurrencyCode(), "", "No", Integer.toHexString(ContextCompat.getColor(this, R.color.blue)), "bank", false);

		// Both lookups use the localized names just created, so the category and account names
		// here must match those used by recreateCategories and createAccount.
		long trlId = mDbHelper.getCategoryIdByName(getString(R.string.transfer_outward));
		long acctOutwardTransId = mDbHelper.getAccountIdByName(getString(R.string.cash));
		// Auto insert category tag
		String uuid = mDbHelper.getCategoryUUID(trlId);
		String acctUUID = mDbHelper.getAccountUUID(acctOutwardTransId);
		// UUIDs are quoted directly while tag names go through sqlEscapeString, since translated
		// strings may contain quotes. The two rows link the transfer-outward category to the Cash
		// account.
		mDbHelper.mDb.execSQL("INSERT INTO category_tag(category_id, name, transfer_account_id) values(" + "'" + uuid + "'," + DatabaseUtils.sqlEscapeString(getString(R.string.cashback)) + ",'" + acctUUID + "')");
		mDbHelper.mDb.execSQL("INSERT INTO category_tag(category_id, name, transfer_account_id) values(" + "'" + uuid + "'," + DatabaseUtils.sqlEscapeString(getString(R.string.atm_withdrawal)) + ",'" + acctUUID + "')");

		// UUIDs are refreshed after the raw inserts, and Common is re-initialised so its cached
		// data includes the new accounts.
		mDbHelper.updateUUID();
		Common.init(mDbHelper);

		launch();
	}

	protected void launch() {

		// Flags read up front; isDatabaseInitCompleted may be switched to true below within this
		// call.
		boolean isInitialSetup = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Main.EXTRA_INITIAL_SETUP, false);
		boolean isDatabaseInitCompleted = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Main.EXTRA_INIT_DATABASE, false);

		if (!isInitialSetup) {
			setIsScopedStorage();
			// Short-circuit: updateUUID runs only while the migration is unfinished, and
			// initialMigrateToV2 runs only if updateUUID returns true.
			if(!isDatabaseInitCompleted && mDbHelper.updateUUID()){
				boolean success = mDbHelper.initialMigrateToV2();
				if(success) {
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(Main.EXTRA_INIT_DATABASE, true).commit();
					isDatabaseInitCompleted = true;
				}
			}

			// Setup starts one second later via the handler. If the migration did not complete,
			// nothing is posted and the activity stays open without finishing.
			if(isDatabaseInitCompleted)
				mStateHandler.sendMessageDelayed(mStateHandler.obtainMessage(1, 0, 0), 1000);
			return;
		}


		boolean revamped = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Main.EXTRA_REVAMP_INTRO, false);

		// Returns before the Common flags below are set, so the promotion screen starts without a
		// passcode or start mark.
		if (!revamped) {
			Intent intent = new Intent(this, MyPromotionActivity.class);
			startActivity(intent);
			finish();
			return;
		}

		// Each case forwards to the start page with Main-keyed extras. Only TranEdit2 omits
		// FLAG_ACTIVITY_CLEAR_TASK. The "2" variants rename to their base redirect and skip the
		// license check. TranList, TranEdit and unknown values send buy=true instead of the
		// account id for a non-full version.
		if (mRedirect != null) {
			if (mRedirect.equals("BillReminderList")) {
				Intent intent = new Intent(this, mStartUpClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.setAction(mAction);
				intent.putExtra(Common.getIntentName("BillReminderList", "report_type"), mReportType);
				intent.putExtra(Common.getIntentName("BillReminderList", "bill_id"), mBillId);
				// A fresh timestamp makes each forwarded intent's extras differ from earlier ones.
				intent.putExtra(Common.getIntentName("BillReminderList", "timestamp"), System.currentTimeMillis());
				startActivity(intent);
			} else if (mRedirect.equals("TranList")) {
				Intent intent = new Intent(this, mStartUpClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				if (LicenseMgr.isAppFullVersion(this)) {
					intent.putExtra(Common.getIntentName("Main", "redirect"), mRedirect);
					intent.putExtra(Common.getIntentName("Main", "account_id"), mAccountId);
				} else {
					intent.putExtra(Common.getIntentName("Main", "redirect"), mRedirect);
					intent.putExtra(Common.getIntentName("Main", "buy"), true);
				}
				startActivity(intent);
			} else if (mRedirect.equals("TranList2")) {
				Intent intent = new Intent(this, mStartUpClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra(Common.getIntentName("Main", "redirect"), "TranList");
				intent.putExtra(Common.getIntentName("Main", "account_id"), mAccountId);
				startActivity(intent);
			} else if (mRedirect.equals("TranEditCamera")) {
				Intent intent = new Intent(this, mStartUpClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra(Common.getIntentName("Main", "redirect"), mRedirect);
				intent.putExtra(Common.getIntentName("Main", "account_id"), mAccountId);
				startActivity(intent);
			} else if (mRedirect.equals("TranEdit")) {
				Intent intent = new Intent(this, mStartUpClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				if (LicenseMgr.isAppFullVersion(this)) {
					intent.putExtra(Common.getIntentName("Main", "redirect"), mRedirect);
					intent.putExtra(Common.getIntentName("Main", "account_id"), mAccountId);
				} else {
					intent.putExtra(Common.getIntentName("Main", "redirect"), mRedirect);
					intent.putExtra(Common.getIntentName("Main", "buy"), true);
				}
				startActivity(intent);
			} else if (mRedirect.equals("TranEdit2")) {
				Intent intent = new Intent(this, mStartUpClass);
				intent.putExtra(Common.getIntentName("Main", "redirect"), "TranEdit");
				intent.putExtra(Common.getIntentName("Main", "account_id"), mAccountId);
				startActivity(intent);
			} else if (mRedirect.equals("AccountEdit")) {
				Intent intent = new Intent(this, mStartUpClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra(Common.getIntentName("Main", "redirect"), mRedirect);
				intent.putExtra(Common.getIntentName("Main", "account_id"), mAccountId);
				startActivity(intent);
			} else if (mRedirect.equals("Account")) {
				Intent intent = new Intent(this, mStartUpClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra(Common.getIntentName("Main", "redirect"), mRedirect);
				intent.putExtra(Common.getIntentName("Main", "account_id"), mAccountId);
				startActivity(intent);
			} else if (mRedirect.equals("Subscription")) {
				Intent intent = new Intent(this, mStartUpClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra(Common.getIntentName("Main", "redirect"), mRedirect);
				startActivity(intent);
			} else if (mRedirect.equals("TnsCreateTran")) {
				Intent intent = new Intent(this, mStartUpClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra(Common.getIntentName("Main", "redirect"), mRedirect);
				// Passes on the amount read from the original intent, or 0.0 after recreation.
				intent.putExtra(Common.getIntentName("Main", "amount"), mAmount);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, mStartUpClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				if (LicenseMgr.isAppFullVersion(this)) {

					intent.putExtra(Common.getIntentName("Main", "redirect"), mRedirect);
				} else {
					intent.putExtra(Common.getIntentName("Main", "redirect"), mRedirect);
					intent.putExtra(Common.getIntentName("Main", "buy"), true);
				}
				startActivity(intent);
			}
		} else if (LicenseMgr.isAppFullVersion(this)) {
			startActivity(new Intent(this, mStartUpClass));
		} else {
			Intent intent = new Intent(this, mSplashActivityClass);
			startActivity(intent);
		}

		// Records a passed passcode check, a completed start and the time, for other screens to
		// read after this activity finishes.
		Common.passcodeChecked = true;
		Common.started = true;
		Common.lastLoginTime = System.currentTimeMillis();
		finish();
	}

	private static final int REQUEST_PERMISSION_SETTING = 121;

	private static final int REQUEST_INITIAL_PREFERENCES_SETUP = 2;

	private static final int REQUEST_ONBOARDING = 3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case ACTIVITY_LOGIN:
			// Login failure finishes in both branches; the first also marks Common.started so
			// later checks see the app as having started.
			if (resultCode == RESULT_OK) {
				launch();
			} else if (!Common.started) {
				Common.started = true;
				finish();
			} else {
				finish();
			}
			break;
			case REQUEST_INITIAL_PREFERENCES_SETUP:
				if (resultCode == Activity.RESULT_OK && data != null) {

					String currencyCode = data.getStringExtra("currency");
					// Missing extras fall back to language position 3 and zero balances. The
					// language is stored as a string under "mLanguage" and applied before the
					// currency lookup.
					int languagePosition = data.getIntExtra("language_position", 3);
					double amountOne = data.getDoubleExtra("amount_one", 0.0);
					double amountTwo = data.getDoubleExtra("amount_two", 0.0);
					PreferenceManager.getDefaultSharedPreferences(this).edit().putString("mLanguage", String.valueOf(languagePosition)).commit();

					LanguageLibrary.setLanguageHelper(this, String.valueOf(languagePosition));
					// The currency fetched for the chosen code supplies the symbol saved with the
					// new settings.
					Currency currency = mDbHelper.fetchCurrencyObj(currencyCode);
					UserSettings userSettings = new UserSettings();
					userSettings.setCurrencyCode(currencyCode);
					userSettings.setBillsReminderCurrency(currencyCode);
					userSettings.setCurrencySymbol(currency.getCurrencySymbol());
					userSettings.save(mDbHelper);

					finalizingSetup(amountOne, amountTwo);
				} else {
					finish();
				}
				break;
			case REQUEST_ONBOARDING:
				// Runs whatever the onboarding result code, so leaving onboarding still leads to
				// the preferences screen.
				Intent intent = new Intent(this, PreferenceInitializationActivity.class);
				startActivityForResult(intent, REQUEST_INITIAL_PREFERENCES_SETUP);
				break;
		default:
			break;
		}
	}

	private static final int REQUEST_IMPORT_EM = 2;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);

		switch (id) {
		case REGISTRATION_SUCCESS_DIALOG_ID:
			builder.setTitle(getString(R.string.registration_successful));
			builder.setIcon(R.drawable.ic_success);
			builder.setMessage(getString(R.string.thank_you_for_your_support));
			builder.setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					restart();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					restart();
				}
			});
			dialog = builder.create();
			break;

			case RESTORE_TRIAL_SUCCESS_DIALOG_ID:
				// Common and home-screen widgets are refreshed from the restored database before
				// the success message appears.
				Common.init(mDbHelper);
				Common.updateWidgets(this);

				builder.setTitle(getString(R.string.import_successful));
				builder.setIcon(R.drawable.ic_success);
				builder.setMessage(getString(R.string.import_successful_message));
				builder.setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						launch();
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						launch();
					}
				});
				dialog = builder.create();
				break;
			case LOGIN_ERROR_DIALOG_ID:
				builder.setTitle(getString(R.string.access_denied));
				builder.setIcon(R.drawable.ic_warning);
				builder.setMessage(getString(R.string.login_error_msg));
				// Retry and cancel both reopen the login screen, so this dialog cannot be left
				// without another login attempt.
				builder.setPositiveButton(getString(R.string.retry), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						performLogin();
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						performLogin();
					}
				});
				dialog = builder.create();
				break;

			case EXIT_DIALOG_ID:
				builder.setTitle(getString(R.string.logging_out_ellipsis));
				builder.setMessage(getString(R.string.exit_app_instruction));
				builder.setPositiveButton(getString(R.string.login_again), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						performLogin();
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						performLogin();
					}
				});
				dialog = builder.create();
				break;

			default:
				dialog = null;
				break;
		}
		return dialog;
	}

	protected void restart() {
		// Starts a new Main and finishes this one, so onCreate reloads every piece of state from
		// scratch.
		Intent intent = new Intent(this, Main.class);
		startActivity(intent);
		finish();
	}

	protected void setIsScopedStorage(){
		// The scoped-storage setting is derived from whether the device runs Android R or later.
		StorageUtils.setScopedStorage(this, BuildUtils.isBuildAboveAndroidR());
	}

	protected void showMsg(String msg) {
		Messages.showMsg(this, msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the handler's activity reference when the activity is destroyed.
		mStateHandler.setActivity(null);
	}
}
