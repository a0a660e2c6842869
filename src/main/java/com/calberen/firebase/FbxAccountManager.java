/*
 * Checks, starts and clears the link to a signed-in account, using the FbxStore preferences as its
 * only state. An account counts as linked once a token is stored; startLink opens
 * GoogleOAuthActivity for a result, and unlink erases every stored value, not just the token.
 */
package com.calberen.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calberen.firebase.authentication.GoogleOAuthActivity;

public class FbxAccountManager {
    private static final String EXTRA_APP_KEY = "com.obbemex.cloud.dbxaccountmanager.extra.app_key";
    private static final String EXTRA_APP_SECRET = "com.obbemex.cloud.dbxaccountmanager.extra.app_secret";

    private Context mContext;
    private FbxStore mStore;

    public FbxAccountManager(Context context) {
        this.mContext = context;
        mStore = new FbxStore(context);
    }

    public static FbxAccountManager getInstance(Context context) {
        return new FbxAccountManager(context);
    }

    public boolean hasLinkedAccount() {
        return (mStore.getToken() != null) ? true : false;
    }

    public void startLink(Activity host, int code) {
        Intent intent = new Intent(mContext, GoogleOAuthActivity.class);
        // The result comes back to the host activity's onActivityResult under the request code the
        // caller passed in.
        host.startActivityForResult(intent, code);
    }

    public void unlink() {
        mStore.removeAll();
    }
}
