/*
 * Describes which accounts a filter covers: a currency plus the IDs, as strings, of the chosen
 * accounts in it. An empty ID list means all accounts of that currency. It builds a readable label
 * for that choice and is passed between components as a Parcelable.
 */
package com.obbemex.expenseiq.models.accounts;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;

import java.util.ArrayList;
import java.util.List;

public class AccountSelector implements Parcelable {

    public String currency;
    public List<String> accountIds = new ArrayList<>();

    public static final Creator<AccountSelector> CREATOR = new Creator<AccountSelector>() {
        @Override
        public AccountSelector createFromParcel(Parcel in) {
            return new AccountSelector(in);
        }

        @Override
        public AccountSelector[] newArray(int size) {
            return new AccountSelector[size];
        }
    };

    public AccountSelector() {

    }

    /**
     * Stores the given list itself, so later changes made through that list show up here.
     */
    public AccountSelector(String currency, List<String> accountIds) {
        this.currency = currency;
        this.accountIds = accountIds;
    }

    public AccountSelector(String currency) {
        this.currency = currency;
        this.accountIds = new ArrayList<>();
    }

    public List<String> getAccountIds() {
        return accountIds;
    }

    public void setAccountIds(List<String> accountIds) {
        this.accountIds = accountIds;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * True when no currency is set, whether null or empty, no matter what the ID list holds.
     */
    public boolean isEmpty() {
        return (TextUtils.isEmpty(currency));
    }

    /**
     * True for an empty ID list, which stands for every account of the currency.
     */
    public boolean isCurrency() {
        return accountIds.size() == 0;
    }

    public String getAccountDisplay(@NonNull Context context) {
        return getAccountDisplay(context,this);
    }

    /**
     * Example with currency EUR: no IDs gives the all-accounts label for EUR. One ID, say "7", is
     * parsed as a long and looked up in the database for the account name. Three IDs give "3 EUR "
     * followed by the accounts text.
     */
    public static String getAccountDisplay(@NonNull Context context,@NonNull AccountSelector selector) {
        String eventName = "";
        if(selector.isCurrency()) {
            eventName = (context.getString(R.string.all) + " "
                    + selector.getCurrency() + " "
                    + context.getString(R.string.accounts));
        } else {
            if(selector.accountIds.size() == 1) {
                long id = Long.valueOf(selector.accountIds.get(0));
                eventName = DbAdapter.get(context).getAccountNameById(id);
            } else {
                eventName = String.valueOf(selector.accountIds.size())
                        + " " + selector.getCurrency() + " "
                        + context.getString(R.string.accounts);
            }
        }
        return eventName;
    }

    @Override
    public String toString() {
        String info = "";
        if(currency != null) {
            info = "currency : " + currency;
        }
        // Example: currency EUR with IDs 4 and 7 gives "currency : EUR[4, 7]", and a null currency
        // leaves just "[4, 7]".
        return info + String.format("%s", accountIds.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the currency, then the ID list; the parcel constructor reads them back in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currency);
        dest.writeStringList(accountIds);
    }

    protected AccountSelector(Parcel in) {
        currency = in.readString();
        accountIds = in.createStringArrayList();
    }
}
