package com.calberen.firebase.authentication;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calberen.firebase.Configs;
import com.calberen.firebase.FbxManager;
import com.calberen.firebase.models.FbxAuthData;
import com.google.android.gms.auth.GoogleAuthUtil;

/**
 * Signs in with a Google account: the user picks an account, its Google ID token is exchanged for
 * the database token, and the token, refresh token and user id are stored through FbxManager.
 * Finishes with RESULT_OK and the Google token as "oauth_token", or RESULT_CANCELED.
 */
public class GoogleOAuthActivity extends Activity {
    public static final String EXTRA_OAUTH_TOKEN = "oauth_token";
    private static final int REQUEST_ACCOUNT = 1;
    private static final String SCOPE = "audience:server:client_id:YOUR_WEB_CLIENT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
                    new String[]{"com.google"}, null, null, null, null), REQUEST_ACCOUNT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ACCOUNT) return;
        final String accountName = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (resultCode != RESULT_OK || accountName == null) {
            finishWith(RESULT_CANCELED, null);
            return;
        }
        // Both calls go over the network, so they run off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String idToken = null;
                try {
                    idToken = GoogleAuthUtil.getToken(GoogleOAuthActivity.this, accountName, SCOPE);
                    FbxManager fbx = FbxManager.getInstance(Configs.ROOT_PATH);
                    FbxAuthData auth = fbx.authorize2(idToken);
                    if (auth == null) {
                        idToken = null;
                    } else {
                        fbx.setUID(auth.getUid());
                        fbx.setRefreshToken(auth.getRefreshToken());
                        fbx.setToken(auth.getToken());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    idToken = null;
                }
                final String token = idToken;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWith(token == null ? RESULT_CANCELED : RESULT_OK, token);
                    }
                });
            }
        }).start();
    }

    private void finishWith(int result, String token) {
        setResult(result, token == null ? null : new Intent().putExtra(EXTRA_OAUTH_TOKEN, token));
        finish();
    }
}
