/*
 * Runs the form that creates a new project or edits an existing one, covering its name, budget
 * amount, description, currency and icon color. The row id comes from the arguments or from saved
 * state, and zero means a new project. onCreateView fills the views from the database row or from
 * defaults, then lays any saved state over them. The calculator, color and currency pickers open
 * as dialogs with this fragment as target, and their results update mColor, mCurrency and
 * mCurrObj. Save validates the form, inserts or updates the row, then reports RESULT_OK to the
 * parent or target fragment.
 */
package com.obbemex.expenseiq.fragments.project;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.devspark.robototextview.widget.RobotoButton;
import com.devspark.robototextview.widget.RobotoEditText;
import com.obbemex.coloriconpicker.fragment.ColorPickerFragment;
import com.obbemex.coloriconpicker.utils.ColorUtils;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.common.TextWatcherAdapter;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.CalculatorDialogFragment;
import com.obbemex.expenseiq.dialogs.ColorIconPickerHelper;
import com.obbemex.expenseiq.dialogs.CurrencyPickerFragment;
import com.obbemex.expenseiq.fragments.template.CompatFragment;
import com.obbemex.expenseiq.helpers.DialogHelper;
import com.obbemex.expenseiq.helpers.KeyboardHelper;

import java.text.DecimalFormat;

