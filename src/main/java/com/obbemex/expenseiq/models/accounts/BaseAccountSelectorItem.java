/*
 * Holds the state shared by account selector rows: currency, title, account ID and a selected
 * flag, along with a parcel format that subclasses extend. Selection here just stores the flag;
 * subclasses override it to route changes through a group.
 */
package com.obbemex.expenseiq.models.accounts;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;

public class BaseAccountSelectorItem extends BaseItemRenderer
        implements Comparable<BaseAccountSelectorItem>,Parcelable{

    protected String mCurrencyCode;
    protected String mTitle;
    protected long mAccountId;
    protected boolean selected;

    public BaseAccountSelectorItem() {

    }

    public BaseAccountSelectorItem(String currency,String title,long accountId){
        mCurrencyCode = currency;
        mTitle = title;
        mAccountId = accountId;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.mCurrencyCode = currencyCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setAccountId(long id) {
        mAccountId = id;
    }

    public long getAccountId() {
        return mAccountId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected,boolean notifyChange) {
        this.selected = selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Treats every pair as equal; subclasses supply the real order.
     */
    @Override
    public int compareTo(@NonNull BaseAccountSelectorItem another) {
        return 0;
    }

    @Override
    public String toString() {
        // Example: title Savings with currency USD gives "Savings [USD]".
        return mTitle + " [" + mCurrencyCode + "]";
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    /**
     * Groups built by the factory use ID 0, so this is true for them.
     */
    public boolean isAllAccountType(){
        return (mAccountId == 0);
    }

    /**
     * Gives the same ID, 0, to every row, groups and children alike, since neither subclass
     * overrides it.
     */
    @Override
    public long getItemId() {
        return 0;
    }

    /**
     * Field order must match writeToParcel. Subclasses read their own data only after this, and
     * the flag is stored as a byte where nonzero means selected.
     */
    protected BaseAccountSelectorItem(Parcel in) {
        mCurrencyCode = in.readString();
        mTitle = in.readString();
        mAccountId = in.readLong();
        selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCurrencyCode);
        dest.writeString(mTitle);
        dest.writeLong(mAccountId);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
