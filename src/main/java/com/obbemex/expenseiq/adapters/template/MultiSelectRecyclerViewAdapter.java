/*
 * Tracks row selection for a RecyclerView adapter in a SparseBooleanArray keyed by adapter
 * position, under a single or multiple choice mode. Selection methods change the array and call
 * notifyItemChanged so the affected rows rebind, and onBindViewHolder turns the stored flag into
 * the row view's activated state, shown only in multiple mode. The selection can be saved to and
 * restored from a Bundle. Stored positions are plain indices and are not shifted by this class
 * when the data changes.
 */
package com.obbemex.expenseiq.adapters.template;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.adapters.SparseBooleanArrayParcelable;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiSelectRecyclerViewAdapter<H extends MyViewHolder> extends RecyclerView.Adapter<H> {

    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;
    /**
     * Holds only selected positions: every method here that unselects a row deletes its key, so
     * size() equals the checked count.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Starts in single mode, where onBindViewHolder shows no row as activated.
     */
    private int mChoiceMode = CHOICE_MODE_SINGLE;

    protected Context mContext;
    protected MyViewHolder.ClickListener mListener;

    public MultiSelectRecyclerViewAdapter(Context context, MyViewHolder.ClickListener listener) {
        mContext = context;
        mListener = listener;

    }

    protected MyViewHolder.ClickListener getClickListener() {
        return mListener;
    }

    public void setChoiceModeSingle() {
        mChoiceMode = CHOICE_MODE_SINGLE;
        // Switching to single mode drops the whole selection and rebinds the rows that were
        // selected; switching to multiple mode keeps it.
        clearSelections();
    }

    public void setChoiceModeMultiple() {
        mChoiceMode = CHOICE_MODE_MULTIPLE;
    }

    /**
     * Marks an item as checked or unchecked and refreshes it
     *
     * @param position position of item to update
     * @param flag     if the item is selected
     */

    public void setItemChecked(int position, boolean flag) {
        // Storing and then deleting for false leaves no key behind, so getCheckedItemsPositions
        // never lists an unchecked row.
        selectedItems.put(position, flag);
        if (!flag) {
            selectedItems.delete(position);
        }
        notifyItemChanged(position);
    }

    public void setItemChecked(int position) {
        selectedItems.put(position, true);
        notifyItemChanged(position);
    }

    public void toggleSelection(int position) {

        // Example: toggling position 3 twice adds key 3 and then removes it, rebinding row 3 each
        // time.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }

        notifyItemChanged(position);
    }

    public boolean isSelected(int pos) {
        // pos is boxed to Integer, so contains compares values rather than treating pos as a list
        // index.
        return getCheckedItemsPositions().contains(pos);
    }

    public void clearSelection(int position) {

        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        }

        // The row is rebound even when it was not selected.
        notifyItemChanged(position);
    }

    public void clearSelections() {
        // Positions are copied before clearing so each formerly selected row can still be notified
        // and rebound as not activated.
        List<Integer> selection = getCheckedItemsPositions();
        selectedItems.clear();
        for (Integer i : selection) {
            notifyItemChanged(i);
        }
    }

    public int getCheckedItemCount() {
        return selectedItems.size();
    }

    public List<Integer> getCheckedItemsPositions() {

        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }

        return items;
    }

    public SparseBooleanArray getCheckedItemsPositionsArray() {
        // Returns the field itself; changes made through it do not trigger notifyItemChanged.
        return selectedItems;
    }

    @Override
    @CallSuper
    public void onBindViewHolder(H holder, int position) {
        // Subclasses call this from their override, as CallSuper requires, so activation follows
        // the selection.
        if (mChoiceMode == CHOICE_MODE_MULTIPLE) {
            holder.itemView.setActivated(selectedItems.get(position, false));
        } else {
            holder.itemView.setActivated(false);
        }
    }

    public void saveInstanceState(Bundle outState) {

        // Saved under SELECTED_ITEMS_STATE, the same key onRestoreInstanceState reads back.
        outState.putParcelable(SELECTED_ITEMS_STATE, new SparseBooleanArrayParcelable(selectedItems));
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey(SELECTED_ITEMS_STATE)) {
                // Replaces the selection without notifying the adapter; rows show it on their next
                // bind.
                selectedItems = savedInstanceState.getParcelable(SELECTED_ITEMS_STATE);
            }
        }
    }

    private static final String SELECTED_ITEMS_STATE = "selectedItems";

}
