/*
 * Shows the total and number of overdue bills on a card. The background task reads the overdue
 * total, the bill count and the currency for the code in Common.billsReminderCurrency, and bundles
 * them into a BillInfo. The continuation then fills the view holder from that result. When no
 * bills are overdue it calls the OnEmpty callback, if one is set, and shows a no-overdue message
 * instead of the totals.
 */
package com.obbemex.expenseiq.ncards.async;

import android.content.Context;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.ncards.models.BillInfo;
import com.obbemex.expenseiq.viewholder.VHBillOverdueCard;

import java.util.concurrent.Callable;

public class BillOverdueAsyncCard extends AsyncCard<VHBillOverdueCard> {
	
    public interface BillOverDueCallbacks {
        public void OnEmpty();
    }
	
	private DbAdapter mDba = DbAdapter.get(mContext);
	public BillOverDueCallbacks mCallbacks;

	public BillOverdueAsyncCard(Context context) {
		super(context);
	}

	@Override
	public Callable<BillInfo> getBackgroundTask() {
		return new Callable<BillInfo>() {

			@Override
			public BillInfo call() throws Exception {
				// All three values come from the same DbAdapter, so the total is formatted with
				// the Currency row fetched for the shared bills-reminder currency code.
				double value = mDba.getTotalOverdue();
				int numOfBills = mDba.getNumOverdueBills ();
				String currencyCode = Common.billsReminderCurrency.getCurrencyCode();
				Currency currency = mDba.fetchCurrencyObj(currencyCode);
				return new BillInfo(currencyCode, currency, value, numOfBills);
			}
			
		};
	}

	@Override
	public CardType getCardType() {
		return CardType.OVERDUE_BILL;
	}

	@Override
	public Continuation<BillInfo, Void> onBackgroundCompleted() {
		return new Continuation<BillInfo, Void>() {

			@Override
			public Void then(Task<BillInfo> task) throws Exception {
				BillInfo result = task.getResult();

				// Without a context no strings can be resolved, so the card is left as it was.
				if (mContext != null) {
					int numOverDueBills = result.numOverDueBills;

					// A count of zero takes the else branch, so in this branch the count is always
					// at least 1 and the plural string is used.
					if (mContext != null && numOverDueBills != 0) {

						String numOfBillsText = (numOverDueBills == 0) ? getString(R.string.no_bill_past_due)
								: getQuantityString(
										R.plurals.numberOfBillsAvailable,
										numOverDueBills, numOverDueBills);

						mViewHolder.numOfBills.setText(numOfBillsText);

						mViewHolder.totalValue.setText(result.currency
								.formatAmount(result.total));

						// The label gets the currency code as a format argument and a trailing
						// colon appended after it.
						mViewHolder.totalLabel.setText(mContext.getString(
								R.string.total_overdue, result.currencyCode)
								+ ":");
						mViewHolder.totalLabel.setVisibility(View.VISIBLE);

					} else {

						// Listeners are told before the empty text is shown, and only when one was
						// registered through setCallbacks or the public field.
						if (mCallbacks != null) mCallbacks.OnEmpty();

						mViewHolder.totalValue.setText(mContext
								.getString(R.string.no_overdue));

						// INVISIBLE keeps the label's space in the layout, so the empty message
						// stays in the same place.
						mViewHolder.totalLabel.setVisibility(View.INVISIBLE);
					}

				}
				
				return null;
			}
			
		};
	}
	
	@Override
	public int getMenuId() {
		return R.menu.card_standard_menu;
	}

	public void setCallbacks(BillOverDueCallbacks callbacks) {
		mCallbacks = callbacks;
	}
	
}
