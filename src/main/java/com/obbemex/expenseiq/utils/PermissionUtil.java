/*
 * Wraps Android runtime permission checks and requests for activities, fragments and plain
 * contexts. Group checks need every permission granted, while rationale checks need any single
 * one. A preference per permission group records whether the group was prompted before, and
 * isDenyForever combines that record with the rationale check to tell a first refusal from a
 * lasting one; goApplicationDetailSetting then opens the app's settings page, where the user can
 * grant it.
 */
package com.obbemex.expenseiq.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Utility class to check runtime permission
 */
public abstract class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    public static boolean verifyPermissions(int[] grantState) {

        // An empty result array counts as not granted; the system passes empty arrays when a
        // request is cancelled.
        if (grantState.length < 1) {
            return false;
        }

        // A single entry that is not granted makes the whole result false.
        for (int state : grantState) {
            if (state != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * An empty permissions array gives true, since the loop finds nothing to reject.
     */
    public static boolean isPermissionGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public static boolean isPermissionGranted(Context context, String[] permissions) {

        for (String permission : permissions) {

            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * True as soon as any permission needs a rationale; an empty array gives false.
     */
    public static boolean shouldShowPermissionRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The key joins the names with underscores, so order matters: {A, B} and {B, A} are tracked as
     * different groups.
     */
    private static String toPermissions(String[] permissions) {
        return TextUtils.join("_", permissions);
    }

    public static boolean isFirstPrompt(Context context, String[] permissions) {
        String key = toPermissions(permissions);
        // Only the key's presence is checked; the stored boolean is never read.
        return !PreferenceManager.getDefaultSharedPreferences(context).contains(key);
    }

    public static void setFirstPromptCompleted(Context context, String[] permissions) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String key = toPermissions(permissions);

        // commit writes synchronously, so a following isFirstPrompt already sees the key.
        pref.edit().putBoolean(key, true).commit();

    }

    /**
     * The first call for a group only records the prompt and returns false; later calls return
     * true when no permission in the group needs a rationale. Call it after a denial, because
     * calling it earlier uses up the first-prompt record.
     */
    public static boolean isDenyForever(Fragment fragment, String[] permissions) {
        if (isFirstPrompt(fragment.getContext(), permissions)) {
            setFirstPromptCompleted(fragment.getContext(), permissions);
            return false;
        }

        return !shouldShowPermissionRationale(fragment, permissions);
    }

    /**
     * Same steps as the Fragment overload, using the activity as the context for the preference.
     */
    public static boolean isDenyForever(Activity activity, String[] permissions) {
        if (isFirstPrompt(activity, permissions)) {
            setFirstPromptCompleted(activity, permissions);
            return false;
        }

        return !shouldShowPermissionRationale(activity, permissions);
    }

    /**
     * Opens this app's details page in system settings; its result comes back to the activity
     * under requestCode, and a failure to start it is printed and otherwise ignored.
     */
    public static void goApplicationDetailSetting(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The result comes back to the fragment; any exception, including one from a fragment with no
     * activity, is dropped without a trace.
     */
    public static void goApplicationDetailSetting(Fragment fragment, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", fragment.getActivity().getPackageName(), null);
            intent.setData(uri);
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    // Fragment
    public static void requestPermission(Fragment fragment, String[] permissions, int requestCode) {
        // Results arrive in the fragment's onRequestPermissionsResult, not the activity's.
        fragment.requestPermissions(permissions, requestCode);
    }

    public static boolean isPermissionGranted(Fragment fragment, String[] permissions) {

        for (String permission : permissions) {

            // Uses the fragment's context, so the fragment must be attached to an activity.
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Not the inverse of isPermissionGranted: true only when every permission is denied, so a mix
     * of granted and denied gives false from both; an empty array gives true.
     */
    public static boolean isPermissionDenied(Fragment fragment, String[] permissions) {

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * One permission needing a rationale is enough to return true.
     */
    public static boolean shouldShowPermissionRationale(Fragment fragment, String[] permissions) {

        for (String permission : permissions) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

}
