/*
 * Represents one account as a selectable leaf under an AccountGroup in the account selector. Its
 * selection is not kept locally but routed through the parent group. The group sets this item's
 * flag and recomputes its own all-selected state. The parent is also where change notifications
 * go.
 */
package com.obbemex.expenseiq.models.accounts;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.obbemex.expenseiq.listmodels.ListType;
import com.obbemex.expenseiq.patterns.ICompositeInterfaceChild;

public class AccountChild extends BaseAccountSelectorItem implements ICompositeInterfaceChild<AccountGroup>,Parcelable {

    public static final Creator<AccountChild> CREATOR = new Creator<AccountChild>() {
        @Override
        public AccountChild createFromParcel(Parcel in) {
            return new AccountChild(in);
        }

        @Override
        public AccountChild[] newArray(int size) {
            return new AccountChild[size];
        }
    };

    /**
     * Set by AccountGroup.addItem or when a group reads its children back from a parcel; cleared
     * by removeItem.
     */
    private AccountGroup mParent;

    public AccountChild() {

    }

    public AccountChild(String currency, String title, long accountId) {
        super(currency, title, accountId);
    }

    @Override
    public int compareTo(@NonNull BaseAccountSelectorItem o) {
        return getTitle().compareTo(o.getTitle());
    }

    @Override
    public AccountGroup getParent() {
        return mParent;
    }

    @Override
    public void setParent(AccountGroup o) {
        mParent = o;
    }

    /**
     * Updates through the parent first. Then, only when notifyChange is true, it reports this
     * item's currency to the group so the group's callback can react.
     */
    @Override
    public void setSelected(boolean selected,boolean notifyChange) {
        setSelected(selected);
        if(notifyChange)
            getParent().onSelectItem(getCurrencyCode());
    }

    @Override
    public int getItemViewType() {
        return ListType.ACCOUNT_CHILD;
    }

    // The parent is not parcelled; the owning group restores it when reading its list
    protected AccountChild(Parcel in) {
        super(in);
    }

    /**
     * Needs a parent to be set. The group finds the child by account ID and sets its flag, then
     * recomputes the group flag.
     */
    @Override
    public void setSelected(boolean selected) {
        getParent().setItemSelected(getAccountId(),selected);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }


}
