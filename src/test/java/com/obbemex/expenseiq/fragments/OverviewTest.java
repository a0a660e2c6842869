package com.obbemex.expenseiq.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.preference.PreferenceManager;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.dropbox.datastoretask.services.SyncConstants;
import com.dropbox.datastoretask.services.firebase.FirebaseSyncAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.StartTest;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.dialogs.ChangeLogDialogFragment;
import com.obbemex.expenseiq.dialogs.UpgradeDialogFragment;
import com.obbemex.expenseiq.helpers.LanguageLibrary;
import com.obbemex.expenseiq.helpers.ThemeHelper;
import com.obbemex.expenseiq.listmodels.overview.OverviewItem;
import com.obbemex.expenseiq.fragments.settings.MainSettings;
import com.obbemex.expenseiq.helpers.ChangeLogHelper;
import org.robolectric.Robolectric;
import com.obbemex.expenseiq.adapters.ComplexRecyclerViewAdapter;
import com.obbemex.expenseiq.ncards.async.*;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.settings.OverviewSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The overview of cards, settings, about and support, the change log. */
@RunWith(RobolectricTestRunner.class)
public class OverviewTest extends DrawerScreenTestBase {

    private List<Class<?>> cards(CardOverviewFragment f) throws Exception {
        Field a = CardOverviewFragment.class.getDeclaredField("mAdapter");
        a.setAccessible(true);
        assertTrue(waitFor(() -> { try { return a.get(f) != null; } catch (Exception e) { return false; } }));
        List<Class<?>> out = new ArrayList<>();
        for (AsyncCard c : ((ComplexRecyclerViewAdapter) a.get(f)).getCards()) out.add(c.getClass());
        return out;
    }

    /** After an expense the overview shows the latest-transactions, daily-bar and expense-pie cards but not income vs expense (off by default); a card turned off is gone after a reload. */
    @Test
    public void overviewShowsCardsAndHidesDisabled() throws Exception {
        StartTest.startFirebase(); // as the system does: the manifest's FirebaseInitProvider runs before the app
        expense(cash, "Shop", -12.5, "Food", System.currentTimeMillis());
        CardOverviewFragment ov = open(R.id.overview, CardOverviewFragment.class);
        List<Class<?>> shown = cards(ov);
        assertTrue(shown.containsAll(List.of(RecentTransactionCard.class, ExpenseBarChartAsyncCard.class, ExpenseChartAsyncCard.class)));
        assertFalse(shown.contains(IncVsExpAsyncCard.class));
        // the daily-bar card's overflow button opens its menu
        ((RecyclerView) ov.getView().findViewById(R.id.list)).scrollToPosition(shown.indexOf(ExpenseBarChartAsyncCard.class));
        idle();
        ImageButton overflow = ((View) ov.getView().findViewById(R.id.bargraph).getParent()).findViewById(R.id.card_overflow_menu);
        assertNotNull("the overflow button shows no image", overflow.getDrawable());
        StartTest.tap(overflow);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertNotNull(StartTest.find(menu.getContentView(), "Hide card"));
        new OverviewSettings(app).setCardEnabled(CardType.LATEST_TRANSACTION, false);
        page = null;
        shown = cards(open(R.id.overview, CardOverviewFragment.class));
        assertFalse(shown.contains(RecentTransactionCard.class));
    }

