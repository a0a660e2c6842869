/*
 * Lets the user pick one account of a given project, or an "all accounts" row, from a list in a
 * dialog. The project id comes in through the factory arguments and survives recreation through
 * saved state. onCreateDialog queries that project's accounts, puts a synthetic entry with id 0 at
 * the front and binds the list to a renderer-based adapter. A tap sends the item's id to the
 * target fragment with RESULT_OK, under the same key as the project id, and then dismisses.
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
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.decoration.RecyclerViewDividerFactory;
import com.obbemex.expenseiq.adapters.template.renderer.RenderClickAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.RenderRecyclerViewAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.viewholder.creators.RenderFactoryManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class ProjectAccountSelectorDialog extends DialogFragment {

    private static final String TAG = "AccountProjectSelectorDialog";

    /**
     * One key serves as the argument key, the saved-state key and the result extra key, though the
     * result carries an account id.
     */
    public static final String BUNDLE_PROJECT_ID = "ProjectId";

    private long   mProjectId;
    private Unbinder unbinder;
    private RenderRecyclerViewAdapter mAdapter;

    @BindView(R.id.list)
    @Nullable
    RecyclerView list;

    private HorizontalDividerItemDecoration getDividerDecorator() {
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .build();
    }

    public static ProjectAccountSelectorDialog newInstance(long projectId) {
        Bundle args = new Bundle();
        args.putLong(BUNDLE_PROJECT_ID, projectId);
        ProjectAccountSelectorDialog fragment = new ProjectAccountSelectorDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When no target fragment is set the result is dropped, and the caller's click handler still
     * dismisses.
     */
    private void sendResult(long projectId) {
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_PROJECT_ID, projectId);
        if(getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments after recreation; getLong yields 0 if the key is
        // absent.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        mProjectId = bundle.getLong(BUNDLE_PROJECT_ID);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View mView = inflater.inflate(R.layout.recyclerview, null);
        // Must run before the list is touched below, since binding is what fills the list field.
        unbinder = ButterKnife.bind(this, mView);

        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getActivity());
        builder.setTitle(null);
        builder.setView(mView);

        // The returned list gets an insert at index 0 below, so it must be mutable.
        List<BaseItemRenderer> mItems = DbAdapter.get(getContext())
                .getAccountsByProjectId(mProjectId);

        // Synthetic row with id 0 for every account, with an empty currency. If the project has
        // accounts A and B, the list becomes [all accounts, A, B], and tapping the first row
        // returns 0.
        Account account = new Account();
        account.setId(0L);
        account.setName(getString(R.string.sync__all_accounts));
        account.setIconIdentifier(CommonConstants.DEFAULT_ICON_OTHERS);
        account.setColor(ColorUtils.intToHex(ContextCompat.getColor(getContext(), R.color.default_account_circle)));
        account.setCurrency("");

        mItems.add(0, account);

        mAdapter = new RenderRecyclerViewAdapter(getContext(),
                mItems, RenderFactoryManager.getRenderFactory(RenderFactoryManager.FactoryType.PROJECT_ACCOUNT_SELECTOR));
        mAdapter.setListener(new RenderClickAdapter() {
            @Override
            public void onItemClick(View view, int position) {
                // The item's own id is sent, so the result holds an account id or 0, never a
                // position.
                BaseItemRenderer item = mAdapter.getItem(position);
                sendResult(item.getItemId());
                dismiss();
            }
        });

        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        list.addItemDecoration(RecyclerViewDividerFactory.getHorizontalDivider(getContext(), RecyclerViewDividerFactory.DividerType.PROJECT_ACCOUNT_LIST));

        // The item set is fixed once built here, so the list can skip re-measuring itself on
        // adapter changes.
        list.setHasFixedSize(true);
        list.setAdapter(mAdapter);

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate after recreation reads the same project without relying on the
        // arguments.
        outState.putLong(BUNDLE_PROJECT_ID, mProjectId);
    }
}
