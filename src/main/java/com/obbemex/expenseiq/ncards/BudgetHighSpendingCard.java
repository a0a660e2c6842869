/*
 * A budget card variant that keeps only warning rows, where spending runs ahead of the elapsed
 * month without passing the budget. The header and summary are always hidden.
 */
package com.obbemex.expenseiq.ncards;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.obbemex.expenseiq.R;

import java.util.ArrayList;

public class BudgetHighSpendingCard extends BudgetCard {

    public BudgetHighSpendingCard(Context context) {
        super(context);
    }

    public BudgetHighSpendingCard(Context aContext, String aType) {
        super(aContext, aType);
    }

    @Override
    public int getItemViewType() {
        return CARD_TYPE.HIGH_SPENDING_BUDGET.ordinal();
    }

    @Override
    public long getId() {
        return CARD_TYPE.HIGH_SPENDING_BUDGET.ordinal();
    }

    /**
     * Filters after the parent's sort, so order is kept. It reports empty even when the cursor had
     * rows, because in that case the parent never does.
     */
    @Override
    public ArrayList<BudgetItem> runGetBudgetItems(Cursor mCursor){
        ArrayList<BudgetItem> items =  super.runGetBudgetItems(mCursor);
        ArrayList<BudgetItem> filteredItems = new ArrayList<>() ;
        for(BudgetItem item : items){
            if(item.getDrawableResId() == R.drawable.progress_bar_warning){
                filteredItems.add(item);
            }
        }
        if(mCallbacks != null) {
            if(filteredItems.size() == 0) {
                mCallbacks.OnBudgetEmpty(mType);
            }
        }
        setHeaderInvisible();

        return  filteredItems;
    }

    @Override
    public void setVisibility(){
        mSummary.setVisibility(View.GONE);
        mHeader.setVisibility(View.GONE);
    }
}
