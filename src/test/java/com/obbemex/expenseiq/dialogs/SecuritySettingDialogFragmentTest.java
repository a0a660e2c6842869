/*
 * Robolectric test of the security settings dialog reached from the settings screen. It sets up
 * fingerprint hardware with one enrolled print and shows that the free version gets the upgrade
 * prompt instead. It then records a purchase through IAPManager and drives the dialog's switches
 * and the PasswordDialog keypad. After each step it checks the Passcode stored in the database and
 * the FingerprintSecurityManager flag. The find helper locates open dialogs, enter types codes on
 * the keypad, and stored reloads the saved passcode each time so assertions never read the
 * dialog's own state.
 */
package com.obbemex.expenseiq.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.Purchase;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Passcode;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.StartTest;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.fragments.settings.MainSettings;
import com.obbemex.expenseiq.utils.iap.IAPManager;
import com.obbemex.expenseiq.utils.iap.Inventory;
import com.obbemex.libraries.fingerprint.FingerprintSecurityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Collections;

/** The security settings (full version only) set, change and disable the passcode and the fingerprint switch. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingDialogFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() throws Exception {
        StartTest.freshDatabase();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the last fragment of the given type in the manager's list, or null when none is
     * open; the null lets the test assert that a dialog was not shown.
     */
    private static <T> T find(FragmentActivity a, Class<T> type) {
        T found = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) found = type.cast(f);
        return found;
    }

    /** Types the code into the open keypad dialog, then OK, once or twice. */
    private static void enter(FragmentActivity a, String first, String second) {
        View keys = find(a, PasswordDialog.class).getView();
        // Indexed by digit value, so c - '0' selects the button: '7' - '0' is 7, which is
        // button_seven.
        int[] digits = {R.id.button_zero, R.id.button_one, R.id.button_two, R.id.button_three, R.id.button_four,
                R.id.button_five, R.id.button_six, R.id.button_seven, R.id.button_eight, R.id.button_nine};
        // Each code is typed and confirmed with OK; the keypad view is looked up once, so both
        // entries go into the same dialog, and one idle at the end runs what both OKs posted.
        for (String code : new String[]{first, second}) {
            for (char c : code.toCharArray()) keys.findViewById(digits[c - '0']).performClick();
            keys.findViewById(R.id.button_ok).performClick();
        }
        idle();
    }

    /**
     * A new Passcode loaded from the database on each call, so every assertion sees what was saved
     * at that moment.
     */
    private Passcode stored() {
        Passcode p = new Passcode();
        p.load(DbAdapter.get(app));
        return p;
    }

    @Test
    public void setChangeAndDisableThePasscode() throws Exception {
        // The feature flag, detected hardware and one enrolled fingerprint are in place before the
        // settings page opens.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager prints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        prints.setIsHardwareDetected(true);
        prints.setDefaultFingerprints(1);
        StartPageActivity page = StartTest.openFromDrawer(R.id.settings);
        MainSettings settings = (MainSettings) page.getTopFragment();

        // the free version gets the upgrade prompt instead
        settings.setItem(MainSettings.SECURITY);
        idle();
        // Null shows that the security dialog was not opened for the free version.
        assertNull(find(page, SecuritySettingDialogFragment.class));
        find(page, UpgradeDialogFragment.class).dismiss();
        // the store reports a bought upgrade (the test's own call) and IAPManager records it
        new IAPManager(page, "").checkPurchases(new Inventory(Collections.singletonList(
                new Purchase("{\"productId\":\"upgradetofullversion\",\"purchaseState\":0}", ""))));

        // Same menu item again, now with the purchase recorded.
        settings.setItem(MainSettings.SECURITY);
        idle();
        Dialog security = find(page, SecuritySettingDialogFragment.class).getDialog();
        SwitchCompat enabled = security.findViewById(R.id.enabled), fingerprint = security.findViewById(R.id.fingerprint_enabled);
        assertFalse(enabled.isChecked());
        enabled.setChecked(true);
        idle();
        enter(page, "1234", "9999"); // the two entries differ: nothing is saved, the keypad asks again
        assertFalse(stored().isPasscodeEnabled());
        enter(page, "1234", "1234");
        assertTrue(stored().isPasscodeEnabled());
        assertEquals("1234", stored().getPasscode());

        // Opens the keypad again to change the existing passcode; the new pair must match to
        // replace "1234".
        security.findViewById(R.id.set_passcode).performClick();
        idle();
        enter(page, "5678", "5678");
        assertEquals("5678", stored().getPasscode());

        fingerprint.setChecked(true);
        // The switch change reaches FingerprintSecurityManager at once, without an idle.
        assertTrue(FingerprintSecurityManager.isFingerPrintsSecurityEnabled(app));

        // Turning the passcode off also unchecks the fingerprint switch and clears the fingerprint
        // flag, while the security dialog itself stays open.
        enabled.setChecked(false);
        assertFalse(stored().isPasscodeEnabled());
        assertFalse(fingerprint.isChecked());
        assertFalse(FingerprintSecurityManager.isFingerPrintsSecurityEnabled(app));
        assertNotNull(find(page, SecuritySettingDialogFragment.class).getDialog());
    }
}