public class ProjectEditFragment extends CompatFragment
        implements CalculatorDialogFragment.CalculatorCallbacks {
    /**
     * Argument and saved-state key for the project row id; an absent value reads as 0, which means
     * a new project.
     */
    public static final String BUNDLE_ID = "project_id";

    /**
     * Keys for the form state that onSaveInstanceState writes and onCreateView reads back.
     */
    private static final String BUNDLE_AMOUNT = "amount";
    private static final String BUNDLE_DESCRIPTION = "description";
    private static final String BUNDLE_NAME = "name";
    private static final String BUNDLE_CURRENCY = "currency";
    private static final String BUNDLE_ACTIVATED = "activated";
    private static final String BUNDLE_COLOR = "color";

    /**
     * Request codes given to the dialogs; only COLOR_PICKER_REQUEST is routed in onActivityResult,
     * while calculator results arrive through the onResult callbacks.
     */
    private static final int COLOR_PICKER_REQUEST = 20;
    private static final int BUDGET_AMOUNT = 21;
    private static final int CALCULATOR_REQUEST_CODE = 22;

    @BindView(R.id.project_name)
    RobotoEditText projectNameView;

    @BindView(R.id.amount)
    RobotoEditText amountView;

    @BindView(R.id.description)
    EditText descriptionView;

    @BindView(R.id.icon)
    TextView icon;

    @BindView(R.id.save)
    RobotoButton saveView;

    @BindView(R.id.currency)
    TextView currencyView;

    /**
     * Row id being edited; 0 selects the create path in save, the defaults in onCreateView and the
     * "new" title in onResume.
     */
    private long mRowId;
    /**
     * Icon color as an ARGB int; save turns it into a hex string with ColorUtils.intToHex.
     */
    @ColorInt
    private int mColor;
    private DbAdapter mDb;
    private String[] mCurrencyCodeList;
    /**
     * Selected currency code, passed to the calculator and shown in currencyView.
     */
    private String mCurrency;
    private Currency mCurrObj;
    /**
     * Not editable on this form: it is loaded from the row, or set to true for a new project, and
     * is carried through save and saved state.
     */
    private boolean mActivated;
    private Unbinder unbinder;

    /**
     * Opens the calculator only when the finger lifts; other touch events return false so the
     * field handles them as usual.
     */
    @OnTouch(R.id.amount)
    public boolean onBudgetTextTouch(MotionEvent event)
    {
        if (event.getAction() != MotionEvent.ACTION_UP)
            return false;

        // The calculator starts from the current amount text and currency, and its value returns
        // through onResult.
        CalculatorDialogFragment fragment = CalculatorDialogFragment.newInstance(BUDGET_AMOUNT,
                amountView.getText().toString(),
                2,
                mCurrency);

        fragment.setTargetFragment(this, CALCULATOR_REQUEST_CODE);
        fragment.show(getSupportFragmentManager(), "");

        return true;
    }

    @OnClick(R.id.icon)
    public void onIconClick(View v)
    {
        // A single case, because this handler is bound only to the icon.
        switch (v.getId()) {
            case R.id.icon: {
                // Starts from the current color and the shared palette; the chosen color returns
                // through onActivityResult under COLOR_PICKER_REQUEST.
                ColorPickerFragment fragment = ColorPickerFragment.newInstance(
                        mColor,
                        ColorIconPickerHelper.colors);
                fragment.setTargetFragment(this, COLOR_PICKER_REQUEST);
                fragment.show(getSupportFragmentManager(), ColorPickerFragment.class.getName());

                break;
            }
        }
    }

    @OnClick({R.id.save, R.id.cancel, R.id.currency})
    public void onButtonClick(View v)
    {
        switch (v.getId()) {
            // Cancel removes this form and sends RESULT_CANCELED with the target request code, so
            // the caller can tell which form closed.
            case R.id.cancel:
                removeCurrent();
                // When this form is nested, the parent fragment gets the result before the target
                // fragment.
                Fragment target = getParentFragment() != null ? getParentFragment() : getTargetFragment();
                target.onActivityResult(getTargetRequestCode(), RESULT_CANCELED, null);
                KeyboardHelper.hideKeyboard(getActivity());
                break;
            case R.id.currency: {
                // The request code R.id.currency matches the currency case in onActivityResult.
                CurrencyPickerFragment fragment = CurrencyPickerFragment.newInstance();
                fragment.setTargetFragment(this, R.id.currency);
                fragment.show(getSupportFragmentManager(), "");
                break;
            }
            case R.id.save:
                // The form closes only when save returns true; otherwise it stays open with the
                // entered values.
                if (save()) {
                    removeCurrent();

                    Fragment result = getParentFragment() != null ? getParentFragment() : getTargetFragment();

                    result.onActivityResult(getTargetRequestCode(), RESULT_OK, null);
                    KeyboardHelper.hideKeyboard(getActivity());
                }

                break;
        }
    }

    /**
     * Rejects an empty name or one made only of whitespace: "   " trims to length 0 and shows an
     * alert.
     */
    private boolean isValidForm()
    {
        String projectName = projectNameView.getText().toString();

        if (TextUtils.isEmpty(projectName) || projectName.trim().length() <= 0) {
            DialogHelper.alert(getContext(), R.string.error, R.string.msg_project_name_empty);
            return false;
        }

        return true;
    }

    /**
     * Used when creating: any existing project with this name makes the check fail and shows an
     * alert.
     */
    private boolean isValidName(String name)
    {
        if (mDb.isProjectNameExists(name)) {
            DialogHelper.alert(getContext(), R.string.error, R.string.msg_project_name_exist);
            return false;
        }

        return true;
    }

    /**
     * Used when updating: the database check also gets the project's id.
     */
    private boolean isValidName(String name, long projectId)
    {
        if (mDb.isProjectNameExists(name, projectId)) {
            DialogHelper.alert(getContext(), R.string.error, R.string.msg_project_name_exist);
            return false;
        }

        return true;
    }

    /**
     * Pass 0 to open the form for a new project.
     */
    public static ProjectEditFragment newInstance(long projectId)
    {
        Bundle args = new Bundle();
        args.putLong(BUNDLE_ID, projectId);

        ProjectEditFragment fragment = new ProjectEditFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reads every value from the views, so the currency comes from currencyView's text and not
     * from mCurrency. It checks the blank name first, then the currency, then the duplicate name,
     * and returns true only after a row was written.
     */
    private boolean save()
    {
        String name = projectNameView.getText().toString();
        String description = descriptionView.getText().toString();
        double budget = Common.parseCurrency(amountView.getText().toString().trim());
        String color = ColorUtils.intToHex(mColor);
        String currency = currencyView.getText().toString();

        if (!isValidForm() || !mDb.isCurrencyValid(currency))
            return false;

        // Id 0 inserts a new row; any other id updates that row.
        if (mRowId == 0x0) {
            if (isValidName(name)) {
                mDb.createProject(name, description, color, currency, budget, mActivated);
                return true;
            }
        }
        else if (isValidName(name, mRowId)) {
            mDb.updateProject(mRowId, name, description, color, currency, budget, mActivated);
            return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case COLOR_PICKER_REQUEST:
                if ((resultCode == RESULT_OK) && (data != null)) {
                    // A result without this extra gives -1, which leaves the current color as it
                    // is.
                    int color = data.getIntExtra("color_picker_default_color", -1);

                    if (color != -1) {
                        icon.setBackgroundColor(color);
                        mColor = color;
                    }
                }
                break;
            case R.id.currency:
                if ((resultCode == RESULT_OK) && (data != null)) {
                    // The code is applied only if it is non-null and the database accepts it; the
                    // view, mCurrObj and mCurrency then change together so they stay in step.
                    String currCode = data.getStringExtra("com.obbemex.currency.extra.currency_code");

                     if (currCode != null && mDb.isCurrencyValid(currCode)) {
                         currencyView.setText(currCode);
                         mCurrObj = mDb.fetchCurrencyObj(currCode);
                         mCurrency = currCode;
                     }
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The adapter is fetched here so it exists before onCreateView reads currencies and the
        // project row.
        mDb = DbAdapter.get(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the arguments, since onSaveInstanceState also writes
        // BUNDLE_ID.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;

        mRowId = args.getLong(BUNDLE_ID, 0x0);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.new_project, container, false);
        unbinder = ButterKnife.bind(this, view);
        boolean value;

        // The code list is indexed by position in mOnItemSelectedListener.
        mCurrencyCodeList = Currency.getCodeList(mDb);

        // The "0.00" pattern always gives two decimals, so 12.5 shows as "12.50".
        final DecimalFormat fmtBalance = new DecimalFormat();

        fmtBalance.applyPattern("0.00");

        if (mRowId != 0x0) {
            Cursor cursor = mDb.fetchProject(mRowId);

            try {
                double budget = cursor.getDouble(cursor.getColumnIndex("budget"));
                String color = cursor.getString(cursor.getColumnIndexOrThrow("color"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));

                mCurrency = cursor.getString(cursor.getColumnIndexOrThrow("currency"));

                value = cursor.getInt(cursor.getColumnIndexOrThrow("activated")) == 1;
                mActivated = value;

                // A negative stored budget is shown as its absolute value: -250 shows as "250.00".
                if (budget < 0x0)
                    amountView.setText(fmtBalance.format(budget * -1));
                else
                    amountView.setText(fmtBalance.format(budget));

                mColor = ColorUtils.hexToInt(color);
                icon.setBackgroundColor(mColor);

                // The icon shows the name's first character, e.g. "Home" gives "H"; an empty name
                // keeps the layout's text.
                if (name.length() > 0x0)
                    icon.setText(String.valueOf(name.charAt(0x0)));

                projectNameView.setText(name);
                descriptionView.setText(description);
            }
            finally {
                cursor.close();
            }
        }
        else {
            // Defaults for a new project: focus on the name, an amount of "0.00", the default
            // currency, activated, a random color, the letter "P" and a visible keyboard.
            projectNameView.requestFocus();
            amountView.setText(fmtBalance.format(0));
            mCurrency = Common.defaultCurrency.getCurrencyCode();
            mActivated = true;
            mColor = ColorIconPickerHelper.getRandomColorCode();
            icon.setText("P");
            icon.setBackgroundColor(mColor);
            KeyboardHelper.showKeyboard(getActivity());
        }

        // Saved values override those set above so edits survive recreation; the color falls back
        // to the value just loaded if its key is missing.
        if (savedInstanceState != null) {
            projectNameView.setText(savedInstanceState.getString(BUNDLE_NAME));
            amountView.setText(savedInstanceState.getString(BUNDLE_AMOUNT));
            descriptionView.setText(savedInstanceState.getString(BUNDLE_DESCRIPTION));

            mCurrency = savedInstanceState.getString(BUNDLE_CURRENCY);
            mActivated = savedInstanceState.getBoolean(BUNDLE_ACTIVATED);
            mColor = savedInstanceState.getInt(BUNDLE_COLOR, mColor);
            icon.setBackgroundColor(mColor);
        }

        // Both paths end with the view and mCurrObj derived from the final mCurrency.
        currencyView.setText(mCurrency);
        mCurrObj = mDb.fetchCurrencyObj(mCurrency);
        // Registered after all the setText calls, so filling the form does not fire it.
        projectNameView.addTextChangedListener(mProjectTextWatcher);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Removed before unbind, because unbind sets projectNameView to null.
        projectNameView.removeTextChangedListener(mProjectTextWatcher);
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The calculator's id is ignored and its value replaces the amount text.
     */
    @Override
    public void onResult(int id, String val)
    {
        amountView.setText(val);
    }

    @Override
    public void onCancel(int id)
    {
    }

    @Override
    public void reload(Intent intent)
    {

    }

    @Override
    public void onResult(String amount)
    {
        amountView.setText(amount);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The title and the save button label both depend on whether mRowId is 0.
        if (mRowId == 0x0)
            setTitle(R.string.new_project);
        else {
            setTitle(R.string.edit_project);
            saveView.setText(getString(R.string.update));
        }
    }

    /**
     * The currency is taken from the view text, which matches what save reads.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);

        bundle.putLong(BUNDLE_ID, mRowId);
        bundle.putString(BUNDLE_NAME, projectNameView.getText().toString());
        bundle.putString(BUNDLE_AMOUNT, amountView.getText().toString());
        bundle.putString(BUNDLE_DESCRIPTION, descriptionView.getText().toString());
        bundle.putString(BUNDLE_CURRENCY, currencyView.getText().toString());
        bundle.putBoolean(BUNDLE_ACTIVATED, mActivated);
        bundle.putInt(BUNDLE_COLOR, mColor);
    }

    /**
     * Maps a spinner position to a code from mCurrencyCodeList; any exception, such as an index
     * out of range, is printed and the previous currency stays.
     */
    private final AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
        {
            String currency;

            try {
                currency  = mCurrencyCodeList[i];
                mCurrObj = mDb.fetchCurrencyObj(currency);
                mCurrency = currency;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Keeps the icon letter equal to the name's first character, or "P" when the name is empty.
     */
    private TextWatcherAdapter mProjectTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable editable)
        {
            if (editable.length() > 0x0)
                icon.setText(Character.toString(editable.charAt(0x0)));
            else
                icon.setText("P");
        }
    };
}
