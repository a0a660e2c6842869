/*
 * Opens the app's screens by building an argument Bundle and pushing the matching fragment through
 * CompatFragment.addFragment, with a request code when the caller passes one. The constructor
 * loads UserSettings from the DbAdapter and creates OverviewSettings, and these supply the
 * currency code and the chart periods used by the report and list methods. Every Bundle key comes
 * from Common.getIntentName(screen, suffix), so a key's prefix must match the screen that reads
 * it. The report methods compute a start and end date through Report.getReportingPeriod before
 * they build their arguments. createTran(long, int) reads a stored transaction from the database
 * to prefill a new one, with separate paths for split, transfer and plain transactions.
 */
package com.obbemex.expenseiq.navigations;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.Tran;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.AccountCustomization;
import com.obbemex.expenseiq.fragments.AccountEditFragment;
import com.obbemex.expenseiq.fragments.AccountReorderCustomization;
import com.obbemex.expenseiq.fragments.BillReminderEditFragment;
import com.obbemex.expenseiq.fragments.SplitTransactionFragment;
import com.obbemex.expenseiq.fragments.TranEditFragment;
import com.obbemex.expenseiq.fragments.TranListFragment;
import com.obbemex.expenseiq.fragments.reports.ExpenseByCategoryReport;
import com.obbemex.expenseiq.fragments.reports.IncomeVsExpensePieChart;
import com.obbemex.expenseiq.fragments.template.CompatFragment;
import com.obbemex.expenseiq.settings.OverviewSettings;
import com.obbemex.expenseiq.utils.CroutonUtils;

import java.util.ArrayList;

public class PageNavigator {

    /**
     * Loaded from the database once, in the constructor; each method reads the currency code from
     * this instance.
     */
    private final UserSettings mSettings;
    /**
     * Host fragment: most navigation goes through its addFragment, and getContext() reads from it,
     * but the report and search methods push onto the fragment passed in by the caller.
     */
    private CompatFragment mFragment;
    private final OverviewSettings mOverviewSettings;
    private DbAdapter mDb;

    /**
     * Both the DbAdapter lookup and OverviewSettings use the fragment's context, so it is read
     * here at construction time.
     */
    public PageNavigator(CompatFragment fragment){
        this.mFragment = fragment;
        this.mDb = DbAdapter.get(fragment.getContext());
        this.mSettings = new UserSettings();
        this.mSettings.load(mDb);
        this.mOverviewSettings = new OverviewSettings(fragment.getContext());
    }

    /**
     * Shared by sKey and tKey so that their keys match the ones other methods build by calling
     * Common.getIntentName directly with the same prefix.
     */
    private String bundleKey(String keyName, String suffix){
        return Common.getIntentName(keyName, suffix);
    }

    private Context getContext(){
        return mFragment.getContext();
    }

    private String sKey(String suffix){
        return bundleKey("SplitTranEdit", suffix);
    }

    private String tKey(String suffix){
        return bundleKey("TranEdit", suffix);
    }

    /**
     * Report.init gets 0 and the currency code, then the period from overview settings yields a
     * two-element array holding the start date and the end date. The keys use the
     * ExpenseByCategory prefix, just as viewExpenseByCategory does; only the period source and the
     * target fragment differ.
     */
    public void viewIncomeVsExpenseFromCard(CompatFragment compatFragment){

        Bundle args = new Bundle();
        Report report = new Report(getContext());
        report.init(0,mSettings.getCurrencyCode());
        int period = mOverviewSettings.getIncomeVersionExpensePeriod();
        report.setReportingPeriod(period);
        long[] p = report.getReportingPeriod();
        long start = p[0];
        long end = p[1];

        args.putString(Common.getIntentName("ExpenseByCategory","currency_code"), mSettings.getCurrencyCode());
        args.putLong(Common.getIntentName("ExpenseByCategory", "period"), period);
        args.putBoolean(Common.getIntentName("ExpenseByCategory","show_dialog"), true);
        args.putLong(Common.getIntentName("ExpenseByCategory", "start_date"), start);
        args.putLong(Common.getIntentName("ExpenseByCategory", "end_date"), end);

        compatFragment.addFragment(IncomeVsExpensePieChart.newInstance(args));
    }

