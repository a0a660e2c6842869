/*
 * Lets the user create a new income or expense category or edit an existing one, setting its name,
 * description, type, parent category, fill color and icon. onCreate reads the row id and an
 * optional parent name from the arguments or the saved state, and onCreateView fills the type and
 * parent spinners before populateFields loads the stored row (non-zero id) or picks a fresh color
 * (id 0). Tapping the icon opens a color/icon picker whose onPicked callback updates the shared
 * mSelectedColor and mIconIdentifier. Save checks that the name is present and unique, writes
 * through DbAdapter and then starts a sync.
 */
package com.obbemex.expenseiq.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dropbox.datastoretask.services.SyncHelper;
import com.obbemex.coloriconpicker.fragment.BaseColorIconPickerFragment;
import com.obbemex.coloriconpicker.fragment.ColorIconPickerFragment;
import com.obbemex.coloriconpicker.utils.ResourceUtils;
import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.DialogMgr;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.ValidateMgr;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.dialogs.ColorIconPickerHelper;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.helpers.KeyboardHelper;

@SuppressLint("DefaultLocale")
public class CategoryEditFragment extends NCVCompatFragment
        implements BaseColorIconPickerFragment.ColorIconCallbacks {
    /**
     * Id passed to showDialog for the color/icon picker; it is the only id showDialog handles.
     */
    private static final int COLOR_PICKER_DIALOG_ID = 0;
    /**
     * Parent spinner entries: index 0 is the "no parent" label and the rest come from the
     * database, so populateFields can search it by name. It must be built before populateFields
     * runs.
     */
    private String[] mParentSpinnerList;
    @BindView(R.id.name)
    EditText mNameText;
    @BindView(R.id.description)
    EditText mDescriptionText;
    @BindView(R.id.save)
    Button mSave;
    /**
     * Row id of the category being edited; 0 marks a new category. checkUniqueField compares name
     * lookups against it.
     */
    private Long mRowId;
    private DbAdapter mCatMgr;
    @BindView(R.id.parent)
    Spinner mParent;
    /**
     * ARGB fill color, -1 until populateFields or onPicked sets it; saveState writes it as hex.
     */
    private int mSelectedColor = -1;
    private String mParentName;
    private boolean isDEBUG = true;

    @BindView(R.id.type)
    Spinner mType;
    /**
     * Drawable identifier name of the chosen icon; for a new category it stays null until the
     * picker returns one.
     */
    private String mIconIdentifier;

    @BindView(R.id.icon)
    CircleImageView mIcon;
    private Unbinder unbinder;

    /**
     * Position 0 of the type spinner maps to "I" (income) and any other position maps to "E", the
     * codes that populateFields reads back.
     */
    private String getSelectedType() {
        if (mType.getSelectedItemPosition() == 0) {
            return "I";
        }
        return "E";
    }

    private boolean isValidForm() {
        return isValidName();
    }

    /**
     * The && short-circuits, so the uniqueness lookup and its dialog happen only when the
     * required-field check passes.
     */
    private boolean isValidName() {
        return ValidateMgr.checkRequiredField(getContext(), mNameText, getString(R.string.category_name))
                && checkUniqueField(getContext(), mNameText, getString(R.string.category_name));
    }

    public static CategoryEditFragment newInstance(Bundle arguments) {
        CategoryEditFragment fragment = new CategoryEditFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    private void populateFields() {
        // Non-zero id: copy the stored row into the views. Zero: set up defaults for a new
        // category.
        if (mRowId != 0) {
            Cursor category = mCatMgr.fetchCategory(mRowId);
            // If there is no cursor, the views keep the defaults from onCreateView.
            if (category == null) return;
            try {
                mIconIdentifier = category.getString(
                        category
                                .getColumnIndexOrThrow("icon"));

                mNameText.setText(category.getString(
                        category
                                .getColumnIndexOrThrow("name")));

                mDescriptionText.setText(category.getString(
                        category
                                .getColumnIndexOrThrow("description")));

                String type = category.getString(category.getColumnIndexOrThrow("type"));
                if (type.equals("I")) {
                    mType.setSelection(0);
                } else
                    mType.setSelection(1);

                // Colors are stored as hex without '#', for example "ff336699" becomes
                // "#ff336699". parseColor turns an unparseable value into white.
                mSelectedColor = parseColor("#" + category.getString(category.getColumnIndex("color")));
                // Shows the stored icon, or the type's default icon when the identifier cannot be
                // used. The resolved drawable is applied again below.
                CircleViewHelper.setImageResource(getContext(),
                        mIcon,
                        mIconIdentifier,
                        (type.equals("I")) ? CommonConstants.DEFAULT_ICON_INCOME : CommonConstants.DEFAULT_ICON_EXPENSE);
                mIcon.setFillColor(mSelectedColor);

                int resId = ResourceUtils.getDrawableIdByIdentifier(getContext(), mIconIdentifier);
                // A resId of 0 means the identifier matched no drawable, so the icon set just
                // above stays.
                if (resId != 0) mIcon.setImageResource(resId);

                long parentId = category.getLong(category.getColumnIndexOrThrow("cparent_id"));
                // Parent id 0 means a top-level category, so the spinner keeps the selection made
                // in onCreateView.
                if (parentId != 0) {
                    mParent.setSelection(Common.getArrayItemIndex(mParentSpinnerList, mCatMgr.getCategoryById(parentId)));
                }
                // A category that has sub categories cannot be moved under another parent
                if (mCatMgr.getSubCategoryIdList(mRowId).length > 0) {
                    mParent.setEnabled(false);
                }

            } finally {
                // Closing in finally frees the cursor even when getColumnIndexOrThrow throws for a
                // missing column.
                category.close();
            }
        } else {

            // A new category gets its color from DbAdapter. The icon default follows the type
            // spinner, which onCreateView set to position 1 (expense).
            mSelectedColor = parseColor("#" + mCatMgr.getNewCategoryColor());
            CircleViewHelper.setImageResource(getContext(), mIcon, "",
                    (mType.getSelectedItemPosition() == 0) ? CommonConstants.DEFAULT_ICON_INCOME : CommonConstants.DEFAULT_ICON_EXPENSE);
            mIcon.setFillColor(mSelectedColor);
            mNameText.requestFocus();
            KeyboardHelper.showKeyboard(getActivity());
        }
    }

    private void saveState() {
        String name = mNameText.getText().toString().trim();
        String desc = mDescriptionText.getText().toString().trim();
        String type = getSelectedType();
        // For example, 0xFF336699 gives "ff336699", which populateFields later prefixes with '#'.
        String color = Integer.toHexString(mSelectedColor);
        String parent = mParent.getSelectedItem().toString();
        // The parent is stored by the id found for the selected display name, including the
        // no-parent label at index 0.
        long parentId = mCatMgr.getCategoryIdByName(parent);
        if (mRowId == 0) {
            mCatMgr.createCategory(name, desc, color, type, parentId, mIconIdentifier);
        } else {
            mCatMgr.updateCategory(mRowId, name, desc, color, type, parentId, mIconIdentifier);
        }
        // Sync runs after both the create and the update path.
        SyncHelper.sync(getContext());
    }

    /**
     * Selects the parent spinner item whose text equals the given string.
     *
     * @param parent string to compare
     */
    private void setSelectedParent(String parent) {
        // Linear scan over the adapter. With no match the current selection is left unchanged.
        int count = mParent.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            String item = mParent.getItemAtPosition(i).toString();
            if (item.equals(parent)) {
                mParent.setSelection(i);
                break;
            }
        }
    }

    /**
     * A lookup id of 0 means no category has this name. An id equal to mRowId is the row being
     * edited, so editing row 5 named "Food" without renaming it passes. Any other id shows the
     * unique-field dialog and refocuses the field.
     */
    public boolean checkUniqueField(Context context, EditText field, String fieldLabel) {
        String data = field.getText().toString().trim();
        boolean isUnique = true;
        long id = mCatMgr.getCategoryIdByName(data);
        if (id != 0 && id != mRowId) {
            isUnique = false;
            DialogMgr.UniqueFieldDialog(context, field, fieldLabel).show();
            field.requestFocus();
        }
        return isUnique;
    }

    /**
     * Prepends item_zero to the database list, shifting each entry by one. For example,
     * ["Food","Home"] becomes [item_zero,"Food","Home"]. mRowId is passed so the database side can
     * shape the list for this row.
     */
    protected String[] getParentCategorySpinnerList(String item_zero) {
        String[] items = mCatMgr.getParentCategorySpinnerList(mRowId);
        String[] item = new String[items.length + 1];

        item[0] = item_zero;
        for (int i = 1, ln = item.length; i < ln; i++)
            item[i] = items[i - 1];

        return item;
    }

    @OnClick({R.id.icon, R.id.cancel, R.id.save})
    public void onButtonClick(View v) {
        // Save and cancel leave the screen only through the isDEBUG branch in use. That branch
        // removes this fragment and reports the result to the activity; the other branch sets the
        // result and finishes.
        switch (v.getId()) {
            case R.id.save:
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
                // Runs after a save tap even when validation failed and the screen stays open.
                KeyboardHelper.hideKeyboard(getActivity());
                break;
            case R.id.icon:
                showDialog(COLOR_PICKER_DIALOG_ID);
                break;
            case R.id.cancel:
                if (isDEBUG) {
                    removeCurrent();
                    setActivityResult(Activity.RESULT_CANCELED);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                KeyboardHelper.hideKeyboard(getActivity());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCatMgr = DbAdapter.get(getContext());
        // When a saved state exists it takes precedence over the arguments.
        Bundle extras = (savedInstanceState == null) ? getArguments() : savedInstanceState;
        mRowId = extras.getLong(Common.getIntentName("CategoryEdit", "_id"), 0L);
        mParentName = extras.getString(Common.getIntentName("CategoryEdit", "parent_name"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the row id is written here.
        outState.putLong(Common.getIntentName("CategoryEdit", "_id"), mRowId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_category_edit, parent, false);
        // Kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, v);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getContext(), R.array.income_expense, R.layout.simple_spinner_item_large);
        adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mType.setAdapter(adapter);
        // The form defaults to position 1, expense; populateFields overrides this for an existing
        // row.
        mType.setSelection(1);

        mParent.setSelected(false);
        mParentSpinnerList = getParentCategorySpinnerList(getString(R.string.no_parent_category));
        ArrayAdapter<CharSequence> parent_adapter
                = new ArrayAdapter<CharSequence>(getContext(), R.layout.simple_spinner_item_inverse, android.R.id.text1, mParentSpinnerList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Reuses convertView when the spinner supplies one and inflates only otherwise.
                if (v == null) {
                    v = _getLayoutInflater().inflate(R.layout.simple_dropdown_item_1line, parent, false);
                }
                ((TextView) v).setText(getItem(position).toString().toUpperCase());
                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    v = _getLayoutInflater().inflate(R.layout.simple_spinner_item_inverse, parent, false);
                }
                ((TextView) v).setText(getItem(position).toString().toUpperCase());
                return v;
            }
        };


        mParent.setAdapter(parent_adapter);
        if (mParentName == null)
            mParent.setSelection(0);
        else
            setSelectedParent(mParentName);

        if (mRowId != 0L) {
            mSave.setText(getString(R.string.update));
        }
        // Called after both adapters are set, so its setSelection calls override the defaults
        // above.
        populateFields();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Overload with a fixed English label. onCreateView uses the resource-based version.
     */
    protected String[] getParentCategorySpinnerList() {
        String[] items = mCatMgr.getParentCategorySpinnerList(mRowId);

        String[] item = new String[items.length + 1];
        item[0] = "No Parent Category";

        for (int i = 1, ln = item.length; i < ln; i++)
            item[i] = items[i - 1];

        return item;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRowId == 0) {
            setTitle(R.string.new_category);
        } else {
            setTitle(R.string.edit_category);
        }
    }

    @Override
    public void onPicked(int color, String iconIdentifier) {

        mSelectedColor = color;
        mIconIdentifier = iconIdentifier;
        mIcon.setFillColor(mSelectedColor);
        int resId = ResourceUtils.getDrawableIdByIdentifier(getContext(), mIconIdentifier);
        if (resId != 0)
            mIcon.setImageResource(resId);

    }

    /**
     * Returns white for any string Color.parseColor rejects, so a bad stored color never throws
     * here.
     */
    public int parseColor(String iconColor) {
        int color = 0;
        try {
            color = Color.parseColor(iconColor);
        } catch (IllegalArgumentException iae) {
            color = Color.parseColor("#FFFFFF");
        }

        return color;
    }

    @Override
    public void reload(Intent intent) {
        // Reloads the views from the database row, or from new-category defaults when the id is 0.
        populateFields();
    }

    @Override
    public void showDialog(int id) {
        DialogFragment fragment = null;
        switch (id) {
            case COLOR_PICKER_DIALOG_ID:
                // The picker is seeded with the current color and icon and calls back into
                // onPicked on this fragment.
                fragment = ColorIconPickerHelper.getColorIconPickerDialog(mSelectedColor, mIconIdentifier, 1);
                ((ColorIconPickerFragment) fragment).setCallback(this);
                break;
        }

        // Unknown ids leave fragment null and show nothing.
        if (fragment != null) {
            fragment.setTargetFragment(this, 0);
            fragment.show(getSupportFragmentManager(), "");
        }
    }
}
