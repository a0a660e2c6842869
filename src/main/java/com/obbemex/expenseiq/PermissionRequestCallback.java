/*
 * Reports a permission request's outcome, keyed by its request code.
 */
package com.obbemex.expenseiq;

public interface PermissionRequestCallback {
    void onPermissionGranted(int requestCode);
    void onShowShouldRequestPermissionRationale(int requestCode);
    void onPermissionDeniedPermanently(int requestCode);
}
