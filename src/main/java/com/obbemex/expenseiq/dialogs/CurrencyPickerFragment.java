/*
 * Shows a dialog with a searchable RecyclerView of the currency items supplied by CurrencyManager.
 * Text typed in the search box is passed to the adapter's filter. Tapping a CurrencyItem sends its
 * code, in an Intent under EXTRA_CURRENCY_CODE, straight to the target fragment's onActivityResult
 * with RESULT_OK, and then dismisses the dialog. A target fragment must therefore be set before
 * the dialog is shown.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.CurrencyManager;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.CurrencyRecyclerViewRenderAdapter;
import com.obbemex.expenseiq.adapters.common.TextWatcherAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.RenderClickAdapter;
import com.obbemex.expenseiq.models.CurrencyItem;
import com.obbemex.expenseiq.viewholder.creators.RenderFactoryManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class CurrencyPickerFragment extends DialogFragment {

    /**
     * Extra key under which the picked currency code is returned in the result Intent.
     */
    public static final String EXTRA_CURRENCY_CODE = "com.obbemex.currency.extra.currency_code";

    private CurrencyManager mManager;
    private CurrencyRecyclerViewRenderAdapter mAdapter;

    /**
     * The list, empty and search views are assigned in onCreateDialog from the inflated layout.
     */
    MyRecyclerView list;

    TextView empty;

    EditText search;

    public CurrencyPickerFragment() {
    }

    public static CurrencyPickerFragment newInstance() {
        final Bundle args = new Bundle();
        final CurrencyPickerFragment fragment = new CurrencyPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager's currency items are read later, when the dialog is built.
        mManager = new CurrencyManager(getActivity());
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
        builder.setTitle(null);

        // Inflated without a parent because the dialog builder hosts the view.
        final View view = LayoutInflater.from(getContext())
                .inflate(R.layout.currency_picker_layout, null);

        list = view.findViewById(R.id.list);
        empty = view.findViewById(android.R.id.empty);
        search = view.findViewById(R.id.search);

        builder.setView(view);

        // The CURRENCY_PICKER render factory supplies the row views for the currency items.
        mAdapter = new CurrencyRecyclerViewRenderAdapter(getContext(),
                mManager.getCurrencyItems(),
                RenderFactoryManager.getRenderFactory(RenderFactoryManager.FactoryType.CURRENCY_PICKER));

        final RecyclerView.ItemDecoration dividerItemDecoration =
                new HorizontalDividerItemDecoration.Builder(getContext()).build();
        final LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        list.addItemDecoration(dividerItemDecoration);
        list.setLayoutManager(layoutManager);
        list.setAdapter(mAdapter);
        list.setEmptyView(empty);

        // The watcher added here is removed in onDestroyView, so it does not outlive the view.
        search.addTextChangedListener(mTextWatcherAdapter);

        mAdapter.setListener(new RenderClickAdapter() {
            @Override
            public void onItemClick(View v, int pos) {
                // Rows that are not CurrencyItem are ignored, and the dialog stays open when they
                // are tapped.
                if (mAdapter.getItem(pos) instanceof CurrencyItem) {
                    CurrencyItem item = (CurrencyItem) mAdapter.getItem(pos);
                    final Intent intent = new Intent();
                    intent.putExtra(EXTRA_CURRENCY_CODE, item.getCode());
                    // The result goes directly to the target with the request code given when the
                    // target was set; no result is sent on cancel.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    dismiss();
                }
            }
        });

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        search.removeTextChangedListener(mTextWatcherAdapter);

        super.onDestroyView();
    }

    /**
     * This is created with the fragment but only touches mAdapter when the text changes, which
     * happens after onCreateDialog has built the adapter.
     */
    private TextWatcherAdapter mTextWatcherAdapter = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            // The Editable itself is the filter constraint.
            mAdapter.getFilter().filter(s);
        }
    };
}
