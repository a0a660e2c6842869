/*
 * Shows the total of overdue bills. The background task reads the overdue total and the bills
 * reminder currency from the database. The continuation then shows the formatted total or, when it
 * is zero, shows a no-overdue message and calls OnEmpty. initialize must run before the task, and
 * onViewCreated before the continuation, because each uses fields set there.
 */
package com.obbemex.expenseiq.ncards;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.obbemex.expenseiq.Common;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;

import java.util.concurrent.Callable;

public class BillOverdueCard extends Card {
    
    public interface BillOverDueCallbacks {
        
        public abstract void OnOverdueClick();
        
        /**
         * Called when the overdue total is exactly zero, before the card switches to its empty
         * text.
         */
        public abstract void OnEmpty();
        
    }

    public BillOverDueCallbacks mCallbacks;
    private TextView totalValue;
    private DbAdapter mDba;
    
    private TextView totalLabel;
    
    public BillOverdueCard(Context aContext) {
        super(aContext);
    }
    
    public void setCallbacks(BillOverDueCallbacks aCallbacks) {
        mCallbacks = aCallbacks;
    }
    
    @Override
    public void initialize() {
        
        mDba = DbAdapter.get(mContext);
    }

    @Override
    public void onViewCreated(View aView) {
        
        totalValue = (TextView)aView.findViewById(R.id.total_value);
        
        totalLabel = (TextView)aView.findViewById(R.id.total_label);
    }

    @Override
    public int getItemViewType() {
        return BaseCard.CARD_TYPE.OVERDUE_BILL.ordinal();
    }

    @Override
    public long getId() {
        return BaseCard.CARD_TYPE.OVERDUE_BILL.ordinal();
    }

    @Override
    public int getLayout() {
        return R.layout.ncard_layout_overdue_bill;
    }
    
    /**
     * Carries the background result to the continuation: the currency used for formatting, its
     * code for the label, and the overdue total.
     */
    private class BillItem {
        
        public Currency currency;
        public String currencyCode;
        public double total;    
    }

    @Override
    public Callable<BillItem> getBackgroundTask() {
        
        return new Callable<BillItem>() {
            
            public BillItem call() throws Exception {
                            
                double data = mDba.getTotalOverdue();
                
                // The total is paired with the currency chosen for bill reminders, which is looked
                // up again to obtain a formatter.
                String currencyCode = Common.billsReminderCurrency.getCurrencyCode();
                Currency mCurrency = mDba.fetchCurrencyObj(currencyCode);
                
                BillItem item = new BillItem();
                item.currency = mCurrency;
                item.currencyCode = currencyCode;
                item.total = data;
                
                return item;
            }
        };
    }

    @Override
    public Continuation<BillItem, Void> onBackgroundCompleted() {
        return new Continuation<BillItem, Void>() {

            @SuppressWarnings("deprecation")
            public Void then(Task<BillItem> aTask) throws Exception {
                BillItem item = aTask.getResult();
                if (mContext!=null) {                         
                    
                    // Any non-zero total, negative included, is shown formatted, with a label
                    // naming the currency code. Only zero counts as empty, which hides the label.
                    if (item.total != 0) {
                        totalValue.setText(item.currency.formatAmount(item.total));
                        totalLabel.setText(getString(R.string.total_overdue, item.currencyCode));
                    }else {
                        if (mCallbacks!=null)
                            mCallbacks.OnEmpty();
                        
                        totalValue.setText(getString(R.string.no_overdue));
                        totalLabel.setVisibility(View.GONE);
                    }
                }
                
                return null;
            }
            
        };
    }
    
}
