/*
 * Shows a dialog that combines a small calculator for entering an amount with a picker for a
 * category or an account transfer, and hands both back to its host. onCreate reads the arguments,
 * or the saved state, and builds a number format. onViewCreated seeds the calculator strings,
 * which the button handler and the handle methods then update, all sharing mTempResult,
 * mLastInput, mLastOp and the display text. Category and transfer choices come back through the
 * callback interfaces of the picker, transfer and new-category dialogs. On Done the pending
 * operation is finished and the amount, label and transfer data go to the host's
 * CategoryCalculatorCallbacks.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.devspark.robototextview.widget.RobotoButton;
import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.Category;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.helpers.CircleViewHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CalculatorCategoryDialogFragment extends DialogFragment implements CategoryPickerDialog.CategoryPickerCallbacks,
        SplitTransferDialog.SplitTransferCallbacks, NewCategoryDialogFragment.NewCategoryCallBack {

    /**
     * Bundle keys shared by the arguments and the saved state; TYPE, DECIMAL_PLACES and the
     * account keys are used in both.
     */
    public static final String TYPE = "type";
    private static final int NEW_ITEM_CATEGORY_DIALOG_ID = 2;
    private static final int TRANSFER_DIALOG_ID = 1;

    /**
     * Keys for the calculator state written in onSaveInstanceState and read back in onViewCreated.
     */
    public static final String TEMP_RESULT = "temp_result";
    public static final String LAST_INPUT = "last_input";
    public static final String LAST_OP = "last_op";
    public static final String MEMORY = "memory";
    public static final String CALC_DISPLAY = "calc_display";

    public static final String INITIAL_AMOUNT = "initial_amount";
    public static final String DECIMAL_PLACES = "decimal_places";
    public static final String ACCOUNT_ID = "account_id";
    public static final String TRANSFER_ACCOUNT_ID = "transfer_account_id";
    public static final String TRANSFER_CATEGORY_NAME = "transfer_category_name";
    public static final String CATEGORY_NAME = "category_name";
    public static final String CURRENCY_TYPE = "currency_type";

    private static final int REQUEST_CODE = 201;

    @BindView(R.id.cancel) public RobotoButton mCancel;
    @BindView(R.id.label) public RobotoTextView mLabel;
    @BindView(R.id.display) public RobotoTextView mCalcDisplay;
    @BindView(R.id.display_panel) public ViewGroup displayPanel;
    @BindView(R.id.category_text) public RobotoTextView mCategoryText;
    @BindView(R.id.icon_category) public CircleImageView mCategoryIcon;

    /**
     * Running result as formatted text; it is the left operand of the next operation.
     */
    private String mTempResult;
    /**
     * Operand being typed; an empty string means no operand has been entered since the last
     * operator.
     */
    private String mLastInput;
    /**
     * Pending operator, one of "+", "-", "x", "/", or empty when none is pending.
     */
    private String mLastOp;
    /**
     * Value stored by the M+ key and recalled by the MR key.
     */
    private String mMemory;

    private String mInitialAmount = "0";
    private int mType;
    private CategoryCalculatorCallbacks mCallbacks;

    private int mDecimalPlaces;
    private DecimalFormat numFormat;
    private DbAdapter mDb;
    private String mTransferCategoryName;
    private long mAccountId;
    private long mTransferAccountId;
    private Unbinder unbinder;
    private String mCategoryName;
    private String mCurrencyType;

    /**
     * Packs every argument into the fragment's Bundle so that onCreate can read it back, including
     * after the system recreates the fragment.
     */
    public static CalculatorCategoryDialogFragment newInstance(int type, String initAmount, int decimalPlaces, String categoryName,
                                                               String transferCategName, long accountId, long transferAccountId, String currency) {
        CalculatorCategoryDialogFragment fragment = new CalculatorCategoryDialogFragment();
        Bundle args = new Bundle();
        args.putString(INITIAL_AMOUNT, initAmount);
        args.putInt(TYPE, type);
        args.putInt(DECIMAL_PLACES, decimalPlaces);
        args.putLong(CalculatorCategoryDialogFragment.ACCOUNT_ID, accountId);
        args.putLong(CalculatorCategoryDialogFragment.TRANSFER_ACCOUNT_ID, transferAccountId);
        args.putString(CalculatorCategoryDialogFragment.TRANSFER_CATEGORY_NAME, transferCategName);
        args.putString(CalculatorCategoryDialogFragment.CATEGORY_NAME, categoryName);

        args.putString(CalculatorCategoryDialogFragment.CURRENCY_TYPE, currency);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Parses both strings (an empty string counts as 0), applies op, and formats the result with
     * numFormat. For example, with 2 decimal places, calculate("+", "5", "10.5") gives "15.50".
     */
    private String calculate(String op, String lastInput, String temp) {
        double result = 0;
        double tempResult = 0;
        double input = 0;

        tempResult = (temp.equals("")) ? 0 : Double.valueOf(temp).doubleValue();
        input = (lastInput.equals("")) ? 0 : Double.valueOf(lastInput).doubleValue();;

        // Do calculation
        if (op.equals("+")) {
            result = tempResult + input;
        } else
        if (op.equals("-")) {
            result = tempResult - input;
        } else
        if (op.equals("x")) {
            result = tempResult * input;
        } else
        if (op.equals("/")) {
            // Dividing by zero yields 0 instead of Infinity, so the display always stays
            // parseable.
            result = (input == 0) ? 0 : tempResult / input;
        } else
        if (op.equals("%")) {
            // Percent takes input percent of the running result: temp "200" and input "15" give
            // 200 * 15 * 0.01 = 30.
            result = tempResult * input * 0.01;
        } else {
            // No operator: keep the running result
            result = tempResult;
        }

        // numFormat uses '.' as the decimal separator, so the text parses again with
        // Double.valueOf on the next step and with Float.parseFloat on Done.
        return numFormat.format(result);
    }

    /**
     * A lone "0" is replaced rather than extended, so pressing 7 gives "7" and not "07". An empty
     * operand simply receives the digit.
     */
    private void handleNumber(String key) {
        if (mLastInput.equals("0"))
            mLastInput = key;
        else
            mLastInput += key;
        mCalcDisplay.setText(mLastInput);
    }

    /**
     * Unlike the operator keys, percent ignores mLastOp and always multiplies, then clears both
     * the operator and the operand.
     */
    private void handlePercent() {
        mTempResult = calculate("%", mLastInput, mTempResult);
        mLastOp = "";
        mLastInput = "";

        String result = mTempResult;
        mCalcDisplay.setText(String.valueOf(result));
    }

    /**
     * Evaluates the pending operation and makes its result the new running result. Clearing the
     * operand lets the next operator key take the displayed result as its left side.
     */
    private void handleEqual() {
        mTempResult = calculate(mLastOp, mLastInput, mTempResult);
        mLastOp = "";
        mLastInput = "";

        String result = mTempResult;
        mCalcDisplay.setText(String.valueOf(result));
    }

    /**
     * Runs only when an operator and a typed operand are both pending. For example, "10 + 5" then
     * Done shows 15; "10 +" then Done leaves the display unchanged.
     */
    private void handleEqualOnExit(){
        if(TextUtils.isEmpty(mLastInput) || TextUtils.isEmpty(mLastOp))
            return;

        mTempResult = calculate(mLastOp, mLastInput, mTempResult);
        mLastOp = "";
        mLastInput = "";

        String result = mTempResult;
        mCalcDisplay.setText(String.valueOf(result));
    }

    /**
     * Styles the header for a transfer. An inward transfer gets the income color and anything else
     * gets the expense color, and the icon is the default account icon.
     */
    private void setAccountCategory(String transferType){
        int circleColor;
        if(mTransferCategoryName.equals(getString(R.string.transfer_inward))){
            circleColor = ContextCompat.getColor(getContext(), R.color.default_income_circle);
        }else{
            circleColor = ContextCompat.getColor(getContext(), R.color.default_expense_circle);
        }


        String icon = CommonConstants.DEFAULT_ICON_ACCOUNT;
        // The icon fill is a semi-transparent black over the panel color.
        int fillColor = Color.parseColor("#80000000");
        CircleViewHelper.setImageResource(getContext(), mCategoryIcon, icon, icon);
        mCategoryIcon.setFillColor(fillColor);
        displayPanel.setBackgroundColor(circleColor);
    }

    /**
     * Shows a regular category. colorString is hex without '#'; if parsing fails (for example on a
     * null or malformed value) the default expense color is used.
     */
    private void setCategory(String categoryName, String colorString, String icon){
        mCategoryText.setText(categoryName);

        int circleColor;
        String defaultIcon = CommonConstants.DEFAULT_ICON_EXPENSE;
        int fillColor = Color.parseColor("#80000000");

        try{
            circleColor = Color.parseColor("#" + colorString);
        }catch(Exception e){
            circleColor = ContextCompat.getColor(getContext(), R.color.default_expense_circle);
        }

        CircleViewHelper.setImageResource(getContext(), mCategoryIcon, icon, defaultIcon);
        mCategoryIcon.setFillColor(fillColor);
        displayPanel.setBackgroundColor(circleColor);

        // Choosing a regular category drops any transfer account chosen earlier, so onSelected
        // reports -1.
        mTransferAccountId = -1;
    }

    /**
     * Creates a category in the database. A blank or whitespace-only name shows an error dialog
     * and returns false. Success means the database returned a positive row id.
     */
    private boolean createCategory(String name, String transactionType){
        if(name.trim().equals("")){
            //error
            showCategorynameErrorDialog();
            return false;
        }

        String color = mDb.getNewCategoryColor();

        // Converts the dialog's transaction type with Common.getTransactionType before storing it.
        transactionType = Common.getTransactionType(getContext(), transactionType);

        long id = mDb.createCategory(name.trim(), "", color, transactionType, 0L, null);

        return (id > 0 ? true : false);
    }

    private void showCategorynameErrorDialog(){
        SimpleDialogFragment dialog = SimpleDialogFragment
                .newInstance(
                        R.string.error_with_exclamation,
                        R.string.category_name_cannot_be_blank,
                        R.string.retry,
                        -1,
                        R.drawable.ic_error, -1, null
                );
        dialog.show(getFragmentManager(), "");
    }

    /**
     * The host activity takes priority as the callback receiver, with the target fragment as a
     * fallback. If neither implements the interface, Cancel and Done only dismiss.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof CategoryCalculatorCallbacks)
            this.mCallbacks = (CategoryCalculatorCallbacks)activity;
        else if(getTargetFragment() != null && getTargetFragment() instanceof CategoryCalculatorCallbacks)
            this.mCallbacks = (CategoryCalculatorCallbacks)getTargetFragment();
    }

    /**
     * Callback from CategoryPickerDialog when a category is chosen; only the name, color and icon
     * are used.
     */
    @Override
    public void onClick(int accountId, String categoryName, String colorString, String iconName, String iconCode) {
        setCategory(categoryName, colorString, iconName);
    }

    @Override
    public void OnClick(int accountId, String categoryName) {

    }

    /**
     * Opens the new-category dialog with this fragment as target, so its save and cancel callbacks
     * come back here.
     */
    @Override
    public void OnAdd(int accountId, String title) {
        Bundle b = new Bundle();
        b.putString("title", title);

        NewCategoryDialogFragment dialog = NewCategoryDialogFragment.newInstance(b);
        dialog.setTargetFragment(this, NEW_ITEM_CATEGORY_DIALOG_ID);
        dialog.show(getFragmentManager(), "");
    }

    /**
     * setStyle is called before super.onCreate so the untitled style applies to the dialog that
     * gets created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, getTheme());

        super.onCreate(savedInstanceState);

        // The base pattern has no grouping separator, so formatted results never contain commas.
        String dec = "##0";
        // Arguments are read only on first creation. On recreation, decimal places, currency and
        // account fields are read back here; the calculator fields are restored in onViewCreated.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            if (args != null) {
                mInitialAmount = args.getString(INITIAL_AMOUNT);
                mType = args.getInt(TYPE, -1);
                mDecimalPlaces = args.getInt(DECIMAL_PLACES, 0);
                mAccountId = args.getLong(ACCOUNT_ID, -1);
                mTransferAccountId = args.getLong(TRANSFER_ACCOUNT_ID, -1);
                mTransferCategoryName = args.getString(TRANSFER_CATEGORY_NAME);
                mCategoryName = args.getString(CATEGORY_NAME);

                mCurrencyType = args.getString(CURRENCY_TYPE);
            }
        }else{
            mDecimalPlaces = savedInstanceState.getInt(DECIMAL_PLACES, 0);
            mAccountId = savedInstanceState.getLong(ACCOUNT_ID, -1);
            mTransferAccountId = savedInstanceState.getLong(TRANSFER_ACCOUNT_ID, -1);
            mTransferCategoryName = savedInstanceState.getString(TRANSFER_CATEGORY_NAME);

            mCurrencyType = savedInstanceState.getString(CURRENCY_TYPE);
        }

        mDb = DbAdapter.get(getContext());

        // Create decimals format:
        if (mDecimalPlaces > 0) {
            dec += ".";
            for (int i = 0; i < mDecimalPlaces; i++)
                dec += "0";
        }
        numFormat = new DecimalFormat(dec);
        // A US symbol set is used so that the formatted text always uses '.', whatever the device
        // locale.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        otherSymbols.setDecimalSeparator('.');
        numFormat.setDecimalFormatSymbols(otherSymbols);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here and released in onDestroy.
        View v = inflater.inflate(R.layout.calculator_category, null);
        unbinder = ButterKnife.bind(CalculatorCategoryDialogFragment.this, v);

        // A transfer is recognized by comparing the transfer name with the localized inward and
        // outward strings. Any other name is looked up in the database for its color and icon.
        if(!TextUtils.isEmpty(mCategoryName)){
            if(!TextUtils.isEmpty(mTransferCategoryName) && (mTransferCategoryName.equals(getString(R.string.transfer_outward)) ||
                    mTransferCategoryName.equals(getString(R.string.transfer_inward)))){
                // transfer
                mCategoryText.setText(mCategoryName);
                setAccountCategory(mTransferCategoryName);
            }else{
                Category category = mDb.getCategoryByName(mCategoryName);
                setCategory(mCategoryName, category.getColor(), category.getIcon());
            }
        }


        // The currency is added to the label only when one is given, for example "Amount(USD) ".
        mLabel.setText(getString(R.string.amount) + (!TextUtils.isEmpty(mCurrencyType) ?
                "(" + mCurrencyType + ") " : ""));

        return v;
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * The remaining callbacks from the transfer and new-category dialogs need no action here.
     */
    @Override
    public void OnDismiss() {

    }

    @Override
    public void OnCreateCategoryCancel() {

    }

    @Override
    public void OnCreateCategoryNegativeClick() {

    }

    /**
     * Forwards to the two-argument overload; the account id is not used.
     */
    @Override
    public void OnCreateCategorySave(int accountId, String categoryName, String transactionType) {
        OnCreateCategorySave(categoryName, transactionType);
    }

    @Override
    public void OnCreateCategorySave(String categoryName, String transactionType) {
        // After a successful insert the category is read back by its trimmed name to get the color
        // it was given, and any transfer state is cleared.
        if(createCategory(categoryName, transactionType)){
            Category category = mDb.getCategoryByName(categoryName.trim());
            setCategory(categoryName, category.getColor(), category.getIcon());
            mCategoryName = categoryName;
            mTransferCategoryName = null;
            mTransferAccountId = -1;
        }
    }

    /**
     * The transfer dialog is offered only when other accounts share the current account's
     * currency; otherwise a warning dialog is shown. The lookup uses mAccountId, not the accountId
     * parameter.
     */
    @Override
    public void OnTransfer(int accountId) {
        String currencyTyp = mDb.getCurrencyByAccountId(mAccountId);
        String[] accounts = mDb.getOtherAccountNameListByCurrency(mAccountId, currencyTyp);
        if(accounts.length > 0){
            SplitTransferDialog dialog = SplitTransferDialog.newInstance(mAccountId);
            dialog.setTargetFragment(this, TRANSFER_DIALOG_ID);
            dialog.show(getFragmentManager(), "");
        }else{
            //error
            SimpleDialogFragment dialog = SimpleDialogFragment
                    .newInstance(
                            R.string.transfer_error_title,
                            R.string.transfer_error_message_split,
                            R.string.ok,
                            -1,
                            R.drawable.ic_warning, -1, null
                    );
            dialog.show(getFragmentManager(), "");
        }
    }

    /**
     * Callback from SplitTransferDialog. The label becomes "From:" or "To:" plus the account name,
     * and mTransferCategoryName records the direction. That name picks the header color and is
     * passed to onSelected.
     */
    @Override
    public void OnTransferConfirmed(long id, SplitTransferDialog.TRANSFER_TYPE type) {
        mTransferAccountId = id;
        if(type == SplitTransferDialog.TRANSFER_TYPE.INWARD){
            mCategoryText.setText(getString(R.string.from_cap) + ":" + mDb.getAccountNameById(id));
            mTransferCategoryName = getString(R.string.transfer_inward);
        }else{
            mCategoryText.setText(getString(R.string.to_cap) + ":" + mDb.getAccountNameById(id));
            mTransferCategoryName = getString(R.string.transfer_outward);
        }

        setAccountCategory(mTransferCategoryName);

    }

    /**
     * A long press on the clear key resets everything to zero, while a short press acts as
     * backspace (see onViewClick).
     */
    @OnLongClick(R.id.btn_clearall)
    public boolean onViewLongClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clearall:
                mLastInput = "0";
                mTempResult = "0";
                mLastOp = "";
                mCalcDisplay.setText("0");
                break;
        }

        return true;
    }

    /**
     * Saves the calculator strings, the display text and the account fields. onCreate and
     * onViewCreated read them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(TEMP_RESULT, mTempResult);
        outState.putString(LAST_INPUT, mLastInput);
        outState.putString(LAST_OP, mLastOp);
        outState.putString(MEMORY, mMemory);
        outState.putString(CALC_DISPLAY, mCalcDisplay.getText().toString());
        outState.putInt(TYPE, mType);
        outState.putInt(DECIMAL_PLACES, mDecimalPlaces);

        outState.putLong(ACCOUNT_ID, mAccountId);
        outState.putLong(TRANSFER_ACCOUNT_ID, mTransferAccountId);
        outState.putString(TRANSFER_CATEGORY_NAME, mTransferCategoryName);
        outState.putString(CURRENCY_TYPE, mCurrencyType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A type of 33 relabels the cancel button as delete. Cancel then reports mType through
        // onCancelOrDelete.
        if (mType == 33)
            mCancel.setText(R.string.delete);
    }

    @OnClick({R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9,
            R.id.btn_dot, R.id.btn_percent, R.id.btn_mr, R.id.btn_mplus,
            R.id.btn_plus, R.id.btn_minus, R.id.btn_multiply, R.id.btn_divide,
            R.id.btn_clearall, R.id.btn_equal, R.id.icon_category,
            R.id.cancel, R.id.done})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_0:
                handleNumber("0");
                break;
            case R.id.btn_1:
                handleNumber("1");
                break;
            case R.id.btn_2:
                handleNumber("2");
                break;
            case R.id.btn_3:
                handleNumber("3");
                break;
            case R.id.btn_4:
                handleNumber("4");
                break;
            case R.id.btn_5:
                handleNumber("5");
                break;
            case R.id.btn_6:
                handleNumber("6");
                break;
            case R.id.btn_7:
                handleNumber("7");
                break;
            case R.id.btn_8:
                handleNumber("8");
                break;
            case R.id.btn_9:
                handleNumber("9");
                break;
            case R.id.btn_dot:
                // Only one '.' is allowed per operand. On an empty operand a leading zero is
                // added, so the display shows "0." until digits follow.
                if (TextUtils.isEmpty(mLastInput)) {
                    mLastInput = "0.";
                    mCalcDisplay.setText(mLastInput);
                }else if (!mLastInput.contains(".")) {
                    mLastInput += ".";
                    mCalcDisplay.setText(mLastInput);
                }
                break;
            case R.id.btn_percent:
                handlePercent();
                break;
            case R.id.btn_mr:
                // Recall turns the stored memory into the current operand.
                mLastInput = mMemory;
                mCalcDisplay.setText(mLastInput);
                break;
            case R.id.btn_mplus:
                // M+ replaces the memory with the displayed text instead of adding to it.
                mMemory = mCalcDisplay.getText().toString().trim();
                break;
            // Each operator key first evaluates any pending operation, so keys chain left to right
            // with no precedence. With 2 decimal places, "12 + 3 x" gives "15.00" before the x
            // applies. With nothing pending, the display text becomes the running result.
            case R.id.btn_plus:
                if ((!mLastInput.equals("")) && (!mLastOp.equals("")))
                    handleEqual();
                else {
                    mTempResult = mCalcDisplay.getText().toString().trim();
                    mLastInput = "";
                }
                mLastOp = "+";
                break;
            case R.id.btn_minus:
                if ((!mLastInput.equals("")) && (!mLastOp.equals("")))
                    handleEqual();
                else {
                    mTempResult = mCalcDisplay.getText().toString().trim();
                    mLastInput = "";
                }
                mLastOp = "-";
                break;
            case R.id.btn_multiply:
                if ((!mLastInput.equals("")) && (!mLastOp.equals("")))
                    handleEqual();
                else {
                    mTempResult = mCalcDisplay.getText().toString().trim();
                    mLastInput = "";
                }
                mLastOp = "x";
                break;
            case R.id.btn_divide:
                if ((!mLastInput.equals("")) && (!mLastOp.equals("")))
                    handleEqual();
                else {
                    mTempResult = mCalcDisplay.getText().toString().trim();
                    mLastInput = "";
                }
                mLastOp = "/";
                break;
            // Backspace removes the last displayed character, makes the rest the current operand,
            // and drops any pending operator, resetting the running result to "0". For example,
            // "15.00" becomes "15.0".
            case R.id.btn_clearall:
                String text = mCalcDisplay.getText().toString();
                if(TextUtils.isEmpty(text))
                    return;
                if(text.length() > 0){
                    mLastInput = text.substring(0, text.length() - 1);
                    mCalcDisplay.setText(mLastInput);
                    mTempResult = "0";
                    mLastOp = "";
                }
                break;
            case R.id.btn_equal:
                // With no new operand, the running result is used as both sides, so "4 x =" gives
                // 16.
                if (!mLastOp.equals("")) {
                    if (mLastInput.equals(""))
                        mLastInput = mTempResult;
                    handleEqual();
                }
                break;
            // The host is notified before the dialog closes.
            case R.id.cancel:
                if (mCallbacks != null)
                    mCallbacks.onCancelOrDelete(mType);
                dismiss();
                break;
            case R.id.done:
                // The dialog closes before the host's onSelected is called. A negative amount
                // shows a toast and keeps the dialog open. An unparseable display, such as an
                // empty one after backspace, is caught and also leaves it open.
                try {
                    handleEqualOnExit();
                    float f = Float.parseFloat(mCalcDisplay.getText().toString());
                    if (f >= 0) {
                        dismiss();
                        if (mCallbacks != null) {
                            // The category argument is the label text, which for a transfer is the
                            // "From:"/"To:" form.
                            mCallbacks.onSelected(mType, mCalcDisplay.getText().toString(), mCategoryText.getText().toString(),
                                    mTransferAccountId, mTransferCategoryName);
                        }
                    }else {
                        Toast.makeText(getActivity(),
                                R.string.err_negative_amount, Toast.LENGTH_SHORT)
                                .show();
                    }
                }catch(NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                break;
            // Opens the category picker with this fragment as target, so a choice returns through
            // onClick.
            case R.id.icon_category:
                Bundle args = new Bundle();
                args.putString("icon_title", mCategoryText.getText().toString());
                CategoryPickerDialog dialog = CategoryPickerDialog.newInstance(-1, true);

                dialog.setTargetFragment(this, REQUEST_CODE);
                dialog.show(getFragmentManager(), "");
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On first creation the initial amount is shown with commas and surrounding spaces
        // removed, so " 1,250.5" becomes "1250.5". It also becomes the running result, and memory
        // starts at "0".
        if (savedInstanceState == null) {
            // Initialize fields:
            mCalcDisplay.setText(mInitialAmount.trim().replace(",", ""));

            mTempResult = mCalcDisplay.getText().toString();
            mLastInput = "";
            mLastOp = "";
            mMemory = "0";
        } else {
            // On recreation the calculator strings, display and type come from the saved state.
            mTempResult = savedInstanceState.getString(TEMP_RESULT);
            mLastInput = savedInstanceState.getString(LAST_INPUT);
            mLastOp = savedInstanceState.getString(LAST_OP);
            mMemory = savedInstanceState.getString(MEMORY);
            mCalcDisplay.setText(savedInstanceState.getString(CALC_DISPLAY));
            mType = savedInstanceState.getInt(TYPE);
        }
    }

    /**
     * Implemented by the host activity or target fragment. onSelected receives the displayed
     * amount, the category label, the transfer account id (-1 when none) and the transfer
     * direction name. onCancelOrDelete receives the dialog type.
     */
    public interface CategoryCalculatorCallbacks{
        void onSelected(int type, String amount, String category, long accountId, String transferCategoryName);
        void onCancelOrDelete(int type);
    }
}