    /**
     * Same argument building as viewIncomeVsExpenseFromCard, but the period comes from
     * getExpenseChartPeriod and the target is ExpenseByCategoryReport.
     */
    public void viewExpenseByCategory(CompatFragment compatFragment){

        Bundle args = new Bundle();
        Report report = new Report(getContext());
        report.init(0,mSettings.getCurrencyCode());
        int period = mOverviewSettings.getExpenseChartPeriod();
        report.setReportingPeriod(period);
        long[] p = report.getReportingPeriod();
        long start = p[0];
        long end = p[1];

        args.putString(Common.getIntentName("ExpenseByCategory","currency_code"), mSettings.getCurrencyCode());
        args.putLong(Common.getIntentName("ExpenseByCategory", "period"), period);
        args.putBoolean(Common.getIntentName("ExpenseByCategory","show_dialog"), true);
        args.putLong(Common.getIntentName("ExpenseByCategory", "start_date"), start);
        args.putLong(Common.getIntentName("ExpenseByCategory", "end_date"), end);

        compatFragment.addFragment(ExpenseByCategoryReport.newInstance(args));
    }

    /**
     * The action key is a literal string rather than a Common.getIntentName key.
     */
    public void openSearchInTransactionList(CompatFragment compatFragment) {

        Bundle extras = new Bundle();
        extras.putString("com.obbemex.expenseiq.action", "com.obbemex.expenseiq.transactions.search");
        extras.putString(Common.getIntentName("TranList", "currency_code"), mSettings.getCurrencyCode());

        compatFragment.addFragment(TranListFragment.newInstance(extras));
    }

    /**
     * Here id is the request code given to addFragment, not a record id; tran_mode 1 is combined
     * with a preset category and amount text.
     */
    public void createTranForTipNSplit(int id, long catId, String amt){
        Bundle b = new Bundle();

        b.putInt(bundleKey("TranEdit","tran_mode"), 1);
        b.putLong(bundleKey("TranEdit","category_id"), catId);
        b.putString(bundleKey("TranEdit","amount_text"),amt);

        mFragment.addFragment(TranEditFragment.newInstance(b), id);
    }

    /**
     * Unlike the chart methods, this does not call report.init. The dates come from
     * PERIOD_LAST_7_DAYS_TODAY, while the bundle's period entry records PERIOD_LAST_7_DAYS.
     */
    public void viewTransactionsLastSevenDays(CompatFragment compatFragment) {

        Report report = new Report(getContext());
        report.setReportingPeriod(Report.PERIOD_LAST_7_DAYS_TODAY);
        long[] p = report.getReportingPeriod();
        long start = p[0];
        long end = p[1];

        Bundle args = new Bundle();

        args.putString(Common.getIntentName("TranList","currency_code"), mSettings.getCurrencyCode());
        args.putLong(Common.getIntentName("TranList","period"), Report.PERIOD_LAST_7_DAYS);
        args.putLong(Common.getIntentName("TranList","start_date"), start);
        args.putLong(Common.getIntentName("TranList","end_date"), end);
        args.putString(Common.getIntentName("TranList","mode"), "Search");

        compatFragment.addFragment(TranListFragment.newInstance(args));
    }

    /**
     * tran_mode 0 is the value createTran(long, int) picks for positive amounts; createTran(int)
     * below uses 1.
     */
    public void createIncomeTran(int requestCode){
        Bundle bundle = new Bundle();
        bundle.putInt(Common.getIntentName("TranEdit","tran_mode"), 0);
        bundle.putBoolean(Common.getIntentName("TranEdit","fromShortcut"), true);
        mFragment.addFragment(TranEditFragment.newInstance(bundle), requestCode);
    }

    public void addSplitTran(int requestCode){
        mFragment.addFragment(SplitTransactionFragment.newInstance(new Bundle()), requestCode);
    }

