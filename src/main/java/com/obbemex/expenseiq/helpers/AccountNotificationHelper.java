/*
 * Posts one ongoing notification per account that has a notification setting, showing the account
 * name, an optional balance and three tap targets, and cancels it when the setting is disabled.
 * updateNotifications reads every setting, creates the low-importance channel on Android O and
 * later, then hands each setting to updateNotification. updateNotification fetches the account,
 * fills a theme-dependent RemoteViews layout through buildView and posts it. The account id cast
 * to int is the notification id for both notify and cancel, so those calls address the same
 * notification.
 */
package com.obbemex.expenseiq.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.LayoutRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.obbemex.coloriconpicker.utils.ColorUtils;
import com.obbemex.expenseiq.Account;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.constants.NotificationChannels;
import com.obbemex.expenseiq.database.AccountNotificationRepository;
import com.obbemex.expenseiq.models.AccountNotificationInfo;
import com.obbemex.expenseiq.models.AccountSetting;
import com.obbemex.expenseiq.utils.PendingIntentUtils;
import com.obbemex.expenseiq.utils.RoundedImageUtils;

import java.util.List;

public class AccountNotificationHelper {
	
	/**
	 * Platform manager, used only to create the notification channel; posting and cancelling go
	 * through mNotificationManager.
	 */
	private final NotificationManager mNM;
	private Context mContext;
	private DbAdapter mDb;
	private AccountNotificationRepository mAccNotification;
	private final NotificationManagerCompat mNotificationManager; 
	
	public AccountNotificationHelper(Context context) {
		// The application context is kept so the helper's lifetime is not tied to the caller's
		// Activity.
		mContext = context.getApplicationContext();
		mDb = DbAdapter.get(mContext);
		mAccNotification = new AccountNotificationRepository(mDb);
		mNotificationManager = NotificationManagerCompat.from(mContext);
		mNM = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Fills the custom layout with balance text and label, amount colour, title, account icon and
	 * click actions, all keyed to accInfo.getId(); the label and amount are shown or hidden as a
	 * pair.
	 */
	private void buildView(RemoteViews views, 
			AccountNotificationInfo accInfo, boolean showBalance) {
		
		views.setTextViewText(R.id.subTitle, accInfo.getBalance());
		views.setTextViewText(R.id.subtitle_label, mContext.getString(R.string.balance) + ":");
		// INVISIBLE, unlike GONE, keeps the views' space in the layout when the balance is hidden.
		if(showBalance) {
			views.setViewVisibility(R.id.subtitle_label, View.VISIBLE);
			views.setViewVisibility(R.id.subTitle, View.VISIBLE);						
		}else {
			views.setViewVisibility(R.id.subtitle_label, View.INVISIBLE);
			views.setViewVisibility(R.id.subTitle, View.INVISIBLE);
		}
		
		// amount text color
		if(accInfo.isAmountZero()){
			final int color = (ThemeHelper.getThemeStyle(mContext) == 0)? 
                					android.R.color.secondary_text_light: 
                					android.R.color.secondary_text_dark;
			
			views.setTextColor(R.id.subTitle, ContextCompat.getColor(mContext, color));
		}else {
			final int color = accInfo.isExpense()? R.color.card_amount_negative: R.color.card_amount_positive;
			views.setTextColor(R.id.subTitle, ContextCompat.getColor(mContext, color));
		}		
		
		views.setTextViewText(R.id.title, accInfo.getTitle());

		int defaultColor = ContextCompat.getColor(mContext, R.color.default_account_circle);
		
		// defaultColor is passed as the fallback for parsing the account's stored icon colour.
		int color = ColorUtils.parseColor(accInfo.getIconColor(), defaultColor);
		Bitmap resIdBitmap = RoundedImageViewHelper.getAccountBitmap(mContext, accInfo.getIconIdentifier(), color);

    	Bitmap appIconBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                                    R.mipmap.ic_icon);
    	
    	// The account icon is combined with the launcher icon; if that yields null, the layout's
    	// own icon image is left in place.
    	Bitmap description = RoundedImageUtils.overlayLogo(mContext, resIdBitmap, appIconBitmap);
		if(description != null) {
			views.setImageViewBitmap(R.id.icon, description);
		}
		
		// Three intents open Main with a redirect extra and the account id: one for adding a
		// transaction, one for the list (whole container) and one for the camera action.
		Intent intent = new Intent(mContext, Main.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra(Common.getIntentName("Main", "redirect"), "TranEdit2"); // add new transaction
		intent.putExtra(Common.getIntentName("Main", "account_id"), accInfo.getId());
		
		Intent intent2 = new Intent(mContext, Main.class);
		intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent2.putExtra(Common.getIntentName("Main", "redirect"), "TranList2"); // view list of transaction		
		intent2.putExtra(Common.getIntentName("Main", "account_id"), accInfo.getId());		
		
		Intent intent3 = new Intent(mContext, Main.class);
		intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent3.putExtra(Common.getIntentName("Main", "redirect"), "TranEditCamera"); // camera		
		intent3.putExtra(Common.getIntentName("Main", "account_id"), accInfo.getId());
		
		// Request codes are offset per action so each account's three PendingIntents stay
		// separate: for account 5 they are 20005 (list), 30005 (add) and 40005 (camera).
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same code
		// instead of keeping the old ones.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) (accInfo.getId() + 20000L),
				intent2, PendingIntentUtils.compatFlag(PendingIntent.FLAG_UPDATE_CURRENT));
		
		views.setOnClickPendingIntent(R.id.actionAdd, 
				PendingIntent.getActivity(mContext, (int) (accInfo.getId() + 30000L), intent, 
						PendingIntentUtils.compatFlag(PendingIntent.FLAG_UPDATE_CURRENT)));
		
		views.setOnClickPendingIntent(R.id.actionSetting, 
				PendingIntent.getActivity(mContext, (int) (accInfo.getId() + 40000L), intent3, 
						PendingIntentUtils.compatFlag(PendingIntent.FLAG_UPDATE_CURRENT)));
		
		views.setOnClickPendingIntent(R.id.container, 
				pendingIntent);	
	}	
	
