package com.obbemex.expenseiq.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.obbemex.expenseiq.StartTest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.amlcurran.showcaseview.ShotStateStore;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.obbemex.expenseiq.Account;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.PickedFolder;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.Repeat;
import com.obbemex.expenseiq.Text;
import com.obbemex.expenseiq.Tran;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.AccountSelectorDialog;
import com.obbemex.expenseiq.dialogs.CalculatorCategoryDialogFragment;
import com.obbemex.expenseiq.dialogs.CalculatorDialogFragment;
import com.obbemex.expenseiq.dialogs.CategoryPickerDialog;
import com.obbemex.expenseiq.dialogs.ProjectSelectorDialog;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.dialogs.TypeDatePickerDialog;
import com.obbemex.expenseiq.dialogs.UpgradeDialogFragment;
import com.obbemex.expenseiq.helpers.AdsManager;
import com.obbemex.expenseiq.helpers.repeats.FixedRepeatingController;
import com.obbemex.expenseiq.listmodels.FavouriteTran;
import com.obbemex.expenseiq.listmodels.category.IconEntry;
import com.obbemex.expenseiq.navigations.PageNavigator;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.settings.OverviewSettings;
import com.obbemex.expenseiq.storage.BuildUtils;
import com.obbemex.expenseiq.storage.StorageUtils;
import com.obbemex.libraries.promo.FirebaseRemoteConfigManager;
import com.wangjie.rapidfloatingactionbutton.widget.CircleButtonDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Transactions entered, changed, listed and searched through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class TransactionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DbAdapter db;
    private StartPageActivity page;
    private long cash, bank;

    static {
        // Spinners report a selection as the platform does (after layout, only on a change), not on every setSelection call.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Before
    public void setUp() throws Exception {
        // The app keeps its database in statics: each test opens its own (again if a loader thread of the
        // previous test reopened the old one meanwhile).
        do {
            StartTest.freshDatabase();
            db = DbAdapter.get(app);
        } while (!db.getSqlDb().getPath().equals(app.getDatabasePath("data").getPath()));
        // The database as the first run leaves it (Main.launch/initialSetup), with the tour already seen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Main.EXTRA_INITIAL_SETUP, true)
                .putBoolean(Main.EXTRA_REVAMP_INTRO, true).putBoolean(Main.EXTRA_INIT_DATABASE, true).commit();
        ShotStateStore.storeShot(app, CardOverviewFragment.SHOWCASE_OVERVIEW_ID);
        stopFirebase();
        assertTrue(db.updateUUID() && db.initialMigrateToV2());
        db.recreateCategories();
        cash = account("Cash", "USD");
        bank = account("Bank", "USD");
        db.updateUUID();
        Common.init(db);
        Text.loadText(app); // what Main loads before it opens any screen
        page = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        idle();
    }

    /** The ad counter's singleton keeps this test's preferences: dropped so the saves made here count in no later test. */
    @After
    public void tearDown() throws Exception {
        Field ads = AdsManager.class.getDeclaredField("sAdsManager");
        ads.setAccessible(true);
        ads.set(null, null);
    }

    /** Firebase as Robolectric starts a process (not started), whatever an earlier test in this JVM left. */
    private void stopFirebase() throws Exception {
        for (FirebaseApp a : FirebaseApp.getApps(app)) a.delete();
        Field config = FirebaseRemoteConfigManager.class.getDeclaredField("sConfig");
        config.setAccessible(true);
        config.set(null, null);
    }

    private long account(String name, String ccy) {
        Account a = new Account();
        a.setName(name);
        a.setDescription("");
        a.setCurrency(ccy);
        a.setDefaultTranStatus("U");
        a.setColor("ff2196f3");
        a.setIconIdentifier("cash");
        return db.createAccount(a);
    }

    private static final int[] DIGITS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Waits a little for a background thread (in real time: SystemClock.sleep only moves the test clock), then runs what it
     *  posted (the clock runs a little, for few animation frames). */
    private static void poll() {
        SystemClock.sleep(50);
        try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Fragment top() {
        return page.getTopFragment();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T shown(Class<T> type) {
        T found = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.isAdded() && !f.isRemoving()) found = (T) f;
        assertNotNull(type.getSimpleName() + " not shown", found);
        return found;
    }

    private void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        idle();
    }

    /** Types the digits on the open calculator and confirms them. */
    private void calculator(String keys) {
        CalculatorDialogFragment calc = shown(CalculatorDialogFragment.class);
        View v = calc.getView();
        for (char k : keys.toCharArray())
            v.findViewById(k == '.' ? R.id.btn_dot : DIGITS[k - '0']).performClick();
        v.findViewById(R.id.done).performClick();
        idle();
    }

    private void pickCategory(String name) {
        CategoryPickerDialog picker = shown(CategoryPickerDialog.class);
        ListView list = picker.getDialog().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (name.equals(((IconEntry) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        fail("no category " + name);
    }

    private long id(String where, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        try (Cursor c = db.getSqlDb().rawQuery("SELECT _id FROM tran WHERE deleted = 0 AND " + where, a)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    private void touch(Fragment f, int id) {
        View v = f.getView().findViewById(id);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    private void confirm() {
        ((AlertDialog) shown(SimpleDialogFragment.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** An expense (sub-category, status, date, note) and an income entered from the overview button, then the expense edited and deleted. */
    @Test
    public void expenseAndIncomeAreAddedEditedAndDeleted() {
        long coffee = db.createCategory("Coffee", "", "795548", "E", db.getCategoryIdByName("Food"), null);
        db.updateUUID();
        CardOverviewFragment overview = (CardOverviewFragment) top();
        // the add button's disc has the app's colour (not the library's white under its white "+") and another when pressed
        View add = overview.getView().findViewById(R.id.rfab);
        StateListDrawable disc = (StateListDrawable) add.getBackground();
        int normal = ((CircleButtonDrawable) disc.getStateDrawable(disc.findStateDrawableIndex(StateSet.NOTHING))).getPaint().getColor();
        int pressed = ((CircleButtonDrawable) disc.getStateDrawable(disc.findStateDrawableIndex(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}))).getPaint().getColor();
        assertNotEquals(Color.WHITE, normal);
        assertNotEquals(normal, pressed);
        StartTest.tap(add);
        StartTest.tap(StartTest.find(add.getRootView(), app.getString(R.string.add_expense)));
        TranEditFragment edit = (TranEditFragment) top();
        calculator("12.5");
        ((TextView) edit.getView().findViewById(R.id.title)).setText("Corner cafe");
        click(edit, R.id.category_text);
        pickCategory("Food:Coffee");
        ((TextView) edit.getView().findViewById(R.id.remarks)).setText("latte");
        ((Spinner) edit.getView().findViewById(R.id.tran_status)).setSelection(Common.getPositionFromStatusCode("C"));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        touch(edit, R.id.dateDisplay);
        TypeDatePickerDialog picker = shown(TypeDatePickerDialog.class);
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tap(picker.getView(), com.fourmob.datetimepicker.R.id.done);
        click(edit, R.id.save);
        assertSame(overview, top());
        long cafe = id("title = ? AND amount = -12.5 AND remarks = 'latte' AND status = 'C' AND category_id = ?", "Corner cafe", db.getCategoryUUID(coffee));
        assertTrue(cafe > 0);
        Calendar saved = Calendar.getInstance();
        saved.setTimeInMillis(db.fetchTranObj(cafe).getTranDate());
        assertEquals(day.get(Calendar.DAY_OF_YEAR), saved.get(Calendar.DAY_OF_YEAR));

        overview.call(3);
        idle();
        edit = (TranEditFragment) top();
        calculator("100");
        click(edit, R.id.save_and_new);
        assertEquals(87.5, db.getBalance(cash, 0, "USD"), 0.001);
        // Save & new opens a fresh editor; a known payee is offered and brings back its category.
        TranEditFragment again = (TranEditFragment) top();
        assertNotSame(edit, again);
        shown(CalculatorDialogFragment.class).dismiss();
        idle();
        AutoCompleteTextView payee = again.getView().findViewById(R.id.title);
        List<String> payees = new ArrayList<>();
        for (int i = 0; i < payee.getAdapter().getCount(); i++) payees.add(payee.getAdapter().getItem(i).toString());
        assertTrue(payees.contains("Corner cafe"));
        payee.setText("Corner cafe");
        idle();
        assertEquals("Food:Coffee", text(again, R.id.category_text));
        page.onBackPressed();
        idle();
        assertSame(overview, top());

        new PageNavigator(overview).editTran(cafe, 0);
        idle();
        edit = (TranEditFragment) top();
        assertEquals("Corner cafe", text(edit, R.id.title));
        assertEquals("12.50", text(edit, R.id.amount));
        touch(edit, R.id.amount);
        calculator("20");
        click(edit, R.id.save);
        assertEquals(-20, db.fetchTranObj(cafe).getAmount(), 0.001);
        assertEquals(80, db.getBalance(cash, 0, "USD"), 0.001);

        new PageNavigator(overview).editTran(cafe, 0);
        idle();
        click(top(), R.id.delete);
        confirm();
        assertSame(overview, top());
        assertEquals(0, id("_id = ?", cafe));
        assertEquals(100, db.getBalance(cash, 0, "USD"), 0.001);
    }

    /** A transfer Cash to Bank books both sides; to an account in another currency the rate fills the amount received, and the free version refuses to save it. */
    @Test
    public void transferMovesMoneyBetweenAccounts() {
        long euro = account("Euro", "EUR");
        db.updateUUID();
        db.updateCurrencyPair("USD", 1f, System.currentTimeMillis());
        db.updateCurrencyPair("EUR", 0.5f, System.currentTimeMillis());
        CardOverviewFragment overview = (CardOverviewFragment) top();
        overview.call(1);
        idle();
        TranEditFragment transfer = (TranEditFragment) top();
        touch(transfer, R.id.amount);
        calculator("40");
        click(transfer, R.id.save);
        assertEquals(-40, db.getBalance(cash, 0, "USD"), 0.001);
        assertEquals(40, db.getBalance(bank, 0, "USD"), 0.001);
        long out = id("amount = -40");
        assertEquals(out, db.getXferTranPairId(id("amount = 40")));

        new PageNavigator(overview).makeTransfer(cash, 0);
        idle();
        transfer = (TranEditFragment) top();
        Spinner to = transfer.getView().findViewById(R.id.to_account);
        for (int i = 0; i < to.getCount(); i++)
            if ("Euro".equals(((IconEntry) to.getItemAtPosition(i)).getName())) to.setSelection(i);
        idle();
        touch(transfer, R.id.amount);
        calculator("10");
        assertEquals("0.500000", text(transfer, R.id.exchange_rate));
        assertEquals("5.00", text(transfer, R.id.to_amount));
        click(transfer, R.id.save);
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("") instanceof UpgradeDialogFragment);
        assertEquals(0, db.getBalance(euro, 0, "EUR"), 0.001);
    }

    /** A repeat set up in the editor (monthly, three times) is saved with the transaction; a blank count is refused. */
    @Test
    public void repeatIsSavedWithTheTransaction() {
        ((CardOverviewFragment) top()).call(4);
        idle();
        TranEditFragment edit = (TranEditFragment) top();
        calculator("50");
        ((TextView) edit.getView().findViewById(R.id.title)).setText("Rent");
        click(edit, R.id.repeat_yes);
        assertTrue(edit.getView().findViewById(R.id.repeat_panel).isShown());
        ((Spinner) edit.getView().findViewById(R.id.repeats_period)).setSelection(3);
        idle();
        click(edit, R.id.rb_times);
        ((TextView) edit.getView().findViewById(R.id.repeat_for_x_amount)).setText("");
        click(edit, R.id.save);
        assertEquals(app.getString(R.string.msg_save_failed), ShadowToast.getTextOfLatestToast());
        ((TextView) edit.getView().findViewById(R.id.repeat_for_x_amount)).setText("3");
        assertTrue(text(edit, R.id.repeat_options_status2).length() > 0);
        click(edit, R.id.save);
        Tran rent = db.fetchTranObj(id("title = 'Rent' AND repeat_id IS NOT NULL"));
        assertEquals(Repeat.getRepeatTypeByString(app, app.getString(R.string.month)), rent.getRepeat());
        assertEquals(1, rent.getRepeatParam());
        assertEquals(FixedRepeatingController.OPT_FIXED, rent.getRepeatType());
        assertEquals(3, rent.getMaxRepeats());
    }

    /** With the interval field cleared, another period can still be picked. */
    @Test
    public void periodPickedWithBlankInterval() {
        ((CardOverviewFragment) top()).call(4);
        idle();
        TranEditFragment edit = (TranEditFragment) top();
        click(edit, R.id.repeat_yes);
        ((TextView) edit.getView().findViewById(R.id.repeat_x)).setText("");
        ((Spinner) edit.getView().findViewById(R.id.repeats_period)).setSelection(3);
        idle();
        assertSame(edit, top());
    }

    /** On a fresh install (scoped storage, the folder picked at the tour's end): a receipt photo taken by the camera (answered
     *  through the activity shadow) is stored in the picked folder with the transaction and shown again. */
    @Test
    public void receiptPhotoIsAttachedAndShownAgain() throws Exception {
        StorageUtils.setScopedStorage(app, BuildUtils.isBuildAboveAndroidR()); // as Main.launch sets it on a first run
        page.initializeFolderPermission(); // the tour's last step (CardOverviewFragment.showMenuOverViewCustomization)
        File folder = PickedFolder.pick(page);
        Robolectric.setupContentProvider(FileProvider.class); // the app's own, which the camera writes through
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        CardOverviewFragment overview = (CardOverviewFragment) top();
        overview.call(4);
        idle();
        TranEditFragment edit = (TranEditFragment) top();
        calculator("8");
        click(edit, R.id.photo_button);
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(edit.getView().findViewById(R.id.photo_container).isShown());
        click(edit, R.id.save);
        Tran t = db.fetchTranObj(id("amount = -8"));
        assertTrue(new File(folder, "photos/" + t.getPhotoId()).isFile());
        assertTrue(new File(folder, "photos/thumbnails/" + t.getPhotoId()).isFile());

        new PageNavigator(overview).editTran(t.getId(), 0);
        idle();
        edit = (TranEditFragment) top();
        assertTrue(edit.getView().findViewById(R.id.photo_container).isShown());
        click(edit, R.id.photo);
        ListView options = find(shown(SimpleDialogFragment.class).getDialog().getWindow().getDecorView(), ListView.class);
        options.performItemClick(null, 0, 0);
        idle();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        assertEquals("primary:ExpenseIQ/photos/" + t.getPhotoId(), DocumentsContract.getDocumentId(view.getData()));
    }

    /** Picks a category for a new split line and types its amount on the category calculator. */
    private void splitLine(SplitTransactionFragment split, String category, String keys) {
        click(split, R.id.add);
        pickCategory(category);
        CalculatorCategoryDialogFragment calc = shown(CalculatorCategoryDialogFragment.class);
        View v = calc.getView();
        assertEquals(category, ((TextView) v.findViewById(R.id.category_text)).getText().toString());
        // Its buttons take one click per frame (ButterKnife's debouncing), so each press is followed by a frame.
        for (int k = 0; k < 4; k++) tap(v, R.id.btn_clearall);
        for (char k : keys.toCharArray()) tap(v, DIGITS[k - '0']);
        tap(v, R.id.done);
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The editor's date picker, recreated with the screen, still sets the date picked. */
    @Test
    public void datePickerRecreatedWithTheScreen() {
        long cafe = tran(cash, "Corner cafe", -12.5, "Food");
        ActivityController<StartPageActivity> screen = Robolectric.buildActivity(StartPageActivity.class).setup();
        page = screen.get();
        idle();
        new PageNavigator((CardOverviewFragment) top()).editTran(cafe, 0);
        idle();
        touch(top(), R.id.dateDisplay);
        screen.recreate();
        page = screen.get();
        idle();
        TypeDatePickerDialog picker = shown(TypeDatePickerDialog.class);
        picker.onDayOfMonthSelected(2023, Calendar.MARCH, 1);
        tap(picker.getView(), com.fourmob.datetimepicker.R.id.done);
        assertEquals(Local.getDateString(1, Calendar.MARCH, 2023), text(top(), R.id.dateDisplay));
    }

    /** The list's custom range: the start and end dates picked are the range it shows and lists (last month's row, not this month's). */
    @Test
    public void customRangeOfTheList() {
        Calendar[] month = StartTest.lastMonth();
        Calendar first = month[0], last = month[1];
        db.createTran(cash, "Market", -30, "", db.getCategoryIdByName("Groceries"), first.getTimeInMillis(), "U", 0, 0, 0, "", 0, 0, 0, 0);
        tran(cash, "Corner cafe", -12.5, "Food");
        new PageNavigator((CardOverviewFragment) top()).viewCurrentMonthTransactionsByAccountId(cash);
        idle();
        TranListFragment list = (TranListFragment) top();
        rowsWhen(list, r -> payees(r) == 1);
        Spinner period = list.getView().findViewById(R.id.date_period);
        period.setSelection(0);
        idle();
        for (Calendar day : new Calendar[]{first, last}) {
            TypeDatePickerDialog picker = shown(TypeDatePickerDialog.class);
            picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            tap(picker.getView(), com.fourmob.datetimepicker.R.id.done);
        }
        assertEquals(Local.getDateString(first.getTimeInMillis()) + " " + app.getString(R.string.to) + " " + Local.getDateString(last.getTimeInMillis()) + "(Custom)",
                period.getItemAtPosition(0));
        rowsWhen(list, r -> payees(r) == 1 && r.toString().contains("Market"));
    }

    /** A split of three lines is saved as one transaction; a line with an empty amount stays in the calculator, and with a zero amount is refused. */
    @Test
    public void splitOverSeveralCategories() {
        ((CardOverviewFragment) top()).call(2);
        idle();
        SplitTransactionFragment split = (SplitTransactionFragment) top();
        ((TextView) split.getView().findViewById(R.id.payee)).setText("Market");
        splitLine(split, "Groceries", "30");
        splitLine(split, "Household", "15");
        splitLine(split, "Food", "5");
        LinearLayout lines = split.getView().findViewById(R.id.list);
        assertEquals(3, lines.getChildCount());
        splitLine(split, "Pets", "");
        View calc = shown(CalculatorCategoryDialogFragment.class).getView();
        tap(calc, R.id.btn_0);
        tap(calc, R.id.done);
        shown(SimpleDialogFragment.class).dismiss();
        idle();
        assertEquals(3, lines.getChildCount());
        assertEquals("50.00", text(split, R.id.total_amount).replaceAll("[^0-9.]", ""));
        click(split, R.id.save);
        assertEquals(-50, db.getBalance(cash, 0, "USD"), 0.001);
        long first = id("amount = -30");
        Tran[] parts = db.fetchTranObjBySplitId(first);
        assertEquals(3, parts.length);
        double total = 0;
        for (Tran t : parts) total += t.getAmount();
        assertEquals(-50, total, 0.001);
    }

    /** A new split line given another category on its calculator is saved under that category. */
    @Test
    public void splitLineCategoryChanged() {
        ((CardOverviewFragment) top()).call(2);
        idle();
        SplitTransactionFragment split = (SplitTransactionFragment) top();
        splitLine(split, "Groceries", "30");
        ((LinearLayout) split.getView().findViewById(R.id.list)).getChildAt(0).performClick();
        idle();
        View calc = shown(CalculatorCategoryDialogFragment.class).getView();
        tap(calc, R.id.icon_category);
        pickCategory("Household");
        tap(calc, R.id.done);
        ((TextView) split.getView().findViewById(R.id.payee)).setText("Market");
        click(split, R.id.save);
        assertTrue(id("amount = -30 AND category_id = ?", db.getCategoryUUID(db.getCategoryIdByName("Household"))) > 0);
    }

    /** After a division by zero on a split line's calculator, the calculation goes on. */
    @Test
    public void splitCalculatorAfterDivisionByZero() {
        ((CardOverviewFragment) top()).call(2);
        idle();
        click(top(), R.id.add);
        pickCategory("Groceries");
        View v = shown(CalculatorCategoryDialogFragment.class).getView();
        for (int k : new int[]{R.id.btn_clearall, R.id.btn_8, R.id.btn_divide, R.id.btn_0, R.id.btn_equal, R.id.btn_plus, R.id.btn_1, R.id.btn_equal})
            tap(v, k);
        Double.parseDouble(((TextView) v.findViewById(R.id.display)).getText().toString());
    }

    /** Books a transaction as the editor's save does. */
    private long tran(long account, String payee, double amount, String category) {
        return db.createTran(account, payee, amount, "", db.getCategoryIdByName(category), System.currentTimeMillis(), "U", 0, 0, 0, "", 0, 0, 0, 0);
    }

    private static int payees(List<String> rows) {
        int n = 0;
        for (String r : rows) if (r.contains("Corner cafe") || r.contains("Market") || r.contains("Salary") || r.contains("Rent")) n++;
        return n;
    }

    /** The rows once the list's loader (a background thread) has delivered what the condition waits for. */
    private static List<String> rowsWhen(TranListFragment list, Predicate<List<String>> loaded) {
        for (int i = 0; i < 1200; i++, poll()) {
            List<String> rows = rows(list);
            if (loaded.test(rows)) return rows;
        }
        fail("list not loaded: " + rows(list));
        return null;
    }

    /** The text of every row the list shows, one line per row. */
    private static List<String> rows(TranListFragment list) {
        RecyclerView rv = list.getView().findViewById(android.R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(texts(rv.getChildAt(i), new StringBuilder()).toString().trim());
        return out;
    }

    private static StringBuilder texts(View v, StringBuilder sb) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        return sb;
    }

    /** Balance rules: an expense lowers and an income raises its account; a transfer moves the amount from one account to the other. */
    @Test
    public void balanceRules() {
        tran(cash, "Corner cafe", -12.5, "Food");
        tran(cash, "Salary", 200, "Income");
        assertEquals(187.5, db.getBalance(cash, 0, "USD"), 0.001);
        db.createTransferTran(cash, bank, "Transfer", 40, "", db.getCategoryIdByName(app.getString(R.string.transfer_outward)),
                System.currentTimeMillis(), "U", 0, 0, 0, "", 0, 0, 0);
        assertEquals(147.5, db.getBalance(cash, 0, "USD"), 0.001);
        assertEquals(40, db.getBalance(bank, 0, "USD"), 0.001);
        assertEquals(187.5, db.getBalance(0, 0, "USD"), 0.001);
    }

    /** An account's transactions of the month with opening and ending balances; the search finds a payee and totals it. */
    @Test
    public void listShowsBalancesAndSearchFindsPayee() {
        tran(cash, "Corner cafe", -12.5, "Food");
        tran(cash, "Market", -30, "Groceries");
        tran(cash, "Salary", 200, "Income");
        tran(bank, "Rent", -500, "Household");
        CardOverviewFragment overview = (CardOverviewFragment) top();
        new PageNavigator(overview).viewCurrentMonthTransactionsByAccountId(cash);
        idle();
        TranListFragment list = (TranListFragment) top();
        List<String> rows = rowsWhen(list, r -> r.size() > 0 && r.get(r.size() - 1).contains(app.getString(R.string.sync__closing_balance)));
        assertTrue(rows.get(1).startsWith(app.getString(R.string.sync__opening_balance) + " $0.00"));
        assertTrue(rows.get(rows.size() - 1).contains("$157.50"));
        assertEquals(3, payees(rows));

        RecyclerView rv = list.getView().findViewById(android.R.id.list);
        rv.findViewById(R.id.section_icon).performClick();
        idle();
        SearchFragment search = shown(SearchFragment.class);
        // the account filter's rows show the account beside a bare check box
        StartTest.tap(search.getDialog().findViewById(R.id.account_type));
        idle();
        AccountSelectorDialog accounts = shown(AccountSelectorDialog.class);
        RecyclerView choices = accounts.getDialog().findViewById(R.id.list);
        for (String name : new String[] {"Cash", "Bank"})
            assertEquals("", ((TextView) row(choices, name).findViewById(R.id.checkBox)).getText().toString());
        // a tap on Bank's check box adds it to Cash; Done sends both to the search's account filter
        StartTest.tap(row(choices, "Bank").findViewById(R.id.checkBox));
        assertEquals(app.getString(R.string.sync__selected, "2"), ((TextView) accounts.getDialog().findViewById(R.id.selected_account_no)).getText().toString());
        StartTest.tap(accounts.getDialog().findViewById(R.id.done));
        assertEquals(app.getString(R.string.all) + " USD " + app.getString(R.string.accounts), ((TextView) search.getDialog().findViewById(R.id.account_type)).getText().toString());
        ((TextView) search.getDialog().findViewById(R.id.keyword)).setText("cafe");
        ((AlertDialog) search.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        rows = rowsWhen(list, r -> r.size() > 0 && r.get(r.size() - 1).contains(app.getString(R.string.total_amount)));
        assertEquals(1, payees(rows));
        assertTrue(rows.get(rows.size() - 1).contains("-$12.50"));
    }

    /** The row of a recycler list whose text holds this text, once its loader has delivered it. */
    private static View row(RecyclerView rv, String text) {
        for (int n = 0; n < 1200; n++, poll())
            for (int i = 0; i < rv.getChildCount(); i++)
                if (texts(rv.getChildAt(i), new StringBuilder()).toString().contains(text)) return rv.getChildAt(i);
        fail("no row " + text);
        return null;
    }

    /** Long-presses the row (starting or keeping the selection mode) once the list has reloaded, and picks an item of the selection's menu. */
    private static void select(TranListFragment list, String payee, int action) throws Exception {
        if (payee != null) row(settled(list), payee).performLongClick();
        Field mode = TranListFragment.class.getDeclaredField("mActionMode");
        mode.setAccessible(true);
        ((ActionMode) mode.get(list)).getMenu().performIdentifierAction(action, 0);
        idle();
    }

    /** The list's rows once its loader has delivered. */
    private static RecyclerView settled(TranListFragment list) {
        until(() -> !LoaderManager.getInstance(list).hasRunningLoaders());
        return list.getView().findViewById(android.R.id.list);
    }

    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) poll();
        assertTrue(done.getAsBoolean());
    }

    /** Confirms the bulk action and waits until its task has run (its progress dialog gone). */
    private void confirmAndWait() {
        Dialog asked = ShadowDialog.getLatestDialog();
        confirm();
        until(() -> ShadowDialog.getLatestDialog() != asked && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Rows picked on the list are copied (a transfer is not), moved to another account, set to a project and reconciled together; one is deleted. */
    @Test
    public void bulkActionsOnTheList() throws Exception {
        tran(cash, "Corner cafe", -12.5, "Food");
        long market = tran(cash, "Market", -30, "Groceries");
        long salary = tran(cash, "Salary", 200, "Income");
        db.createTransferTran(cash, bank, "Transfer", 40, "", db.getCategoryIdByName(app.getString(R.string.transfer_outward)),
                System.currentTimeMillis(), "U", 0, 0, 0, "", 0, 0, 0);
        new PageNavigator((CardOverviewFragment) top()).viewCurrentMonthTransactionsByAccountId(cash);
        idle();
        TranListFragment list = (TranListFragment) top();
        rowsWhen(list, r -> payees(r) == 3);
        select(list, "Corner cafe", R.id.copy_transactions);
        rowsWhen(list, r -> payees(r) == 4);
        select(list, "Transfer to Bank", R.id.copy_transactions);
        assertEquals(105, db.getBalance(cash, 0, "USD"), 0.001);
        select(list, "Salary", R.id.move_transaction);
        ListView accounts = find(shown(SimpleDialogFragment.class).getDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < accounts.getCount(); i++) if ("Bank".equals(accounts.getItemAtPosition(i))) accounts.performItemClick(null, i, i);
        idle();
        assertEquals(bank, db.fetchTranObj(salary).getAccountId());
        assertEquals(-95, db.getBalance(cash, 0, "USD"), 0.001);

        long trip = db.createProject("Trip", "", "ff2196f3", "USD", 0, true);
        row(settled(list), "Market").performClick();
        idle();
        View setProject = StartTest.find(shadowOf(app).getLatestPopupWindow().getContentView(), app.getString(R.string.set_project));
        ((View) setProject.getParent()).performClick();
        idle();
        row(find(shown(ProjectSelectorDialog.class).getDialog().getWindow().getDecorView(), RecyclerView.class), "Trip").performClick();
        idle();
        assertEquals(trip, db.fetchTranObj(market).getProjectId());

        select(list, "Market", R.id.select_all);
        select(list, null, R.id.reconcile_transactions);
        confirmAndWait();
        assertEquals(0, id("account_id = ? AND status <> 'R'", db.getAccountUUID(cash)));
        select(list, "Market", R.id.delete_transactions);
        confirm();
        assertEquals(0, id("_id = ?", market));
        assertEquals(-65, db.getBalance(cash, 0, "USD"), 0.001);
    }

    /** A frequent transaction shown on the overview's favourites card opens the editor filled in from it. */
    @Test
    public void favouriteIsEnteredAgainFromTheOverview() throws Exception {
        tran(cash, "Corner cafe", -12.5, "Food");
        tran(cash, "Corner cafe", -12.5, "Food");
        // The overview customised to show only the favourites card.
        for (CardType type : CardType.values()) new OverviewSettings(app).setCardEnabled(type, type == CardType.FAVOURITE_TRANSACTION);
        // The overview's cards load only with Firebase started, as the platform starts the manifest's FirebaseInitProvider
        // (Robolectric does not); it is stopped again afterwards.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        try {
            page = Robolectric.buildActivity(StartPageActivity.class).setup().get();
            idle();
            GridView favourites = null;
            for (int i = 0; i < 400 && (favourites == null || favourites.getAdapter() == null); i++, idle()) {
                SystemClock.sleep(50);
                favourites = find(top().getView().findViewById(R.id.list), GridView.class);
            }
            assertEquals("Corner cafe", ((FavouriteTran) favourites.getAdapter().getItem(0)).getTitle());
            favourites.performItemClick(favourites.getChildAt(0), 0, favourites.getAdapter().getItemId(0));
            idle();
        } finally {
            stopFirebase();
        }
        TranEditFragment edit = (TranEditFragment) top();
        assertEquals("Corner cafe", text(edit, R.id.title));
        assertEquals("12.50", text(edit, R.id.amount));
        assertEquals("Food", text(edit, R.id.category_text));
        click(edit, R.id.save);
        assertEquals(-37.5, db.getBalance(cash, 0, "USD"), 0.001);
    }

    /** The Tip N Split app's intent (redirect TnsCreateTran with an amount) goes through Main to the editor with that amount under Food. */
    @Test
    public void tipNSplitAmountOpensTheEditor() {
        Intent tns = new Intent(app, Main.class).putExtra(Common.getIntentName("Main", "redirect"), "TnsCreateTran")
                .putExtra(Common.getIntentName("Main", "amount"), 42.5);
        Activity current = Robolectric.buildActivity(Main.class, tns).setup().get();
        for (int hops = 0; hops < 5 && !(current instanceof StartPageActivity); hops++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(current).getNextStartedActivity();
            assertNotNull(next);
            current = Robolectric.buildActivity(forName(next.getComponent().getClassName()), next).setup().get();
        }
        page = (StartPageActivity) current;
        idle();
        TranEditFragment edit = (TranEditFragment) top();
        assertEquals("42.5", text(edit, R.id.amount));
        assertEquals("Food", text(edit, R.id.category_text));
        click(edit, R.id.save);
        assertEquals(-42.5, db.getBalance(cash, 0, "USD"), 0.001);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> forName(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }


    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }
}
