/*
 * Builds the alert widget. Each refresh reads overdue-bill and budget counts from DbAdapter, sets
 * the badges, and picks a single header message by priority. It then wires the account, bill,
 * budget, report and new-transaction areas to open Main with a redirect value. Any broadcast to
 * the provider runs onUpdate over all its widget ids. widgetUpdate lets other code broadcast an
 * update to both the light and dark variants. Subclasses change only the layout through
 * getLayoutId, so every layout must contain the same view ids.
 */
package com.obbemex.expenseiq.activities;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.utils.PendingIntentUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Widget provider for expense reminders and alerts
 */
public class ExpenseWidgetProvider extends AppWidgetProvider {
    public static final String APP_WIDGET_ACTION = "com.obbemex.expenseiq.expense_widget_action";
    /**
     * Short month name in the default locale, for example "Mar" in English, upper-cased for the
     * no-alert header.
     */
    private SimpleDateFormat sdFormat = new SimpleDateFormat("MMM");

    private PendingIntent getPendingIntent(Context context, String actionValue){
        Intent i = new Intent(context, Main.class);
        i.putExtra(Common.getIntentName("Main", "redirect"), actionValue);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The URI data keeps each redirect value's PendingIntent distinct despite the shared
        // request code 0.
        i.setData(Uri.parse(i.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(context, 0, i,
                PendingIntentUtils.compatFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                 int appWidgetId) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());


        views.setTextViewText(R.id.widget_account, context.getString(R.string.accounts));
        views.setTextViewText(R.id.widget_bill, context.getString(R.string.bills));
        views.setTextViewText(R.id.widget_budget, context.getString(R.string.budgets));
        views.setTextViewText(R.id.widget_report, context.getString(R.string.em2__reports));

        DbAdapter dbAdapter = DbAdapter.get(context);

        int nOverDue = dbAdapter.getNumOverdueBills();
        // Index 0 feeds the over-budget badge and message, and index 1 the high-spending ones, so
        // the array must hold at least two entries.
        int[] budgetCount = dbAdapter.getNumOverBudget();

        //The criteria is set for bills and budget alerts.
        //It will first show if there are bills pass due, then
        //over budget count, and finally if no red flags are currently
        //present, will notify user of their expenses.
        if(nOverDue > 0){
            views.setViewVisibility(R.id.bill_count, View.VISIBLE);
            views.setTextViewText(R.id.bill_count, String.valueOf(nOverDue));
        }else{
            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
            // when the count returns.
            views.setViewVisibility(R.id.bill_count, View.INVISIBLE);
        }

        // Index 0 wins over index 1. With counts {2, 5} the badge shows 2 on the bill_warning
        // background, and only {0, 5} shows 5 on budget_warning.
        if(budgetCount[0] > 0){
            views.setViewVisibility(R.id.budget_count, View.VISIBLE);
            views.setViewVisibility(R.id.budget_background, View.VISIBLE);
            views.setTextViewText(R.id.budget_count, String.valueOf(budgetCount[0]));
            views.setImageViewResource(R.id.budget_background, R.drawable.bill_warning);
        }else if(budgetCount[1] > 0){
            views.setViewVisibility(R.id.budget_count, View.VISIBLE);
            views.setViewVisibility(R.id.budget_background, View.VISIBLE);
            views.setTextViewText(R.id.budget_count, String.valueOf(budgetCount[1]));
            views.setImageViewResource(R.id.budget_background, R.drawable.budget_warning);
        }else{
            views.setViewVisibility(R.id.budget_count, View.INVISIBLE);
            views.setViewVisibility(R.id.budget_background, View.INVISIBLE);
        }

        // Header priority runs overdue bills, then over-budget, then high-spending. For example, 1
        // overdue bill with budget counts {3, 0} shows only the overdue message, linking to
        // "reminder".
        if(nOverDue > 0){
            views.setTextViewText(R.id.overdue, context.getString(R.string.num_overdue_bills,
                    nOverDue));
            views.setImageViewResource(R.id.alert_background, R.drawable.widget_header_overdue);
            // Only the three alert branches give the header a click action. The healthy branch
            // leaves it without one, because these RemoteViews are built fresh on every update.
            views.setOnClickPendingIntent(R.id.overdue, getPendingIntent(context, "reminder"));
        }else if(budgetCount[0] > 0){
            views.setTextViewText(R.id.overdue, context.getString(R.string.num_over_budget,
                    budgetCount[0]));
            views.setImageViewResource(R.id.alert_background, R.drawable.widget_header_overdue);
            views.setOnClickPendingIntent(R.id.overdue, getPendingIntent(context, "budget"));
        }else if(budgetCount[1] > 0){
            views.setTextViewText(R.id.overdue, context.getString(R.string.num_high_spending_budget,
                    budgetCount[1]));
            views.setImageViewResource(R.id.alert_background, R.drawable.widget_header_warning);
            views.setOnClickPendingIntent(R.id.overdue, getPendingIntent(context, "budget"));
        }else{
            views.setImageViewResource(R.id.alert_background, R.drawable.widget_header_healthy);
            // The user's default currency code is used both to sum the month's expenses and to
            // format the total.
            UserSettings userSettings = new UserSettings();
            userSettings.load(dbAdapter);
            String defCurrencyCode = userSettings.getCurrencyCode();
            // Sums expenses between the current month's start and end in the default currency; the
            // two 0l arguments are passed as they stand.
            float totalExpenses = dbAdapter.getMonthlyExpensesAmount(0l, Common.getCurrentMonthStart(),
                    Common.getCurrentMonthEnd(), 0l, defCurrencyCode);
            Currency currency = dbAdapter.fetchCurrencyObj(defCurrencyCode);
            // Math.abs makes the total display as positive whatever sign it is stored with. The
            // text reads no_alert, then the month such as "(MAR): ", then the short-formatted
            // amount.
            views.setTextViewText(R.id.overdue, context.getString(R.string.no_alert)
                    + "(" + sdFormat.format(new Date()).toUpperCase() + "): "
                    + currency.formatAmountShort(Math.abs(totalExpenses)));
        }

        // Shortcut buttons are wired on every refresh, whatever the alert state.
        views.setOnClickPendingIntent(R.id.account, getPendingIntent(context, "account"));
        views.setOnClickPendingIntent(R.id.reminder, getPendingIntent(context, "reminder"));
        views.setOnClickPendingIntent(R.id.budget, getPendingIntent(context, "budget"));
        views.setOnClickPendingIntent(R.id.report, getPendingIntent(context, "report"));
        views.setOnClickPendingIntent(R.id.new_transaction, getPendingIntent(context, "account_add"));

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Notifies the light and dark expense widgets to refresh their alerts.
     */
    public static void widgetUpdate(Context context) {

        // Sends an explicit ACTION_APPWIDGET_UPDATE broadcast carrying all ids of this class, and
        // its onReceive then refreshes them.
        Intent intent = new Intent(context, ExpenseWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        ComponentName componentName = new ComponentName(context.getApplicationContext(), ExpenseWidgetProvider.class);
        int[] ids = widgetManager.getAppWidgetIds(componentName);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);

        // The dark subclass is a separate component with its own widget ids, so it needs its own
        // broadcast.
        Intent intent2 = new Intent(context, ExpenseDarkWidgetProvider.class);
        intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager widgetManager2 = AppWidgetManager.getInstance(context.getApplicationContext());
        ComponentName componentName2 = new ComponentName(context.getApplicationContext(), ExpenseDarkWidgetProvider.class);
        int[] ids2 = widgetManager2.getAppWidgetIds(componentName2);
        intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
        context.sendBroadcast(intent2);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = mgr.getAppWidgetIds(
                new ComponentName(context.getPackageName(), getClass().getName()));
        onUpdate(context, mgr, appWidgetIds);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // An empty id array, when no widget is placed, makes the loop a no-op.
        final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    protected int getLayoutId(){
        return R.layout.expense_widget;
    }
}
