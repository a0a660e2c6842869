package com.obbemex.expenseiq.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.dialogs.ChangeLogDialogFragment;
import com.obbemex.expenseiq.fragments.settings.CurrencySettingsEditFragment;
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

/** Part H: the overview of cards (H1, H2), settings (H3), about and support (H4), the change log (H5). */
@RunWith(RobolectricTestRunner.class)
public class OverviewTest extends PartDEBase {

    private List<Class<?>> cards(CardOverviewFragment f) throws Exception {
        Field a = CardOverviewFragment.class.getDeclaredField("mAdapter");
        a.setAccessible(true);
        assertTrue(waitFor(() -> { try { return a.get(f) != null; } catch (Exception e) { return false; } }));
        List<Class<?>> out = new ArrayList<>();
        for (AsyncCard c : ((ComplexRecyclerViewAdapter) a.get(f)).getCards()) out.add(c.getClass());
        return out;
    }

    /** H1, H2: the overview shows the latest-transactions card but not income vs expense (off by default); a card turned off is gone after a reload. */
    @Test
    @SuppressWarnings("unchecked")
    public void overviewShowsCardsAndHidesDisabled() throws Exception {
        // as the system does: the manifest's FirebaseInitProvider runs before the app
        Robolectric.setupContentProvider((Class<android.content.ContentProvider>) Class.forName("com.google.firebase.provider.FirebaseInitProvider"),
                app.getPackageName() + ".firebaseinitprovider");
        expense(cash, "Shop", 12.5, "Food", System.currentTimeMillis());
        List<Class<?>> shown = cards(open(R.id.overview, CardOverviewFragment.class));
        assertTrue(shown.contains(RecentTransactionCard.class));
        assertFalse(shown.contains(IncVsExpAsyncCard.class));
        new OverviewSettings(app).setCardEnabled(CardType.LATEST_TRANSACTION, false);
        page = null;
        shown = cards(open(R.id.overview, CardOverviewFragment.class));
        assertFalse(shown.contains(RecentTransactionCard.class));
    }

    /** H4: about and support sends feedback by mail, opens the FAQ and shares the app as intents. */
    @Test
    public void aboutSendsIntents() {
        AboutAndSupportFragment f = open(R.id.about, AboutAndSupportFragment.class);
        click(f.getView(), R.id.send_feedback);
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals("message/rfc822", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        click(f.getView(), R.id.faq);
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        click(f.getView(), R.id.share_app);
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("text/plain", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    /** H3: the default currency picked in currency settings is saved and read back. */
    @Test
    public void currencySettingSaved() {
        open(R.id.settings, MainSettings.class).setItem(MainSettings.CURRENCY);
        idle();
        android.view.View v = shown(CurrencySettingsEditFragment.class).getView();
        assertEquals("USD", text(v, R.id.default_currency));
        ((TextView) v.findViewById(R.id.default_currency)).setText("EUR");
        click(v, R.id.save);
        UserSettings us = new UserSettings();
        us.load(db);
        assertEquals("EUR", us.getCurrencyCode());
    }

    /** H5: the change log shows once after an update to a listed version, not again after it is confirmed. */
    @Test
    public void changeLogAfterUpdate() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(ChangeLogHelper.PREF_LAST_VERSION, 0).commit();
        page = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        idle();
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("changelog") instanceof ChangeLogDialogFragment);
        page.onConfirmed();
        assertFalse(new ChangeLogHelper(app).isNeededToShow());
    }
}
