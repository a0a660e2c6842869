/*
 * Shows a dialog listing accounts from AccountSelectorFactory. The user can tap an account's title
 * to pick that single account at once, or toggle several accounts of one currency and confirm with
 * Done. The initial AccountSelector arrives in the fragment arguments; the factory loads the
 * items, applies that preselection and supplies the list the RecyclerView adapter renders. Each
 * click updates the factory's selection, then the counter text and Done visibility. The result
 * reaches the target fragment through onActivityResult, and the factory's state is saved and
 * restored across recreation.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderRecyclerViewAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.listmodels.ListType;
import com.obbemex.expenseiq.models.accounts.AccountSelector;
import com.obbemex.expenseiq.models.accounts.AccountSelectorFactory;
import com.obbemex.expenseiq.models.accounts.BaseAccountSelectorItem;
import com.obbemex.expenseiq.viewholder.creators.RenderFactoryManager;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class AccountSelectorDialog extends DialogFragment {

    /**
     * One key serves three places: the fragment arguments, the saved state and the result Intent
     * extra.
     */
    public static final String BUNDLE_ACCOUNT_SELECTOR ="AccountSelecotrDialog.ACCOUNT_SELECTOR";
    private static final String TAG="AccountSelectorDialog";

    private RobotoTextView selectedAccountNo;
    private ImageView mDone;
    private RecyclerView list;

    private AccountSelector mAccountSelector;

    private RenderRecyclerViewAdapter mAdapter;
    private AccountSelectorFactory ASFactory;

    /**
     * Builds the list divider with equal left and right insets taken from extra_divider_padding.
     */
    private HorizontalDividerItemDecoration getDividerDecorator(){
        HorizontalDividerItemDecoration.Builder builder= new HorizontalDividerItemDecoration.Builder(getContext());
        final int smallerMargin = getResources().getDimensionPixelSize(R.dimen.extra_divider_padding);
        builder.marginProvider(new HorizontalDividerItemDecoration.MarginProvider() {
            @Override public int dividerLeftMargin(int position, RecyclerView parent) {
                return smallerMargin;
            }

            @Override public int dividerRightMargin(int position, RecyclerView parent) {
                return smallerMargin;
            }
        });
        builder.visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider(){
            @Override
            public boolean shouldHideDivider(int position, RecyclerView parent) {
                // NO_POSITION has no adapter view type to look up, so the divider is kept.
                if(position==RecyclerView.NO_POSITION) return false;
                final int type= parent.getAdapter().getItemViewType(position);
                // no divider below account name rows
                return type==ListType.ACCOUNT_GROUP;
            }
        });
        return builder.build();
    }

    /**
     * Puts the selector in the arguments so it is available again if the system recreates the
     * fragment.
     */
    public static AccountSelectorDialog newInstance(AccountSelector selector){
        Bundle args= new Bundle();
        args.putParcelable(BUNDLE_ACCOUNT_SELECTOR,selector);
        AccountSelectorDialog d= new AccountSelectorDialog();
        d.setArguments(args);
        return d;
    }
    /**
     * Calls the target fragment's onActivityResult directly, with the selection as an Intent extra
     * and the target request code in both code positions; with no target fragment the result is
     * dropped.
     */
    private void sendResult(AccountSelector selector){
        Intent i= new Intent();
        i.putExtra(BUNDLE_ACCOUNT_SELECTOR,selector);
        if(getTargetFragment()!=null){
            getTargetFragment().onActivityResult(getTargetRequestCode(),
                    getTargetRequestCode(),i);
        }
    }
    private void showDone(boolean show){
        mDone.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The empty selector is always replaced: from the arguments on first creation, or from
        // saved state after recreation.
        mAccountSelector= new AccountSelector();
        if(savedInstanceState==null) mAccountSelector=getArguments().getParcelable(BUNDLE_ACCOUNT_SELECTOR);
        else mAccountSelector=savedInstanceState.getParcelable(BUNDLE_ACCOUNT_SELECTOR);

    }
    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {

        View v= LayoutInflater.from(getActivity()).inflate(R.layout.account_selector_dialog,null);
        list = v.findViewById(R.id.list);
        selectedAccountNo=v.findViewById(R.id.selected_account_no);
        mDone=v.findViewById(R.id.done);


        AlertDialogWrapper.Builder builder=new AlertDialogWrapper.Builder(getActivity());
        builder.setTitle(null);
        builder.setView(v);


        ASFactory= new AccountSelectorFactory(getActivity());
        // The list is loaded and the preselection applied only on first creation. After recreation
        // the factory restores its own saved selection, so toggles made before a rotation are kept
        // instead of being reset to the initial selector.
        if(savedInstanceState==null){
            ASFactory.load();
            ASFactory.setSelectedAccounts(mAccountSelector);
        }else ASFactory.onRestoreInstance(savedInstanceState);

        selectedAccountNo.setText(getString(R.string.sync__selected,String.valueOf(ASFactory.getSelectedItemCount()) ));

        mAdapter=new RenderRecyclerViewAdapter(getContext(), ASFactory.getItems(),
        RenderFactoryManager.getRenderFactory(RenderFactoryManager.FactoryType.ACCOUNT_SELECTOR));
        mAdapter.setListener(new RenderViewHolder.RenderClickListener() {
            @Override public void onItemClick(View view, int position) {
                BaseAccountSelectorItem item=(BaseAccountSelectorItem) mAdapter.getItem(position);
                // A tap anywhere but the title toggles the item. A tap on the title replaces the
                // whole selection with that item, returns it and closes the dialog.
                if(view.getId()!=R.id.title){
                    // only accounts sharing one currency may be selected together
                    String c=ASFactory.getSelectedCurrency();
                    // If the factory reports a selected currency and the tapped item's currency
                    // differs, an error dialog appears and nothing changes; with no reported
                    // currency, any item can be toggled.
                    if(c!=null && !c.equals(item.getCurrencyCode()) ){
                      showAccountSelectionErrors();
                      return;
                    }
                    item.setSelected(!item.isSelected(),true);
                }else{
                    ASFactory.clearSelections();
                    item.setSelected(true,true);
                    sendResult(ASFactory.getSelectedAccounts());
                    dismiss();
                }
                // Done is visible only while at least one item is selected; these updates still
                // run after dismiss() in the title branch.
                showDone(ASFactory.getSelectedItemCount()>0);
                mAdapter.notifyDataSetChanged();
                selectedAccountNo.setText(getString(R.string.sync__selected,String.valueOf(ASFactory.getSelectedItemCount()) ));
            }

            @Override public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });

        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        list.addItemDecoration(getDividerDecorator());
        list.setHasFixedSize(true);
        list.setAdapter(mAdapter);

        // Done returns whatever the factory currently holds as selected.
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult(ASFactory.getSelectedAccounts());
                dismiss();
            }
        });

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The factory saves the current selection. mAccountSelector stays the selector the dialog
        // started with and is saved so onCreate can restore it.
        ASFactory.onSaveInstance(outState);
        outState.putParcelable(BUNDLE_ACCOUNT_SELECTOR,mAccountSelector);
    }

    /**
     * Its OK handler does nothing, so tapping OK only closes the error dialog.
     */
    public void showAccountSelectionErrors() {
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
        builder.setTitle(R.string.error);
        builder.setMessage(R.string.select_different_account_currency_error);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }
}
