/*
 * Application base that stores its own instance in a static field from the constructor, so get()
 * works as soon as the object exists. It also holds the purchase product id and the reserved test
 * product ids. Static helpers open a URI in a viewing activity and transform strings with a
 * repeating-key XOR; toX wraps the result in Base64, and fromX reverses that wrapping.
 */
package com.obbemex.expenseiq;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

public class MyCheckOutApplication extends BaseApplication {

    @NonNull private static MyCheckOutApplication instance;
    @NonNull static final String MAIL = "support@checkout.example";

    /**
     * PRODUCT_ID is a compile-time constant, so it already has its value when this array is built,
     * even though it is declared below.
     */
    private static final String[] PRODUCTS = {MyCheckOutApplication.PRODUCT_ID};
    public static final String PRODUCT_ID = "upgradetofullversion";
    public static final String TEST_ITEM_UNAVAILABLE = "android.test.item_unavailable";
    public static final String TEST_PURCHASED = "android.test.purchased";
    public static final String TEST_CANCELLED = "android.test.canceled";
    public static final String TEST_REFUNDED = "android.test.refunded";

    /**
     * Inverse of toX: Base64-decodes with default flags, builds a string with the platform
     * charset, then XORs it with the same key. Because XOR undoes itself, fromX(toX(s, k), k)
     * returns s when the byte round trip keeps the characters.
     */
    @NonNull
    static String fromX(@NonNull String encoded, @NonNull String key)
        {return x(new String(Base64.decode(encoded, 0)), key);}

    @NonNull
    public static MyCheckOutApplication get()
        {return instance;}

    public MyCheckOutApplication() {
        instance = this;
    }

    /**
     * Returns false instead of throwing when no activity handles the VIEW intent, and logs the
     * error.
     */
    static boolean openUri(@NonNull Activity activity, @NonNull String uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            return true;
        } catch (@NonNull ActivityNotFoundException e) {
            Log.e("Checkout", e.getMessage(), e);
            return false;
        }
    }

    @NonNull
    static String toX(@NonNull String text, @NonNull String key) {
        // getBytes uses the platform default charset to encode the XOR output before Base64.
        return new String(Base64.encode(x(text, key).getBytes(), 0));
    }

    // XORs each character of the text with the key, repeating the key as needed
    @NonNull
    static String x(@NonNull String text, @NonNull String key) {
        char[] texts = text.toCharArray();
        char[] keys = key.toCharArray();
        int len = texts.length, keyLen = keys.length;
        char[] x = new char[len];
        int i = 0;
        int j = 0;
        // i walks the text while j walks the key and wraps to 0 at keyLen; with a 5-character text
        // and a 2-character key, the key indices are 0,1,0,1,0. An empty text returns an empty
        // string without reading the key. Otherwise the key must be non-empty, because keys[0] is
        // read on the first pass.
        while (i < len) {
            char t = texts[i];
            char b = keys[j];
            x[i] = (char) (t ^ b);
            ++i;
            ++j;
            if (j >= keyLen)
                {j = 0;}
        }
        return new String(x);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
