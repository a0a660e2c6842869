/*
 * Abstract contract for linking and unlinking a cloud account and for opening, fetching and
 * closing its data store manager; DropBoxManager implements every method.
 */
package com.obbemex.expenseiq.helpers;

import android.app.Activity;

import com.obbemex.cloud.managers.DbxDataStoreManager;

public abstract class IDropBoxManager {

    public abstract void closeDataStoreManager();

    public abstract DbxDataStoreManager getDataStoreManager();

    public abstract boolean hasLinkedAccount();

    public abstract void linkAccount(Activity activity);

    public abstract void openDataStoreManager();

    public abstract void unlinkAccount();

}
