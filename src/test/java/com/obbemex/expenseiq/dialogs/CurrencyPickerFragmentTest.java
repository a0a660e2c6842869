package com.obbemex.expenseiq.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.fragments.settings.CurrencySettingsEditFragment;
import com.obbemex.expenseiq.fragments.settings.MainSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** J7: the currency picker finds a currency by its name and hands the code back to the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyPickerFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() throws Exception {
        for (Object[] f : new Object[][]{{DbAdapter.class, "mDba"}, {Class.forName("com.obbemex.expenseiq.DbAdapter$DatabaseHelper"), "sInstance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksTheDefaultCurrencyByName() throws Exception {
        StartPageActivity page = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        page.showMenu();
        ((NavigationView) page.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.settings, 0);
        idle();
        ((MainSettings) page.getTopFragment()).setItem(MainSettings.CURRENCY);
        idle();
        CurrencySettingsEditFragment settings = (CurrencySettingsEditFragment) page.getTopFragment();
        settings.getView().findViewById(R.id.default_currency).performClick();
        idle();

        Dialog picker = ((CurrencyPickerFragment) page.getSupportFragmentManager().findFragmentByTag("currency_fragment")).getDialog();
        RecyclerView list = picker.findViewById(R.id.list);
        int all = list.getAdapter().getItemCount();
        ((EditText) picker.findViewById(R.id.search)).setText("yEn");
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == all; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertNull(page.getSupportFragmentManager().findFragmentByTag("currency_fragment"));
        assertEquals("JPY", ((TextView) settings.getView().findViewById(R.id.default_currency)).getText().toString());

        settings.getView().findViewById(R.id.save).performClick();
        UserSettings saved = new UserSettings();
        saved.load(DbAdapter.get(app));
        assertEquals("JPY", saved.getCurrencyCode());
    }
}
