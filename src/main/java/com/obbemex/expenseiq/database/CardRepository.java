/*
 * Builds the account cards for the accounts screen from DbAdapter rows. When no currency is given,
 * accounts in the user's default currency each get their own AccountInfo. All other accounts are
 * folded into one extra card whose amount is their balances converted at ExchangeRateManager
 * rates. User settings are loaded once in the constructor and supply the default currency code for
 * every later call.
 */
package com.obbemex.expenseiq.database;

import android.content.Context;
import android.database.Cursor;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.models.accounts.AccountInfo;
import com.obbemex.tools.currencyexchange.ExchangeRateManager;

import java.util.ArrayList;
import java.util.List;

public class CardRepository {

    private DbAdapter mDb;
    private UserSettings mSettings;
    private Context mContext;

    public CardRepository(Context context){
        // Settings must be loaded from the database before getCurrencyCode is read in
        // fetchAccountInfoListByCurrency.
        mSettings = new UserSettings();
        mDb = DbAdapter.get(context);
        mSettings.load(mDb);
        mContext = context;
    }

    /**
     * Returns one card per shown account, plus the combined other-currency card at the end if any
     * account needed it.
     */
    public List<BaseItemRenderer> fetchAccountInfoListByCurrency(String code, boolean exclude_from_total){

        Cursor cursor = mDb.fetchAccountsByCurrency(code, exclude_from_total);
        String defaultCurrencyCode = mSettings.getCurrencyCode();
        AccountInfo totalCurrencyAccount = null;
        List<BaseItemRenderer> accountInfos = new ArrayList<>();

        // With a non-null code, every returned row gets its own card and no combined card is made.
        boolean useDefaultCurrency = code == null;

        if(cursor != null){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                String currency = cursor.getString(cursor.getColumnIndex("currency"));

                long acctId = cursor.getLong(cursor.getColumnIndex("_id"));
                double budget = cursor.getDouble(cursor.getColumnIndex("monthly_budget"));
                String desc = cursor.getString(cursor.getColumnIndex("description"));
                String name = cursor.getString(cursor.getColumnIndex("name"));

                double startBalance = cursor.getDouble(cursor.getColumnIndex("start_balance"));

                String flag = cursor.getString(cursor.getColumnIndex("exclude_from_total"));
                String icon = cursor.getString(cursor.getColumnIndex("icon"));
                String color = cursor.getString(cursor.getColumnIndex("color"));

                double balance;

                // The balance date depends on a shared setting: mode 1 passes 0, and any other
                // mode passes the end of today.
                if (Common.accountBalanceDisplay == 1) {
                    balance = mDb.getBalance(cursor.getLong(cursor.getColumnIndex("_id")), 0, "");
                } else {
                    balance = mDb.getBalance(cursor.getLong(cursor.getColumnIndex("_id")), Common.getTodayEnd(), "");
                }

                // Only the exact string Yes marks an account as excluded from totals.
                boolean exclude = flag.equals("Yes");

                if (defaultCurrencyCode.equals(currency) || useDefaultCurrency == false) {

                    AccountInfo accountInfo =
                            new AccountInfo(
                                    acctId,
                                    currency,
                                    budget,
                                    desc,
                                    name,
                                    startBalance,
                                    balance,
                                    exclude,
                                    color,
                                    icon);

                    accountInfos.add(accountInfo);

                } else {
                    // The combined card is created on the first other-currency row, even if that
                    // row is excluded, and it uses row id -1 and the default currency code.
                    if (totalCurrencyAccount == null) {
                        totalCurrencyAccount = new AccountInfo();
                        totalCurrencyAccount.setRowId(-1);
                        totalCurrencyAccount.setCode(defaultCurrencyCode);
                        totalCurrencyAccount.setIconIdentifier(CommonConstants.DEFAULT_ICON_OTHERS);
                        totalCurrencyAccount.setAccountName(mContext.getString(R.string.non_default_currency_account, defaultCurrencyCode));
                    }

                    // Excluded accounts are not converted and do not raise the card's account
                    // count or amount.
                    if (!exclude) {

                        double ratio = ExchangeRateManager.getExchangeRate(mContext, currency, defaultCurrencyCode);

                        // An infinite or NaN rate means no rate is available. The account is
                        // still counted but adds 0, and the card shows not available if currency
                        // pairs exist, otherwise updating.
                        if (Double.isInfinite(ratio) || Double.isNaN(ratio)) {
                            ratio = 0.0;
                            totalCurrencyAccount.setNAN(true);
                            if (mDb.getCurrencyPairCount() > 0) {
                                totalCurrencyAccount.setAddDesc(mContext.getString(R.string.not_available));
                            } else {
                                totalCurrencyAccount.setAddDesc(mContext.getString(R.string.updating));
                            }
                        }

                        totalCurrencyAccount.setNumOfAccount(totalCurrencyAccount.getNumOfAccount() + 1);
                        // Example: a balance of 50 at a rate of 1.1 adds 55 in the default
                        // currency, and a missing rate adds 0.
                        totalCurrencyAccount.setAmount(totalCurrencyAccount.getAmount() + (balance * ratio));
                    }
                }

                cursor.moveToNext();
            }

            cursor.close();
        }

        // Appended last, so the combined card always follows the individual account cards.
        if(totalCurrencyAccount != null) {
            accountInfos.add(totalCurrencyAccount);
        }

        return accountInfos;
    }

    /**
     * Counts rows from the same query with a null currency code, which makes it the number of
     * accounts, or 0 when the cursor is null.
     */
    public int fetchCount(boolean excluded){

        int value = 0;
        Cursor cursor = mDb.fetchAccountsByCurrency(null, excluded);

        if(cursor != null){
            try{
                value = cursor.getCount();
            }finally {
                cursor.close();
            }
        }

        return value;
    }
}
