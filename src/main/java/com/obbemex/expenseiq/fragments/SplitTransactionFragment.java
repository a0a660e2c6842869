/*
 * Creates and edits split transactions: a header (account, payee, date, status, notes, project,
 * photo) plus a list of split items, each a category or a transfer to another account with a
 * signed amount. Items live in mItems and are drawn as rows in mList; addDynamicList rebuilds
 * every row and refreshTotalAmount sums them. While mSplitTranId is 0 the items stay in memory
 * until save() writes one tran row per item; once it is set, each added, edited or removed item
 * goes to the database at once. Dialogs are opened with this fragment as target and report back
 * through the callback methods, which switch on the integer id each dialog was created with.
 * Photos are handled either through PhotoManager and a document folder (scoped storage on API 30
 * and up) or through plain file paths after a runtime permission request.
 */
package com.obbemex.expenseiq.fragments;

import android.app.Activity;
import android.app.Dialog;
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
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.devspark.robototextview.widget.RobotoButton;
import com.dropbox.datastoretask.services.SyncHelper;
import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.Account;
import com.obbemex.expenseiq.Category;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.PhotoMgr;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.Tran;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.CalculatorCategoryDialogFragment;
import com.obbemex.expenseiq.dialogs.CalculatorDialogFragment;
import com.obbemex.expenseiq.dialogs.CategoryPickerDialog;
import com.obbemex.expenseiq.dialogs.NewCategoryDialogFragment;
import com.obbemex.expenseiq.dialogs.PhotoHelpDialogFragment;
import com.obbemex.expenseiq.dialogs.ProjectSelectorDialog;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.dialogs.SplitTransferDialog;
import com.obbemex.expenseiq.dialogs.TypeDatePickerDialog;
import com.obbemex.expenseiq.fragments.template.CVCompatFragment;
import com.obbemex.expenseiq.helpers.AdsManager;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.helpers.ImagePickerCompat;
import com.obbemex.expenseiq.helpers.KeyboardHelper;
import com.obbemex.expenseiq.helpers.SpinnerHelper;
import com.obbemex.expenseiq.listmodels.category.IconEntry;
import com.obbemex.expenseiq.listmodels.project.ProjectEntry;
import com.obbemex.expenseiq.storage.DirectoryHelper;
import com.obbemex.expenseiq.storage.MyDocumentManager;
import com.obbemex.expenseiq.storage.PhotoManager;
import com.obbemex.expenseiq.storage.scopedstorage.context.FragmentContextWrapper;
import com.obbemex.expenseiq.storage.scopedstorage.saf.document.DocumentFileWrapper;
import com.obbemex.expenseiq.utils.PermissionUtil;
import com.obbemex.expenseiq.storage.scopedstorage.utils.IOUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the callback interface of every dialog it opens; each dialog is created with
 * setTargetFragment(this, code), so its result comes back here and the id argument tells the
 * callbacks which dialog answered.
 */
