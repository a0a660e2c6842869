/*
 * Shows the accounts card. A background task loads accounts, optionally filtered by a currency
 * passed in the bundle, and a continuation inflates one row per account plus a total balance. With
 * no currency filter, accounts in the user's default currency get their own rows, and every other
 * non-excluded account is converted by exchange rate into one aggregate row with row id -1. The
 * fields mCurrency and mDbHelper are shared between the background task and the continuation. So
 * initialize, init and onViewCreated must run before the task and its continuation. Row clicks and
 * long clicks go to the registered CallBacks with the account row id.
 */
package com.obbemex.expenseiq.ncards;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.obbemex.cloud.utils.L;
import com.obbemex.expenseiq.Common;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.SystemSettings;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.helpers.AnimationHelper;
import com.obbemex.tools.currencyexchange.ExchangeRateManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

public class AccountCard extends Card {

    /**
     * Listener the host registers through setCallbacks; each call site checks it for null, so a
     * card without callbacks ignores taps.
     */
    public interface CallBacks {

        public abstract void OnAccountClicked(View aView, long aAcctRowId);
        public abstract void OnAccountLongClicked(View aView, long aAcctRowId);
        /**
         * A long click invokes this overload with the card first, then the View overload, for the
         * same row id.
         */
        public abstract void OnAccountLongClicked(Card aCard, long aAcctRowId);
        public abstract void OnAddAccount();

        public abstract void OnViewAllActivity();
    }
    
    private LinearLayout mList;
    private TextView mTotalBalance;
    private TextView mTotalBalanceLabel;
    private LinearLayout mTotalBalancePanel;
    protected LinearLayout mDivider;
    protected TextView mDividerLeftText;
    protected TextView mDividerRightText;

    /**
     * Arguments from init; read only inside the background task to pick the currency filter.
     */
    private Bundle mBundle;        
    public final static String KEY_CURRENCY = "com.obbemex.expenseiq.cards.account.extra.currency";
    /**
     * Currency filter chosen by the background task and read again by the continuation; null means
     * all currencies, with conversion into the default currency.
     */
    private String mCurrency; 

    private CallBacks mCallbacks = null;                
    public void setCallbacks(CallBacks aCallbacks) { mCallbacks = aCallbacks; }   
    /**
     * Must be called before the background task runs; without it mCurrency is null and the card
     * lists all currencies.
     */
    public void init(Bundle aBundle) { mBundle = aBundle; }    
    
    protected DbAdapter mDbHelper;

    protected SystemSettings mSystemSettings;
        
    public AccountCard(Context aContext) {
        super(aContext);
    }

    @Override
    public void initialize() {
        // Sets the adapter that the background task and every row builder use, so this must run
        // before the callable from getBackgroundTask is invoked.
        mDbHelper = DbAdapter.get(mContext);        
    }
    
    @Override
    public void onViewCreated(View aView) {
        // The continuation writes into these cached views, so the view must be created before the
        // background work completes.
        mTotalBalanceLabel = (TextView)aView.findViewById(R.id.total_balance_label);
        mTotalBalance = (TextView)aView.findViewById(R.id.total_balance_value);
        mTotalBalancePanel = (LinearLayout)aView.findViewById(R.id.total_balance);
        mDivider = (LinearLayout) aView.findViewById(R.id.divider);
        mList = (LinearLayout)aView.findViewById(android.R.id.list);        
    }

    @Override
    public int getItemViewType() {
        // Returns the ACCOUNT ordinal, so the same value serves as both view type and id.
        return BaseCard.CARD_TYPE.ACCOUNT.ordinal();
    }

    @Override
    public long getId() {        
        return BaseCard.CARD_TYPE.ACCOUNT.ordinal();
    }

    @Override
    public int getLayout() {
        return R.layout.ncard_layout_account;
    }
    
    @Override
    public Callable<Cursor> getBackgroundTask() {
        return new Callable<Cursor>() {
            
            // Writing mCurrency here means the continuation picks the single or multi currency
            // layout from the same value used for the query.
            public Cursor call() throws Exception {            
                if(mBundle!=null){ 
                    mCurrency = mBundle.getString(KEY_CURRENCY);
                }else
                    mCurrency = null;
                
                Cursor acctCursor = mDbHelper.fetchAccountsByCurrency(mCurrency, false);                
                return acctCursor;
            }
        };      
    }
    
