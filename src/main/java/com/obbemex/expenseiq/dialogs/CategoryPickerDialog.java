/*
 * Shows a searchable list of categories loaded from DbAdapter and reports the user's choice to a
 * callback owner found in onAttach, which is either the host activity or the target fragment. Text
 * typed in the search field goes through a TextWatcher, attached only while the dialog is resumed,
 * into the adapter's filter, which swaps the adapter's visible list. Tapping a row reports that
 * entry and dismisses the dialog. The new-category button reports the typed text unless a category
 * of that name already exists, and transfer mode adds a transfer button. The type and transfer
 * flag come from arguments and survive recreation through the saved state.
 */
package com.obbemex.expenseiq.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.listmodels.category.IconEntry;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class CategoryPickerDialog extends CompatDialogFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Argument and saved-state keys; newInstance, onCreate and onSaveInstanceState read and write
     * the values under these same names.
     */
    public static final String TYPE = "type";
    public static final String TRANSFER = "transfer";
    public static final String EXTRA_TITLE = "icon_title";
    public static final int ACTION_ADD = 1;
    /**
     * Full unfiltered list from the database, set in onCreateDialog; duplicate-name checks run
     * against it, not against the filtered rows.
     */
    private List<IconEntry> list;
    private CategoryAdapter mCategoryAdapter;
    /**
     * Null when neither the activity nor the target fragment implements the callbacks; every call
     * through it is guarded, so the dialog then closes without reporting anything.
     */
    private CategoryPickerCallbacks mCallbacks;
    private EditText mSearch;
    private ListView mList;
    private int mType;
    private TextView mEmpty;
    private boolean mIsTransfer;

    private TextWatcher mSearchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit refilters starting from the full list; the filter runs asynchronously, and
            // the rows update when publishResults swaps in the result.
            mCategoryAdapter.getFilter().filter(s.toString());
        }
    };

    /**
     * Stores the type and transfer flag as arguments so they are available again when the system
     * recreates the fragment.
     */
    public static CategoryPickerDialog newInstance(int type, boolean transfer) {
        CategoryPickerDialog fragment = new CategoryPickerDialog();
        Bundle arguments = new Bundle();
        arguments.putInt(TYPE, type);
        arguments.putBoolean(TRANSFER, transfer);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Linear scan comparing names without regard to case, so typing "food" matches an existing
     * "Food" and returns true; an empty list returns false.
     */
    public boolean containsCaseInsensitive(String name, List<IconEntry> list) {
        for (IconEntry string : list) {
            if (string.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity takes precedence over the target fragment when both implement the
        // interface.
        if (activity instanceof CategoryPickerCallbacks) {
            mCallbacks = (CategoryPickerCallbacks) activity;
        } else if (getTargetFragment() != null
                && getTargetFragment() instanceof CategoryPickerCallbacks) {
            mCallbacks = (CategoryPickerCallbacks) getTargetFragment();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the view with id add reports a new category, but any click on this listener ends in
        // dismiss below.
        if (v.getId() == R.id.add) {
            String keyword = mSearch.getText().toString();
            if (!containsCaseInsensitive(keyword, list)) {
                if (mCallbacks != null)
                    mCallbacks.OnAdd(mType, keyword);

            } else {
                Toast.makeText(getContext(), R.string.category_already_exist, Toast.LENGTH_LONG).show();
            }

        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no saved state, so the arguments from newInstance supply the
        // type and transfer flag; after recreation the values written in onSaveInstanceState are
        // used.
        if (savedInstanceState == null)
            savedInstanceState = getArguments();
        if (savedInstanceState != null) {
            mType = savedInstanceState.getInt(TYPE);
            // Defaults to false when the key is absent, which makes onCreateDialog build the
            // layout with the single new-category button.
            mIsTransfer = savedInstanceState.getBoolean(TRANSFER, false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
        builder.setTitle(null);

        View v = _getLayoutInflater().inflate(R.layout.category_picker, null);
        builder.setView(v);
        mSearch = (EditText) v.findViewById(R.id.search);
        mList = (ListView) v.findViewById(android.R.id.list);
        mEmpty = (TextView) v.findViewById(R.id.empty);
        mSearch.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Read fresh from the database each time the dialog is built; the same list instance backs
        // both the adapter's full data and the duplicate check.
        list = DbAdapter.get(getContext()).getCategoryIconSpinnerListWithNewAndSplit();
        mCategoryAdapter = new CategoryAdapter(getContext(), list);
        mList.setAdapter(mCategoryAdapter);
        // The empty view appears whenever the filter leaves no rows, because the adapter's count
        // is the size of the filtered list.
        mList.setEmptyView(mEmpty);
        mList.setOnItemClickListener(this);

        builder.setPositiveDrawable(-1);
        builder.setNegativeDrawable(-1);
        // Transfer mode puts transfer on the positive button and moves new category to the
        // negative one; otherwise new category is the positive button and there is no transfer
        // button.
        if (mIsTransfer) {
            builder.setPositiveButton(R.string.transfer, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mCallbacks != null)
                        mCallbacks.OnTransfer(mType);
                }
            });

            builder.setNegativeButton(R.string.new_category, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String keyword = mSearch.getText().toString();

                    // Same duplicate rule as onClick: a name already in the full list shows a
                    // toast instead of calling OnAdd.
                    if (!containsCaseInsensitive(keyword, list)) {
                        if (mCallbacks != null)
                            mCallbacks.OnAdd(mType, keyword);

                    } else {
                        Toast.makeText(getContext(), R.string.category_already_exist, Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            builder.setPositiveDrawable(-1);
            builder.setPositiveButton(R.string.new_category, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String keyword = mSearch.getText().toString();

                    if (!containsCaseInsensitive(keyword, list)) {
                        if (mCallbacks != null)
                            mCallbacks.OnAdd(mType, keyword);

                    } else {
                        Toast.makeText(getContext(), R.string.category_already_exist, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every close, including after a row tap or an add click, so OnDismiss follows any
        // OnClick or OnAdd call.
        if (mCallbacks != null)
            mCallbacks.OnDismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position refers to the filtered rows, because getItem reads the adapter's current
        // filtered list.
        IconEntry category = mCategoryAdapter.getItem(position);

        if (mCallbacks != null) {
            // Both callback forms are called in this order: first the short one with only the
            // name, then the full one with colour, icon id and entry type.
            mCallbacks.OnClick(mType, category.getName());
            mCallbacks.onClick(mType, category.getName(), category.getColor(), category.getIconId(), category.getType());
        }
        dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The watcher is removed on pause and added back on resume so that it is attached once for
        // each resumed period; mSearch already exists here because onCreateDialog runs before
        // onResume.
        mSearch.removeTextChangedListener(mSearchWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        mSearch.addTextChangedListener(mSearchWatcher);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with onCreate, which prefers this bundle over the arguments.
        outState.putInt(TYPE, mType);
        outState.putBoolean(TRANSFER, mIsTransfer);
    }

    /**
     * OnClick and onClick differ only in case and parameters; onItemClick calls both.
     */
    public interface CategoryPickerCallbacks {
        void OnAdd(int type, String keyword);

        void OnClick(int type, String keyword);

        void OnTransfer(int type);

        void OnDismiss();

        void onClick(int type, String keyword, String color, String iconId, String entryType);
    }


    /**
     * Keeps the full list in oData and the visible list in mData. Both start as the same list, and
     * filtering replaces only mData, so getCount, getItem and getView follow the filter while
     * oData stays the source for every new search.
     */
    public class CategoryAdapter extends ArrayAdapter<IconEntry> implements Filterable {
        private List<IconEntry> mData;
        private List<IconEntry> oData;
        private Context mContext;
        private LayoutInflater inflater;
        private Filter mFilter;

        public CategoryAdapter(Context context, List<IconEntry> data) {
            super(context, 0, data);
            this.oData = data;
            this.mData = data;
            this.mContext = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // returns size of the filtered list
            return mData.size();
        }

        @Override
        public Filter getFilter() {
            if (mFilter == null) mFilter = new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    // Lowercases both the query and the names with the default locale, which is
                    // why the class suppresses the DefaultLocale lint check; for example, the
                    // query "Foo" keeps "Food" and "Seafood" but drops "Rent".
                    String filterString = charSequence.toString().toLowerCase();
                    FilterResults results = new FilterResults();

                    List<IconEntry> filterList = new ArrayList<>();
                    if (filterString.length() > 0) {
                        for (IconEntry entry : oData) {
                            if (entry.getName().toLowerCase().contains(filterString)) {
                                filterList.add(entry);
                            }
                        }
                    } else {
                        // An empty query restores the full list itself rather than a copy, so
                        // clearing the search shows every row again.
                        filterList = oData;
                    }
                    results.values = filterList;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Runs on the main thread after filtering; notifyDataSetChanged makes the list
                    // redraw with the new count.
                    mData = (List<IconEntry>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
            return mFilter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = inflater.inflate(
                        R.layout.simple_spinner_icon_dialog_item_large,
                        parent, false);
            CircleImageView iv = (CircleImageView) convertView.findViewById(R.id.icon);
            TextView tv1 = (TextView) convertView.findViewById(android.R.id.text1);
            TextView tv2 = (TextView) convertView.findViewById(android.R.id.text2);
            // The second text line is hidden on every bind, including for recycled rows.
            tv2.setVisibility(View.GONE);
            IconEntry entry = getItem(position);
            // The defaults start as the expense icon and colour, and a non-empty type other than
            // "E" switches both to the income ones; a null or empty type keeps the expense
            // defaults. The entry's own icon id and colour are passed to CircleViewHelper together
            // with these defaults.
            String defaultIconName = CommonConstants.DEFAULT_ICON_EXPENSE;
            int defaultColor = ContextCompat.getColor(mContext, R.color.default_expense_circle);
            if (!TextUtils.isEmpty(entry.getType())) {
                if (entry.getType().equals("E")) {
                    defaultIconName = CommonConstants.DEFAULT_ICON_EXPENSE;
                } else {
                    defaultIconName = CommonConstants.DEFAULT_ICON_INCOME;
                    defaultColor = ContextCompat.getColor(mContext, R.color.default_income_circle);
                }
            }
            CircleViewHelper.setImageResource(mContext, iv, entry.getIconId(), defaultIconName);
            CircleViewHelper.setFillColor(iv, entry.getColor(), defaultColor);
            tv1.setText(entry.getName());
            return convertView;
        }

        @Override
        public IconEntry getItem(int position) {
            return mData.get(position);
        }
    }
}
