/*
 * Builds and holds the selection state of the account picker: one AccountGroup per currency found
 * in the database, each holding that currency's accounts as children. A shared callback keeps
 * selections within a single currency by clearing other groups when one reports a selection. The
 * state converts to and from an AccountSelector and flattens into a group-then-children row list
 * for display. It survives through a Bundle, and callbacks are reattached after restore.
 */
package com.obbemex.expenseiq.models.accounts;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbemex.expenseiq.Account;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.models.data.SortedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountSelectorFactory {

    private static final String TAG = "AccountSelectorFactory";
    /**
     * Declared as an ArrayList of the base type so it can be put into a Bundle. Every entry is an
     * AccountGroup, and the methods cast the entries as such.
     */
    private ArrayList<BaseAccountSelectorItem> groups = new ArrayList<>();
    private DbAdapter mDb;
    private Context mContext;

    public AccountSelectorFactory(Context context) {
        mContext = context;
        mDb = DbAdapter.get(context);
    }

    public void load() {


        ArrayList<String> currencyList = mDb.getAccountCurrencyList();
        for(int i = 0;i< currencyList.size();i++) {
            String currency = currencyList.get(i);
            String title = (mContext.getString(R.string.all) + " "
                    + currency + " "
                    + mContext.getString(R.string.accounts));
            // Account ID 0 marks the group as the all-accounts item for its currency.
            AccountGroup g = new AccountGroup(currency, title, 0);
            g.setCallback(mUpdateCallback);
            groups.add(g);
            List<Account> accounts = mDb.getAccountListByCurrency(currency);
            for(int j = 0;j<accounts.size();j++) {
                Account account = accounts.get(j);
                AccountChild child = new AccountChild(currency,account.getName(),account.getId());
                g.addItem(child);
            }

        }
        // Orders the groups by currency code through AccountGroup.compareTo.
        Collections.sort(groups);
    }

    public void clearSelections() {
        for (BaseAccountSelectorItem item:groups) {
            AccountGroup g = (AccountGroup)item;
            g.clearSelections();
        }
    }

    public void onSaveInstance(@NonNull Bundle bundle) {
        bundle.putParcelableArrayList(AccountSelectorFactory.class.getSimpleName(),groups);
        for (BaseAccountSelectorItem item:groups) {
            AccountGroup g = (AccountGroup)item;
            g.setCallback(mUpdateCallback);
        }
    }

    public void onRestoreInstance(@NonNull Bundle bundle) {
        // Callbacks are not parcelled, so each restored group must be given it again.
        groups = bundle.getParcelableArrayList(AccountSelectorFactory.class.getSimpleName());
        for (BaseAccountSelectorItem item:groups) {
            AccountGroup g = (AccountGroup)item;
            g.setCallback(mUpdateCallback);
        }
    }

    /**
     * Takes the first group, in currency order, with any selection. A fully selected group yields
     * its currency with an empty ID list, meaning all its accounts. A partly selected one yields
     * its checked IDs. With nothing selected, the result has a null currency and no IDs, so
     * isEmpty is true.
     */
    public AccountSelector getSelectedAccounts() {

        AccountSelector s = new AccountSelector();

        for (BaseAccountSelectorItem item:groups) {
            AccountGroup g = (AccountGroup)item;

            if(g.isSelected()) {
                s.currency = g.getCurrencyCode();//group currency
                s.accountIds = new ArrayList<>();//No account specified
                break;
            } else if(g.getCheckedCount() > 0) {
                s.accountIds = g.getCheckedItemIds(); //Account Ids
                s.currency = g.getCurrencyCode(); //group currency
                break;
            }
        }

        return s;

    }

    @Nullable
    public String getSelectedCurrency() {
        for (BaseAccountSelectorItem item:groups) {
            AccountGroup g = (AccountGroup)item;

            if(g.isSelected()) {
                return g.getCurrencyCode();
            } else if(g.getCheckedCount() > 0) {
                return g.getCurrencyCode();
            }
        }
        return null;
    }
    /**
     * Returns the checked-child count of the first group with any selection, for example 4 for a
     * fully selected group of four accounts. Returns 0 when nothing is selected.
     */
    public int getSelectedItemCount(){
        int count = 0;
        for (BaseAccountSelectorItem item:groups) {
            AccountGroup g = (AccountGroup)item;

            if(g.isSelected()) {
                return g.getCheckedCount();
            } else if(g.getCheckedCount() > 0) {
                return g.getCheckedCount();
            }
        }
        return count;
    }

    /**
     * Only adds selections and fires no callback, so selections in other groups stay;
     * clearSelections resets them. An empty ID list checks every child of the matching currency,
     * which also sets that group's flag when it has children.
     */
    public void setSelectedAccounts(AccountSelector selector) {

        if(selector.isCurrency()) {
            for (BaseAccountSelectorItem item:groups) {
                AccountGroup g = (AccountGroup)item;
                if(g.getCurrencyCode().equals(selector.currency)) {
                    g.setAllChecked(true);
                }
            }
        } else{
            for (BaseAccountSelectorItem baseItem:groups) {
                AccountGroup g = (AccountGroup)baseItem;
                if(g.getCurrencyCode().equals(selector.currency)) {
                    List<BaseAccountSelectorItem> list = g.getList();
                    for (BaseAccountSelectorItem tmp:list) {
                        AccountChild child = (AccountChild) tmp;
                        if (selector.accountIds.contains(String.valueOf(child.getAccountId()))) {
                            child.setSelected(true, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each group row is followed directly by its children, matching the group and child view
     * types.
     */
    public List<BaseItemRenderer> getItems() {
        List<BaseItemRenderer> items = new ArrayList<>();
        for(int i = 0;i< groups.size();i++) {
            BaseAccountSelectorItem group = groups.get(i);
            items.add(group);

            AccountGroup g = (AccountGroup) group;
            SortedList<BaseAccountSelectorItem> list = g.getList();
            for(int j = 0;j<g.getList().size();j++) {
                items.add(list.get(j));
            }
        }
        return items;
    }

    /**
     * Example: checking an account in USD reports USD. Every other group with checked children is
     * then fully deselected, including its own flag.
     */
    private AccountGroup.UpdateCallback mUpdateCallback = new AccountGroup.UpdateCallback() {
        @Override
        public void onCurrencySelected(String currency) {
            for(int i = 0;i<groups.size();i++) {
                AccountGroup g = (AccountGroup)groups.get(i);
                if(!g.getCurrencyCode().equals(currency)) {
                    if(g.getCheckedCount()>0)
                        g.setSelected(false);
                }
            }
        }
    };

    public static String format(Context context,AccountSelector selector) {
        return AccountSelector.getAccountDisplay(context,selector);
    }




}
