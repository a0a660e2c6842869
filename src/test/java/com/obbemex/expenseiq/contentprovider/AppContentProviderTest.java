/*
 * Checks, in a Robolectric run, that the content provider serves an activation flag through the
 * ContentResolver. The flag reads 0 at first and turns 1 only after two things: the companion
 * package has a launcher activity registered in the shadow package manager, and
 * AppContentPreference.activateTNS is called. Other paths under the settings URL give no row and
 * no MIME type. The steps must run in this order, because activation is first tried while the
 * package is still unknown.
 */
package com.obbemex.expenseiq.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.obbemex.expenseiq.contentprovider.base.IAppContentProvider;
import com.obbemex.expenseiq.utils.packagemanager.CheckPackageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The companion app reads the "Tip N Split activated" flag through the registered provider. */
@RunWith(RobolectricTestRunner.class)
public class AppContentProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the activated column of the first row, or returns -1 when the cursor has no row, so
     * the test can tell a missing row apart from a stored 0; try-with-resources closes the cursor
     * on every path.
     */
    private int flag(Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c.moveToFirst() ? c.getInt(c.getColumnIndexOrThrow(IAppContentProvider.COLUMN_ACTIVATED)) : -1;
        }
    }

    @Test
    public void flagIsServedOnceActivated() {
        ContentResolver cr = app.getContentResolver();
        Uri uri = IAppContentProvider.QUERY_TNS_ACTIVATION_URL;
        assertEquals(IAppContentProvider.CONTENT_ITEM_TYPE_SETTING, cr.getType(uri));
        assertEquals(0, flag(uri));

        // activation needs the companion app installed, and happens only once
        AppContentPreference prefs = new AppContentPreference(app);
        // Fails here because nothing can resolve the companion package yet.
        assertFalse(prefs.activateTNS());
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = CheckPackageUtils.PACKAGE_NAME_TIP_N_SPLIT;
        ri.activityInfo.name = CheckPackageUtils.PACKAGE_NAME_TIP_N_SPLIT + ".Main";
        // The intent is MAIN with the LAUNCHER category, limited to the companion package, so the
        // shadow package manager now answers a launcher lookup for that package with this
        // ResolveInfo.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(CheckPackageUtils.PACKAGE_NAME_TIP_N_SPLIT), ri);
        assertTrue(prefs.activateTNS());
        // A second call returns false once activation is recorded, so only the first successful
        // call reports true.
        assertFalse(prefs.activateTNS());
        assertEquals(1, flag(uri));

        // other paths give no row and no type
        Uri other = Uri.parse(IAppContentProvider.SETTING_URL + "/other");
        // -1 means the cursor for this path had no first row.
        assertEquals(-1, flag(other));
        assertEquals(null, cr.getType(other));
    }
}
