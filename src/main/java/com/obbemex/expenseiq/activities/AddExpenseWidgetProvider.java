/*
 * Drives a home-screen widget whose only wired control is a new-transaction button that opens Main
 * with the redirect value "account_add". Any broadcast the provider receives triggers a full
 * refresh. onReceive looks up every widget id for this provider and runs onUpdate, which rebuilds
 * each widget's RemoteViews from getLayoutId and pushes them through AppWidgetManager. A subclass
 * can override getLayoutId to supply another layout with the same view ids.
 */
package com.obbemex.expenseiq.activities;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.utils.PendingIntentUtils;

import java.text.SimpleDateFormat;

/**
 * Simplified widget provider for transactions
 */
public class AddExpenseWidgetProvider extends AppWidgetProvider {
    public static final String APP_WIDGET_ACTION = "com.obbemex.expenseiq.expense_widget_action";
    private SimpleDateFormat sdFormat = new SimpleDateFormat("MMM");

    private PendingIntent getPendingIntent(Context context, String actionValue){
        Intent i = new Intent(context, Main.class);
        i.putExtra(Common.getIntentName("Main", "redirect"), actionValue);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context, and
        // CLEAR_TASK drops any existing task so Main starts fresh.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Using the intent's own URI as its data makes intents with different redirect values
        // unequal under Intent.filterEquals. Without it, every action would share one
        // PendingIntent under request code 0, and FLAG_UPDATE_CURRENT would overwrite the earlier
        // extras.
        i.setData(Uri.parse(i.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(context, 0, i,
                PendingIntentUtils.compatFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                 int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());

        views.setOnClickPendingIntent(R.id.new_transaction, getPendingIntent(context, "account_add"));

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // After the base class dispatches the broadcast, any received intent, not only an update,
        // rebuilds all instances of this widget.
        super.onReceive(context, intent);

        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = mgr.getAppWidgetIds(
                new ComponentName(context.getPackageName(),
                        AddExpenseWidgetProvider.class.getName()));
        onUpdate(context, mgr, appWidgetIds);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        final int N = appWidgetIds.length;
        // An empty id array, when no widget is placed, makes this a no-op.
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    protected int getLayoutId(){
        return R.layout.add_expense_widget;
    }
}
