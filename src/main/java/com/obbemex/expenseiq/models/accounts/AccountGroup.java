/*
 * Groups the accounts of one currency under a header item that can be selected as a whole. The
 * group links each child to itself and keeps its own selected flag true exactly when every child
 * is selected. It recomputes that flag each time a child changes through setItemSelected.
 * Selecting with notification passes the currency to an UpdateCallback set by the owner. Children
 * are written to a parcel after the base fields and read back in that order, with each restored
 * child relinked to this group.
 */
package com.obbemex.expenseiq.models.accounts;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbemex.expenseiq.listmodels.ListType;
import com.obbemex.expenseiq.models.data.SortedList;
import com.obbemex.expenseiq.patterns.ICompositeInterface;

import java.util.ArrayList;
import java.util.List;

public class AccountGroup extends BaseAccountSelectorItem
        implements ICompositeInterface<BaseAccountSelectorItem>,Parcelable {

    private SortedList<BaseAccountSelectorItem> list = new SortedList<>();
    /**
     * Not parcelled, so an owner must set it again on a restored group; until then onSelectItem
     * does nothing.
     */
    private UpdateCallback mCallback;

    public static final Creator<AccountGroup> CREATOR = new Creator<AccountGroup>() {
        @Override
        public AccountGroup createFromParcel(Parcel in) {
            return new AccountGroup(in);
        }

        @Override
        public AccountGroup[] newArray(int size) {
            return new AccountGroup[size];
        }
    };

    public AccountGroup() {

    }

    public AccountGroup(String currency, String title, long accountId) {
        super(currency, title, accountId);
    }

    /**
     * Only AccountChild is accepted, since children are linked back to this group and parcel
     * restore rebuilds every entry as an AccountChild.
     */
    @Override
    public void addItem(BaseAccountSelectorItem base) {
        if(base instanceof AccountChild) {
            ((AccountChild)base).setParent(this);
            list.add(base);
        }else{
            throw new IllegalArgumentException("Must be of type Account Child");
        }
    }

    @Override
    public void removeItem(BaseAccountSelectorItem base) {
        if(base instanceof AccountChild) {
            ((AccountChild)base).setParent(null);
            list.remove(base);
        }else{
            throw new IllegalArgumentException("Must be of type Account Child");
        }
    }

    public int getChildCount() {
        return list.size();
    }

    /**
     * Linear scan that returns the first child with the given ID, or null when none matches.
     */
    @Nullable
    public BaseAccountSelectorItem getItem(long accountId) {
        for(int i = 0;i<list.size();i++){
            if(list.get(i).getAccountId() == accountId) {
                return list.get(i);
            } else {
                continue;
            }
        }
        return null;
    }

    /**
     * Sets the child's field directly, because calling its setSelected would route back here.
     * Example: with three children, the third is checked while the other two already are, so 3 ==
     * 3 and the group becomes selected. Unchecking any one gives 2 != 3 and clears it. An unknown
     * ID changes nothing.
     */
    public void setItemSelected(long accountId,boolean selected) {
        BaseAccountSelectorItem selector = getItem(accountId);
        if(selector == null)
            return;
        selector.selected = selected;

        if(isAllSelected()) {
            this.selected = true;
        }
        else
            this.selected = false;
    }

    /**
     * Each child routes back through setItemSelected, so the group flag is recomputed once per
     * child. For a non-empty list it ends up matching the new value. No callback fires.
     */
    public void setAllChecked(boolean selected){
        for(int i = 0;i<list.size();i++) {
            list.get(i).setSelected(selected,false);
        }
    }

    /**
     * Groups sort by currency code, which sets their order in the factory's list.
     */
    @Override
    public int compareTo(@NonNull BaseAccountSelectorItem o) {
        return getCurrencyCode().compareTo(o.getCurrencyCode());
    }

    @Override
    public int getItemViewType() {
        return ListType.ACCOUNT_GROUP;
    }

    public int getCheckedCount(){
        int count = 0;
        for(int i = 0;i<list.size();i++) {
            if(list.get(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    public void clearSelections() {
        selected = false;
        for(int i = 0;i<list.size();i++) {
            list.get(i).setSelected(false,false);
        }
    }

    private boolean isAllSelected() {
        return getCheckedCount() == getChildCount();
    }

    /**
     * Base fields must be read before the child list, matching the write order in writeToParcel.
     */
    protected AccountGroup(Parcel in) {
        super(in);
        list = createTypedArrayList(in);
    }

    public List<String> getCheckedItemIds(){
        List<String> accountIds = new ArrayList<>();
        for(int i = 0;i<list.size();i++){
            if(list.get(i).isSelected())
                accountIds.add(String.valueOf(list.get(i).mAccountId));
        }
        return accountIds;
    }

    /**
     * Sets its own flag first. For a non-empty list, setAllChecked then recomputes that flag to
     * the same value.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        setAllChecked(selected);
    }

    @Override
    public void setSelected(boolean selected, boolean notifyChange) {
        setSelected(selected);
        if(notifyChange) {
            onSelectItem(getCurrencyCode());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeTypedList(list,dest);
    }

    /**
     * Write a typed list to a parcel
     * 
     * @param val
     * @param parcel
     */
    public final <T extends Parcelable> void writeTypedList(List<T> val, Parcel parcel) {
        // Layout: the count, or -1 for a null list, then for each entry a 1 marker followed by its
        // fields, or a 0 marker for null. createTypedArrayList reads this same layout.
        if (val == null) {
            parcel.writeInt(-1);
        } else {
            int N = val.size();
            parcel.writeInt(N);
            for (int i = 0; i < N; ++i) {
                T item = val.get(i);
                if (item != null) {
                    parcel.writeInt(1);
                    item.writeToParcel(parcel, 0);
                } else {
                    parcel.writeInt(0);
                }
            }
        }

    }

    /**
     * Read a typed list of child items from a Parcel.
     */
    public final SortedList<BaseAccountSelectorItem> createTypedArrayList(Parcel parcel) {
        // Every non-null entry is read as an AccountChild and linked to this group directly
        // instead of through addItem. A negative count yields null rather than an empty list.
        int N = parcel.readInt();
        if (N < 0) {
            return null;
        }
        SortedList<BaseAccountSelectorItem> values = new SortedList<>();
        while (N > 0) {
            int valueType = parcel.readInt();
            if (valueType != 0) {
                AccountChild item = new AccountChild(parcel);
                item.setParent(this);
                values.add(item);
            } else {
                values.add(null);
            }
            N--;
        }
        return values;
    }

    public interface UpdateCallback {
        void onCurrencySelected(String currency);
    }

    public void onSelectItem(String currency) {
        if(mCallback != null) {
            mCallback.onCurrencySelected(currency);
        }
    }

    public void setCallback(UpdateCallback callback) {
        mCallback = callback;
    }

    public SortedList<BaseAccountSelectorItem> getList() {
        return list;
    }
}
