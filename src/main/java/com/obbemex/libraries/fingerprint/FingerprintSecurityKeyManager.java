package com.obbemex.libraries.fingerprint;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Keeps an AES key in the Android key store that only a fingerprint unlocks, and builds the
 * cipher that fingerprint authentication is bound to.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintSecurityKeyManager {
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    private final String mKeyName;

    public FingerprintSecurityKeyManager(String keyName) {
        mKeyName = keyName;
    }

    /**
     * Creates (or replaces) the key. Throws RuntimeException when the key store can't make it.
     */
    public void generateKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            generator.init(new KeyGenParameterSpec.Builder(mKeyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            generator.generateKey();
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException("Failed to generate the fingerprint key", e);
        }
    }

    /**
     * A cipher initialised with the key. Throws SecurityException when the key is missing or was
     * invalidated (for example by a new fingerprint enrolment).
     */
    public FingerprintManagerCompat.CryptoObject getCryptoObject() {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(mKeyName, null));
            return new FingerprintManagerCompat.CryptoObject(cipher);
        } catch (KeyPermanentlyInvalidatedException e) {
            throw new SecurityException("The fingerprint key was invalidated", e);
        } catch (GeneralSecurityException | IOException e) {
            throw new SecurityException("Failed to init the fingerprint cipher", e);
        }
    }
}
