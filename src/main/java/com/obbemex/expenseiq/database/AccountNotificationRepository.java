/*
 * A thin wrapper over DbAdapter that forwards each call to the matching account-setting method,
 * keyed by account id. It adds no caching or validation, and the adapter it is handed is used for
 * every call.
 */
package com.obbemex.expenseiq.database;

import androidx.annotation.Nullable;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.models.AccountSetting;

import java.util.List;

public class AccountNotificationRepository {

    private DbAdapter mDb;

    public AccountNotificationRepository(DbAdapter db){
        mDb = db;
    }

    /**
     * The setting object is unpacked into account id, enabled flag and show-balance flag, and the
     * adapter's return value is passed back unchanged.
     */
    public long create(AccountSetting setting){
        return mDb.createAccountSetting(setting.getAccountId(), setting.isEnabled(), setting.isShowBalance());
    }

    /**
     * Takes the account id, like create() does.
     */
    public boolean delete(long accountId){
        return mDb.deleteAccountSetting(accountId);
    }

    /**
     * Null is possible here, so callers must check the result before using it.
     */
    @Nullable
    public AccountSetting get(long accountId){

        return mDb.getAccountSettings(accountId);
    }

    public List<AccountSetting> lists(){
        return mDb.listAccountSettings();
    }
}
