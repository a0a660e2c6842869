/*
 * Drives a home-screen widget that shows one account's name, icon and balance, and lets the user
 * step through accounts or jump into the app. Each widget instance stores only its chosen account
 * id, in private shared preferences under a key built from the widget id. Taps on the widget send
 * broadcasts with ACTION_WIDGET_CONTROL, and the URI fragment names the command. onReceive routes
 * these to onHandleAction, which changes the state, stores it and redraws through
 * updateDisplayState. Update broadcasts, including those sent by widgetUpdate, redraw every
 * instance through onUpdate, and getLayoutId lets a subclass change the layout.
 */
package com.obbemex.expenseiq.activities;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.obbemex.coloriconpicker.utils.ColorUtils;
import com.obbemex.expenseiq.Account;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.helpers.RoundedImageViewHelper;
import com.obbemex.expenseiq.utils.PendingIntentUtils;

/**
 * Widget provider for Android Home Screen
 * */
public class WidgetProvider extends AppWidgetProvider {
    private static final String LOG_TAG = "WidgetProvider";


    /**
     * Scheme of the data URI on control intents. Each command gets its own URI, which keeps the
     * pending intents of different buttons on one widget apart.
     */
    public static final String URI_SCHEME = "easymoney_widget";
    /** SharedPreferences value for account ID */
    public static final String PREFS_ACCOUNT_ID_FIELD_PATTERN = "AccountId-%d";
    /** SharedPreferences name for widget state */
    public static final String PREFS_NAME = "EasyMoneyWidgetPrefs";



    // Internal actions are called by the intents
    public static final String ACTION_WIDGET_CONTROL =
            "com.obbemex.easymoney.WIDGET_CONTROL";
    boolean doMakeActive = false;

    private void deleteStateForId(Context context, int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences(
                WidgetProvider.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.commit();
    }


    /**
     * Rebuilds a widget's State from preferences. A missing key gives account id 0, which the rest
     * of the class treats as no account chosen. controlsActive is not read from storage, so it is
     * always false in a freshly loaded State.
     */
    private State getState(Context ctx, int widgetId) {
        State state = new State();

        SharedPreferences prefs = ctx.getSharedPreferences(
                WidgetProvider.PREFS_NAME, Context.MODE_PRIVATE);

        // The key is the pattern filled with the widget id; for widget 12 it is "AccountId-12".
        state.accountId = prefs.getLong(String.format(
                WidgetProvider.PREFS_ACCOUNT_ID_FIELD_PATTERN, widgetId), 0L);

        return state;
    }


    /**
     * Builds the broadcast that a button fires. It targets getClass(), so a subclass receives its
     * own taps. It carries the widget id and encodes the command in the URI fragment.
     */
    private PendingIntent makeControlPendingIntent(Context context, String command, int appWidgetId) {
        Intent active = new Intent(context, getClass());
        active.setAction(ACTION_WIDGET_CONTROL);
        active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        long time = System.currentTimeMillis();
        active.putExtra("timestamp", time);
        Uri data = Uri.withAppendedPath(
                Uri.parse(URI_SCHEME + "://widget/id/#" + command),
                String.valueOf(appWidgetId));
        active.setData(data);

        // The widget id is used as the request code, so the same command on two widgets also
        // yields separate pending intents.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, appWidgetId, active,
                PendingIntentUtils.compatFlag(0));
        return broadcast;
    }


    /**
     * Writes only the account id. commit() writes synchronously before returning, so a later
     * getState sees the new value.
     */
    private void storeState(Context context, int widgetId, State state) {
        SharedPreferences prefs = context.getSharedPreferences(
                WidgetProvider.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(String.format(
                WidgetProvider.PREFS_ACCOUNT_ID_FIELD_PATTERN, widgetId),
                state.accountId);
        edit.commit();
    }




    /**
     * Update all widget instances.
     *
     * @param context the context
     */
    public static void widgetUpdate(Context context) {
        // Update all light widget instances
        Intent intent = new Intent(context, WidgetProvider.class);
        // Each broadcast carries the ids currently registered for that provider class, so both the
        // light and the dark instances redraw with fresh data.
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                AppWidgetManager.getInstance(context.getApplicationContext())
                        .getAppWidgetIds(new ComponentName(context.getApplicationContext(), WidgetProvider.class)));
        context.sendBroadcast(intent);
        // Update all dark widget instances
        intent = new Intent(context,DarkWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                AppWidgetManager.getInstance(context.getApplicationContext())
                        .getAppWidgetIds(new ComponentName(context.getApplicationContext(), DarkWidgetProvider.class)));
        context.sendBroadcast(intent);
    }



    // Called when widget instances are deleted
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.d(LOG_TAG, "onDelete()");

