// Stand-in for com.google.android.gms.auth.GoogleAuthUtil (Google sign-in, play-services-auth): returns an
// unsigned ID token naming the account, which the local sync server (stubs/syncserver) accepts.
package com.google.android.gms.auth;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /** An ID token (header.payload.) for accountName; the same name always gives the same subject. */
    public static String getToken(Context context, String accountName, String scope) throws IOException {
        if (accountName == null || accountName.isEmpty()) {
            throw new IOException("No account");
        }
        String sub = UUID.nameUUIDFromBytes(accountName.getBytes(StandardCharsets.UTF_8)).toString();
        String payload = "{\"iss\":\"accounts.google.com\",\"aud\":\"" + scope + "\",\"sub\":\"" + sub
                + "\",\"email\":\"" + accountName + "\",\"name\":\"" + accountName.split("@")[0] + "\"}";
        return b64("{\"alg\":\"none\"}") + "." + b64(payload) + ".";
    }

    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