    @Override
    public Continuation<Cursor, Void> onBackgroundCompleted() {
        return new Continuation<Cursor, Void>() {

            @SuppressWarnings("deprecation")
            public Void then(Task<Cursor> task) throws Exception {
                // A failed task is only logged, and the result is still read afterward.
                if (task.isFaulted()) {
                    Exception error = task.getError();
                    L.D(error.toString());
                }
                Cursor acctCursor = task.getResult();
               
                if (mContext != null) {                   
                	// Only a non-empty cursor rebuilds the list, and buildItems closes that
                	// cursor. An empty cursor is closed here, and the rows already shown are left
                	// in place.
                	if (acctCursor!=null && acctCursor.getCount()>0)
                   {
                        if (mCurrency==null){
                            // means it is multiple currencies
                            addDynamicLayoutMultipleCurrency(acctCursor);
                        }else {
                            addDynamicLayout(acctCursor);
                        }
                    } else if (acctCursor!=null) {
                        acctCursor.close();
                    }
                }               
                return null;
            }
        };
    }
    
    /**
     * Rebuilds the list for a single-currency filter: every account gets its own row, and the
     * total sums all non-excluded amounts in mCurrency. Example: accounts of 100 and -30 plus an
     * excluded 50 give a total of 70, shown in the positive color.
     */
    private void addDynamicLayout(Cursor aCursor) {
        
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Old rows are removed so a reload of the card does not duplicate them.
        if (mList.getChildCount()>0)
            mList.removeAllViews();

        UserSettings userSettings = new UserSettings();
        userSettings.load(mDbHelper);
        String defCurrencyCode = userSettings.getCurrencyCode();

        int count = 0;
        double tot_amount = 0.0;
                
        ArrayList<AccountInfo> infos = buildItems(aCursor, defCurrencyCode, false);
        for(AccountInfo acctInfo : infos){
            View item_view = mInflater.inflate(R.layout.account_row, null);
            //for alternating colors
            if (count % 2 > 0){
                setBackgroundPreservingPadding(item_view, R.drawable.list_selector_holo_light_alternate);
            }
            if (!acctInfo.isExclude())
                tot_amount += acctInfo.getAmount();
            buildView(item_view, acctInfo);            
            mList.addView(item_view);
            count++;
        }
        
        if(mCurrency!=null ){
            if (Common.accountBalanceDisplay==1){           
                mTotalBalance.setText(mDbHelper.fetchCurrencyObj(mCurrency).formatAmount(tot_amount));
            }else
                mTotalBalance.setText(mDbHelper.fetchCurrencyObj(mCurrency).formatAmount(tot_amount));
            
            // A zero total counts as positive.
            if(tot_amount>=0)
                mTotalBalance.setTextColor(mContext.getResources().getColor(R.color.positive_amount));
            else    
                mTotalBalance.setTextColor(mContext.getResources().getColor(R.color.negative_amount));
            // Label is the upper-cased total balance string followed by the currency code in
            // parentheses, e.g. ending in "(EUR)".
            mTotalBalanceLabel.setText(getString(R.string.total_balance).toUpperCase() + " (" + mCurrency + ")");
        }else{
            mTotalBalanceLabel.setVisibility(View.INVISIBLE);
            mTotalBalance.setVisibility(View.INVISIBLE);
            mTotalBalancePanel.setVisibility(View.GONE);
        }
    }
    
    /**
     * Setting a background resource can replace the view's padding with the drawable's own, so the
     * four paddings are saved first and restored afterward.
     */
    private void setBackgroundPreservingPadding(View item_view, int backgroundResId){
        int pl = item_view.getPaddingLeft();
        int pr = item_view.getPaddingRight();
        int pt = item_view.getPaddingTop();
        int pb = item_view.getPaddingBottom();
        item_view.setBackgroundResource(backgroundResId); // change bg
        item_view.setPadding(pl, pt, pr, pb);   
    }
    
