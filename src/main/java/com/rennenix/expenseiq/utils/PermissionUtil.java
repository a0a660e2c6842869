/*
 * Checks runtime permissions. When any is missing, it either hands the request code to a callback
 * so that a rationale can be shown, or it starts the system permission request. The Fragment and
 * Activity overloads follow the same steps. isPermissionsGrantedOrTryRequest returns true only
 * when every permission is already held; otherwise the caller learns the outcome later through the
 * permission-result callback, whose grantResults verifyPermissions checks.
 */
package com.rennenix.expenseiq.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.obbemex.expenseiq.PermissionRequestCallback;

public abstract class PermissionUtil{

    /**
     * Example: {GRANTED, GRANTED} gives true, {GRANTED, DENIED} gives false, and an empty array
     * gives false, so receiving no results never counts as approval.
     */
    public static  boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if(grantResults.length < 1){
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * When a permission is missing, the rationale check decides what happens. If any listed
     * permission calls for a rationale, no request is made and only the callback hears of it.
     * Otherwise the request is sent with requestKode, so the result comes back under that same
     * code. Both paths return false.
     */
    public static  boolean isPermissionsGrantedOrTryRequest(@NonNull Fragment fragment,
                                                            int requestKode,
                                                            @NonNull String[] permissions,
                                                            @Nullable PermissionRequestCallback requestCallback){
        boolean res=false;
        if (!PermissionUtil.isPermissionGranted(fragment, permissions)){
            if (PermissionUtil.shouldShowPermissionRationale(fragment, permissions)){

                // With a null callback this branch does nothing at all.
                if (requestCallback!=null)
                    requestCallback.onShowShouldRequestPermissionRationale(requestKode);
            }else{
                // Requesting through the fragment routes the result to the fragment's own
                // onRequestPermissionsResult.
                fragment.requestPermissions(permissions, requestKode);
            }
        } else {
            res=true;
        }
        return res;
    }

    public static  boolean isPermissionsGrantedOrTryRequest(@NonNull Activity activity,
                                                            int requestKode,
                                                            @NonNull String[] permissions,
                                                            @Nullable PermissionRequestCallback requestCallback){
        boolean res=false;
        if (!PermissionUtil.isPermissionGranted(activity, permissions)){
            if (PermissionUtil.shouldShowPermissionRationale(activity, permissions)){

                if (requestCallback!=null)
                    requestCallback.onShowShouldRequestPermissionRationale(requestKode);
            }else{
                // ActivityCompat lets this call run on API levels that predate runtime
                // permissions.
                ActivityCompat.requestPermissions(activity, permissions, requestKode);
            }
        } else {
            res=true;
        }
        return res;
    }

    /**
     * Returns true as soon as any one permission wants a rationale; permissions that are already
     * granted are checked too.
     */
    private static  boolean shouldShowPermissionRationale(@NonNull Fragment fragment, @NonNull String[] permissions){

        boolean res = false;
        for (String permission:permissions){
            if (fragment.shouldShowRequestPermissionRationale(permission)){
                res = true;
                break;
            }
        }
        return  res;
    }

    /**
     * Starts at true, so an empty array counts as granted; the loop stops at the first permission
     * that is not granted.
     */
    public static  boolean isPermissionGranted(@NonNull Activity context, @NonNull String[] permissions){
        boolean res = true;
        for (String permission:permissions){
            res = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (!res){
                break;
            }
        }
        return  res;
    }

    public static  boolean isPermissionGranted(@NonNull Fragment fragment, @NonNull String[] permissions){
        boolean res = true;
        for (String permission:permissions) {
            // getContext() gives a context only while the fragment is attached.
            res = ContextCompat.checkSelfPermission(fragment.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
            if (!res) {
                break;
            }
        }
        return  res;
    }

    private static  boolean shouldShowPermissionRationale(Activity activity, String[] permissions){
        boolean res = false;
        for (String permission:permissions){
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)){
                res = true;
                break;
            }
        }
        return  res;
    }
}