public class SplitTransactionFragment extends CVCompatFragment
		implements 
		View.OnClickListener, 
		TypeDatePickerDialog.TypeDateCallBacks, 
		SimpleDialogFragment.SimpleDialogCallbacks,
		CategoryPickerDialog.CategoryPickerCallbacks, 
		View.OnTouchListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        CalculatorCategoryDialogFragment.CategoryCalculatorCallbacks,
        SplitTransferDialog.SplitTransferCallbacks, NewCategoryDialogFragment.NewCategoryCallBack {

	private static final String TAG = "SplitTransaction";
    /**
     * Dialog ids handed to showDialog and to dialog factories; callbacks such as onSelected,
     * onCancelOrDelete and onDateSetListener switch on them. PROJECT_DIALOG_ID is also matched in
     * onActivityResult next to the activity and permission codes below, so all these numbers must
     * stay distinct.
     */
    private static final int AMOUNT_ERROR_DIALOG_ID = 6;
	private static final int CATEGORY_NAME_ERROR_DIALOG_ID = 4;
	private static final int CATEGORY_EDIT_DIALOG_ID = 9;
	private static final int NEW_CATEGORY_DIALOG_ID = 3;
	private static final int PAYEE_ERROR_DIALOG_ID = 5;
	private static final int CALCULATOR_DIALOG_ID = 8;
	private static final int DATE_DIALOG_ID = 1;
	private static final int CATEGORY_DIALOG_ID = 2;
	private static final int PHOTO_DIALOG_ID = 11;
	private static final int PHOTO_HELP_DIALOG_ID = 12;
	private static final int NEW_ITEM_CATEGORY_DIALOG_ID = 15;
	private static final int MAKE_TRANSFER_ERROR = 16;
	/**
	 * Id of the calculator-category dialog opened from an existing row; onSelected and
	 * onCancelOrDelete use it to tell an edit or delete of mSelectedItem apart from adding a new
	 * item.
	 */
	public static final int POP_UP_DIALOG_ID = 33;
	private static final int TRANSFER_DIALOG_ID = 32;
	private static final int PROJECT_DIALOG_ID = 31;
	private static final int CATEGORY_SET_DIALOG_ID = 20;
	private static final int CALCULATOR_SET_DIALOG_ID = 21;
	private static final int NO_ITEM_DIALOG = 7;

	/**
	 * Request codes for the camera and image-picker activities, both handled in onActivityResult.
	 */
	private static final int ACTIVITY_TAKE_PHOTO = 13;
	private static final int ACTIVITY_ATTACH_PHOTO = 14;
	/**
	 * Permission request codes; they return through onRequestPermissionsResult after a system
	 * prompt, or through onActivityResult when requestAndroidPermission sent the user to the app
	 * settings screen.
	 */
	private static final int REQUEST_PERMISSION_ATTACH_ID = 2014;
	private static final int REQUEST_PERMISSION_CAPTURE_ID = 2015;

	/**
	 * Bound by ButterKnife in onCreateView and released in onDestroyView. They are nullable
	 * because a layout may lack a view; only some uses (mAccountSpinner, mPayeeText in the type
	 * listener, mPhotoContainer) check for null first.
	 */
	@Nullable @BindView(R.id.date) EditText mDateText;
	@Nullable @BindView(R.id.payee) AutoCompleteTextView mPayeeText;
	@Nullable @BindView(R.id.notes) EditText mNotesText;
	@Nullable @BindView(R.id.ScrollView01) ScrollView mScrollView;
	@Nullable @BindView(R.id.list) LinearLayout mList;
	@Nullable @BindView(R.id.cancel) RobotoButton mCancelButton;
	@Nullable @BindView(R.id.photo) ImageView mPhotoView;
	@Nullable @BindView(R.id.save) Button mSaveButton;
	@Nullable @BindView(R.id.tran_type) Spinner mTranType;
	@Nullable @BindView(R.id.status) Spinner mStatusType;
	@Nullable @BindView(R.id.add) TextView mAddButton;
	@Nullable @BindView(R.id.amount_label) TextView mTotalAmountLabel;
	@Nullable @BindView(R.id.tran_type_panel) LinearLayout mTranTypePanel;
	@Nullable @BindView(R.id.action_account_type) Spinner mAccountSpinner;
	@Nullable @BindView(R.id.total_amount) TextView mTotalAmount;
	@Nullable @BindView(R.id.projectDisplay)TextView mProjectDisplay;
	@Nullable @BindView(R.id.photo_button) ImageView mPhotoButton;
	@Nullable @BindView(R.id.photo_container) LinearLayout mPhotoContainer;

	/**
	 * Handle returned by ButterKnife.bind; onDestroyView unbinds it before the view is torn down.
	 */
	private Unbinder unbinder;

	/**
	 * Entries of the account spinner; a spinner position indexes this list, and the entry's name
	 * is turned back into an account id with getAccountIdByName.
	 */
	private List<IconEntry> mAccountNames;
	private ArrayAdapter<IconEntry> mAccountTypeAdapter;

	private DbAdapter mDbHelper;
	private String mPayee;
	/**
	 * 0 while the split is new and unsaved; otherwise the id of the split's first tran row. This
	 * value decides whether item changes are kept in memory or written at once, and removeView may
	 * replace it with what deleteSplit returns.
	 */
	private long mSplitTranId;
	private long mAccountId;
	private String mCurrencyCode;
	private String mMode;
	/**
	 * Items in the same order as the rows in mList. New unsaved items carry id -1; loadItems fills
	 * real row ids, and save(SplitItem) sets the id of an item added to a stored split.
	 */
	private ArrayList<SplitItem> mItems;
	private long mProjectId;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Read from the arguments and true when absent; for a new split without saved state, populate
	 * focuses the payee field and shows the keyboard.
	 */
	private boolean mRequestKeyboard;

	private PhotoManager mPhotoMgr;
	/**
	 * Prefix for every bundle key built with Common.getIntentName; onCreate sets it before reading
	 * any key, and onSaveInstanceState, populate and onCreate must use the same prefix.
	 */
	private String IntentName;
	private Dialog mDialog;
	/**
	 * Null, "" or "removed" means no photo; any other value is an id resolved to a file path or a
	 * document by the photo helpers and stored with every tran row written.
	 */
	private String mPhotoId;
	private ImagePickerCompat mImagePicker;


	private Currency mCurrency;
	private Account mAccount;
	/**
	 * Row chosen in showPopUp; onSelected with POP_UP_DIALOG_ID edits it through saveItem, and
	 * onCancelOrDelete removes it.
	 */
	private SplitItem mSelectedItem;
	private View mSelectedView;

	/**
	 * Used only in phone mode, where initTransactionType inflates it into the action bar; tablet
	 * mode uses mTranType in the layout instead.
	 */
	private Spinner mTypeSpinnerToolbar;

	private TextView mTypeTextToolbar;
    private MyDocumentManager mDocManager;

    /**
     * Storage permissions checked on the legacy path before picking or capturing a photo.
     */
    public static final String[] REQUESTED_PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };

	/**
	 * Handles taps on a row's category_text and amount views by opening a category picker or a
	 * calculator. The target request code is the tapped view's id, not the dialog id.
	 */
	private View.OnClickListener mDialogItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DialogFragment newDialog = null;
			switch (v.getId()) {
			case R.id.category_text:
				newDialog = CategoryPickerDialog.newInstance(CATEGORY_SET_DIALOG_ID, false);
				break;
			case R.id.amount:
				newDialog = CalculatorDialogFragment.newInstance(
						CALCULATOR_SET_DIALOG_ID,
						String.valueOf(mSelectedItem != null ? Math.abs(mSelectedItem.getItemAmount()) : 0),
						(int) mCurrency.getDecimalPlaces(),
						mCurrency.getCurrencyCode()
				);
				break;
			default:
				break;
			}
			if (newDialog != null) {
				newDialog.setTargetFragment(SplitTransactionFragment.this, v.getId());
				newDialog.show(getFragmentManager(), "");
			}
		}
	};

	// Picking another transaction type replaces this screen with the regular transaction editor
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Kept so the editor that replaces this screen is added with this fragment's own
			// target request code.
			int requestCode = getTargetRequestCode();
			// Positions follow the tran_type array: 0 and 1 open the regular editor with tran_mode
			// 0 or 1, 2 opens it in "Transfer" mode, and 3 is this split screen, preselected in
			// initTransactionType.
			if (position == 0) {
				Bundle data = new Bundle();
				data.putLong(Common.getIntentName("TranEdit", "account_id"), mAccountId);
				// Only header fields are carried over, so payee, status, notes and date survive
				// the switch while split items are dropped. The date goes back from display text
				// to milliseconds.
				data.putString(Common.getIntentName("TranEdit", "currency_code"), mCurrency.getCurrencyCode());
				data.putLong(Common.getIntentName("TranEdit", "project_id"), mProjectId);
				data.putInt(Common.getIntentName("TranEdit", "tran_mode"), 0);
				if (mPayeeText != null)
					data.putString(Common.getIntentName("TranEdit", "payee_text"), mPayeeText.getText().toString());
				data.putString(Common.getIntentName("TranEdit", "status_text"), (String) mStatusType.getSelectedItem());
				data.putString(Common.getIntentName("TranEdit", "remarks_text"), mNotesText.getText().toString());
				long transactionDate = Local.getDateFromString(mDateText.getText().toString().trim());
				data.putLong(Common.getIntentName("TranEdit", "date_text"), transactionDate);
				KeyboardHelper.hideKeyboard(getSupportActivity());
				// This screen is removed before the replacement is added.
				removeCurrent();
				addFragmentFromPrevious(TranEditFragment.newInstance(data), requestCode);
			} else if (position == 1) {
				Bundle data = new Bundle();
				data.putLong(Common.getIntentName("TranEdit", "account_id"), mAccountId);
				data.putString(Common.getIntentName("TranEdit", "currency_code"), mCurrency.getCurrencyCode());
				if (mPayeeText != null)
					data.putString(Common.getIntentName("TranEdit", "payee_text"), mPayeeText.getText().toString());
				data.putString(Common.getIntentName("TranEdit", "status_text"), (String) mStatusType.getSelectedItem());
				data.putString(Common.getIntentName("TranEdit", "remarks_text"), mNotesText.getText().toString());
				data.putInt(Common.getIntentName("TranEdit", "tran_mode"), 1);
				long transactionDate = Local.getDateFromString(mDateText.getText().toString().trim());
				data.putLong(Common.getIntentName("TranEdit", "date_text"), transactionDate);
				KeyboardHelper.hideKeyboard(getSupportActivity());
				removeCurrent();
				addFragmentFromPrevious(TranEditFragment.newInstance(data), requestCode);
			} else if (position == 2) {
				Bundle data = new Bundle();
				data.putString(Common.getIntentName("TranEdit", "mode"), "Transfer");
				data.putLong(Common.getIntentName("TranEdit", "account_id"), mAccountId);
				data.putLong(Common.getIntentName("TranEdit", "project_id"), mProjectId);
				data.putLong(Common.getIntentName("TranEdit", "project_id"), mProjectId);
				if (mPayeeText != null)
					data.putString(Common.getIntentName("TranEdit", "payee_text"), mPayeeText.getText().toString());
				data.putString(Common.getIntentName("TranEdit", "status_text"), (String) mStatusType.getSelectedItem());
				data.putString(Common.getIntentName("TranEdit", "remarks_text"), mNotesText.getText().toString());
				long transactionDate = Local.getDateFromString(mDateText.getText().toString().trim());
				data.putLong(Common.getIntentName("TranEdit", "date_text"), transactionDate);
				KeyboardHelper.hideKeyboard(getSupportActivity());
				// A transfer needs a second account; with only one account the error dialog
				// appears and this screen stays open.
				if (mDbHelper.getAccountNameList().length > 1) {
					removeCurrent();
					addFragmentFromPrevious(TranEditFragment.newInstance(data), requestCode);
				} else {
					showDialog(MAKE_TRANSFER_ERROR);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};

	/**
	 * Maps the picked name back to an id; ids of 0 or below, or an account that can't be loaded,
	 * leave everything unchanged. A valid choice switches mCurrency and redraws rows and total, so
	 * amounts use the new currency's decimal places.
	 */
	private AdapterView.OnItemSelectedListener mOnAccountSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			String accountName = mAccountNames.get(position).getName();
			long accountId = mDbHelper.getAccountIdByName(accountName);
			if (accountId > 0) {
				mAccountId = accountId;
				Account account = mDbHelper.fetchAccountObj(accountId);
				if (account != null) {
					mCurrency = mDbHelper.fetchCurrencyObj(account.getCurrency());
					refreshTotalAmount();
					addDynamicList();
					// The label ends with the currency code in brackets, e.g. "(EUR)" for an
					// account in euros.
					mTotalAmountLabel.setText(getString(R.string.total_amount) + "(" + mCurrency.getCurrencyCode() + ")");
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};

	public static SplitTransactionFragment newInstance(Bundle args) {
		SplitTransactionFragment f = new SplitTransactionFragment();
		f.setArguments(args);
		return f;
	}

	/**
	 * One line of the split. It is Parcelable so onSaveInstanceState can keep the list under
	 * "parcelable_list". itemName is the text shown on the row, itemCategoryName is the name
	 * looked up in the database, and itemTransferAccountId above 0 marks a transfer row.
	 */
	public static class SplitItem implements Parcelable{
		private long itemId;
		private String itemName;
		private double itemAmount;
		private String itemColor;
		private long itemTransferAccountId;
		private String itemCategoryName;
		private String itemIconIdentifier;

		public SplitItem() {
		}
		
		public SplitItem(Parcel in){
			readFromParcel(in);
		}

		/**
		 * Fields must be read in the order writeToParcel writes them: id, name, amount, color,
		 * category name, transfer id, icon.
		 */
		private void readFromParcel(Parcel in) {
			itemId = in.readLong();
			itemName = in.readString();
			itemAmount = in.readDouble();
			itemColor = in.readString();
			itemCategoryName = in.readString();
			itemTransferAccountId = in.readLong();
			itemIconIdentifier = in.readString();
		}

		/**
		 * The category name (iName) comes before the transfer id here, which is not the order of
		 * the fields above; callers pass arguments in this order.
		 */
		public SplitItem(long id, String name, double amount, String color,
                         String iName, long transferAccountId, String icon) {
			this.itemId = id;
			this.itemName = name;
			this.itemAmount = amount;
			this.itemColor = color;
			this.itemTransferAccountId = transferAccountId;
			this.itemCategoryName = iName;
			this.itemIconIdentifier = icon;
		}

		public double getItemAmount() {
			return itemAmount;
		}

		public String getItemCategoryName() {
			return itemCategoryName;
		}

		public String getItemColor() {
			return itemColor;
		}

		public String getItemIconIdentifier() {
			return itemIconIdentifier;
		}

		public long getItemId() {
			return itemId;
		}

		public String getItemName() {
			return itemName;
		}

		public long getItemTransferAccountId() {
			return itemTransferAccountId;
		}

		public void setItemAmount(double itemAmount) {
			this.itemAmount = itemAmount;
		}

		public void setItemCategoryName(String itemCategoryName) {
			this.itemCategoryName = itemCategoryName;
		}

		public void setItemColor(String itemColor) {
			this.itemColor = itemColor;
		}

		public void setItemIconIdentifier(String itemIconIdentifier) {
			this.itemIconIdentifier = itemIconIdentifier;
		}

		public void setItemId(long itemId) {
			this.itemId = itemId;
		}

		public void setItemName(String itemName) {
			this.itemName = itemName;
		}

		public void setItemTransferAccountId(long itemTransferAccountId) {
			this.itemTransferAccountId = itemTransferAccountId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Order mirrors readFromParcel; a change to one needs the same change to the other, or
		 * restored items get shifted fields.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(itemId);
			dest.writeString(itemName);
			dest.writeDouble(itemAmount);
			dest.writeString(itemColor);
			dest.writeString(itemCategoryName);
			dest.writeLong(itemTransferAccountId);
			dest.writeString(itemIconIdentifier);
		}
		
		public static final Parcelable.Creator<SplitItem> CREATOR = new Parcelable.Creator<SplitItem>(){

			@Override
			public SplitItem createFromParcel(Parcel in) {
				return new SplitItem(in);
			}

			@Override
			public SplitItem[] newArray(int size) {
				return new SplitItem[size];
			}
		};
		
	}

	/**
	 * Rebuilds every row from mItems. Rows are inflated against mList without attaching so the row
	 * layout's params apply, then added one by one; the total is recomputed at the end, also for
	 * an empty list.
	 */
	private void addDynamicList() {
		mList.removeAllViews();
		LayoutInflater layoutInflater = _getLayoutInflater();

		for (SplitItem itm : mItems) {
			View view = layoutInflater.inflate(R.layout.new_split_transaction_row, mList, false);
			setView(view, itm);
			mList.addView(view);
		}
		refreshTotalAmount();
	}

	/**
	 * Validates and appends a new item. For a transfer (transferId above 0 and ownCategory set),
	 * the database category, color and icon come from ownCategory while categoryName becomes the
	 * row's display name; otherwise categoryName serves as both.
	 */
	private void addItem(final String categoryName, String amount, long transferId,
			final String ownCategory) {
		// A transfer may not be the first item: when mItems is empty and this is a transfer, a
		// warning dialog opens and nothing is added.
		if ((transferId > 0 && ownCategory != null) & mItems != null ? mItems.size() == 0 : false) {
			SimpleDialogFragment.newInstance(R.string.add_split_error_title,
					R.string.add_split_error_message, R.string.ok,
					-1, R.drawable.ic_warning, 0, null)
					.show(getFragmentManager(),"");
			return;
		}
		// Captured before any change so that, when the split is already stored, the new item is
		// written at once through save(SplitItem) below.
		boolean isNew = mSplitTranId == 0;
		long categoryId = 0;
		String type = null;

		if (transferId > 0 && ownCategory != null) {
			categoryId = mDbHelper.getCategoryIdByName(ownCategory);
			type = mDbHelper.getCategoryTypeByName(ownCategory);
		} else {
			categoryId = mDbHelper.getCategoryIdByName(categoryName);
			type = mDbHelper.getCategoryTypeByName(categoryName);
		}

		// The category must resolve to an id above 0, and the amount must be present and parse to
		// more than 0, so "0" or "-3" reaches the amount error dialog.
		if (categoryId <= 0) {
			showDialog(CATEGORY_NAME_ERROR_DIALOG_ID);
			return;
		}
		if (TextUtils.isEmpty(amount)) {
			showDialog(AMOUNT_ERROR_DIALOG_ID);
			return;
		} else if (Common.parseCurrency(amount) <= 0) {
			showDialog(AMOUNT_ERROR_DIALOG_ID);
			return;
		}

		// The sign comes from the category type, not from the input: "12.50" under an expense
		// category "E" becomes -12.5, and other types keep +12.5.
		double amt = Math.abs(Common.parseCurrency(amount));
		if (type.equals("E"))
			amt = amt * -1;

		SplitItem mItem = null;
		Category category = null;
		if (transferId > 0 && ownCategory != null) {
			category = mDbHelper.getCategoryByName(ownCategory);
			// Adding a transfer locks the account spinner, so the source account of the transfer
			// can't change under existing rows.
			mAccountSpinner.setEnabled(false);
			mItem = new SplitItem(-1, categoryName, amt, category.getColor(),
					category.getName(), transferId, category.getIcon());
		} else {
			category = mDbHelper.getCategoryByName(categoryName);
			mItem = new SplitItem(-1, categoryName, amt, category.getColor(),
					categoryName, transferId, category.getIcon());
		}
		if (category == null) {
			return;
		}
		LayoutInflater layoutInflater = _getLayoutInflater();
		View mView = layoutInflater.inflate(R.layout.new_split_transaction_row, null);
		setView(mView, mItem);
		mList.addView(mView);
		mItems.add(mItem);
		// New splits keep the item in memory until save(); stored splits persist it now.
		if (!isNew)
			save(mItem);
		refreshTotalAmount();
	}

	/**
	 * Creates a category from the new-category dialog. A blank or whitespace-only name opens the
	 * name error dialog and returns false; otherwise the trimmed name is stored with a color from
	 * getNewCategoryColor, and true means the returned id is above 0.
	 */
	private boolean createCategory(String categoryName, String type) {
		if (categoryName.trim().equals("")) {
			showDialog(CATEGORY_NAME_ERROR_DIALOG_ID);
			return false;
		}
		boolean status = false;
		// The type text is turned into the stored type constant by Common.getTransactionType.
		String typeConstant = Common.getTransactionType(getContext(), type);
		String iconImage = "";
		String iconByte = null;
		String color = mDbHelper.getNewCategoryColor();
		long catId = mDbHelper.createCategory(
                categoryName.trim(),
                iconImage,
                color,
                typeConstant,
                0,
                iconByte
        );
		status = catId > 0;
		return status;
	}

	/**
	 * Uses the decimal places of the current mCurrency, so mCurrency must be set before any row or
	 * total is formatted.
	 */
	private String formatCurrency(double value) {
		return Common.formatDefaultCurrency(value, (int) mCurrency.getDecimalPlaces());
	}

	/**
	 * Fills the account spinner and selects the entry whose name resolves to mAccountId; if none
	 * matches, the spinner keeps its first entry. The listener is attached only after that
	 * selection.
	 */
	private void initAccount() {
		if (mAccountSpinner == null)
			return;

		mAccountNames = mDbHelper.getAccountsSpinnerIconList();
		mAccountTypeAdapter = SpinnerHelper.getAccountAdapterStyle3(getContext(), mAccountNames);
		mAccountSpinner.setAdapter(mAccountTypeAdapter);
		for (int i = 0; i < mAccountNames.size(); i++) {
			long id = mDbHelper.getAccountIdByName(mAccountNames.get(i).getName());
			if (id == mAccountId) {
				mAccountSpinner.setSelection(i);
				break;
			}
		}
		mAccountSpinner.setOnItemSelectedListener(mOnAccountSelectedListener);
	}

	/**
	 * Fills the status spinner. A default is chosen only for a new split: the account's default
	 * status, or the first entry when there is no account.
	 */
	private void initStatus() {
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(),
				R.layout.simple_spinner_item_large,
				Common.getStatusArrays(getContext()));
		adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
		mStatusType.setAdapter(adapter);
		if (mSplitTranId == 0) {
			if (mAccount == null)
				mStatusType.setSelection(0);
			else {
				String deftrs = mAccount.getDefaultTranStatus();
				mStatusType.setSelection(Common.getPositionFromStatusCode(deftrs));
			}
		}
	}

	/**
	 * Tablet mode shows the type spinner in the layout; phone mode inflates it into the action
	 * bar. Position 3 is selected without animation and the listener is attached in a posted
	 * Runnable, so that this setup selection does not reach mOnItemSelectedListener, which would
	 * switch to the regular editor.
	 */
	private void initTransactionType() {
		String[] tranTypes = getResources().getStringArray(R.array.tran_type);

		if (isTabletMode()) {
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(),
					R.layout.simple_spinner_item_inverse_large_capital,
					tranTypes);
			adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
			mTranTypePanel.setVisibility(View.VISIBLE);
			mTranType.setAdapter(adapter);
			mTranType.setSelection(3, false);

			mTranType.post(new Runnable() {
				@Override
				public void run() {
					mTranType.setOnItemSelectedListener(mOnItemSelectedListener);
				}
			});
		} else {
			View v = _getLayoutInflater().inflate(R.layout.toolbar_type_spinner_white, null);
			mTypeSpinnerToolbar = (Spinner) v.findViewById(R.id.caction_bill_type);
			mTypeTextToolbar = (TextView) v.findViewById(R.id.caction_text);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setCustomView(v,
					new ActionBar.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(),
					R.layout.simple_spinner_toolbar_item_medium_white,
					tranTypes);
			adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
			mTypeSpinnerToolbar.setAdapter(adapter);
			mTypeSpinnerToolbar.setSelection(3, false);

			mTypeSpinnerToolbar.post(new Runnable() {
				@Override
				public void run() {
					mTypeSpinnerToolbar.setOnItemSelectedListener(mOnItemSelectedListener);
				}
			});
		}
		// A stored split can't change its type, so the spinner is disabled.
		if (mSplitTranId != 0) {
			if (isTabletMode()) {
				mTranType.setSelected(false);
				mTranType.setEnabled(false);
			} else {
				mTypeSpinnerToolbar.setSelected(false);
				mTypeSpinnerToolbar.setEnabled(false);
			}
		}
	}

	/**
	 * Payee suggestions come from getAutoCompleteList; the attached TextWatcher does nothing on
	 * any event.
	 */
	private void initializePayeeTexts() {
		ArrayAdapter<String> payeeAdapterText = new ArrayAdapter<String>(getActivity(),
				R.layout.simple_dropdown_item_1line,
				mDbHelper.getAutoCompleteList());
		payeeAdapterText.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
		mPayeeText.setAdapter(payeeAdapterText);
		mPayeeText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	/**
	 * Builds items from the rows returned by fetchSplitTrans. The category id is resolved to its
	 * full name, which fills both the display name and the category name; a null or empty cursor
	 * gives an empty list, and the cursor is closed after reading.
	 */
	private ArrayList<SplitItem> loadItems() {
		ArrayList<SplitItem> mList = new ArrayList<SplitItem>();
		Cursor mCursor = mDbHelper.fetchSplitTrans(mSplitTranId);

		if (mCursor != null) {
			mCursor.moveToFirst();
			if (mCursor.getCount() > 0) {
				while (!mCursor.isAfterLast()) {
					long id = mCursor.getLong(mCursor.getColumnIndex("_id"));
					long categoryId = mCursor.getLong(mCursor
							.getColumnIndex("ccategory_id"));
					String category = mDbHelper.getCategoryFullNameById(categoryId);
					double amt = mCursor.getDouble(mCursor.getColumnIndex("amount"));
					String color = mCursor.getString(mCursor.getColumnIndex("color"));
					long transferId = mCursor.getLong(mCursor
							.getColumnIndex("ctransfer_account_id"));
					String icon = mCursor.getString(mCursor.getColumnIndex("icon"));
					SplitItem mItem = new SplitItem(id, category, amt, color,
							category, transferId, icon);
					mList.add(mItem);
					mCursor.moveToNext();
				}
			}
			mCursor.close();
		}
		return mList;
	}

	/**
	 * Fills the form from one of three sources: the stored split when mSplitTranId is set, saved
	 * state after recreation, or the fragment arguments for a new split. Saved-state header fields
	 * are applied after the stored ones, so they win.
	 */
	private void populate(Bundle savedState) {

		if (mSplitTranId != 0) {
			mAccountSpinner.setEnabled(true);
			Tran tran = mDbHelper.fetchTranObj(mSplitTranId);
			mStatusType.setSelection(Common.getPositionFromStatusCode(tran
					.getStatus()));

			// A photo id the fragment already holds is kept; only a null id takes the stored one.
			if (mPhotoId == null)
				mPhotoId = tran.getPhotoId();
			mProjectId = tran.getProjectId();
			refreshPhotoButton();
			mNotesText.setText(tran.getRemarks());
			mPayeeText.setText(tran.getPayee());

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(tran.getTranDate());
			mYear = calendar.get(Calendar.YEAR);
			mMonth = calendar.get(Calendar.MONTH);
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
			updateDateDisplay();
			mSaveButton.setText(R.string.update);

			// After recreation the saved item list is used instead of querying the database again.
			if (savedState != null)
				mItems = savedState.getParcelableArrayList(Common
						.getIntentName(IntentName, "parcelable_list"));
			else
				mItems = loadItems();
			// A stored split's account can't change, so the spinner is locked.
			mAccountSpinner.setEnabled(false);
			addDynamicList();
		} else {
			if (savedState != null) {
				mItems = savedState.getParcelableArrayList(Common.getIntentName(
						IntentName, "parcelable_list"));
				mProjectId = savedState.getLong(Common.getIntentName(IntentName,
						"project_id"));
			}
            // For a restored new split, any transfer item locks the account spinner, the same rule
            // addItem applies.
            boolean bIsTransaction = false;
			if (mItems != null) {
				for (SplitItem item : mItems) {
					if (item.getItemTransferAccountId() > 0) {
						bIsTransaction = true;
						break;
					}
				}
				if (bIsTransaction)
					mAccountSpinner.setEnabled(false);
			}
			addDynamicList();
		}

		// Status is restored by matching the saved text against the status array, and the date by
		// converting saved milliseconds back to year, month and day.
		if (savedState != null) {
			mPayeeText.setText(savedState.getString(Common.getIntentName(IntentName,
					"payee_text")));
			mStatusType.setSelection(Common
					.getArrayItemIndex(
							Common.getStatusArrays(getContext()),
                            savedState.getString(Common.getIntentName(IntentName,
                                    "status_text"))));

			mNotesText.setText(savedState.getString(Common.getIntentName(
					IntentName, "remarks_text")));
			String newPhotoId = savedState.getString(Common.getIntentName(IntentName,
					"photo_id"));
			if (newPhotoId != null)
				mPhotoId = newPhotoId;

			long dateTime = savedState.getLong(Common.getIntentName(IntentName,
					"date_text"));

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(dateTime);
			mYear = calendar.get(Calendar.YEAR);
			mMonth = calendar.get(Calendar.MONTH);
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
			updateDateDisplay();
		} else if (mSplitTranId == 0) {

			// A new split without saved state reads its header from the arguments. Without a
			// status text, initStatus chooses the account default; a date of 0 means today.
			Bundle extras = getArguments();
			mPayeeText.setText(extras.getString(Common.getIntentName(IntentName,
					"payee_text")));

			if (extras.getString(Common.getIntentName(IntentName, "status_text")) != null)
				mStatusType
						.setSelection(Common.getArrayItemIndex(
								Common.getStatusArrays(getContext()),
								extras.getString(Common.getIntentName(IntentName,
										"status_text"))));
			else
				initStatus();

			mNotesText.setText(extras.getString(Common.getIntentName(IntentName,
					"remarks_text")));
			String newPhotoId = extras.getString(Common.getIntentName(IntentName,
					"photo_id"));
			if (newPhotoId != null)
				mPhotoId = newPhotoId;

			long dateTime = extras.getLong(Common.getIntentName(IntentName, "date_text"));
			Calendar calendar = Calendar.getInstance();
			if (dateTime != 0)
				calendar.setTimeInMillis(dateTime);
			mYear = calendar.get(Calendar.YEAR);
			mMonth = calendar.get(Calendar.MONTH);
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
			updateDateDisplay();

			// Done last, after every field is set.
			if (mRequestKeyboard) {
				mPayeeText.requestFocus();
				KeyboardHelper.showKeyboard(getSupportActivity());
			}
		}
	}

	/**
	 * Adds the signed item amounts, so an expense of -30 and an income of 50 show 20. The
	 * currency's own formatAmount is used when it has a code, formatCurrency otherwise.
	 */
	private void refreshTotalAmount() {
		double totalAmt = 0;
		for (SplitItem mItem : mItems) {
			totalAmt += mItem.getItemAmount();
		}
		String strAmt = mCurrency.getCurrencyCode() != null ? mCurrency
				.formatAmount(totalAmt) : formatCurrency(totalAmt);
		mTotalAmount.setText(strAmt);
	}

	/**
	 * For a new split the item is only dropped from memory and true is returned. For a stored
	 * split the row is deleted through deleteSplit and mSplitTranId takes the value it returns;
	 * when that is 0 the method returns false and onCancelOrDelete skips the total refresh.
	 */
	private boolean removeView(View view, SplitItem itm) {
		mList.removeView(view);
		if (mSplitTranId == 0)
			mItems.remove(itm);
		else {
			mItems.remove(itm);
			long splitId = itm.getItemId();
			long id = mDbHelper.deleteSplit(splitId, mSplitTranId);
			showDeletedMsg();
			mSplitTranId = id;
			if (mSplitTranId == 0) {
				return false;
			}
		}
		return true;
	}
    /**
     * Returns true only when the permissions are already granted. Otherwise it starts a system
     * prompt, or, when the user chose never to be asked, opens the app settings with the same
     * code, and returns false; the caller resumes in onRequestPermissionsResult or
     * onActivityResult.
     */
    private boolean requestAndroidPermission(int code, String[] permissions) {
        if (!PermissionUtil.isPermissionGranted(this, permissions)){
            //request for permission
            if (PermissionUtil.isFirstPrompt(getContext(), permissions)){
                PermissionUtil.requestPermission(this, permissions, code);
            }
            else if (PermissionUtil.isDenyForever(this, permissions)){
                PermissionUtil.goApplicationDetailSetting(this, code);
            }
            else{
                PermissionUtil.requestPermission(this, permissions, code);
            }
            return false;
        }
        return true;
    }
	/**
	 * The payee is required. A stored split only updates its header, because its items were
	 * written as they changed. A new split needs at least one item, is written row by row, and
	 * returns RESULT_OK with the account id.
	 */
	private void save() {
		String payee = mPayeeText.getText().toString();
		String notes = mNotesText.getText().toString();
		long transactionDate = Local.getDateFromStringTrans(mDateText
				.getText().toString().trim());

		String status = Common.getStatusCodeFromPosition(mStatusType
				.getSelectedItemPosition());

		if (TextUtils.isEmpty(payee)) {
			showDialog(PAYEE_ERROR_DIALOG_ID);
			return;
		}
		
		if (mSplitTranId != 0) {
			updateSplitTransaction(payee, status, notes, transactionDate);
			removeCurrent();
			showUpdatedMsg();
		} else {
			if (mItems.size() > 0) {
				saveSplitTransaction(payee, status, notes, transactionDate);
				removeCurrent();
				Intent mIntent = new Intent();
				mIntent.putExtra("account_id", mAccountId);
				setActivityResult(Activity.RESULT_OK, mIntent);
				showCreatedMsg();
			} else {
				showDialog(NO_ITEM_DIALOG);
			}
		}
	}

	/**
	 * Copies the picked or captured image into the photo document folder and takes the new id from
	 * PhotoManager; if the copy throws, the error is printed and mPhotoId keeps its old value.
	 */
	@RequiresApi(api = Build.VERSION_CODES.R)
	private void savePhoto(Uri sourceUri) {
		DocumentFileWrapper dstDir = mDocManager.getFolderUriDocumentFile();
		try {
			mPhotoId = mPhotoMgr.copyToAttachment(getContext().getContentResolver(), dstDir, sourceUri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one tran row per item. The first row's id becomes mSplitTranId, and each row written
	 * here, the first one included, gets that row's UUID as split_id. Example: Food -30 then
	 * inward 50 from account B gives row A Food -30 (the split's id), row A "from B" +50 and row B
	 * "to A" -50; the row on B gets no split_id.
	 */
	private void saveSplitTransaction(String payee, String status, String remarks,
			long date) {
		for (int i = 0; i < mItems.size(); i++) {
			SplitItem item = mItems.get(i);
			double amount = item.getItemAmount();
			long categoryId = mDbHelper.getCategoryIdByName(item
					.getItemCategoryName());
			long transferAccountId = item.getItemTransferAccountId();
			// The transfer categories are found by their localized names, on every pass through
			// the loop.
			long outward = mDbHelper.getCategoryIdByName(getString(R.string.transfer_outward));
			long inward = mDbHelper.getCategoryIdByName(getString(R.string.transfer_inward));
			if (categoryId <= 0) {
				showDialog(CATEGORY_NAME_ERROR_DIALOG_ID);
				return;
			}

			// Inward transfer: the own account gets the positive amount under the inward category,
			// and the other account gets the mirrored negative row under the outward category.
			// Each row points at the other account.
			if (categoryId == inward) {
				String transferAccountName = mDbHelper
						.getAccountNameById(transferAccountId);
				String ownAccountName = mDbHelper.getAccountNameById(mAccountId);
				amount = Math.abs(amount);
				long tranId = mDbHelper.createTranWithoutTran(
						mAccountId,
						getString(R.string.em_transfer_from) + " "
								+ transferAccountName,
						amount,
						remarks,
						inward,
						date,
						status,
						0, 0, 0, mPhotoId, transferAccountId, mProjectId, 0, 0);

				if (i == 0)
					mSplitTranId = tranId;
				int isSplit = (mSplitTranId) > 0 ? 1 : (mSplitTranId) < 0 ? -1
						: 0;
				String strId = "";
				// The split is identified by the UUID of its first row, not by the numeric id.
				strId = mDbHelper.getTranUUID(mSplitTranId);
				mDbHelper
						.getSqlDb()
						.execSQL(
								"UPDATE tran SET split_id = '" + strId + "' WHERE _id = " + tranId);
				long splitCategoryId = mDbHelper
						.getCategoryIdByName(getString(R.string.split_category_ellipsis));
				// Links the payee's name to the split category in category_tag; quotes in the
				// payee are doubled so they stay inside the SQL string.
				mDbHelper
						.getSqlDb()
						.execSQL(
								"UPDATE category_tag SET category_id = '"
										+ splitCategoryId
										+ "' WHERE name = '"
										+ payee.replace("\'", "\'\'") + "'");

				mDbHelper
						.createTranWithoutTran(
								transferAccountId,
								getString(R.string.em_transfer_to) + " " + ownAccountName,
								amount * -1,
								remarks,
								outward,
								date,
								status,
								0, 0, 0, mPhotoId, mAccountId, mProjectId, 0, 0);
			} else if (categoryId == outward) {
				String transferAccountName = mDbHelper
						.getAccountNameById(transferAccountId);
				String ownAccountName = mDbHelper.getAccountNameById(mAccountId);
				amount = Math.abs(amount);
				long tranId = mDbHelper
						.createTranWithoutTran(
								mAccountId,
								getString(R.string.em_transfer_to) + " " + transferAccountName,
								amount * -1,
								remarks,
								outward,
								date,
								status,
								0, 0, 0, mPhotoId, transferAccountId, mProjectId, 0, 0);
				if (i == 0)
					mSplitTranId = tranId;
				int isSplit = (mSplitTranId) > 0 ? 1 : (mSplitTranId) < 0 ? -1
						: 0;
				String strId = "";
				strId = mDbHelper.getTranUUID(mSplitTranId);
				mDbHelper
						.getSqlDb()
						.execSQL(
								"UPDATE tran SET split_id = '" + strId + "' WHERE _id = " + tranId);
				long splitCategoryId = mDbHelper
						.getCategoryIdByName(getString(R.string.split_category_ellipsis));
				mDbHelper
						.getSqlDb()
						.execSQL(
								"UPDATE category_tag SET category_id = '"
										+ splitCategoryId
										+ "' WHERE name = '"
										+ payee.replace("\'", "\'\'") + "'");

				mDbHelper
						.createTranWithoutTran(
								transferAccountId,
								getString(R.string.em_transfer_from) + " " + ownAccountName,
								amount,
								remarks,
								inward,
								date,
								status,
								0, 0, 0, mPhotoId, mAccountId, mProjectId, 0, 0);
			} else {
				// A plain category row uses the payee as its description and keeps the item's
				// signed amount unchanged.
				long tranId = mDbHelper.createTranWithoutTran(mAccountId, payee,
						amount,
						remarks,
						categoryId,
						date,
						status,
						0, 0, 0, mPhotoId, 0, mProjectId, 0, 0);

				if (i == 0)
					mSplitTranId = tranId;

				String strId = "";
				strId = mDbHelper.getTranUUID(mSplitTranId);
				mDbHelper
						.getSqlDb()
						.execSQL(
								"UPDATE tran SET split_id = '" + strId
										+ "' WHERE _id = " + tranId);
				long splitCategoryId = mDbHelper
						.getCategoryIdByName(getString(R.string.split_category_ellipsis));
				// This branch stores the split category's UUID in category_tag, while the transfer
				// branches store its numeric id.
				mDbHelper
						.getSqlDb()
						.execSQL(
								"UPDATE category_tag SET category_id = '"
										+ mDbHelper
												.getCategoryUUID(splitCategoryId)
										+ "' WHERE name = '"
										+ payee.replace("\'", "\'\'") + "'");
			}
		}
		// Counted once per saved split, after all rows are written.
		AdsManager.getInstance(getContext()).increaseCount();
	}

	private void setActionbar() {
		setActionBarBackgroundColor(R.color.fab_split, R.color.status_bar_split, android.R.color.white);
	}

	/**
	 * Shows the project's name, or the "none" text when no project has this id.
	 */
	private void setProjectDisplay(long pid) {
		ProjectEntry project = mDbHelper.getProjectEntry(pid);
		if (project != null)
			mProjectDisplay.setText(project.getName());
		else
			mProjectDisplay.setText(R.string.sync__last_sync_none);
	}

	/**
	 * Draws one row. Transfer rows show the from_cap or to_cap label with the other account's
	 * name, green for inward and red for outward; other rows are green only when the amount is
	 * above 0, so 0 or below is red.
	 */
	private void setView(View view, final SplitItem itm) {
		CircleImageView icon = (CircleImageView) view.findViewById(R.id.color_strip);
		TextView item_name = (TextView) view.findViewById(R.id.text1);
		TextView amount = (TextView) view.findViewById(R.id.text2);
		String name = itm.getItemName();
		double amt = itm.getItemAmount();
		String cat = itm.getItemCategoryName();
		long transferId = itm.getItemTransferAccountId();
		if (amt <= -100000)
			amount.setText(formatCurrency(amt));
		else
			amount.setText(formatCurrency(amt));

		if (transferId > 0) {
			if (cat.equals(getString(R.string.transfer_inward))) {
				item_name.setText(getString(R.string.from_cap) + ":" + mDbHelper
						.getAccountNameById(itm.getItemTransferAccountId()));
				amount.setTextColor(Color.GREEN);
			} else if (cat.equals(getString(R.string.transfer_outward))) {
				item_name.setText(getString(R.string.to_cap) + ":" + mDbHelper
						.getAccountNameById(itm.getItemTransferAccountId()));
				amount.setTextColor(Color.RED);
			}

		} else {
			item_name.setText(name);
			if (amt > 0)
				amount.setTextColor(Color.GREEN);
			else
				amount.setTextColor(Color.RED);
		}
		CircleViewHelper.setImageResource(getContext(), icon, itm.getItemIconIdentifier(), "bank");
		CircleViewHelper.setFillColor(icon, itm.getItemColor(), Color.BLACK);

		// The row id is the item id cast to int, so new items show as -1.
		view.setId((int) itm.getItemId());
		// Only non-transfer rows open the edit popup; transfer rows can't be changed once added.
		if (transferId <= 0)
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					showPopUp(view, itm);
				}
			});
	}

	/**
	 * Opens the calculator-category dialog for an existing row with the amount as a positive
	 * formatted string, e.g. -45 gives "45.00" for two decimals. The dialog id is
	 * POP_UP_DIALOG_ID, which is what callbacks receive; CALCULATOR_DIALOG_ID is only the target
	 * request code.
	 */
	private void showPopUp(View view, SplitItem itm) {

		String category = itm.getItemCategoryName();
		double amount = itm.getItemAmount();
		amount = (amount) < 0 ? (amount) * -1 : (amount);

		String strAmt = formatCurrency(amount);
        CalculatorCategoryDialogFragment newDialog = CalculatorCategoryDialogFragment.newInstance(
        		POP_UP_DIALOG_ID,
                strAmt,
                (int) mCurrency.getDecimalPlaces(),
                category,
                null,
                mAccountId, -1L,
                mCurrency.getCurrencyCode()
        );
        newDialog.setTargetFragment(this, CALCULATOR_DIALOG_ID);
        newDialog.show(getFragmentManager(), "");
		// Set after showing the dialog, but before the user can answer it.
		mSelectedItem = itm;
		mSelectedView = view;
	}

	/**
	 * Legacy capture: the camera writes to TEMP_PHOTO_PATH, which createThumbnail reads
	 * afterwards. From Android N on, the file is shared through a FileProvider URI under the
	 * package name plus ".provider"; older versions pass a plain file URI.
	 */
	private void startCaptureActivity(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File imagePath = new File(PhotoMgr.TEMP_PHOTO_PATH);
		File folder = new File(PhotoMgr.PHOTO_FOLDER_PATH);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(
					getContext(),
					getContext().getApplicationContext()
							.getPackageName() + ".provider", imagePath);
		} else {
			uri = Uri.fromFile(imagePath);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, ACTIVITY_TAKE_PHOTO);
	}

	private void startImagePicker() {
		mImagePicker.startPicker(ACTIVITY_ATTACH_PHOTO);
	}

	/**
	 * Only header fields are updated here; the items were written as they changed.
	 */
	private void updateSplitTransaction(String payee, String status, String remarks, long date) {
		mDbHelper.updateSplitTran(mSplitTranId, payee, remarks, date, status, mPhotoId, mProjectId);
		AdsManager.getInstance(getContext()).increaseCount();
	}

	/**
	 * Opens the new-category dialog with the typed name as title. For CATEGORY_EDIT_DIALOG_ID it
	 * is replaced by a dialog built from the id, targeted at NEW_ITEM_CATEGORY_DIALOG_ID.
	 */
	@Override
	public void OnAdd(int id, String categoryName) {
		Bundle data = new Bundle();
		data.putString("title", categoryName);
		
		NewCategoryDialogFragment newDialog = NewCategoryDialogFragment.newInstance(data);
		newDialog.setTargetFragment(this, NEW_CATEGORY_DIALOG_ID);
		if (id == CATEGORY_EDIT_DIALOG_ID) {
			newDialog = NewCategoryDialogFragment.newInstance(id);
			newDialog.setTargetFragment(this, NEW_ITEM_CATEGORY_DIALOG_ID);
		}
		newDialog.show(getSupportFragmentManager(), "");
	}

	@Override
	public void OnCreateCategorySave(String cat, String type) {
		// Once the category exists, the calculator opens at "0.00" for the amount; its id of -1
		// sends the answer to addItem through onSelected.
		if (createCategory(cat, type)) {
            String se = "0.00";
            CalculatorCategoryDialogFragment newDialog = CalculatorCategoryDialogFragment.newInstance(
                    -1,
                    se,
                    (int) mCurrency.getDecimalPlaces(),
                    cat,
                    null,
                    mAccountId, -1L,
                    mCurrency.getCurrencyCode()
            );
            newDialog.setTargetFragment(this, CALCULATOR_DIALOG_ID);
            newDialog.show(getFragmentManager(), "");
		}
	}

	/**
	 * Photo options are matched by their shown text, so these strings must match what
	 * PhotoMgr.getPhotoOptions lists.
	 */
	@Override
	public void OnListItemClick(int id, DialogInterface dialog, String itemName) {
		if (id == PHOTO_DIALOG_ID) {
			if (itemName.equals(getString(R.string.view_photo))) {
				viewPhoto(mPhotoId);
			} else if (itemName.equals(getString(R.string.capture_a_new_photo))) {
				capturePhoto();
			} else if (itemName.equals(getString(R.string.remove_photo))) {
				removePhoto();
			} else if (itemName.equals(getString(R.string.attach_photo))) {
				attachPhoto();
			} else if (itemName.equals(getString(R.string.help))) {
			    showPhotoHelp();
            }
		}
	}

	@Override
	public void OnTransfer(int id) {
		// Transfers are offered only to other accounts with the same currency as the current
		// account; with none, a warning is shown instead of the transfer dialog.
		String currency = mDbHelper.getCurrencyByAccountId(mAccountId);
		String[] accountNames = mDbHelper.getOtherAccountNameListByCurrency(mAccountId, currency);
		if (accountNames.length > 0) {
			SplitTransferDialog newDialog = SplitTransferDialog.newInstance(mAccountId);
			newDialog.setTargetFragment(this, TRANSFER_DIALOG_ID);
			newDialog.show(getSupportFragmentManager(), "");
		} else {
			SimpleDialogFragment.newInstance(R.string.transfer_error_title, 
					R.string.transfer_error_message_split, R.string.ok, 
					-1, R.drawable.ic_warning, -1, null)
					.show(getSupportFragmentManager(),"");
		}
	}

	/**
	 * Builds the row label from the from_cap or to_cap text, a colon and the other account's name,
	 * and picks the inward or outward category to match. The calculator gets the other account's
	 * id, and its answer (id -1) goes to addItem as a transfer.
	 */
	@Override
	public void OnTransferConfirmed(long id, SplitTransferDialog.TRANSFER_TYPE type) {
		String se = "0.00";
		String ownCategory = null;
		String transferCategory = null;
		if (type == SplitTransferDialog.TRANSFER_TYPE.INWARD) {
			ownCategory = getString(R.string.from_cap) + ":" + mDbHelper.getAccountNameById(id);
			transferCategory = getString(R.string.transfer_inward);
		} else {
			ownCategory = getString(R.string.to_cap) + ":" + mDbHelper.getAccountNameById(id);
			transferCategory = getString(R.string.transfer_outward);
		}

        CalculatorCategoryDialogFragment newDialog = CalculatorCategoryDialogFragment.newInstance(
                -1,
                se,
                (int) mCurrency.getDecimalPlaces(),
                ownCategory,
                transferCategory,
                id, id,
                mCurrency.getCurrencyCode()
        );

        newDialog.setTargetFragment(this, CALCULATOR_DIALOG_ID);
        newDialog.show(getFragmentManager(), "");
	}

	/**
	 * With a real photo id the thumbnail is loaded (Glide from a document URI on scoped storage
	 * from API 30, Picasso from a file path otherwise), and a click or long click opens the photo
	 * options. Without one, the camera icon is shown and a click starts a capture.
	 */
	protected void _refreshPhotoButton(){
		if(mPhotoId != null && !mPhotoId.equals("") && !mPhotoId.equals("removed")){
			if (isScopedStorage()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					DocumentFileWrapper dirSrc = DirectoryHelper.getPhotoFile(
							mDocManager.getFolderUriDocumentFile(),
							mPhotoId);
					if (dirSrc != null) {
						Glide.with(getContext())
								.load(dirSrc.getUri())
								.fitCenter()
								.into(mPhotoButton);
					}
				}
			} else {
				Picasso.with(getContext())
						.load(new File(PhotoMgr.getPhotoPath(mPhotoId)))
						.fit()
						.into(mPhotoButton);
			}
			mPhotoButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showDialog(PHOTO_DIALOG_ID);
				}
			});

			mPhotoButton.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					showDialog(PHOTO_DIALOG_ID);
					return true;
				}
			});
		}
		else{
			mPhotoButton.setImageDrawable(
					getResources().getDrawable(R.drawable.ic_camera_2));
			mPhotoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					capturePhoto();
				}
			});
		}

		// Null, "" and "removed" all count as no photo; the container is hidden in a posted
		// Runnable.
		final boolean isRemoved = mPhotoId == null || mPhotoId.equals("removed") || mPhotoId.equals("");
		if(mPhotoContainer != null){
			postNow(new Runnable() {
				@Override
				public void run() {
					mPhotoContainer.setVisibility(isRemoved ? View.GONE : View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Scoped storage starts the document picker with no permission check. The legacy path first
	 * needs storage permission; if it is not granted yet, the picker starts from the permission
	 * callbacks.
	 */
	public void attachPhoto(){

		if (isScopedStorage()) {
			startActivityForResult(mPhotoMgr.startPicker(), ACTIVITY_ATTACH_PHOTO);
		} else {
			if (requestAndroidPermission(REQUEST_PERMISSION_ATTACH_ID, REQUESTED_PERMISSIONS))
				startImagePicker();
		}
	}

	/**
	 * On scoped storage a capture starts only from API 30, with the camera writing into the photo
	 * document folder; on the legacy path a permission is needed first, as in attachPhoto.
	 */
	protected void capturePhoto() {
		if (isScopedStorage()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				DocumentFileWrapper dstDir = mDocManager.getFolderUriDocumentFile();
				startActivityForResult(
						mPhotoMgr.startCapture(
								dstDir),
						ACTIVITY_TAKE_PHOTO);
			}
		} else {
			if (requestAndroidPermission(REQUEST_PERMISSION_CAPTURE_ID, REQUESTED_PERMISSIONS))
				startCaptureActivity();
		}
	}

	/**
	 * Makes a 64x64 center-cropped JPEG thumbnail at quality 90 and copies the full image under a
	 * new photo id. Example: 640x480 scales by 64/480, about 0.133, to about 85x64, and the crop
	 * starts at x (85-64)/2 = 10. The finally block assigns the id and copies the file even when
	 * decoding failed.
	 */
	protected String copyToAttachment(String src) {
		String id = PhotoMgr.genNewPhotoId();
		FileOutputStream out = null;
		Bitmap bm;
		Bitmap cropped;
		try {
			out = new FileOutputStream(PhotoMgr.getThumbnailPath(id));
			bm = BitmapFactory.decodeFile(src);
			if (bm == null)
				throw new IOException("Unable to decode " + src);
			int srcWidth = bm.getWidth();
			int srcHeight = bm.getHeight();

			float cropScale;
			if (srcWidth > srcHeight) {
				cropScale = (float) 64 / srcHeight;
			} else {
				cropScale = (float) 64 / srcWidth;
			}

			int croppedWidth = (int) (cropScale * (srcWidth > srcHeight ? srcWidth : srcHeight));
			Matrix matrix = new Matrix();
			matrix.postScale(cropScale, cropScale);

			// The filter flag smooths the downscale; the source is recycled only when createBitmap
			// returned a new object.
			cropped = Bitmap.createBitmap(bm, 0, 0, srcWidth, srcHeight, matrix, true);
			if (bm != cropped) {
				bm.recycle();
			}

			if (srcWidth > srcHeight)
				bm = Bitmap.createBitmap(cropped,
								(croppedWidth - 64) / 2, 0,
								64, 64);
			else
				bm = Bitmap.createBitmap(cropped, 0,
						(croppedWidth - 64) / 2,
						64, 64);
			if (cropped != bm) {
				cropped.recycle();
			}

			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			bm.recycle();
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			IOUtils.closeQuietly(out);
			mPhotoId = id;
			Common.copyFile(src, PhotoMgr.getPhotoPath(id));
			refreshPhotoButton();
		}
		return mPhotoId;
	}

	/**
	 * Thumbnails the camera's temp file. When it can't be decoded, the newest image in MediaStore
	 * by datetaken is used and copied; when the temp file decodes, it is renamed into the photo
	 * path instead of copied.
	 */
	protected void createThumbnail() {

		FileOutputStream out = null;
		Bitmap bm;
		Bitmap cropped;
		String srcFile = PhotoMgr.TEMP_PHOTO_PATH;
		String photoId = "";
		boolean bCreatedThumbnail = true;
		try {
			photoId = PhotoMgr.genNewPhotoId();
			out = new FileOutputStream(PhotoMgr.getThumbnailPath(photoId));
			bm = BitmapFactory.decodeFile(srcFile);

			if (bm == null){
				bCreatedThumbnail = false;
				String[] projection = {MediaStore.Images.Media.DATA};
				@SuppressWarnings("deprecation")
				Cursor mCursor = getActivity().getContentResolver()
						.query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								projection,
								null,
								null,
								"datetaken DESC");
				try {
					int index = mCursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					mCursor.moveToFirst();
					srcFile = mCursor.getString(index);
					bm = BitmapFactory.decodeFile(srcFile);

				} finally {
					mCursor.close();
				}
			}

			// For a portrait image the same offset applies on the y axis: 480x640 scales to about
			// 64x85, and the crop starts at y 10.
			int srcWidth = bm.getWidth();
			int srcHeight = bm.getHeight();

			float cropScale;
			if (srcWidth > srcHeight) {
				cropScale = (float) 64 / srcHeight;
			} else {
				cropScale = (float) 64 / srcWidth;
			}

			int croppedWidth = (int) (cropScale * (srcWidth > srcHeight ? srcWidth : srcHeight));
			Matrix matrix = new Matrix();
			matrix.postScale(cropScale, cropScale);

			cropped = Bitmap.createBitmap(bm, 0, 0, srcWidth, srcHeight, matrix, true);
			bm.recycle();

			if (srcWidth > srcHeight)
				bm = Bitmap
						.createBitmap(cropped,
								(croppedWidth - 64) / 2, 0,
								64, 64);
			else
				bm = Bitmap.createBitmap(cropped, 0,
						(croppedWidth - 64) / 2,
						64, 64);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			bm.recycle();
			cropped.recycle();
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			IOUtils.closeQuietly(out);
			mPhotoId = photoId;
			File from = new File(srcFile);
			File to = new File(PhotoMgr.getPhotoPath(mPhotoId));
			if(bCreatedThumbnail){
				from.renameTo(to);
			}
			else{
				Common.copyFile(srcFile, PhotoMgr.getPhotoPath(mPhotoId));
			}
			refreshPhotoButton();
		}
	}

	protected void initCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	/**
	 * Routes results of the project selector, of returns from the permission settings screen, of
	 * the image picker and of the camera. Permission returns start the picker or the camera in a
	 * posted Runnable, once the permissions are granted.
	 */
	@Override
	public void onActivityResult(int requestCode,
					     int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		
		switch (requestCode) {

		case PROJECT_DIALOG_ID:
			if(resultCode == Activity.RESULT_OK && intent != null && intent.getExtras() != null){
				Bundle b = intent.getExtras();
				mProjectId = b.getLong("project_selected_id");
				post(new Runnable() {
					@Override
					public void run() {
						setProjectDisplay(mProjectId);
					}
				});
			}
			break;
        case REQUEST_PERMISSION_ATTACH_ID:
            if (PermissionUtil.isPermissionGranted(this, REQUESTED_PERMISSIONS)){
                post(new Runnable() {
                    @Override
                    public void run() {
                        startImagePicker();
                    }
                });
            }
            break;
        case REQUEST_PERMISSION_CAPTURE_ID:
            if (PermissionUtil.isPermissionGranted(this, REQUESTED_PERMISSIONS)){
                post(new Runnable() {
                    @Override
                    public void run() {
                        startCaptureActivity();
                    }
                });
            }
            break;
		case ACTIVITY_ATTACH_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				if (isScopedStorage()) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						// The picked image arrives as the intent's data URI.
						Uri sourceUri = intent.getData();
						if (sourceUri != null) {
							savePhoto(sourceUri);
						}
					}
				} else {
					String src;
					// On the legacy path the picker helper turns the result into a file path,
					// which copyToAttachment then turns into a photo id.
					src = mImagePicker.resolvePicker(requestCode, resultCode, intent);
					if (src != null) {
						String id = copyToAttachment(src);
						if (id != null)
							mPhotoId = id;
					}
				}
				refreshPhotoButton();
			}

			break;
		case ACTIVITY_TAKE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				if (isScopedStorage()) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						// The camera wrote to the temp URI PhotoManager handed it in capturePhoto.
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
		default:
			break;
		}
	}

	/**
	 * A delete from the row popup removes the selected row and, when removeView returns true,
	 * refreshes the total.
	 */
	@Override
	public void onCancelOrDelete(int id) {
		switch(id){
		case POP_UP_DIALOG_ID:
			if(mSelectedView !=null){
				if(removeView(mSelectedView, mSelectedItem))
					refreshTotalAmount();
			}
		break;
		}
	}

	/**
	 * The keyboard is hidden after any click handled here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date:
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.save:
			save();
			break;

		case R.id.cancel:
			removeCurrent();
			break;
			
		case R.id.add:
			showDialog(CATEGORY_DIALOG_ID);
			break;
			
		case R.id.category_text:
			showDialog(CATEGORY_DIALOG_ID);
			break;
			
		case R.id.photo:
			showDialog(PHOTO_DIALOG_ID);
			break;
		default:
			break;
		}
		KeyboardHelper.hideKeyboard(getSupportActivity());
	}

	/**
	 * Reads from the arguments on first creation and from saved state afterwards, with the keys
	 * onSaveInstanceState writes. Without an account id, it takes the first account in the user's
	 * currency sorted by position, or else the first account of all.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		IntentName = "SplitTranEdit";
		mDbHelper = DbAdapter.get(getActivity());

		Bundle extras = (savedInstanceState == null) ? getArguments() : savedInstanceState;

		mAccountId = extras.getLong(Common.getIntentName(IntentName, "account_id"), 0L);
		mCurrencyCode = extras.getString(Common.getIntentName(IntentName, "currency_code"));
		mPayee = extras.getString(Common.getIntentName(IntentName, "payee"));
		mSplitTranId = extras.getLong(Common.getIntentName(IntentName, "_id"), 0L);
		mRequestKeyboard = extras.getBoolean(Common.getIntentName(IntentName, "request_keyboard"), true);
		mProjectId = extras.getLong(Common.getIntentName(IntentName, "project_id"));
		
		// Normalised to "", so the currency lookup further down runs whenever no code was passed.
		if (mCurrencyCode == null)
			mCurrencyCode = "";
		
		if (mPayee == null)
			mPayee = "";
		
		if (mAccountId != 0) {
			mAccount = mDbHelper.fetchAccountObj(mAccountId);
			mCurrency = mDbHelper.fetchCurrencyObj(mAccount.getCurrency());
		} else {
			
			UserSettings settings = new UserSettings();
			settings.load(mDbHelper);
			
			String[] accountNames = mDbHelper
					.getAccountNameListByCurrencySortByPosition(settings
							.getCurrencyCode());
			
			if (accountNames.length > 0) {
				long account_id = mDbHelper
						.getAccountIdByName(accountNames[0]);
				
				if (account_id != 0) {
					mAccountId = account_id;
					mAccount = mDbHelper.fetchAccountObj(account_id);
					mCurrency = mDbHelper.fetchCurrencyObj(mAccount.getCurrency());
				}
			} else {
				// This branch sets only mAccountId; the currency then comes from
				// getCurrencyByAccountId below.
				accountNames = mDbHelper.getAccountNameList();
				if (accountNames.length > 0) {
					mAccountId = mDbHelper
							.getAccountIdByName(accountNames[0]);
				}
			}
			if (mCurrencyCode != null && TextUtils.isEmpty(mCurrencyCode)) {
				mCurrency = mDbHelper
						.fetchCurrencyObj(
								mDbHelper.getCurrencyByAccountId(mAccountId));
			}
		}
		// Starts empty; populate may replace it with stored or restored items.
		mItems = new ArrayList<SplitItem>();
		mImagePicker = new ImagePickerCompat(this);
        // The scoped-storage helpers exist only on API 30 and up; every use of them below checks
        // the same two conditions.
        if (isScopedStorage()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                mPhotoMgr = new PhotoManager(getContext());
                mDocManager = new MyDocumentManager(new FragmentContextWrapper(this));
            }
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.new_split_transaction_07, container,
				false);
		unbinder = ButterKnife.bind(this, v);
		return v;
	}

	@Override
	public void onDateSetListener(int id, int day, int month, int year) {
		switch (id) {
		case DATE_DIALOG_ID:
			setDateDisplay(day, month, year);
			break;
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unbinds before the parent destroys the view.
     */
    @Override
	public void onDestroyView() {
		unbinder.unbind();
		super.onDestroyView();
	}

	@OnClick(R.id.projectDisplay)
	public void onProjectClicked(View view) {
		showDialog(PROJECT_DIALOG_ID);
	}

    /**
     * Marks the first prompt as done, so later requests can detect that the user chose never to be
     * asked. The pending action starts only when every requested permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (PermissionUtil.isFirstPrompt(getContext(), permissions)){
            PermissionUtil.setFirstPromptCompleted(getContext(), permissions);
        }
        if (PermissionUtil.verifyPermissions(grantResults)) {
            switch (requestCode){
                case REQUEST_PERMISSION_ATTACH_ID:
                    startImagePicker();
                    break;
                case REQUEST_PERMISSION_CAPTURE_ID:
                    startCaptureActivity();
                    break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionbar();
        if (isTabletMode()) {
            setTitleAlternate(R.string.split_transaction);
        } else {
            // In phone mode the toolbar text shows new_text for a new split and edit_text for a
            // stored one.
            mTypeTextToolbar.setText(!isTabletMode() ? mSplitTranId == 0 ? R.string.new_text
                    : R.string.edit_text : R.string.split_transaction);
        }
    }

    /**
     * Writes the keys onCreate and populate read back. The date is saved as milliseconds parsed
     * from the shown text, and the items as a parcelable list.
     */
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putLong(Common.getIntentName(IntentName, "account_id"),
					mAccountId);
		outState.putString(Common.getIntentName(IntentName, "currency_code"),
				mCurrencyCode);
		outState.putString(Common.getIntentName(IntentName, "payee"), mPayee);
		outState.putLong(Common.getIntentName(IntentName, "_id"), mSplitTranId);
		outState.putString(Common.getIntentName(IntentName, "photo_id"), mPhotoId);
		outState.putString(Common.getIntentName(IntentName, "payee_text"),
				mPayeeText.getText().toString());

		outState.putString(Common.getIntentName(IntentName, "status_text"),
				(String) mStatusType.getSelectedItem());
		
		outState.putString(Common.getIntentName(IntentName, "remarks_text"),
				mNotesText.getText().toString());
		
		long transactionDate = Local.getDateFromString(mDateText.getText()
				.toString().trim());
		
		outState.putLong(Common.getIntentName(IntentName, "date_text"),
				transactionDate);
		
		outState.putLong(
				Common.getIntentName(IntentName, "project_id"), mProjectId);
		
		outState.putParcelableArrayList(Common.getIntentName(
				IntentName, "parcelable_list"), mItems);
	}

	/**
	 * Only the row popup edits an existing item; every other id, such as -1 from the new-category,
	 * transfer and category flows, adds a new item.
	 */
	@Override
	public void onSelected(int id, String amount, String category, long transferId,
			String ownCategory) {
		switch(id){
		case POP_UP_DIALOG_ID:
			saveItem(category, amount);
		break;
		default:
			addItem(category, amount, transferId, ownCategory);
		break;
		}
	}

	/**
	 * Acts on ACTION_UP and returns true for every event, so the date field consumes its touches
	 * and opens the picker instead of taking focus.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			
			case R.id.date:
				showDialog(DATE_DIALOG_ID);
				break;
				
			case R.id.amount:
				showDialog(CALCULATOR_DIALOG_ID);
				break;
				
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Order matters: status, date, type and account are set up before populate, so stored or
	 * restored values can override the defaults. Photo and project are shown after populate,
	 * because it may change mPhotoId and mProjectId.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initStatus();
		initCurrentDate();
		initTransactionType();
		initAccount();
		mPhotoView.setOnClickListener(this);
		populate(savedInstanceState);
		
		assignListener(new View[] { mAddButton, mSaveButton, mCancelButton }, this);
		mDateText.setOnTouchListener(this);
		refreshPhotoButton();
		initializePayeeTexts();
		setProjectDisplay(mProjectId);
		mNotesText.setHint(getString(R.string.notes) + " (" + getString(R.string.hint_check_number) + ")");
	}
	
	@Override
	public void reload(Intent intent) {}

	protected void refreshPhotoButton() {
		_refreshPhotoButton();
	}

	protected void removePhoto(){
		mPhotoId = "removed";
		refreshPhotoButton();
	}

	/**
	 * Edits the selected item. A stored item (id above 0) is updated in the database with the sign
	 * from its category type, then the list is reloaded from the database. An unsaved item is only
	 * changed in memory; "20.00" under an expense category becomes -20.
	 */
	protected void saveItem(String category,String strAmt){
		if(mSelectedItem!=null){
			double amount = Common.parseCurrency(strAmt);
			mSelectedItem.setItemName(category);
			mSelectedItem.setItemAmount(amount);
			long splitId = mSelectedItem.getItemId();
			if(splitId > 0){
				long categoryId = mDbHelper.getCategoryIdByName(category);
				String ctype = mDbHelper
						.getCategoryTypeByName(category);
				String remarks = mNotesText.getText().toString();
				double amt = Math.abs(mSelectedItem.getItemAmount());
				amt = ctype.equals("E") ? amt * -1 : amt;
				mDbHelper.updateSplit(splitId, categoryId, amt, remarks);
				mItems = loadItems();
				addDynamicList();
			}
			else{
				String ctype = mDbHelper
						.getCategoryTypeByName(category);

				double amt = Math.abs(mSelectedItem.getItemAmount());
				amt = (ctype.equals("E") ? amt * -1 : amt);

				mSelectedItem.setItemAmount(amt);
				mSelectedItem.setItemName(category);
				mSelectedItem.setItemCategoryName(category);
				addDynamicList();
			}
		}
	}
	
	protected void setDateDisplay(int day, int month, int year) {
		mYear = year;
		mMonth = month;
		mDay = day;
		updateDateDisplay();
	}

	protected void showCreatedMsg() {
		Messages.showCreatedMsg(getActivity(),
				getString(R.string.transaction)); // Global Messages
	}

	protected void showDeletedMsg() {
		Messages.showDeletedMsg(getContext(),
				getString(R.string.split_category)); // Global Messages
	}

	/**
	 * Builds the dialog for an id and uses that same id as its target request code; unknown ids
	 * show nothing.
	 */
	@Override
	public void showDialog(int id) {
		DialogFragment newDialog = null;
		switch (id) {
		case MAKE_TRANSFER_ERROR:
			newDialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation,
					R.string.err_add_transfer, R.string.ok, -1, R.drawable.ic_error, MAKE_TRANSFER_ERROR, null);
			break;
		case AMOUNT_ERROR_DIALOG_ID:
			newDialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation,
					R.string.amount_must_be_greater_than_or_equal_to_0, R.string.retry, -1, R.drawable.ic_error, AMOUNT_ERROR_DIALOG_ID, null);
			break;
		case PHOTO_DIALOG_ID:
			newDialog = SimpleDialogFragment.newInstance(R.string.select_option,
					-1, -1, -1, R.drawable.ic_info, PHOTO_DIALOG_ID, PhotoMgr.getPhotoOptions(getActivity(), mPhotoId));
			break;
		case PHOTO_HELP_DIALOG_ID:
			newDialog = PhotoHelpDialogFragment.newInstance();
			break;
		case CATEGORY_NAME_ERROR_DIALOG_ID:
			newDialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation,
					R.string.category_name_cannot_be_blank, R.string.retry, -1, R.drawable.ic_error, CATEGORY_NAME_ERROR_DIALOG_ID, null);
			break;
		case NO_ITEM_DIALOG:
			newDialog = SimpleDialogFragment.newInstance(R.string.split_transaction,
					R.string.split_transaction_requirement, R.string.ok, R.string.cancel,
					R.drawable.ic_info, NO_ITEM_DIALOG, null);
			break;

		case PAYEE_ERROR_DIALOG_ID:
			newDialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation,
					R.string.payee_item_cannot_be_blank, R.string.retry, -1, R.drawable.ic_error, PAYEE_ERROR_DIALOG_ID, null);
			break;

		case CATEGORY_DIALOG_ID:
			newDialog = CategoryPickerDialog.newInstance(CATEGORY_DIALOG_ID, true);
			break;

		case DATE_DIALOG_ID:
			newDialog = TypeDatePickerDialog.newInstance(DATE_DIALOG_ID, mYear, mMonth,
					mDay);
			break;
		case NEW_CATEGORY_DIALOG_ID:
			newDialog = NewCategoryDialogFragment.newInstance();
			break;
		case PROJECT_DIALOG_ID:
			newDialog = ProjectSelectorDialog.newInstance(true);
			break;
		case NEW_ITEM_CATEGORY_DIALOG_ID:
			newDialog = NewCategoryDialogFragment.newInstance(NEW_ITEM_CATEGORY_DIALOG_ID);
			break;
		default:
			break;
		}
		
		if (newDialog != null) {
			newDialog.setTargetFragment(this, id);
			newDialog.show(getFragmentManager(), "");
		}
	}

	@Override
	public void OnCancelled(int id, DialogInterface dialog){}
	
	@Override
	public void OnClick(int id, String selection) {

	}

	@Override
	public void OnCreateCategoryCancel() {

	}

	@Override
	public void OnCreateCategoryNegativeClick() {

	}

	@Override
	public void OnDismiss() {

	}

	@Override
	public void OnListItemClick(int id, DialogInterface dialog, int position){}

	@Override
	public void OnNegativeButtonClick(int id, DialogInterface dialog) {
		
	}

	@Override
	public void OnPositiveButtonClick(int id, DialogInterface dialog) {

	}

	protected void showMsg(String msg) {
		Messages.showMsg(getActivity(), msg);// Global Messages
	}
	public void showPhotoHelp(){
		showDialog(PHOTO_HELP_DIALOG_ID);
	}

	protected void showUpdatedMsg() {
		Messages.showUpdatedMsg(getActivity(),
				getString(R.string.transaction)); // Global Messages
	}

	protected void updateDateDisplay() {
		String dateString = Local.getDateString(mDay, mMonth, mYear);
		mDateText.setText(dateString);
	}

	/**
	 * Scoped storage gets the view intent from PhotoManager, and a failure leaves it null. The
	 * legacy path opens the file as image/jpeg, with a FileProvider URI and a read grant from
	 * Android N on. Nothing starts when no intent was built.
	 */
	protected void viewPhoto(String path){
		Intent intent = null;
		if (isScopedStorage()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				DocumentFileWrapper dirSrc = mDocManager.getFolderUriDocumentFile();
				try {
					intent = mPhotoMgr.viewPhoto(path, dirSrc);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
			File file = new File(PhotoMgr.getPhotoPath(path));
			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(
						getContext(),
						getContext().getApplicationContext()
								.getPackageName() + ".provider", file);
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
	 * Clears the selection so a later saveItem or amount dialog won't act on a row picked earlier.
	 */
	@Override
	public void OnCreateCategorySave(int id, String categoryName,
			String transactionType) {
		OnCreateCategorySave(categoryName, transactionType);
		mSelectedItem = null;
	}

	/**
	 * A category picked in the calculator-category flow opens a fresh calculator at "0.00"; its
	 * answer (id -1) is added through addItem.
	 */
	@Override
	public void onClick(int id, String category, String se, String cc,
			String aa) {
		String double_symbols = "0.00";
        CalculatorCategoryDialogFragment newDialog = CalculatorCategoryDialogFragment.newInstance(
                -1,
                double_symbols,
                (int) mCurrency.getDecimalPlaces(),
                category,
                null,
                mAccountId, -1L,
                mCurrency.getCurrencyCode()
        );
        newDialog.setTargetFragment(this, CALCULATOR_DIALOG_ID);
        newDialog.show(getFragmentManager(), "");
	}

	/**
	 * Adds one item to a stored split. Payee, remarks, date and status come from the split's first
	 * row, split_id is that row's UUID, and the item takes the new row's id so later edits and
	 * deletes reach it. A sync starts at the end.
	 */
	private void save(SplitItem mItem) {
			// Throws if mSplitTranId has no row, since tran is used without a null check.
			Tran tran = mDbHelper.fetchTranObj(mSplitTranId);
			String payee = tran.getPayee();
			String remarks = tran.getRemarks();
			long date = tran.getTranDate();
			String status = tran.getStatus();

			double amount = mItem.getItemAmount();
			long categoryId = mDbHelper.getCategoryIdByName(mItem
					.getItemCategoryName());
			
			if (categoryId <= 0) {
				showDialog(CATEGORY_NAME_ERROR_DIALOG_ID);
				return;
			}
			long transferAccountId = mItem.getItemTransferAccountId();
			long outward = mDbHelper.getCategoryIdByName(getString(R.string.transfer_outward));
			long inward = mDbHelper.getCategoryIdByName(getString(R.string.transfer_inward));

			// Transfer rows are written in pairs as in saveSplitTransaction; the item keeps the id
			// of the row on the own account.
			if (categoryId == inward) {
				String transferAccountName = mDbHelper
						.getAccountNameById(transferAccountId);
				String ownAccountName = mDbHelper.getAccountNameById(mAccountId);
				amount = Math.abs(amount);
				long tranId = mDbHelper
						.createTranWithoutTran(
								mAccountId,
								getString(R.string.em_transfer_from) + " "
										+ transferAccountName,
								amount,
								remarks,
								inward,
								date,
								status,
								0, 0, 0, mPhotoId, transferAccountId, mProjectId, 0, 0);

				String strId = "";
				strId = mDbHelper.getTranUUID(mSplitTranId);
				mDbHelper
						.getSqlDb()
						.execSQL(
								"UPDATE tran SET split_id = '" + strId + "' WHERE _id = " + tranId);
				long splitCategoryId = mDbHelper
						.getCategoryIdByName(getString(R.string.split_category_ellipsis));
				mDbHelper
						.getSqlDb()
						.execSQL(
								"UPDATE category_tag SET category_id = '"
										+ splitCategoryId
										+ "' WHERE name = '"
										+ payee.replace("\'", "\'\'") + "'");

				mDbHelper
						.createTranWithoutTran(
								transferAccountId,
								getString(R.string.em_transfer_to) + " " + ownAccountName,
								amount * -1,
								remarks,
								outward,
								date,
								status,
								0, 0, 0, mPhotoId, mAccountId, mProjectId, 0, 0);
				mItem.setItemId(tranId);

			} else if (categoryId == outward) {
				String transferAccountName = mDbHelper
						.getAccountNameById(transferAccountId);
				String ownAccountName = mDbHelper.getAccountNameById(mAccountId);
				amount = Math.abs(amount);
				long tranId = mDbHelper
						.createTranWithoutTran(
								mAccountId,
								getString(R.string.em_transfer_to) + " " + transferAccountName,
								amount * -1,
								remarks,
								outward,
								date,
								status,
								0, 0, 0, mPhotoId, transferAccountId, mProjectId, 0, 0);

				String strId = "";
				strId = mDbHelper.getTranUUID(mSplitTranId);
				mDbHelper
						.getSqlDb()
						.execSQL(
								"UPDATE tran SET split_id = '" + strId + "' WHERE _id = " + tranId);
				long splitCategoryId = mDbHelper
						.getCategoryIdByName(getString(R.string.split_category_ellipsis));
				mDbHelper
						.getSqlDb()
						.execSQL(
								"UPDATE category_tag SET category_id = '"
										+ splitCategoryId
										+ "' WHERE name = '"
										+ payee.replace("\'", "\'\'") + "'");

				mDbHelper
						.createTranWithoutTran(
								transferAccountId,
								getString(R.string.em_transfer_from) + " " + ownAccountName,
								amount,
								remarks,
								inward,
								date,
								status,
								0, 0, 0, mPhotoId, mAccountId, mProjectId, 0, 0);
				mItem.setItemId(tranId);
			} else {
				long tranId = mDbHelper.createTranWithoutTran(mAccountId, payee,
						amount,
						remarks,
						categoryId,
						date,
						status,
						0, 0, 0, mPhotoId, 0, mProjectId, 0, 0);

				String strId = "";
				strId = mDbHelper.getTranUUID(mSplitTranId);
				mDbHelper
						.getSqlDb()
						.execSQL(
								"UPDATE tran SET split_id = '" + strId + "' WHERE _id = " + tranId);
				// The category_tag link for the payee uses the split category's UUID in this
				// branch, as saveSplitTransaction does for plain rows.
				mDbHelper
						.getSqlDb()
						.execSQL(
								"UPDATE category_tag SET category_id = '"
										+ mDbHelper
												.getCategoryUUID(mDbHelper
														.getCategoryIdByName(getString(R.string.split_category_ellipsis)))
										+ "' WHERE name = '"
										+ payee.replace("\'", "\'\'") + "'");
				mItem.setItemId(tranId);
			}
		SyncHelper.sync(getContext());
	}

}