    /** From the overview's menu, a card switched on and moved first, and compact mode toggled, are stored and followed by the overview, after Back (also once another pane over it closes) and when left by the drawer. */
    @Test
    public void customiseOverview() throws Exception {
        StartTest.startFirebase();
        CardOverviewFragment ov = open(R.id.overview, CardOverviewFragment.class);
        cards(ov);
        ov.onMenuItemClicked(CardType.ACCOUNT, R.id.card_toggle_compact_mode);
        shadowOf(page).clickMenuItem(R.id.overview);
        idle();
        OverviewCustomization c = shown(OverviewCustomization.class);
        ListView list = c.getView().findViewById(R.id.list);
        int pos = 0;
        while (((OverviewItem) list.getAdapter().getItem(pos)).getOverviewItemID() != CardType.INCOME_VS_EXPENSE.ordinal()) pos++;
        list.getAdapter().getView(pos, null, list).findViewById(R.id.check).performClick();
        c.drop(pos, 0);
        OverviewSettings os = new OverviewSettings(app);
        assertFalse(os.isCompactMode());
        assertEquals(CardType.INCOME_VS_EXPENSE.ordinal(), os.getCardList().get(0).getOverviewItemID());
        assertTrue(os.getCardList().get(0).isEnabled());
        // Back reloads the overview, which keeps the new order after another pane over it closes
        page.onBackPressed();
        assertTrue(waitFor(() -> incVsExpFirst(ov)));
        ov.call(4);
        idle();
        page.onBackPressed();
        idle();
        assertTrue(incVsExpFirst(ov));
        // left by the drawer
        shadowOf(page).clickMenuItem(R.id.overview);
        idle();
        assertTrue(incVsExpFirst(open(R.id.overview, CardOverviewFragment.class)));
    }

    /** A card switched on after a drag is stored, and stays on when its row is drawn again (scrolled back). */
    @Test
    public void switchAfterDragIsKept() throws Exception {
        open(R.id.overview, CardOverviewFragment.class);
        shadowOf(page).clickMenuItem(R.id.overview);
        idle();
        OverviewCustomization c = shown(OverviewCustomization.class);
        ListView list = c.getView().findViewById(R.id.list);
        c.drop(1, 0);
        int pos = 0;
        while (((OverviewItem) list.getAdapter().getItem(pos)).getOverviewItemID() != CardType.INCOME_VS_EXPENSE.ordinal()) pos++;
        View row = list.getAdapter().getView(pos, null, list);
        row.findViewById(R.id.check).performClick();
        list.getAdapter().getView(pos, row, list);
        for (OverviewItem item : new OverviewSettings(app).getCardList())
            if (item.getOverviewItemID() == CardType.INCOME_VS_EXPENSE.ordinal()) assertTrue(item.isEnabled());
    }

