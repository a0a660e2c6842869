/*
 * Shows short snackbars in an activity, either with default styling or with an alert, confirm or
 * info background colour. Every method first looks up the host view by id: the panes container
 * when ScreenUtils reports tablet mode, content_frame otherwise. If the activity has no such view,
 * nothing is shown and no error is raised.
 */
package com.obbemex.expenseiq.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.helpers.ScreenUtils;

public class SnackBarUtils {

    /**
     * ARGB values with full alpha, applied as the snackbar view's background colour.
     */
    public final static int newAlert    = 0xfffc051d;
    public final static int newInfo     = 0xff1683c7;
    public final static int newConfirm  = 0xfffecd40;

    /**
     * Returns null when the host view is missing; every caller checks for null before showing.
     */
    private static Snackbar getSnackBar(Activity activity, int messageid){
        Snackbar snackbar = null;
        int contentId = getContentId(activity);
        View view = activity.findViewById(contentId);

        if (view != null) {
            snackbar = Snackbar.make(view, messageid, Snackbar.LENGTH_SHORT);
        }

        return snackbar;

    }

    private static int getContentId(Context context){
        int contentIds = R.id.content_frame;

        // Tablet layouts host content in a different container, so the lookup id depends on the
        // mode.
        if (ScreenUtils.isTabletMode(context)){
            contentIds = R.id.panes;
        }

        return contentIds;
    }

    /**
     * Default snackbar styling, unlike the coloured variants that go through getSnackBar.
     */
    public static void show(Activity activity, int messageid){
        View view = activity.findViewById(getContentId(activity));
        if (view != null) {
            Snackbar.make(view, messageid, Snackbar.LENGTH_SHORT).show();
        }
    }

    public static void showAlert(Activity activity, int messageid){
        Snackbar snackbar = getSnackBar(activity, messageid);
        if (snackbar != null) {
            snackbar.getView().setBackgroundColor(newAlert);

            snackbar.show();
        }
    }

    public static void showConfirm(Activity activity, int messageid){
        Snackbar snackbar = getSnackBar(activity, messageid);
        if (snackbar != null) {
            snackbar.getView().setBackgroundColor(newConfirm);

            snackbar.show();
        }
    }

    public static void showInfo(Activity activity, int messageid){
        Snackbar snackbar = getSnackBar(activity, messageid);
        if (snackbar != null) {
            snackbar.getView().setBackgroundColor(newInfo);

            snackbar.show();
        }
    }

    /**
     * Same as the resource-id version, but takes literal text.
     */
    public static void show(Activity activity, String message){
        View view = activity.findViewById(getContentId(activity));

        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        }
    }
}
