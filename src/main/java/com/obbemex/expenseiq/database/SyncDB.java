/*
 * Clears sync-related local data in two ways. One method deletes every stored account notification
 * setting and cancels the notification posted under that account's id. The other empties each
 * table listed in SeamlessSync.SYNC_TABLES.
 */
package com.obbemex.expenseiq.database;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.dropbox.datastoretask.services.SeamlessSync;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.models.AccountSetting;

import java.util.List;

public class SyncDB {

    public static void deleteAccountSetting(Context context){
        // Any exception, even one part-way through the loop, is swallowed, so some settings may
        // already be deleted while others remain.
        try{
            final DbAdapter db= DbAdapter.get(context);
            AccountNotificationRepository asr= new AccountNotificationRepository(db);
            List<AccountSetting> al= asr.lists();
            final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            for (AccountSetting n:al){
                // The notification id is the account id narrowed to int.
                if(notificationManager!=null) notificationManager.cancel((int) n.getAccountId());
                asr.delete(n.getAccountId());
            }
        }catch (Exception e){}
    }
    public static void deleteSyncTables(Context context){
        final DbAdapter db= DbAdapter.get(context);
        // Unlike deleteAccountSetting, a failing statement here propagates to the caller and
        // leaves the later tables untouched.
        for(String t:SeamlessSync.SYNC_TABLES) db.getSqlDb().execSQL("DELETE FROM " + t);
    }


}
