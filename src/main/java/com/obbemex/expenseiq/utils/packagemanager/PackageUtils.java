/*
 * Static helpers for dealing with other apps: test whether a package can be launched, launch it
 * with a password extra, or open its store listing.
 */
package com.obbemex.expenseiq.utils.packagemanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PackageUtils {
    /**
     * A package counts as installed only when it has a launcher entry; an installed package
     * without one reports false.
     */
    public static boolean isPackageInstalled(PackageManager pm, String packageName) {
        return pm.getLaunchIntentForPackage(packageName) != null;
    }

    public static void startExternalApp(Activity activity, String packageName, String password) {
        // Precondition: the package must have a launch intent (see isPackageInstalled), because
        // the result is used without a null check.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        intent.setAction(CheckPackageUtils.ACTION_PASSWORD_LINK);
        intent.putExtra(CheckPackageUtils.EXTRA_PASSWORD, password);
        activity.startActivity(intent);
    }

    public static void goToApp(Context context, String packageName, String referrerLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // referrerLink is concatenated unencoded right after the id, so it must bring its own
        // query separator.
        intent.setData(Uri.parse(
                "market://details?id=" + packageName + referrerLink));
        // NEW_TASK is needed because context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignore) {
        }
    }
}