    /**
     * Starts a new entry prefilled from stored transaction id. The fetched Tran is dereferenced at
     * once, so id must exist. The amount is formatted from its absolute value with the account
     * currency's decimal places: for example, -12.5 with 2 places calls
     * formatDefaultCurrency(12.5, 2). If the currency is null, amt stays null and no amount_text
     * key is set.
     */
    public void createTran(long id, int requestCode){

        final Tran t = mDb.fetchTranObj(id);
        final DbAdapter db = this.mDb;
        final Currency c = db.fetchCurrencyObj(db.getCurrencyByAccountId(t.getAccountId()));
        String amt =null;

        if(c !=null){
            double val = Math.abs(t.getAmount());
            amt = Common.formatDefaultCurrency(val, (int) c.getDecimalPlaces());
        }

        // The split check runs before the transfer check. The split editor receives account, payee
        // and project but no amount, and the method returns early.
        if(this.mDb.isSplit(id)){
            Bundle b = new Bundle();
            b.putLong(sKey("account_id"), t.getAccountId());
            b.putString(sKey("payee_text"), t.getPayee());
            b.putLong(sKey("project_id"), t.getProjectId());
            b.putBoolean(sKey("request_keyboard"),false);

            mFragment.addFragment(SplitTransactionFragment.newInstance(b), requestCode);

            return;
        }
        // The source account comes from this transaction and the destination from its paired
        // transfer leg.
        if(this.mDb.isTransfer(id)){
            long pairId = this.mDb.getXferTranPairId(id);

            Tran t2 = db.fetchTranObj(pairId);

            Bundle b = new Bundle();
            b.putString(tKey("mode"),"Transfer");
            b.putLong(tKey("project_id"), t.getProjectId());

            b.putLong(tKey("account_id"), t.getAccountId());

            // without the paired transaction there is no destination account to open
            if(t2 == null){
                return;
            }

            b.putLong(tKey("to_account_id"), t2.getAccountId());
            b.putBoolean(tKey("request_keyboard"),false);

            // amt is only put when the currency lookup produced text, so the editor gets no
            // amount_text key otherwise.
            if(!TextUtils.isEmpty(amt)){
                b.putString(tKey("amount_text"), amt);
            }

            mFragment.addFragment(TranEditFragment.newInstance(b), requestCode);
        }else {

            Bundle b = new Bundle();

            // Only a strictly positive amount selects mode 0; zero and negative amounts both
            // select mode 1, so an amount of 0.0 opens in mode 1.
            if(t.getAmount()>0.0){
                b.putInt(bundleKey("TranEdit","tran_mode"), 0);
            }else{
                b.putInt(bundleKey("TranEdit","tran_mode"), 1);
            }

            if(!TextUtils.isEmpty(amt)){
                b.putString(tKey("amount_text"), amt);
            }

            b.putBoolean(bundleKey("TranEdit","fromShortcut"), true);
            b.putString(bundleKey("TranEdit","payee_text"), t.getPayee());

            b.putLong(bundleKey("TranEdit","project_id"), t.getProjectId());
            b.putLong(bundleKey("TranEdit","category_id"), t.getCategoryId());
            b.putLong(bundleKey("TranEdit","account_id"), t.getAccountId());
            b.putBoolean(tKey("request_keyboard"),false);

            mFragment.addFragment(TranEditFragment.newInstance(b), requestCode);
        }
    }

    /**
     * Branches on the stored Tran's own fields instead of the isSplit/isTransfer queries used by
     * createTran. The split branch opens the editor with the split id, not this transaction's id,
     * and t must not be null.
     */
    public void editTran(long id, int requestCode){
        final Tran t = mDb.fetchTranObj(id);

        Bundle b = new Bundle();

        if(t.getSplitId() !=0){
            b.putLong(bundleKey("SplitTranEdit","_id"), t.getSplitId());
            b.putString(bundleKey("SplitTranEdit","payee"), t.getPayee());
            b.putLong(bundleKey("SplitTranEdit","account_id"), t.getAccountId());

            mFragment.addFragment(SplitTransactionFragment.newInstance(b), requestCode);

        }else if(t.getTransferAccountId()!=0){
            b.putLong(bundleKey("TranEdit","_id"),id);
            b.putString(Common.getIntentName("TranEdit","mode"), "Transfer");
            mFragment.addFragment(TranEditFragment.newInstance(b), requestCode);
        }else{
            b.putLong(bundleKey("TranEdit","_id"), id);
            mFragment.addFragment(TranEditFragment.newInstance(b), requestCode);
        }
    }

    /**
     * The id is passed straight to AccountEditFragment.newInstance; acBundle is not handed to the
     * fragment.
     */
    public void editAccount(long id, int requestCode){
        Bundle acBundle = new Bundle();
        acBundle.putLong(Common.getIntentName("AccountEdit","_id"), id);
        mFragment.addFragment(AccountEditFragment.newInstance(id), requestCode);
    }

