/*
 * Form that creates or edits a payee: its name, its default category and its last amount. onCreate
 * reads the row id and category id from saved state or arguments and opens DbAdapter;
 * onViewCreated fills the category spinner, preselects a category and then calls populateFields,
 * which loads an existing payee when the row id is non-zero. On save, the name must be present and
 * unique; the payee is then created or updated and SyncHelper.sync is called. Touching the amount
 * opens a calculator, choosing the spinner's new-category entry opens a category dialog, and a
 * blank category name opens an error dialog. Their results come back through the callback methods.
 */
package com.obbemex.expenseiq.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.dropbox.datastoretask.services.SyncHelper;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.DialogMgr;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.ValidateMgr;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.CalculatorDialogFragment;
import com.obbemex.expenseiq.dialogs.NewCategoryDialogFragment;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.helpers.KeyboardHelper;
import com.obbemex.expenseiq.helpers.SpinnerHelper;
import com.obbemex.expenseiq.listmodels.category.IconEntry;

import java.text.DecimalFormat;
import java.util.List;

public class PayeeEditFragment extends NCVCompatFragment implements CalculatorDialogFragment.CalculatorCallbacks,
        NewCategoryDialogFragment.NewCategoryCallBack {

    /**
     * These ids are both the cases of showDialog and the request codes passed to
     * setTargetFragment.
     */
    private static final int CALCULATOR_DIALOG_ID = 1;
    private static final int CATEGORY_NAME_ERROR_DIALOG_ID = 0;
    protected static final int NEW_CATEGORY_DIALOG_ID = 2;
    private ArrayAdapter<IconEntry> catAdapter;

    private List<IconEntry> catArray;
    private Long mCategoryId;
    private Unbinder unbinder;

    @BindView(R.id.category)
    @Nullable
    Spinner mCategory;

    @BindView(R.id.amount)
    @Nullable
    TextView mAmountText;

    private Currency mCurrObj;
    private Long mRowId;
    private DbAdapter mPayeeMgr;

    @BindView(R.id.payee)
    @Nullable
    EditText mPayeeText;

    @BindView(R.id.save)
    @Nullable
    Button mSaveButton;

    /**
     * When true, cancel and save remove this fragment and set the activity result; otherwise they
     * set the result and finish.
     */
    private boolean isDEBUG = true;

    /**
     * Commas become dots, so "12,50" parses as 12.50. An empty string, a negative value or a
     * NumberFormatException gives false; zero is valid.
     */
    private boolean isValidAmount() {
        String amountString = mAmountText.getText().toString().trim();
        boolean isValid = false;

        if (!amountString.equals("")) {
            try {
                double value = Common.parseCurrency(amountString.replace(",", "."));

                if (!(value < 0)) {
                    isValid = true;
                }
            } catch (NumberFormatException e) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Only the name is checked; the amount field takes no part in validation.
     */
    private boolean isValidForm() {
        return isValidName();
    }

    /**
     * && short-circuits, so the uniqueness lookup, with its possible dialog, runs only after the
     * required-field check passes.
     */
    private boolean isValidName() {
        if (ValidateMgr.checkRequiredField(getContext(), mPayeeText,
                getString(R.string.payee))
                && checkUniqueField(getContext(), mPayeeText,
                getString(R.string.payee))) {
            return true;
        }
        return false;
    }

    public static PayeeEditFragment newInstance(Bundle args) {
        PayeeEditFragment fragment = new PayeeEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A row id of 0 means a new payee: nothing is loaded, and the name field gets focus and the
     * keyboard. Otherwise the stored category is mapped to its full name and then to a spinner
     * index, and it is skipped when not found (-1). This runs after onViewCreated has preselected
     * a category, so it overrides that choice.
     */
    private void populateFields() {
        if (mRowId != 0) {
            Cursor payee = mPayeeMgr.fetchPayee(mRowId);
            try {

                Long category_id = payee.getLong(payee
                        .getColumnIndex("ccategory_id"));
                String categoryName = mPayeeMgr
                        .getCategoryFullNameById(category_id);
                int pos = Common.getIconArrayItemIndex(catArray, categoryName);
                if (pos != -1) {
                    mCategory.setSelection(pos, true);
                }

                double lastAmount = payee.getDouble(payee
                        .getColumnIndex("last_amount"));
                DecimalFormat formatter = new DecimalFormat();
                formatter.applyPattern("0.00");
                // Shows the absolute value, so a stored -12.5 appears as "12.50".
                if (lastAmount < 0) {
                    mAmountText.setText(formatter.format(lastAmount * -1));
                } else {
                    mAmountText.setText(formatter.format(lastAmount));
                }

                mPayeeText.setText(payee.getString(payee.getColumnIndexOrThrow("name")));

            } finally {
                if (payee != null) {
                    payee.close();
                }
            }
        } else {
            mPayeeText.requestFocus();

            KeyboardHelper.showKeyboard(getActivity());
        }
    }

    /**
     * The amount is parsed without the comma-to-dot step used in isValidAmount. The category id is
     * looked up from the spinner's selected name, and a row id of 0 creates a payee where any
     * other value updates it.
     */
    private void saveState() {
        String payeeText = mPayeeText.getText().toString().trim();
        double lastAmount = Common.parseCurrency(mAmountText.getText()
                .toString().trim());

        String categoryName = getSelectedIconSpinnerName(mCategory);
        Long category_id = mPayeeMgr.getCategoryIdByName(categoryName);

        if (mRowId == 0L) {
            mPayeeMgr.createPayee(payeeText, category_id, lastAmount);
        } else {
            mPayeeMgr.updatePayee(mRowId, payeeText, category_id, lastAmount);
        }

        SyncHelper.sync(getContext());
    }

    /**
     * Puts the spinner back on the category held in mCategoryId, so it does not stay on the
     * new-category entry.
     */
    @Override
    public void OnCreateCategoryCancel() {
        if (mCategoryId != null) {
            String categoryName = mPayeeMgr.getCategoryFullNameById(mCategoryId);
            int pos = Common.getIconArrayItemIndex(catArray, categoryName);
            mCategory.setSelection(pos);
        }
    }

    @Override
    public void OnCreateCategoryNegativeClick() {
        if (mCategoryId != null) {
            String categoryName = mPayeeMgr.getCategoryFullNameById(mCategoryId);
            int pos = Common.getIconArrayItemIndex(catArray, categoryName);
            mCategory.setSelection(pos);
        }
    }

    @Override
    public void OnCreateCategorySave(String categoryName, String selectedItem) {
        // A category id of 0 means no category has that name, so one is created with a new color
        // and an income or expense type taken from selectedItem.
        if (categoryName.trim().equals("")) {
            // Empty category name
            showDialog(CATEGORY_NAME_ERROR_DIALOG_ID);
        } else {
            Long categoryId = mPayeeMgr.getCategoryIdByName(categoryName
                    .trim());
            if (categoryId == 0L) {
                String color = mPayeeMgr.getNewCategoryColor();

                String isIncome = Common.getTransactionType(getContext(), selectedItem);
                mPayeeMgr.createCategory(categoryName.trim(), "",
                        color, isIncome, 0l, null);
            }
        }
        // reload the spinner and select the category by its full name
        loadCategorySpinner();
        mCategoryId = mPayeeMgr.getCategoryIdByName(categoryName
                .trim());
        String fullname = mPayeeMgr.getCategoryFullNameById(mCategoryId);
        mCategory.setSelection(Common.getIconArrayItemIndex(catArray, fullname));
    }

    /**
     * The keyboard is hidden on both result paths.
     */
    protected void cancel() {
        if (isDEBUG) {
            removeCurrent();
            setActivityResult(Activity.RESULT_CANCELED);
        }else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        KeyboardHelper.hideKeyboard(getActivity());
    }

    /**
     * Looks the trimmed name up; 0 means no payee has it. Example: while editing row 7, "Rent"
     * finds 7, which equals mRowId, so it passes; for a new payee (row 0), the same name finds 7,
     * which is not 0, so the dialog shows and false is returned.
     */
    public boolean checkUniqueField(Context context, EditText field,
                                    String fieldName) {
        String fieldValue = field.getText().toString().trim();
        long mId = mPayeeMgr.getPayeeIdByName(fieldValue);

        // if the id have been found and not current viewed item's id
        if (mId != 0 && mId != mRowId) {
            DialogMgr.UniqueFieldDialog(context, field, fieldName).show();
            field.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Prepends an empty entry, so ["Food","Rent"] becomes ["","Food","Rent"].
     */
    protected String[] getParentCategorySpinnerList() {
        String[] spinnerlist = mPayeeMgr
                .getParentCategorySpinnerList(mRowId);
        String[] newlist = new String[spinnerlist.length + 1];

        newlist[0] = "";
        for (int i = 1; i < (spinnerlist.length + 1); i++) {
            newlist[i] = spinnerlist[i - 1];
        }
        return newlist;
    }

    /**
     * Replaces both the list and the adapter, so spinner positions can shift; callers look the
     * index up again afterwards.
     */
    protected void loadCategorySpinner() {
        catArray = mPayeeMgr.getCategoryIconSpinnerList();
        catAdapter = SpinnerHelper.getCategoryAdapter(this.getContext(), catArray);
        mCategory.setAdapter(catAdapter);
    }

    /**
     * Only ACTION_DOWN opens the calculator. Returning true consumes the whole gesture, so the
     * TextView's own touch handling does not run.
     */
    @OnTouch(R.id.amount)
    public boolean onAmountTextTouched(MotionEvent event){
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showDialog(CALCULATOR_DIALOG_ID);
        }
        return true;
    }

    @OnClick({R.id.cancel, R.id.save})
    public void onButtonClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.cancel:
                cancel();
                break;
            case R.id.save:
                save();
                break;
        }
    }

    @OnItemSelected({R.id.category})
    public void onCategorySelected(int pos) {
        String categorySelected = getSelectedIconSpinnerName(mCategory);
        String newCategory = "[" + getString(R.string.new_category_ellipsis) + "]";
        if (categorySelected.equals(newCategory)) {
            showDialog(NEW_CATEGORY_DIALOG_ID);
        }
    }

    @Override
    public void onCancel(int dialogId) {

    }

    /**
     * Saved state is preferred over arguments, but onSaveInstanceState stores only the row id, so
     * after recreation the category id falls back to 0. If both ids are missing, the form is a new
     * payee with the default category.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = savedInstanceState;
        if (args == null) {
            args = getArguments();
        }

        String key = Common.getIntentName("PayeeEdit", "_id");
        mRowId = args.getLong(key, 0L);

        key = Common.getIntentName("PayeeEdit", "category_id");
        mCategoryId = args.getLong(key, 0L);

        mPayeeMgr = DbAdapter.get(getContext());
        // The default currency's decimal places are later passed to the calculator.
        mCurrObj = mPayeeMgr.fetchCurrencyObj(Common.defaultCurrency
                .getCurrencyCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_payee_edit, container, false);
        // Binds the @BindView fields to the inflated view; onDestroyView unbinds them so the
        // fields do not hold on to destroyed views.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResult(int dialogId, String value) {
        mAmountText.setText(value);
    }

    @Override
    public void onResult(String value) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRowId == 0){
            setTitle(R.string.em2__new_payee);
        } else {
            setTitle(R.string.em2__edit_payee);
            mSaveButton.setText(getString(R.string.update));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(Common.getIntentName("PayeeEdit", "_id"), mRowId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DecimalFormat r = new DecimalFormat();
        r.applyPattern("0.00");
        String initialAmount = r.format(0);
        mAmountText.setText(initialAmount);

        mCategory.setSelected(false);
        catArray = mPayeeMgr.getCategoryIconSpinnerList();

        catAdapter = SpinnerHelper.getCategoryAdapter(this.getContext(), catArray);
        mCategory.setAdapter(catAdapter);
        if (mCategoryId != 0) {
            String categoryName = mPayeeMgr.getCategoryFullNameById(mCategoryId);
            int pos = Common.getIconArrayItemIndex(catArray, categoryName);
            mCategory.setSelection(pos);
        } else {
            String def = getString(R.string.others);
            int pos = Common.getIconArrayItemIndex(catArray, def);
            mCategory.setSelection(pos);
        }
        populateFields();
    }

    /**
     * If validation fails, the form stays open; the keyboard is hidden either way.
     */
    protected void save() {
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
        KeyboardHelper.hideKeyboard(getActivity());
    }

    @Override
    public void reload(Intent intent) {

    }

    @Override
    public void showDialog(int id) {
        DialogFragment frag = null;
        String amount;
        switch (id) {
            case CATEGORY_NAME_ERROR_DIALOG_ID:
                frag = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.category_name_cannot_be_blank,
                        R.string.retry, -1, R.drawable.ic_error, id, null);
                break;
            case CALCULATOR_DIALOG_ID:
                amount = mAmountText.getText().toString();
                frag = CalculatorDialogFragment.newInstance(id, amount,
                        (int) mCurrObj.getDecimalPlaces(), null);
                break;
            case NEW_CATEGORY_DIALOG_ID:
                frag = NewCategoryDialogFragment.newInstance();
                break;
        }
        if (frag != null) {
            frag.setTargetFragment(this, id);
            frag.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void OnCreateCategorySave(int dialogId, String name, String type){

    }
}