	@LayoutRes
	private int getLayoutId() {
		// Theme style 0 selects the light layout; any other value selects the dark one.
		return (ThemeHelper.getThemeStyle(mContext) == 0)? 
				R.layout.custom_notification_layout_light:
				R.layout.custom_notification_layout_dark;		
	}
	
	private NotificationCompat.Builder getNotification(RemoteViews views, @LayoutRes int layoutId) {
		
		// The channel ID must match the one created in updateNotifications; on Android O and later
		// a notification posted to a channel that does not exist is not shown.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, 
                                         NotificationChannels.CHANNEL_ID_ACCOUNT_SHORTCUT);		
		
		mBuilder.setContent(views);
		
		// Without auto-cancel the notification stays after the user taps it, so the shortcut
		// remains available.
		mBuilder.setAutoCancel(false);
		mBuilder.setContentTitle(mContext.getString(R.string.notification_shortcut));
		mBuilder.setWhen(System.currentTimeMillis());

		return mBuilder;		
	}
	
	/**
	 * Cancels only when a notification setting exists for the account; the setting itself stays in
	 * the repository.
	 */
	public void deleteStickyNotification(long accountId) {
		
		AccountSetting AS = mAccNotification.get(accountId);		
        if(null != AS) {
        	mNotificationManager.cancel((int) AS.getAccountId());
        }
	}
	
	/**
	 * Uses the current theme's layout but does not create the channel, so on Android O and later
	 * it relies on updateNotifications having run first.
	 */
	public void updateNotification(AccountSetting AS) {
     
		updateNotification(AS, getLayoutId());
	}	
	
	public void updateNotifications(){
		
		List<AccountSetting> lists = mAccNotification.lists();
		
		// The layout is resolved once for the whole batch rather than per account.
		@LayoutRes
		int layoutId = getLayoutId();
		
        // Creating a channel whose ID already exists does not reset its importance or the user's
        // settings, so this can run on every refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            
            NotificationChannel notificationChannel = new NotificationChannel(NotificationChannels.CHANNEL_ID_ACCOUNT_SHORTCUT, 
            	NotificationChannels.CHANNEL_NAME_ACCOUNT_SHORTCUT, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNM.createNotificationChannel(notificationChannel);
        }		
		
        for(AccountSetting AS: lists){
        	updateNotification(AS, layoutId);
        }
	}	
	
	public void updateNotification(AccountSetting AS, @LayoutRes int layoutId){

		// A null setting returns without touching any notification already posted.
		if(AS == null) {
			return;
		}
		
        // Accent colour for the notification, one of two fixed values chosen by theme style.
        int color = (ThemeHelper.getThemeStyle(mContext) == 0)? 
    			                     Color.parseColor("#E3F4FD"): Color.parseColor("#212121");

		if(AS.isEnabled()){
            Account accObj = mDb.fetchAccountObj(AS.getAccountId());

            
    		// An account with an empty name posts nothing, and any notification already posted for
    		// it stays as it was.
    		if(!TextUtils.isEmpty(accObj.getName())){
                 AccountNotificationInfo accInfo = new AccountNotificationInfo(mDb, accObj);
                 RemoteViews views = new RemoteViews(mContext.getPackageName(), layoutId);
                 NotificationCompat.Builder mBuilder = getNotification(views, layoutId);
                 
                 buildView(views, accInfo, AS.isShowBalance());               

    		     mBuilder.setSmallIcon(R.drawable.ic_notification_icon);
    		     mBuilder.setColor(color);
    		     
                 // Ongoing keeps the user from swiping it away; PRIORITY_MIN is what devices
                 // before Android O use in place of the channel's low importance.
                 mBuilder.setOngoing(true);
                 mBuilder.setPriority(Notification.PRIORITY_MIN);

                 Notification notification = mBuilder.build();

                 // Send the notification.
                 mNotificationManager.notify((int) AS.getAccountId(), notification);
             }
		}else {
        	// cancel if disabled
        	mNotificationManager.cancel((int) AS.getAccountId());
		}		
	}
}