        // Each removed id goes through deleteStateForId before the base class handles the
        // deletion.
        for (int i = 0; i < appWidgetIds.length; i++) {
            Log.d(LOG_TAG, "Removing preference for id " + appWidgetIds[i]);
            deleteStateForId(context, appWidgetIds[i]);
        }
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        Log.i(LOG_TAG, "onEnabled()");
        super.onEnabled(context);
    }




    /**
     * Applies one tap command to a widget. It loads the widget's state and finds the current
     * account's position in the account-name list. Depending on the fragment, it then changes the
     * account or starts Main with a redirect extra. Whatever the command, the state is stored and
     * the widget redrawn afterwards, so an unmatched fragment just refreshes the display.
     */
    public void onHandleAction(Context context, int widgetId, Uri data) {
        State state = getState(context, widgetId);
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        String fragment = data.getFragment();
        Intent i;
        DbAdapter db = DbAdapter.get(context);
        String[] accounts = db.getAccountNameList();
        String name = db.getAccountNameById(state.accountId);
        // When currIndex is -1, the stored account's name was not found in the list, and prev and
        // next leave the account unchanged.
        int currIndex = Common.getArrayItemIndex(accounts, name);

        if (fragment.equalsIgnoreCase("active")) {
            state.controlsActive = !state.controlsActive;

        } else if (fragment.equalsIgnoreCase("prev")) {

            if(currIndex != -1){
                // Wraps around: with three accounts, prev from index 0 selects index 2.
                int index = currIndex == 0 ? accounts.length - 1 : currIndex - 1;
                state.accountId = db.getAccountIdByName(accounts[index]);
            }

        } else if (fragment.equalsIgnoreCase("next")) {

            if(currIndex != -1){
                // With three accounts, next from index 2 goes back to index 0.
                int index = currIndex >= accounts.length-1 ? 0 : currIndex + 1;
                state.accountId = db.getAccountIdByName(accounts[index]);
            }

        } else if (fragment.equalsIgnoreCase("add")) {

            // Opening the editor needs a chosen account; with account id 0 the tap starts nothing.
            if(state.accountId != 0){
                Common.init(db);


                i = new Intent(context, Main.class);
                // NEW_TASK is required because the activity is started from a receiver context,
                // not from an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The redirect target and the widget's account id are passed to Main under keys
                // built by Common.getIntentName.
                i.putExtra(Common.getIntentName("Main","redirect"),"TranEdit");
                i.putExtra(Common.getIntentName("Main", "account_id"), state.accountId);
                context.startActivity(i);
            }

        } else if (fragment.equalsIgnoreCase("view")) {

            if(state.accountId != 0){
                Common.init(db);

                i = new Intent(context, Main.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra(Common.getIntentName("Main","redirect"),"TranList");
                i.putExtra(Common.getIntentName("Main","account_id"),state.accountId);
                context.startActivity(i);
            }

        } else if (fragment.equalsIgnoreCase("create")) {

            i = new Intent(context, Main.class);
            i.putExtra(Common.getIntentName("Main","redirect"),"AccountEdit");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        } else if (fragment.equalsIgnoreCase("main")) {

            i = new Intent(context, Main.class);
            // Combining CLEAR_TASK with NEW_TASK discards the app's existing task, so Main starts
            // as the new root.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(i);
        }

        storeState(context, widgetId, state);
        updateDisplayState(context, views, state, widgetId);
    }



    /**
     * Respond to callbacks about this AppWidget
     *
     * @param context Context in which this receiver is running.
     * @param intent The intent supplied to the app widget host
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        Log.d(LOG_TAG, "OnReceive:Action: " + action);

        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {

            // Reads the single widget id from the extras; an invalid id is ignored.
            final int appWidgetId = intent.getExtras().getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[] { appWidgetId });
            }

        } else if (ACTION_WIDGET_CONTROL.equals(action)) {
            int widgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                onHandleAction(context, widgetId, intent.getData());
            }

        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            // The base class already dispatches onUpdate with the ids in the intent. The ids are
            // then fetched again for the running class's component, and onUpdate runs again with
            // that full list. Because getClass() is used, a subclass queries its own instances.
            super.onReceive(context, intent);

            AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(context);
            ComponentName thisAppWidgetComponentName = new ComponentName(
                    context.getPackageName(), getClass().getName());
            int[] appWidgetIds = appWidgetManager
                    .getAppWidgetIds(thisAppWidgetComponentName);

            onUpdate(context, appWidgetManager, appWidgetIds);

        } else {
            super.onReceive(context, intent);
        }
    }




    /**
     * Called to update the AppWidgets.
     *
     * @param context the context
     * @param appWidgetManager the widget manager
     * @param appWidgetIds the IDs of the widgets to update
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {

        Log.d(LOG_TAG, "onUpdate(): ");
        for (int appWidgetId : appWidgetIds) {
            State state = getState(context, appWidgetId);
            // Each widget gets a fresh RemoteViews, so updateDisplayState sets every view and
            // click target for that instance from scratch.
            RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
            updateDisplayState(context, views, state, appWidgetId);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }



    /**
     * Update the control and display for a particular widget based on its
     * state.
     *
     * @param context the context
     * @param views the RemoteViews object
     * @param state the widget state
     * @param widgetId the widget ID
     */
    public void updateDisplayState(Context context,
            RemoteViews views, State state, int widgetId) {

        // Resolves which account to show, fills the views, and pushes them to the
        // AppWidgetManager. If the id is 0, or its name lookup returns an empty string, the first
        // account in the list is used instead. When no accounts exist, the id stays or becomes 0
        // and the empty state is drawn.
        DbAdapter db = DbAdapter.get(context);
        long accountId = state.accountId;
        String[] accounts = db.getAccountNameList();
        Account a;
        String name = "";
        String info;
        String valueStr;
        double money;
        String currency = "";
        boolean moneyPos;

        if(accountId == 0){

            if(accounts.length > 0){
                accountId = db.getAccountIdByName(accounts[0]);
                state.accountId = accountId;
                storeState(context, widgetId, state);
            }

        }else{
            name = db.getAccountNameById(accountId);

            if(name.equals("")){

                if(accounts.length > 0){
                    accountId = db.getAccountIdByName(accounts[0]);
                    state.accountId = accountId;
                    storeState(context, widgetId, state);
                }else{
                    accountId = 0;
                }
            }
        }


        storeState(context, widgetId, state);

        if(accountId != 0){

            // Common.accountBalanceDisplay chooses the time argument for getBalance: 0 when it is
            // 1, otherwise the end of today.
            if(Common.accountBalanceDisplay == 1){
                money = db.getBalance(accountId,0L,"");
            }else{
                long time = Common.getTodayEnd();
                money = db.getBalance(accountId,time,"");
            }

            a = db.fetchAccountObj(accountId);

            // If the account object is missing, the name is blanked and the currency string stays
            // empty for the currency lookup.
            if(a != null){
                name = a.getName();
                currency = a.getCurrency();
            }else{
                name = "";
            }

            Currency curr = db.fetchCurrencyObj(currency);


            info = context.getString(R.string.balance)+": ";
            valueStr = curr.formatAmount(money);

            // Zero counts as positive: a balance of 0.00 is drawn in the default account colour,
            // and only negative amounts use the expense colour.
            moneyPos = money >= 0 ? true:false;

            // Set the views
            views.setTextViewText(R.id.account_name, name);
            views.setTextViewText(R.id.info_label, info);
            views.setTextViewText(R.id.info_value, valueStr);



            // The icon is built from the account's colour string, with the default account circle
            // colour as parseColor's fallback. A null bitmap leaves the image view as it was.
            Bitmap b = RoundedImageViewHelper.getAccountBitmap(context, a.getIconIdentifier(),
                    ColorUtils.parseColor(a.getColor(),
                            ContextCompat.getColor(context, R.color.default_account_circle)));
            if (b != null) {
                views.setImageViewBitmap(R.id.icon_background, b);
            }


            if(moneyPos){
                views.setTextColor(R.id.info_value, ContextCompat.getColor(context,R.color.default_account_circle));
            }else{
                views.setTextColor(R.id.info_value, ContextCompat.getColor(context,R.color.fab_expense));
            }

            // The empty state hides these two views, so they are made visible again whenever an
            // account is shown.
            views.setViewVisibility(R.id.info_label, View.VISIBLE);
            views.setViewVisibility(R.id.arrow_right, View.VISIBLE);




            // Each control gets its own command URI. Through onHandleAction, the account panel
            // opens the transaction list and add opens the transaction editor.
            views.setOnClickPendingIntent(R.id.arrow_left,
                    makeControlPendingIntent(context, "prev", widgetId));
            views.setOnClickPendingIntent(R.id.arrow_right,
                    makeControlPendingIntent(context, "next", widgetId));
            views.setOnClickPendingIntent(R.id.account_panel,
                    makeControlPendingIntent(context, "view", widgetId));
            views.setOnClickPendingIntent(R.id.add,
                    makeControlPendingIntent(context, "add", widgetId));

        }else{


            // Empty state: the text invites the user to create an account, and both the panel and
            // the add button send the create command.
            views.setTextViewText(R.id.account_name, context.getString(R.string.no_account_found));

            views.setViewVisibility(R.id.info_label, View.GONE);
            views.setViewVisibility(R.id.arrow_right, View.GONE);

            views.setTextViewText(R.id.info_value, context.getString(R.string.tap_here_to_create_an_account));

            views.setOnClickPendingIntent(R.id.account_panel,
                    makeControlPendingIntent(context, "create", widgetId));
            views.setOnClickPendingIntent(R.id.add,
                    makeControlPendingIntent(context, "create", widgetId));
        }

        // Tell the AppWidgetManager to perform an update on the current app widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(widgetId, views);
    }



    /**
     * The Class State.
     */
    private class State {

        /** The accountId. */
        long accountId;

        /** The show controls. */
        boolean controlsActive;
    }





    /**
     * Gets the layout ID.
     *
     * @return the layout ID
     */
    @LayoutRes
    protected int getLayoutId() {
        // Because this is protected and non-final, a subclass can return another layout.
        // onHandleAction and onUpdate both build their RemoteViews from it.
        return R.layout.widget;
    }



}
