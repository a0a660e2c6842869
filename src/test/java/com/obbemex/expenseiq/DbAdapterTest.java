/*
 * Robolectric tests of the data layer. Each test runs on a database built from nothing, because
 * the @Before step clears the adapter's static singletons before any DbAdapter.get call. Most
 * tests call firstRun to seed categories and identifiers, create accounts and transactions through
 * the adapter, and check the sums it reports, either through DbAdapter methods or through raw SQL
 * read by the one helper. The upgrade test rewinds the open file's schema, closes it and clears
 * the singletons again, so the next DbAdapter.get opens the same file and has to carry its rows
 * forward.
 */
package com.obbemex.expenseiq;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbemex.expenseiq.database.BudgetRepository;
import com.obbemex.expenseiq.models.BudgetResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** The data layer through DbAdapter.get: schema of a fresh install, balances, a budget's spending, an upgrade. */
@RunWith(RobolectricTestRunner.class)
public class DbAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() throws Exception {
        // Without this, DbAdapter.get would return the instance cached by an earlier test, still
        // tied to that test's database.
        StartTest.freshDatabase();
    }

    /**
     * Returns the first column of the first row as text, or null when the query gives no rows.
     * COUNT queries always give one row, so their result can be parsed as an integer.
     */
    private static String one(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** What Main's first-run setup does to the seeded data before any account exists. */
    private DbAdapter firstRun() {
        DbAdapter db = DbAdapter.get(app);
        db.recreateCategories();
        db.updateUUID();
        return db;
    }

    /**
     * Dates the row one minute before now, so it falls in the past and on today's date. The sign
     * of the amount sets its direction, as in the callers: -30 is spent and 50 is received.
     */
    private static long expense(DbAdapter db, long account, double amount, long category) {
        return db.createTran(account, "Shop", amount, "", category, System.currentTimeMillis() - 60000, "U", 0, 0, 0, "", 0, 0, 0, 0);
    }

    @Test
    public void freshDatabaseHoldsTheSchemaAndItsStartData() {
        SQLiteDatabase db = DbAdapter.get(app).getSqlDb();
        // 38 is the schema version a fresh install reaches; the upgrade test below expects the
        // same number.
        assertEquals(38, db.getVersion());
        // Each listed table must appear exactly once in sqlite_master. The table name is the
        // assertion message, so a failure names the missing table.
        for (String t : new String[]{"tran", "account", "category", "category_tag", "category_color", "reminder", "repeat", "budget",
                "user_settings", "license", "passcode", "currency", "currency_symbol", "project", "account_settings", "currency_rate", "currencyexchange"})
            assertEquals(t, "1", one(db, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = '" + t + "'"));
        assertTrue(Integer.parseInt(one(db, "SELECT COUNT(*) FROM category WHERE deleted = 0")) > 20);
        assertEquals("USD", one(db, "SELECT currency_code FROM user_settings"));
        assertTrue(Integer.parseInt(one(db, "SELECT COUNT(*) FROM currency")) > 100);
        assertTrue(DbAdapter.get(app).isCurrencyValid("EUR"));
    }

    @Test
    public void balancesFollowExpensesIncomeAndTransfers() {
        DbAdapter db = firstRun();
        long a = db.createAccount("Bank", "", 100, 0, "USD", "U", "No", "", "bank", false);
        long b = db.createAccount("Cash", "", 20, 0, "USD", "U", "No", "", "cash", false);
        // Only this account passes "Yes" as the seventh argument, and it is the one the currency
        // total further down leaves out.
        long c = db.createAccount("Loan", "", 1000, 0, "USD", "U", "Yes", "", "bank", false);
        long first = expense(db, a, -30, 3);
        long second = expense(db, a, 50, db.getCategoryIdByName(app.getString(R.string.em_income)));
        db.createTransferTran(a, b, "", 25, "", 0, System.currentTimeMillis() - 60000, "U", 0, 0, 0, "", 0, 0, 0);
        expense(db, c, -500, 3);
        // a: 100 - 30 + 50 - 25 (transfer out) = 95; b: 20 + 25 = 45; c: 1000 - 500 = 500.
        assertEquals(95, db.getBalance(a, 0, ""), 0.001);
        assertEquals(45, db.getBalance(b, 0, ""), 0.001);
        assertEquals(500, db.getBalance(c, 0, ""), 0.001);
        // the running balance at a row counts that day's rows up to and with it
        long day = System.currentTimeMillis() - 60000;
        // first is the day's first row, so 100 - 30 = 70. second adds the 50 income for 120, still
        // without the transfer's 25.
        assertEquals(70, db.getBalanceAtTran(a, first, day, "USD"), 0.001);
        assertEquals(120, db.getBalanceAtTran(a, second, day, "USD"), 0.001);
        // the currency total leaves out the account excluded from it
        assertEquals(140, db.getBalance(0, 0, "USD"), 0.001);
    }

    @Test
    public void budgetSpentTotal() {
        DbAdapter db = firstRun();
        long a = db.createAccount("Bank", "", 0, 0, "USD", "U", "No", "", "bank", false);
        // The budget is 200 on category 3 for this account. The 40 spent below under category 4
        // must not count against it.
        db.createBudget(a, 3, 200, "USD");
        expense(db, a, -120, 3);
        expense(db, a, -40, 4);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        long start = cal.getTimeInMillis();
        // The range runs from the first to the last day of the current month, so today's expenses
        // fall inside it.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        BudgetResult r = new BudgetRepository(app).getBudgetItems(a, 3, "USD", start, cal.getTimeInMillis(), 1, 30);
        assertEquals(200, r.getTotalBudget(), 0.001);
        assertEquals(120, r.getTotalExpenses(), 0.001);
        // 200 budget - 120 spent in category 3 = 80.
        assertEquals(80, r.getTotalSurplus(), 0.001);
    }

    /** The balance chart's daily balances hold one per calendar day, also over the spring clock change. */
    @Test
    public void dailyBalancesAcrossTheClockChange() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so the finally block restores it for later tests. In New
        // York, 10 March 2024 lasts only 23 hours, which a plain 24-hour step would miscount.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            DbAdapter db = firstRun();
            Calendar cal = new GregorianCalendar(2024, Calendar.MARCH, 1);
            long start = cal.getTimeInMillis();
            cal.set(Calendar.DAY_OF_MONTH, 31);
            // 1 to 31 March inclusive must give 31 entries, one per calendar day.
            assertEquals(31, db.fetchBalance(new ArrayList<>(), start, cal.getTimeInMillis(), "", "USD").length);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void upgradeFromAnOlderVersionKeepsTheRows() throws Exception {
        DbAdapter db = firstRun();
        long a = db.createAccount("Bank", "", 100, 0, "USD", "U", "No", "", "bank", false);
        expense(db, a, -30, 3);
        // take the file back to version 36: no account settings, no hidden accounts, no repeat counters
        SQLiteDatabase sql = db.getSqlDb();
        sql.execSQL("DROP TABLE account_settings");
        sql.execSQL("ALTER TABLE account DROP COLUMN hidden");
        for (String col : new String[]{"type", "completed", "current", "max"}) sql.execSQL("ALTER TABLE repeat DROP COLUMN " + col);
        // With user_version at 36, the next open of the file runs the helper's upgrade from 36 to
        // 38 over the stripped schema.
        sql.setVersion(36);
        // Closing the connection and clearing the statics makes DbAdapter.get open the file again
        // instead of reusing the live handle.
        sql.close();
        freshDatabase();

        db = DbAdapter.get(app);
        assertEquals(38, db.getSqlDb().getVersion());
        // The row keeps its name and gets 0 in the re-added hidden column.
        assertEquals("Bank|0", one(db.getSqlDb(), "SELECT name || '|' || hidden FROM account WHERE _id = " + a));
        // 100 start - 30 expense = 70, so the transaction survived too.
        assertEquals(70, db.getBalance(a, 0, ""), 0.001);
        assertTrue(db.createAccountSetting(a, true, true) > 0);
        // COUNT(max) skips NULLs, so the difference is 0 only when no repeat row has a NULL max;
        // an empty table also gives 0.
        assertEquals("0", one(db.getSqlDb(), "SELECT COUNT(max) - COUNT(*) FROM repeat"));
    }
}
