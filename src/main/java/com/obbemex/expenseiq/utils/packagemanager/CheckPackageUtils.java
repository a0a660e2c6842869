/*
 * Wraps a Context's PackageManager to ask whether one known companion package is installed. It
 * also holds the action and extra names that PackageUtils.startExternalApp uses to pass a password
 * to that package.
 */
package com.obbemex.expenseiq.utils.packagemanager;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckPackageUtils {
    public static final String PACKAGE_NAME_TIP_N_SPLIT = "com.obbemex.tipnsplit";

    public static final String ACTION_PASSWORD_LINK = "com.obbemex.action.linked";

    public static final String EXTRA_PASSWORD = "com.obbemex.password";

    private PackageManager mPackageManager;

    private Context mContext;

    public CheckPackageUtils(Context context) {
        mContext = context;

        mPackageManager = context.getPackageManager();
    }

    private boolean isPackageInstalled(String packageName) {
        return PackageUtils.isPackageInstalled(mPackageManager,
                packageName);
    }

    /**
     * True only when that package has a launch intent, by the rule in
     * PackageUtils.isPackageInstalled.
     */
    public boolean isTipNSplitFreeInstalled() {
        return isPackageInstalled(PACKAGE_NAME_TIP_N_SPLIT);
    }
}
