/*
 * Narrows the budget card's item list to entries drawn with the over-budget progress bar, and
 * hides the summary and header views. The parent builds the items from the cursor. This class
 * filters that result and reports an empty result through the callbacks, passing its type.
 */
package com.obbemex.expenseiq.ncards;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.obbemex.expenseiq.R;

import java.util.ArrayList;

public class BudgetOverSpendingCard extends BudgetCard {

	public BudgetOverSpendingCard(Context aContext) {
		super(aContext);
	}
	
	public BudgetOverSpendingCard(Context aContext, String pType) {
		super(aContext, pType);
	}

	@Override
	public int getItemViewType() {
		return CARD_TYPE.OVER_SPENDING_BUDGET.ordinal();
	}

	@Override
	public long getId() {
		return CARD_TYPE.OVER_SPENDING_BUDGET.ordinal();
	}
	
	@Override
	public ArrayList<BudgetItem> runGetBudgetItems(Cursor mCursor) {
		ArrayList<BudgetItem> items = super.runGetBudgetItems(mCursor);
		
		ArrayList<BudgetItem> filteredItems = new ArrayList<BudgetItem>();
		
		for(BudgetItem item : items) {
			// The drawable id is the only test, so every item with any other drawable is dropped.
			if(item.getDrawableResId() == R.drawable.progress_bar_overbudget)
				filteredItems.add(item);
		}
		
		if(mCallbacks != null) {
			if(filteredItems.size() == 0)
				mCallbacks.OnBudgetEmpty(mType);
		}
		
		setHeaderInvisible();
		
		return filteredItems;
	}
	
	@Override
	public void setVisibility() {
		mSummary.setVisibility(View.GONE);
		mHeader.setVisibility(View.GONE);
	}
}