    private boolean incVsExpFirst(CardOverviewFragment f) {
        try {
            List<Class<?>> shown = cards(f);
            return shown.contains(IncVsExpAsyncCard.class) && shown.indexOf(IncVsExpAsyncCard.class) < shown.indexOf(MultiAccountViewsAsyncCard.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The Sync item hides while the sync started from it runs and shows again when the sync reports its end. */
    @Test
    public void syncItemComesBack() {
        open(R.id.overview, CardOverviewFragment.class);
        shadowOf(page).clickMenuItem(R.id.sync);
        idle();
        assertFalse(shadowOf(page).getOptionsMenu().findItem(R.id.sync).isVisible());
        new FirebaseSyncAdapter(app, true).sendBroadcast(SyncConstants.FIREBASE_ACTION_ERROR, true);
        idle();
        assertTrue(shadowOf(page).getOptionsMenu().findItem(R.id.sync).isVisible());
    }

    /** About and support sends feedback by mail, opens the FAQ and shares the app as intents. */
    @Test
    public void aboutSendsIntents() {
        AboutAndSupportFragment f = open(R.id.about, AboutAndSupportFragment.class);
        click(f.getView(), R.id.send_feedback);
        Intent mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{AboutAndSupportFragment.SUPPORT_URL}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        click(f.getView(), R.id.faq);
        Intent faq = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals(AboutAndSupportFragment.FAQ_URL, faq.getDataString());
        click(f.getView(), R.id.share_app);
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("text/plain", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    /** Taps a row of the settings hub (opened from the drawer) and returns the screen it opened. */
    private View setting(int item) {
        View hub = (page == null ? open(R.id.settings, MainSettings.class) : shown(MainSettings.class)).getView();
        assertTrue(hub.findViewWithTag(item).performClick());
        idle();
        return top().getView();
    }

    /** Picks a spinner entry as a user would (the screens with a listener hear of it). */
    private static void pick(View v, int id, int pos) {
        Spinner s = v.findViewById(id);
        s.setSelection(pos);
        if (s.getOnItemSelectedListener() != null) s.getOnItemSelectedListener().onItemSelected(s, null, pos, pos);
    }

    /** The settings screens save their change to the settings table; security is full-version only (free: upgrade prompt). */
    @Test
    public void settingsScreensSave() {
        setting(MainSettings.SECURITY);
        assertNotNull(shown(UpgradeDialogFragment.class));
        View v = setting(MainSettings.CURRENCY);
        assertEquals("USD", text(v, R.id.default_currency));
        ((TextView) v.findViewById(R.id.default_currency)).setText("EUR");
        click(v, R.id.save);
        pick(v = setting(MainSettings.REMINDER), R.id.reminder_days, 3);
        click(v, R.id.save);
        pick(v = setting(MainSettings.DISPLAY), R.id.forward_period, 2);
        click(v, R.id.save);
        pick(v = setting(MainSettings.AUDIO), R.id.sound_fx_enable_disable, 1);
        click(v, R.id.save);
        UserSettings us = new UserSettings();
        us.load(db);
        assertEquals("EUR", us.getCurrencyCode());
        assertEquals(3, us.getDefaultReminderDays());
        assertEquals(30, us.getForwardPeriod());
        assertFalse(us.isSoundFxEnabled());
        setting(MainSettings.ABOUT_AND_SUPPORT);
        assertTrue(top() instanceof AboutAndSupportFragment);
    }

    /** Font and theme are stored and the start page restarts to apply them; the language screen shows the stored language. */
    @Test
    public void fontThemeAndLanguage() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(LanguageLibrary.PREFS_LANGUAGE, "1").commit();
        assertEquals(1, ((Spinner) setting(MainSettings.LANGUAGE).findViewById(R.id.language)).getSelectedItemPosition());
        page.onBackPressed();
        idle();
        View v = setting(MainSettings.FONT);
        pick(v, R.id.language, ThemeHelper.THEME_MATERIAL_FONT_LARGE);
        click(v, R.id.save);
        assertTrue(page.isFinishing());
        assertEquals(StartPageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page = null;
        pick(v = setting(MainSettings.THEME), R.id.theme, ThemeHelper.THEME_DARK);
        click(v, R.id.save);
        assertTrue(page.isFinishing());
        assertEquals(ThemeHelper.THEME_MATERIAL_FONT_LARGE, ThemeHelper.getCurrentThemeFontSize(app));
        assertEquals(ThemeHelper.THEME_DARK, ThemeHelper.getCurrentThemeColors(app));
    }

    /** The change log shows once after an update to a listed version and lists only that (the manifest's) version, not again after it is confirmed. */
    @Test
    public void changeLogAfterUpdate() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(ChangeLogHelper.PREF_LAST_VERSION, 0).commit();
        page = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        idle();
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("changelog") instanceof ChangeLogDialogFragment);
        View log = shown(ChangeLogDialogFragment.class).getDialog().getWindow().getDecorView();
        String version = app.getString(it.gmariotti.changelibs.R.string.changelog_header_version) + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertTrue(waitFor(() -> StartTest.find(log, version) != null));
        View list = StartTest.find(log, version);
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        assertEquals(2, ((RecyclerView) list).getAdapter().getItemCount()); // its header and its one entry
        press(ChangeLogDialogFragment.class, android.content.DialogInterface.BUTTON_POSITIVE);
        assertFalse(new ChangeLogHelper(app).isNeededToShow());
    }

    /** The screen turns while the change log is open; once confirmed it does not show again. */
    @Test
    public void changeLogConfirmedAfterTurning() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(ChangeLogHelper.PREF_LAST_VERSION, 0).commit();
        page = Robolectric.buildActivity(StartPageActivity.class).setup().recreate().get();
        idle();
        press(ChangeLogDialogFragment.class, android.content.DialogInterface.BUTTON_POSITIVE);
        assertFalse(new ChangeLogHelper(app).isNeededToShow());
    }
}