    /**
     * Multi-currency version: rows come from buildItems with conversion, and the total is shown in
     * the user's default currency. The aggregate row is never marked excluded, so the converted
     * non-default amounts are part of that total. Example: a default-currency account of 100 and
     * an aggregate of 55 give 155.
     */
    private void addDynamicLayoutMultipleCurrency(Cursor aCursor) {
               
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        if (mList.getChildCount()>0)
            mList.removeAllViews();

        UserSettings userSettings = new UserSettings();
        userSettings.load(mDbHelper);
        String defCurrencyCode = userSettings.getCurrencyCode();
        
        int count = 0;               
        double tot_amount = 0.0;        

        ArrayList<AccountInfo> infos = buildItems(aCursor, defCurrencyCode, true);
        for(AccountInfo acctInfo : infos){
            View item_view = mInflater.inflate(R.layout.account_row, null);
            //for alternating colors
            if (count % 2 > 0){    
                setBackgroundPreservingPadding(item_view, R.drawable.list_selector_holo_light_alternate);
            }
            buildView(item_view, acctInfo);
            mList.addView(item_view);
            
            if (!acctInfo.isExclude())
                tot_amount += acctInfo.getAmount();
            count++;
        }
        
        // Label shows the default currency code, since every summed amount is either in that
        // currency or converted into it.
        if(mCurrency==null){
            
            if (Common.accountBalanceDisplay==1){           
                mTotalBalance.setText(mDbHelper.fetchCurrencyObj(defCurrencyCode).formatAmount(tot_amount));
            }else
                mTotalBalance.setText(mDbHelper.fetchCurrencyObj(defCurrencyCode).formatAmount(tot_amount));
            
            if(tot_amount>=0)
                mTotalBalance.setTextColor(mContext.getResources().getColor(R.color.positive_amount));
            else    
                mTotalBalance.setTextColor(mContext.getResources().getColor(R.color.negative_amount));
            mTotalBalanceLabel.setText(getString(R.string.total_balance).toUpperCase() + " (" + defCurrencyCode + ")"); 
        }
    }
    
    
    /**
     * Walks the cursor once, turns each account row into an AccountInfo with its balance, then
     * closes the cursor. When isMulti is false, every row stays separate. When true, rows whose
     * currency differs from defCurrencyCode merge into one aggregate appended last, after the
     * default-currency rows in cursor order. Example with default USD: USD 100, EUR 50 at rate 1.1
     * and an excluded GBP account yield a USD row plus an aggregate of one account and 55.
     */
    private ArrayList<AccountInfo> buildItems(Cursor aCursor, String defCurrencyCode, boolean isMulti){
        
        ArrayList<AccountInfo> arrResult = new ArrayList<AccountInfo>();
        AccountInfo nonDefaultCurrencyAccount = null;
        
        if (aCursor != null) {
                
            aCursor.moveToFirst();  
            while (!aCursor.isAfterLast()) {                
                
                String code = aCursor.getString(aCursor.getColumnIndex("currency"));
                long rowId = aCursor.getLong(aCursor.getColumnIndex("_id"));
                double budget = aCursor.getDouble(aCursor.getColumnIndex("monthly_budget"));
                String desc = aCursor.getString(aCursor.getColumnIndex("description"));
                String accountName = aCursor.getString(aCursor.getColumnIndex("name"));                                
                double startBalance = aCursor.getDouble(aCursor.getColumnIndex("start_balance"));
                
                String exclude_total = aCursor.getString(aCursor.getColumnIndex("exclude_from_total"));                                

                double amount = 0;
                // The balance query passes 0 as the second argument when accountBalanceDisplay is
                // 1, and the end of today otherwise.
                if(Common.accountBalanceDisplay==1){
                    amount  =  mDbHelper.getBalance(aCursor.getLong(aCursor.getColumnIndex("_id")), 0L, "");			
                    
                }else
                    amount  =  mDbHelper.getBalance(aCursor.getLong(aCursor.getColumnIndex("_id")), Common.getTodayEnd(), "");
        
                boolean exclude = false;
                // Only the exact string "Yes" marks the account as excluded from totals.
                if(exclude_total.equals("Yes")){
                    exclude = true;                    
                }
                
                if (!defCurrencyCode.equals(code) && isMulti) {
                    
                    // The aggregate is created on the first non-default account even if that
                    // account is excluded. In that case it can stay at zero accounts and zero
                    // amount.
                    if(nonDefaultCurrencyAccount==null) {
                        nonDefaultCurrencyAccount = new AccountInfo();
                        nonDefaultCurrencyAccount.setRowId(-1);
                        nonDefaultCurrencyAccount.setCode(defCurrencyCode);
                        nonDefaultCurrencyAccount.setAccountName(getString(R.string.non_default_currency_account, defCurrencyCode));
                    }
                    
                    
                    // Excluded non-default accounts are neither counted nor converted into the
                    // aggregate.
                    if(!exclude) {
                    
                        double exchRate = ExchangeRateManager.getExchangeRate(mContext, code, defCurrencyCode);
                        
                        // Under a Japanese locale, an infinite rate is replaced by 0 and the
                        // aggregate is flagged, so buildView shows a status text instead of the
                        // amount. The text depends on whether any currency pairs are stored.
                        if(Locale.getDefault().getLanguage().equals("ja") || Locale.getDefault().getLanguage().equals("ja_JP")){
                            if (Double.isInfinite(exchRate)){
                                exchRate = 0.0;
                                
                                nonDefaultCurrencyAccount.setNAN(true);
                                
                                if (mDbHelper.getCurrencyPairCount()>0){
                                    nonDefaultCurrencyAccount.setAddDesc(getString(R.string.not_available));
                                }else
                                    nonDefaultCurrencyAccount.setAddDesc(getString(R.string.updating));
                            }
                        }
                        nonDefaultCurrencyAccount.setNumOfAccount(nonDefaultCurrencyAccount.getNumOfAccount()+1);
                        amount = amount * exchRate;
                        
                        nonDefaultCurrencyAccount.setAmount(nonDefaultCurrencyAccount.getAmount()+amount);    
                    }
                    
                } else {
                    AccountInfo item = new AccountInfo(rowId, code, budget, desc, accountName, startBalance, amount, exclude);
                    arrResult.add(item);
                }
                aCursor.moveToNext();
            }
            // The cursor is closed here, so callers must not read it afterward.
            aCursor.close();
        }
        
        if (nonDefaultCurrencyAccount !=null)
            arrResult.add(nonDefaultCurrencyAccount);
        return arrResult;
    }
    
