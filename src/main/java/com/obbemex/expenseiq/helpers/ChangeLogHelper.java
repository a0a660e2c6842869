/*
 * Decides whether to show the change log for the installed build by comparing its version code
 * with the last code confirmed in default shared preferences. The constructor reads the package
 * version and a comma-separated list of version codes from a string resource. isNeededToShow
 * checks both, and confirm stores the current code so the same build does not qualify again.
 */
package com.obbemex.expenseiq.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.obbemex.expenseiq.R;

public class ChangeLogHelper {

    public static final int INVALID = -1;
    public static final String PREF_LAST_VERSION = "com.obbemex.expenseiq.changelogs.last_version";
    private final SharedPreferences mSp;
    private final String mCurrentVersionName;
    private final int mCurrentVersionCode;
    private String[] skippableVersions;
    private Context mContext;

    public ChangeLogHelper(Context context) throws PackageManager.NameNotFoundException {
        mContext = context;
        mSp = PreferenceManager.getDefaultSharedPreferences(context);
        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        mCurrentVersionName = pInfo.versionName;
        mCurrentVersionCode = pInfo.versionCode;
        // Entries may carry spaces: "12, 15" yields "12" and " 15", which is why inFilter trims
        // each one.
        skippableVersions = mContext.getString(R.string.change_log_skippable_version_code).split(",");
    }

    /**
     *
     * @return true if it's allowed to show the current release otherwise false
     */
    private boolean inFilter() {
        if (skippableVersions == null) {
            return false;
        }

        String current = String.valueOf(mCurrentVersionCode);
        for (int i = 0; i < skippableVersions.length; i++) {
            if (current.equals(skippableVersions[i].trim())) {
                return true;
            }
        }

        return false;
    }

    public void confirm() {
        mSp.edit().putInt(PREF_LAST_VERSION, mCurrentVersionCode).commit();
    }

    public boolean isNeededToShow() {
        int lastVersion = mSp.getInt(PREF_LAST_VERSION, INVALID);
        // Nothing is stored yet, as on a first launch, so the log is shown.
        if (lastVersion == INVALID) {
            return true;
        } else {
            // For example, stored 14, current 15 and list "15" give true, while list "16" or
            // current 14 give false.
            return mCurrentVersionCode > lastVersion && inFilter();
        }
    }
}
