/*
 * Adds position-based selection, kept in a SparseBooleanArray, to RenderRecyclerViewAdapter. Each
 * selection change calls notifyItemChanged, so onBindViewHolder runs again and sets the row's
 * activated state. Rows are highlighted only in multiple choice mode. The selection can be written
 * to and read back from a Bundle under the key "selectedItems". Keys are adapter positions and
 * nothing here shifts them, so inserting or removing items leaves them pointing at the old
 * positions.
 */
package com.obbemex.expenseiq.adapters.template.renderer;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.adapters.SparseBooleanArrayParcelable;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderFactory;

import java.util.ArrayList;
import java.util.List;

public class RenderMultiSelectRecyclerViewAdapter extends
        RenderRecyclerViewAdapter {

    /**
     * The setters here keep only true entries, because passing false deletes the key, so size()
     * gives the number of checked positions.
     */
    private SparseBooleanArray selectedItems;

    public static final int CHOICE_MODE_SINGLE = 1;


    public static final int CHOICE_MODE_MULTIPLE = 2;

    /**
     * Selection mode: single or multiple
     */
    private int mChoiceMode = CHOICE_MODE_SINGLE;

    protected Context mContext;

    // Listener object to handle single ViewHolder listener events
    protected MyViewHolder.ClickListener mListener;

    public RenderMultiSelectRecyclerViewAdapter(Context context, List<BaseItemRenderer> items, IRenderFactory factory){
        super(context,items,factory);
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Notifies even when the position was not selected, which costs one extra rebind.
     */
    public void clearSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        }
        notifyItemChanged(position);
    }

    public void clearSelections() {
        // Positions are collected before clearing, so every row that was checked gets rebound and
        // loses its highlight.
        List<Integer> positions = getCheckedItemsPositions();
        selectedItems.clear();
        for (Integer position : positions) {
            notifyItemChanged(position);
        }
    }

    /**
     * Returns the number of checked items in this list.
     *
     * @return The number of checked items
     */
    public int getCheckedItemCount() {
        return selectedItems.size();
    }


    public long[] getCheckedItemIds() {
        List<Integer> positions = getCheckedItemsPositions();
        // The ids follow ascending position order. For example, if 5 and 2 are checked, positions
        // are [2, 5] and ids holds the ids of items 2 and 5. A position past the current list size
        // makes getItem throw.
        long[] ids = new long[positions.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = getItem(positions.get(i)).getItemId();
        }
        return ids;
    }

    /**
     * Returns the checked items list
     *
     * @return item list
     */
    public List<Integer> getCheckedItemsPositions() {
        List<Integer> selItems = new ArrayList<>(selectedItems.size());
        // SparseBooleanArray keeps its keys sorted, so the list comes out ascending.
        for (int i = 0; i < selectedItems.size(); i++) {
            selItems.add(selectedItems.keyAt(i));
        }
        return selItems;
    }

    public SparseBooleanArray getCheckedItemsPositionsArray() {
        return selectedItems;
    }

    protected MyViewHolder.ClickListener getClickListener() {
        return mListener;
    }

    public boolean isSelected(int position) {
        // Builds the full position list and scans it on every call, so the cost grows with the
        // number of checked items.
        return getCheckedItemsPositions().contains(position);
    }

    /**
     * Call in <code>onViewStateRestored(Bundle)</code> if you need to restore uncommited data
     *
     * @param savedInstanceState the data it holds
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("selectedItems")) {
                // Replaces the whole selection without notifying, so visible rows change their
                // highlight only when they are next bound.
                selectedItems = (SparseBooleanArray) savedInstanceState.getParcelable("selectedItems");
            }
        }
    }

    /**
     * Call in <code>onSaveInstanceState(Bundle)</code> if you need to store uncommited data
     *
     * @param outState the bag to store the data
     */
    public void saveInstanceState(Bundle outState) {
        // The key must match the one read in onRestoreInstanceState.
        outState.putParcelable("selectedItems", new SparseBooleanArrayParcelable(selectedItems));
    }



    public void setChoiceModeMultiple(){
        // Existing selections are kept but not rebound, so they show as highlighted only when
        // their rows are next bound.
        mChoiceMode=CHOICE_MODE_MULTIPLE;
    }

    public void setChoiceModeSingle(){
        // Single mode only affects highlighting and clears the stored selection; nothing here
        // limits how many positions can be checked.
        mChoiceMode=CHOICE_MODE_SINGLE;

        //Clear previous selections
        clearSelections();
    }

    public void setItemChecked(int position, boolean value) {
        // Putting false and then deleting leaves the key absent. For example, setItemChecked(3,
        // false) removes 3, so getCheckedItemCount drops by one if 3 was checked.
        selectedItems.put(position, value);
        if (!value) {
            selectedItems.delete(position);
        }
        notifyItemChanged(position);
    }

    public void setItemChecked(int position) {
        selectedItems.put(position, true);
        notifyItemChanged(position);
    }


    public void toggleSelection(int position) {
        // Flips the state of one position. For example, toggling 4 twice leaves it unchecked with
        // no entry.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(RenderViewHolder<BaseItemRenderer> holder, int position) {
        // The base render runs first, so the activated state set here overrides any value the
        // renderer gave the item view. The else branch resets recycled holders that were activated
        // while in multiple mode.
        super.onBindViewHolder(holder, position);
        //Selections are only highlighted in multiple choice mode
        if(mChoiceMode==CHOICE_MODE_MULTIPLE)
            holder.itemView.setActivated(selectedItems.get(position, false));
        else holder.itemView.setActivated(false);
    }
}
