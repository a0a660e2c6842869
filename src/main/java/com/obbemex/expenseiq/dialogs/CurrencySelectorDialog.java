/*
 * Lets the user pick one currency from a list of codes passed in by the caller, showing each code
 * as an "all … accounts" row. The codes come from arguments or saved state and are turned into
 * placeholder Account objects that an account-style renderer draws. ButterKnife binds the list
 * view in onCreateDialog and releases it in onDestroyView. A tap sends the row's currency back to
 * the target fragment through onActivityResult with RESULT_OK and closes the dialog.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.coloriconpicker.utils.ColorUtils;
import com.obbemex.expenseiq.Account;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.decoration.RecyclerViewDividerFactory;
import com.obbemex.expenseiq.adapters.template.renderer.RenderClickAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.RenderRecyclerViewAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.viewholder.creators.RenderFactoryManager;

import java.util.ArrayList;
import java.util.List;

public class CurrencySelectorDialog extends DialogFragment {

    /**
     * Bundle key for the list of currency codes, used both in the arguments and in saved state.
     */
    public static final String BUNDLE_CURRENCY_LIST = "ProjectId";

    /**
     * Extra key for the picked code in the result Intent.
     */
    public static final String BUNDLE_CURRENCY_CODE = "currency_code";

    private ArrayList<String> mList;
    private RenderRecyclerViewAdapter mAdapter;
    private Unbinder unbinder;

    /**
     * Filled by ButterKnife.bind in onCreateDialog.
     */
    @BindView(R.id.list) @Nullable
    RecyclerView list;

    public static CurrencySelectorDialog newInstance(ArrayList<String> currencyList) {
        Bundle b = new Bundle();
        b.putStringArrayList(BUNDLE_CURRENCY_LIST, currencyList);

        CurrencySelectorDialog dialog = new CurrencySelectorDialog();
        dialog.setArguments(b);

        return dialog;
    }

    public CurrencySelectorDialog() {
        // Empty constructor
    }

    /**
     * The result is delivered only when a target fragment is set. Without one, the pick is
     * dropped, but the dialog still dismisses.
     */
    private void sendResult(String code) {
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_CURRENCY_CODE, code);

        if (getTargetFragment() != null) {
            getTargetFragment()
                    .onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is preferred; onSaveInstanceState writes the list under the same key.
        Bundle b =savedInstanceState;
        if (b == null) {
            b = getArguments();
        }

        mList = b.getStringArrayList(BUNDLE_CURRENCY_LIST);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview, null);
        // Binding must happen before the list field is used below.
        unbinder = ButterKnife.bind(this, view);

        AlertDialogWrapper.Builder _dialog = new AlertDialogWrapper.Builder(getActivity());
        _dialog.setTitle(null);
        _dialog.setView(view);

        List<BaseItemRenderer> items = new ArrayList<>();

        // Builds one placeholder Account per code, all with id 0; only the currency is read back
        // on a tap. For the code "USD", the name is the "all" string, a space, "USD", a space,
        // then the "accounts" string.
        for (String s : mList) {
            Account account = new Account();
            account.setId(0L);
            account.setName(getString(R.string.all) + " " + s + " " + getString(R.string.accounts));
            account.setIconIdentifier(CommonConstants.DEFAULT_ICON_OTHERS);
            // The resource color int is converted with ColorUtils.intToHex before it is stored on
            // the account.
            account.setColor(ColorUtils.intToHex(
                    ContextCompat.getColor(getContext(), R.color.default_account_circle)));
            account.setCurrency(s);

            items.add(account);
        }

        // The PROJECT_ACCOUNT_SELECTOR render factory draws each placeholder Account as an account
        // row.
        mAdapter = new RenderRecyclerViewAdapter(getContext(),
                items,
                RenderFactoryManager.getRenderFactory(RenderFactoryManager.FactoryType.PROJECT_ACCOUNT_SELECTOR));

        mAdapter.setListener(new RenderClickAdapter() {
            @Override
            public void onItemClick(View v, int pos) {
                // The cast holds because every item built above is an Account.
                Account account = (Account) mAdapter.getItem(pos);
                sendResult(account.getCurrency());
                dismiss();
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        RecyclerView.ItemDecoration dividerDecoration = RecyclerViewDividerFactory
                .getHorizontalDivider(getContext(),
                        RecyclerViewDividerFactory.DividerType.PROJECT_ACCOUNT_LIST);
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(dividerDecoration);

        // The item count is fixed once the dialog is built.
        list.setHasFixedSize(true);
        list.setAdapter(mAdapter);

        return _dialog.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references bound in onCreateDialog, after the superclass has torn down
        // the view.
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the code list so onCreate can rebuild the rows after recreation.
        outState.putStringArrayList(BUNDLE_CURRENCY_LIST, mList);
    }
}
