/*
 * Abstract contract for linking and unlinking an account and for opening, getting and closing the
 * FbxManager data store; FirebaseManager implements it.
 */
package com.obbemex.expenseiq.helpers.firebase;

import android.app.Activity;

import com.calberen.firebase.FbxManager;

public abstract class IFirebaseManager {
	public abstract void closeDataStoreManager();
	public abstract FbxManager getDataStoreManager();
	public abstract boolean hasLinkedAccount();
	public abstract void linkAccount(Activity activity);
	public abstract void openDataStoreManager();
	public abstract void unlinkAccount();
}
