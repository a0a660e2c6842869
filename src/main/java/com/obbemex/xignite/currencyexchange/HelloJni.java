package com.obbemex.xignite.currencyexchange;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.security.GeneralSecurityException;

/**
 * Shows the native library's string and checks that it decrypts to the expected value.
 */
public class HelloJni extends Activity
{

    /* Loads the 'processing-jni' native library. */
    static {
        System.loadLibrary("processing-jni");
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        /* Create a TextView and set its content.
         * the text is retrieved by calling a native
         * function.
         */
        TextView  tv = new TextView(this);
        tv.setText( stringFromJNI() );
        setContentView(tv);
        
        try {
        	
        	// token
        	final String s1 = stringFromJNI().substring(0, 30);
        	
        	// key
        	final String s2 = stringFromJNI().substring(30, stringFromJNI().length() - 5);
        	
        	final String key = AESCrypt.decrypt(s2);
        	
        	// The key is decrypted first because it is needed to decrypt the token.
        	String decryptedText = AESCrypt.decrypt(s1, key);

            if ("YOUR_XIGNITE_TOKEN".equals(decryptedText)) {
            	// A mismatch shows nothing.
            	Toast.makeText(this, "correct", Toast.LENGTH_LONG).show();
            }
            
		} catch (GeneralSecurityException e) {
			
			e.printStackTrace();
		}
    }

    /* Returns the string provided by the 'processing-jni' native library. */
    public String stringFromJNI() {
        return XIgniteService.getInstance().processJNI();
    }
}
