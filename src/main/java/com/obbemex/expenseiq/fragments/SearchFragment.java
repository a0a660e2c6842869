/*
 * Shows an advanced-search dialog that collects filters and hands them to a host callback as an
 * Intent. The filters are accounts with their currency, category, transaction type, keywords,
 * status and sort order. onCreate restores the filter values from saved state, or else from the
 * arguments given to newInstance. onCreateDialog then builds the views through init, and
 * populateFields moves each spinner to the restored value. The Search button calls search, which
 * packs the current selections into an Intent for OnSearch; clicking the account text opens
 * AccountSelectorDialog, whose result returns through onActivityResult. The callback is found in
 * onAttach; without one, search and cancel do nothing.
 */
package com.obbemex.expenseiq.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.AccountSelectorDialog;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;
import com.obbemex.expenseiq.models.accounts.AccountSelector;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends CompatDialogFragment implements View.OnClickListener {

    /**
     * Request code for the account selector; the dialog gets it through setTargetFragment and
     * onActivityResult matches on it.
     */
    public static final int REQUEST_SELECT_ACCOUNT = 121;

    /**
     * Contract for the host, which is the attached activity if it implements this, otherwise the
     * target fragment.
     */
    public interface SearchCallBacks {

        public void OnCancel();

        /**
         * Receives the Intent built in search, with the extras account_id, category_id,
         * currency_code, status, sort, tran_type, keywords and mode.
         */
        public void OnSearch(Intent intent);
    }

    private DbAdapter mDbHelper;
    /**
     * Never null after onCreate, which defaults it to an empty list; it is wrapped in a new
     * ArrayList whenever it is written to an Intent or Bundle.
     */
    private List<String> mAccIds;
    private String mCurrencyCode;
    /**
     * 0 stands for all categories; any other value is a database id looked up from the selected
     * category name.
     */
    private Long mCategoryId;

    private RobotoTextView mAccountType;
    private Spinner mCategory;
    private Spinner mTranType;
    private EditText mKeywords;
    private Spinner mTranStatus;
    private Spinner mSortBy;

    private SearchCallBacks mCallBacks;
    /**
     * Both spinner lists put an "all" label at index 0, so position 0 means no filter and position
     * i shows source item i-1.
     */
    private String[] mStatusSpinnerList;
    private String[] mCatSpinnerList;

    /**
     * Status and sort hold display text; an empty string means no value was passed in.
     */
    private String mStatus;
    private String mSort;
    /**
     * Prefix passed with each field name to Common.getIntentName to build the Bundle keys used in
     * onCreate and onSaveInstanceState.
     */
    private String IntentName;

    private void cancel() {
        if (mCallBacks != null)
            mCallBacks.OnCancel();
    }

    /**
     * Shifts the database names up by one behind the "all categories" label, e.g. [Food, Rent]
     * becomes [all, Food, Rent].
     */
    private String[] getCategorySpinnerList() {

        String[] temp = mDbHelper.getCategorySpinnerList();

        String[] names = new String[(temp.length + 1)];
        names[0] = getString(R.string.all_categories);

        for (int i = 1; i < names.length; i++) {
            names[i] = temp[i - 1];
        }

        return names;
    }

    /**
     * Needs mDbHelper and the restored fields from onCreate, and must finish filling every spinner
     * adapter before populateFields selects positions.
     */
    private void init(View view) {
        mAccountType = (RobotoTextView) view.findViewById(R.id.account_type);
        mAccountType.setOnClickListener(this);
        updateAccountDisplay();

        // set up category spinner
        mCategory = (Spinner) view.findViewById(R.id.category);
        mCategory.setSelected(false);

        mCatSpinnerList = getCategorySpinnerList();

        // An empty array still lets the adapter be built before the dialog is dismissed.
        if (mCatSpinnerList == null) {
            mCatSpinnerList = new String[0];
            Toast.makeText(getContext(), getString(R.string.no_category_found), Toast.LENGTH_LONG).show();
            this.dismiss();;
        }

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_dialog_item_inverse, mCatSpinnerList);
        adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);

        mCategory.setAdapter(adapter);
        mCategory.setSelection(0);
        // Both handlers are empty; search and onSaveInstanceState read the selection directly from
        // the spinner.
        mCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position,
                    long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // set up transaction type
        mTranType = (Spinner) view.findViewById(R.id.tran_type);
        ArrayAdapter<CharSequence> tranTypeAdapter = ArrayAdapter.createFromResource(
                getContext(), R.array.tran_type_filter_list, R.layout.simple_spinner_dialog_item_inverse);

        tranTypeAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mTranType.setAdapter(tranTypeAdapter);
        mTranType.setSelection(0);

        // set up keywords view
        mKeywords = (EditText) view.findViewById(R.id.keyword);

        // set up status spinner
        mTranStatus = (Spinner) view.findViewById(R.id.status);

        // Same layout as the category list: the "all status" label at 0, then the statuses from
        // Common.
        String[] statusItems = Common.getStatusArrays(getContext());
        mStatusSpinnerList = new String[(statusItems.length + 1)];
        mStatusSpinnerList[0] = getString(R.string.all_status);

        for (int i = 1; i < mStatusSpinnerList.length; i++)
            mStatusSpinnerList[i] = statusItems[i - 1];

        ArrayAdapter<String> statusList = new ArrayAdapter<>(getContext(),
                R.layout.simple_spinner_dialog_item_inverse, mStatusSpinnerList);

        statusList.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mTranStatus.setAdapter(statusList);

        // set up sort spinner
        mSortBy = (Spinner) view.findViewById(R.id.sort);
        // The sort list has no "all" entry, so position 0 is a real sort option.
        ArrayAdapter<String> sortList = new ArrayAdapter<>(getContext(),
                R.layout.simple_spinner_dialog_item_inverse, Common.getSortSpinnerList());

        sortList.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mSortBy.setAdapter(sortList);

        // populate search values if entered previously
        populateFields();
    }

    /**
     * The params Bundle should use the same Common.getIntentName keys, because onCreate reads the
     * arguments when there is no saved state.
     */
    public static SearchFragment newInstance(Bundle params) {

        SearchFragment frag = new SearchFragment();
        frag.setArguments(params);

        return frag;
    }

    /**
     * Maps the restored values back to spinner positions by finding their display text with
     * Common.getArrayItemIndex.
     */
    private void populateFields() {

        // refresh the account display
        updateAccountDisplay();

        // select the correct category based on category id
        int index = 0;

        if (mCategoryId == 0) {
            index = 0;
            mCategory.setSelection(index);
        } else {
            // Resolves the id to a name, then finds that name's position in the list that has the
            // "all" entry prepended.
            String catName = mDbHelper.getCategoryById(mCategoryId);
            index = Common.getArrayItemIndex(mCatSpinnerList, catName);
            mCategory.setSelection(index);
        }

        // select the correct status based on passed value
        index = 0;

        // An empty status leaves the status spinner at its default position.
        if (!mStatus.equals("")) {
            index = Common.getArrayItemIndex(mStatusSpinnerList, mStatus);
            mTranStatus.setSelection(index);
        }

        // select the correct sort by based on passed value
        if (!mSort.equals("")) {
            String[] sortItems = Common.getSortSpinnerList();
            index = Common.getArrayItemIndex(sortItems, mSort);
            mSortBy.setSelection(index);
        } else
            mSortBy.setSelection(0);
    }

    /**
     * Position 0 in the category, type and status spinners means "all", which is sent as id 0 or
     * an empty string.
     */
    private void search() {

        if (mCallBacks == null)
            return;

        String tranType = "";

        // get related category id
        mCategoryId = 0L;

        if (mCategory.getSelectedItemPosition() != 0) {
            // For example, choosing "Food" at position 1 sends the id returned by
            // getCategoryIdByName("Food").
            mCategoryId = mDbHelper.getCategoryIdByName(mCategory
                    .getSelectedItem().toString());
        }

        if (mTranType.getSelectedItemPosition() != 0) {
            tranType = mTranType.getSelectedItem().toString();
        }

        String status = "";

        if (mTranStatus.getSelectedItemPosition() != 0) {
            status = mTranStatus.getSelectedItem().toString();
        }

        Intent data = new Intent();
        data.putStringArrayListExtra("account_id", new ArrayList<>(mAccIds));
        data.putExtra("category_id", mCategoryId);
        data.putExtra("currency_code", mCurrencyCode);
        data.putExtra("status", status);
        // Sort is always sent as the selected text, because its list has no "all" entry.
        data.putExtra("sort", mSortBy.getSelectedItem().toString());
        data.putExtra("tran_type", tranType);
        data.putExtra("keywords", mKeywords.getText().toString().trim());
        // Tells the receiver that these extras come from this search dialog.
        data.putExtra("mode", "Search");

        mCallBacks.OnSearch(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // Result from AccountSelectorDialog; an empty selection keeps the previous accounts
            // and currency.
            case REQUEST_SELECT_ACCOUNT: {

                AccountSelector accSel = data
                        .getParcelableExtra("AccountSelecotrDialog.ACCOUNT_SELECTOR");

                if (!accSel.isEmpty()) {
                    mCurrencyCode = accSel.getCurrency();
                    mAccIds = accSel.getAccountIds();

                    updateAccountDisplay();
                }

                break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // The activity wins over the target fragment when both implement the callbacks.
        if (activity instanceof SearchCallBacks)
            mCallBacks = (SearchCallBacks) activity;
        else if (getTargetFragment() != null
                && getTargetFragment() instanceof SearchCallBacks)
            mCallBacks = (SearchCallBacks) getTargetFragment();
    }

    @Override
    public void onClick(View v) {

        // mAccountType is the only view given this listener, so any click opens the selector
        // seeded with the current currency and account ids.
        AccountSelectorDialog dialog = AccountSelectorDialog
                .newInstance(new AccountSelector(mCurrencyCode, mAccIds));

        // Targeting this fragment sends the selector's result back through onActivityResult with
        // REQUEST_SELECT_ACCOUNT.
        dialog.setTargetFragment(this, REQUEST_SELECT_ACCOUNT);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mDbHelper = DbAdapter.get(getContext());

        IntentName = "Search";

        // On first creation the arguments from newInstance take the place of saved state; both are
        // read with the same keys.
        if (savedInstanceState == null)
            savedInstanceState = getArguments();

        mAccIds = savedInstanceState.getStringArrayList(Common.getIntentName(IntentName, "account_id"));
        mCategoryId = savedInstanceState.getLong(Common.getIntentName(IntentName, "category_id"), 0);
        mCurrencyCode = savedInstanceState.getString(Common.getIntentName(IntentName, "currency_code"));
        mStatus = savedInstanceState.getString(Common.getIntentName(IntentName, "status"));
        mSort = savedInstanceState.getString(Common.getIntentName(IntentName, "sort"));

        // setup default variables
        if (mAccIds == null)
            mAccIds = new ArrayList<>();

        if (mSort == null)
            mSort = "";

        if (mCurrencyCode == null)
            mCurrencyCode = "";

        if (mStatus == null)
            mStatus = "";

        if (mSort == null)
            mSort = "";
    }

    /**
     * Saves the live spinner choices when the views exist, and otherwise re-saves the values
     * loaded in onCreate, under the keys onCreate reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        Long categoryId = mCategoryId;
        String status = mStatus;
        String sort = mSort;

        // mCategory is null until init has run; init assigns all the spinners together, so this
        // one check covers the rest.
        if (mCategory != null) {
            categoryId = 0L;

            if (mCategory.getSelectedItemPosition() != 0)
                categoryId = mDbHelper.getCategoryIdByName(mCategory.getSelectedItem().toString());

            status = "";

            if (mTranStatus.getSelectedItemPosition() != 0)
                status = mTranStatus.getSelectedItem().toString();

            // Sort is overwritten only when the spinner actually has a selected item.
            if (mSortBy.getSelectedItem() != null)
                sort = mSortBy.getSelectedItem().toString();
        }

        outState.putStringArrayList(Common.getIntentName(IntentName, "account_id"), new ArrayList<>(mAccIds));
        outState.putLong(Common.getIntentName(IntentName, "category_id"), categoryId);
        outState.putString(Common.getIntentName(IntentName, "currency_code"), mCurrencyCode);
        outState.putString(Common.getIntentName(IntentName, "status"), status);
        outState.putString(Common.getIntentName(IntentName, "sort"), sort);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        super.onCreateDialog(savedInstanceState);

        // Inflated with no parent because the builder attaches the view through setView.
        View fragmentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_search, null);

        // Views and spinners must be ready before the dialog is built around them.
        init(fragmentView);

        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());

        builder.setIcon(R.drawable.ic_search);
        builder.setTitle(R.string.advanced_search);
        builder.setView(fragmentView);

        builder.setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                search();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel();
            }
        });

        return builder.create(); // create dialog
    }

    /**
     * Displays the text that AccountSelector makes from the current currency and account ids;
     * called from init, populateFields and after an account result.
     */
    protected void updateAccountDisplay() {

        AccountSelector accSel = new AccountSelector(mCurrencyCode, mAccIds);
        mAccountType.setText(accSel.getAccountDisplay(getContext()));
    }

}