    /**
     * Uses 0L where editAccount passes an existing account id.
     */
    public void createAccount(int reqCode){
        final long id = 0L;
        mFragment.addFragment(AccountEditFragment.newInstance(id), reqCode);
    }

    /**
     * The long overload opens AccountCustomization; the String overload further down opens
     * AccountReorderCustomization.
     */
    public void chooseAccountToSwap(long currentId, int reqCode) {
        mFragment.addFragment(AccountCustomization.newInstance(currentId), reqCode);
    }

    /**
     * The list filter takes account ids as strings, here a one-element list. Unlike the other list
     * screens, no currency code or request code is passed, and the dates cover PERIOD_THIS_MONTH.
     */
    public void viewCurrentMonthTransactionsByAccountId(long id) {
        Report report = new Report(getContext());
        report.setReportingPeriod(Report.PERIOD_THIS_MONTH);
        long[] rptPeriod = report.getReportingPeriod();
        long start = rptPeriod[0];
        long end = rptPeriod[1];

        Bundle args = new Bundle();
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(String.valueOf(id));
        args.putStringArrayList(Common.getIntentName("TranList","account_id"), ids);
        args.putLong(Common.getIntentName("TranList","start_date"), start);
        args.putLong(Common.getIntentName("TranList","end_date"), end);

        mFragment.addFragment(TranListFragment.newInstance(args));

    }

    /**
     * An empty bundle, so the editor gets no _id, unlike editReminder.
     */
    public void createReminder(int reqCode){
        final Bundle bundle = new Bundle();
        mFragment.addFragment(BillReminderEditFragment.newInstance(bundle), reqCode);
    }

    public void editReminder(long id , int requestCode){
        Bundle b = new Bundle();
        b.putLong(Common.getIntentName("BillReminderEdit","_id"), id);
        mFragment.addFragment(BillReminderEditFragment.newInstance(b), requestCode);
    }

    /**
     * A transfer needs at least two accounts. With one or none, a message from Messages.showMsg is
     * shown instead and no fragment opens.
     */
    public void makeTransfer(long fromAcctId, int requestCode){

        if(mDb.getAccountNameList().length> 1) {
            Bundle b = new Bundle();
            b.putString(Common.getIntentName("TranEdit","mode"), "Transfer");
            b.putLong(Common.getIntentName("TranEdit","account_id"), fromAcctId);
            mFragment.addFragment(TranEditFragment.newInstance(b), requestCode);
        }else{
            Messages.showMsg(getContext(),getContext().getString(R.string.account_transfer_error_message));
        }
    }

    public void chooseAccountToSwap(String currentId, int requestCode){
        mFragment.addFragment(AccountReorderCustomization.newInstance(currentId), requestCode);
    }

    /**
     * The three overloads differ only in the arguments: none, a caller-built bundle passed through
     * unchanged, or a preselected account id.
     */
    public void addTransaction(int requestCode) {
        Bundle bundle = new Bundle();
        mFragment.addFragment(TranEditFragment.newInstance(bundle), requestCode);
    }

    public void addTransaction(Bundle bundle, int requestCode) {
        mFragment.addFragment(TranEditFragment.newInstance(bundle), requestCode);
    }

    public void addTransaction(long accountId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putLong(Common.getIntentName("TranEdit","account_id"), accountId);
        mFragment.addFragment(TranEditFragment.newInstance(bundle), requestCode);
    }

    /**
     * Same two-account check as makeTransfer(long, int), but with no source account preset, and
     * the failure is shown as a CroutonUtils alert on the host view with a different string.
     */
    public void makeTransfer(int requestCode) {
        if (mDb.getAccountNameList().length > 1) {
            Bundle bundle = new Bundle();
            bundle.putString(Common.getIntentName("TranEdit", "mode"), "Transfer");
            mFragment.addFragment(TranEditFragment.newInstance(bundle), requestCode);
        } else {
            CroutonUtils.showAlert(mFragment.getView(), R.string.err_add_transfer);
        }
    }

    /**
     * The counterpart of createIncomeTran with tran_mode 1, the mode createTran(long, int) uses
     * for zero and negative amounts.
     */
    public void createTran(int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(Common.getIntentName("TranEdit","tran_mode"), 1);
        bundle.putBoolean(Common.getIntentName("TranEdit","fromShortcut"), true);
        mFragment.addFragment(TranEditFragment.newInstance(bundle), requestCode);
    }
}