    /**
     * Fills one row with the name, a secondary line and the colored balance. For real accounts
     * with a positive monthly budget, it also shows a progress bar for the current month. The
     * click handlers capture the row id, so the aggregate row reports -1.
     */
    private void buildView(View view, AccountInfo accountInfo) {
        
        TextView text1 = (TextView)view.findViewById(R.id.text1);
        TextView text2 = (TextView)view.findViewById(R.id.text2);
        TextView text3 = (TextView)view.findViewById(R.id.text3);
        TextView leftText = (TextView)view.findViewById(R.id.leftText);
        TextView rightText = (TextView)view.findViewById(R.id.rightText);
        ProgressBar   progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

        RelativeLayout progressPanel = (RelativeLayout)view.findViewById(R.id.progress_panel);
        progressPanel.setVisibility(View.GONE);
            
        String code = accountInfo.getCode();
        final long rowId = accountInfo.getRowId();
        double budget = accountInfo.getBudget();
        String desc = accountInfo.getDesc();    	
    	String accountName = accountInfo.getAccountName();
    	double startBalance = accountInfo.getStartBalance();
     
        
        text1.setText(accountName);
        view.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View aView) {
                if (mCallbacks!=null) {
                    mCallbacks.OnAccountClicked(aView, rowId);
                }
            }
        });
        
        // Both long click overloads receive the same row id. Returning true consumes the event, so
        // no normal click follows.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            
            public boolean onLongClick(View aView) {
                if (mCallbacks!=null) {                    
                    mCallbacks.OnAccountLongClicked(AccountCard.this, rowId);
                    mCallbacks.OnAccountLongClicked(aView, rowId);
                }
                return true;
            }
        }); 
        

        Currency currency = mDbHelper.fetchCurrencyObj(code);
        double mTotalExpense = 0;
        double progressMax = 0 ; 
        double leftValue = 1;
        String mLeft = getString(R.string.spent);
        // The budget block applies only to real accounts; the aggregate row with id -1 never shows
        // progress.
        if (budget>0 && accountInfo.getRowId()!=-1){
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            // The calendar is moved to the first day of the current month for the start time, then
            // to its last day for the end time. Expenses therefore cover the whole calendar month.
            c.set(Calendar.DAY_OF_MONTH, 1);
            long mStartDate = Common.getStartOfDay(c);	            
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            long mEndDate = Common.getEndOfDay(c);  
            
            mTotalExpense = mDbHelper.getTotalExpense(rowId, 0, mStartDate, mEndDate, currency.getCurrencyCode());                
          
            // A negative total is flipped to its magnitude and shown as spent. A positive total
            // switches the label to surplus and shows budget plus that total. Example: with a
            // budget of 500, -300 shows 300 spent, while 100 shows a 600 surplus.
            if (mTotalExpense<0){
                mTotalExpense*=-1;
                progressMax = mTotalExpense;
            }else if (mTotalExpense == 0){
                progressMax = mTotalExpense;
            }else {
                mLeft = getString(R.string.surplus);
                progressMax = budget + mTotalExpense;
            }
            
            // c still points at the last day of the month, so this is that month's day count.
            int numDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            
            long currTime = System.currentTimeMillis();  
            // leftValue becomes the share of the month elapsed, e.g. day 15 of 30 gives 0.5. It
            // stays 1 if the month's end is not after now.
            if (mEndDate>currTime) {
                Calendar newCal = Calendar.getInstance();
                int currDay = newCal.get(Calendar.DAY_OF_MONTH);
                leftValue = (double)currDay/numDays;
            }
        }
        
        // The aggregate row shows its account count, an account with an empty description shows
        // its starting balance, and any other account shows its description.
        if(accountInfo.getRowId()==-1)
            text2.setText(getString(R.string.no_account, String.valueOf(accountInfo.getNumOfAccount())));
        else if (desc.equals(""))
    	    text2.setText(getString(R.string.initial_balance)+ ": " + currency.formatAmount(startBalance));
        else 
            text2.setText(desc);
    	
        double amount = accountInfo.getAmount();
        // Zero and negative balances are red; under a Japanese locale a flagged aggregate shows
        // its status text in place of a number.
        if (amount<=0){
            if (Locale.getDefault().getLanguage().equals("ja") || Locale.getDefault().getLanguage().equals("ja_JP")){
                
                if (accountInfo.isNAN()){                        
                    text3.setTextColor(Color.RED);
                    text3.setText(accountInfo.getAddDesc());
                }else {
                    text3.setTextColor(Color.RED);
                    text3.setText(currency.formatAmount(amount));
                }
            }else {
                text3.setTextColor(Color.RED);
                text3.setText(currency.formatAmount(amount));
            }
        }else {
            // Positive balances use a fixed color instead of red.
            text3.setTextColor(Color.parseColor("#324C00"));
            text3.setText(currency.formatAmount(amount));
        }
        
        
        
        if(budget>0 && accountInfo.getRowId()!=-1){
            Drawable draw;                
            // The drawable is chosen in order: over budget, then spending ahead of the elapsed
            // share of the month, then healthy. Example: budget 500 and 300 spent on day 15 of 30
            // gives 0.6 > 0.5, so the bar shows the warning drawable.
            if (mTotalExpense>budget){
                draw = mContext.getResources().getDrawable(R.drawable.progress_bar_overbudget);
                progressBar.setProgressDrawable(draw);
            }else{
                if (mTotalExpense/budget>leftValue){                     
                    draw = mContext.getResources().getDrawable(R.drawable.progress_bar_warning);
                    progressBar.setProgressDrawable(draw);
                }else{                        
                    draw = mContext.getResources().getDrawable(R.drawable.progress_bar_healthy);
                    progressBar.setProgressDrawable(draw);
                }    
            }
            
            // A surplus always gets the healthy drawable, overriding the choice above.
            if (mLeft.equals(getString(R.string.surplus))){
                draw = mContext.getResources().getDrawable(R.drawable.progress_bar_healthy);
                progressBar.setProgressDrawable(draw);
            }
            
            // The max is the budget truncated to int, and the bar is animated from 0 up to the
            // total expense.
            progressBar.setMax((int)budget);
            AnimationHelper.AnimateBar(progressBar, 0, mTotalExpense);
            
            String mExpense = currency.formatAmount(mTotalExpense);

            String mBudget = currency.formatAmount(budget);
            String mBalLeft = currency.formatAmount(progressMax);
            // Combines the spent or surplus label, the budget label, the displayed figure and the
            // budget, e.g. "Spent/Budget: 300/500", with amounts formatted in the row's currency.
            String progressDesc = mLeft + "/" + getString(R.string.budget) +": "+  mBalLeft + "/" + mBudget;
            leftText.setText(progressDesc);
            progressPanel.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Holds one row's data: either a real account from the cursor, or the aggregate built in
     * buildItems. Only the aggregate uses addDesc, isNAN and numOfAccount.
     */
    public class AccountInfo  {
            
        public AccountInfo() {        	
        }
        
        public AccountInfo(long aRowId, String aCode, double aBudget, 
        		String aDesc, String aAcctName, double aStartBalance, double aAmount, boolean aIsExclude) {
            rowId = aRowId;        
            code = aCode;
            budget = aBudget;
            desc = aDesc;
            accountName = aAcctName;
            startBalance = aStartBalance;
            amount = aAmount;
            isExclude = aIsExclude;
        }
        
        private String addDesc;        
        public String getAddDesc() {
            return addDesc;
        }
    
        public void setAddDesc(String addDesc) {
            this.addDesc = addDesc;
        }
    
        /**
         * Set only for the aggregate under a Japanese locale when an exchange rate is infinite.
         */
        private boolean isNAN = false; 
        public boolean isNAN() {
            return isNAN;
        }
    
        public void setNAN(boolean isNAN) {
            this.isNAN = isNAN;
        }
    
        /**
         * Account row id, or -1 for the aggregate. buildView checks for -1 to skip the budget
         * block and show the account-count text.
         */
        private long rowId;
        
        public long getRowId() { return rowId; }
        public void setRowId(long rowId) { this.rowId = rowId; }
        
         private String code;
          
          public String getCode() {return code;}
          public void setCode(String code) {this.code = code; }
          
          private double budget;
      
          public double getBudget() { return budget; }
          public void setBudget(double budget) { this.budget = budget; }        
          
          private String desc = "";
          
          public String getDesc() { return desc; }
          public void setDesc(String desc) { this.desc = desc; }

          private String accountName = "";
          
          public String getAccountName() { return accountName; }
          public void setAccountName(String acctName) { this.accountName = acctName; }  
          
          private double startBalance;
          
          public double getStartBalance() { return startBalance; }
          public void setStartBalance(double startBalance) { this.startBalance = startBalance; } 
          
          private double amount;
          
          public double getAmount() { return amount; }
          public void setAmount(double amount) { this.amount = amount; } 
          
          /**
           * Copies the account columns from the cursor's current row; amount, exclusion and
           * account count are not read and keep their values.
           */
          public void load(Cursor aCursor) {
        	  
        	setCode(aCursor.getString(aCursor.getColumnIndex("currency")));
        	setRowId(aCursor.getLong(aCursor.getColumnIndex("_id")));
        	setBudget(aCursor.getDouble(aCursor.getColumnIndex("monthly_budget")));
        	setDesc(aCursor.getString(aCursor.getColumnIndex("description")));
        	setAccountName(aCursor.getString(aCursor.getColumnIndex("name")));
        	setStartBalance(aCursor.getDouble(aCursor.getColumnIndex("start_balance")));
          }
          
          private int numOfAccount;
          
          public int getNumOfAccount() { return numOfAccount; }
          public void setNumOfAccount(int numOfAcct) { numOfAccount = numOfAcct; }
          
          /**
           * Excluded entries are still shown but are left out of the total balance.
           */
          private boolean isExclude;
          
          public boolean isExclude() { return isExclude; }
          public void setExclude(boolean aInt) { this.isExclude = aInt; }
    }

}
