/*
 * Hashes data with SHA-256, and builds two derived strings by sampling a fixed private byte table
 * at a stride computed from AESCrypt.getCream(). Each sample is passed through AESCrypt.b,
 * AESCrypt.d and AESCrypt.getSalt.
 */
package com.obbemex.xignite.currencyexchange;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public final class MessageDigestUtils {
    public static final String ALGORITHM_SHA_256 = "SHA-256";
    public static final String TAG = MessageDigestUtils.class.getSimpleName();
    // Key material placeholder
    private static final byte[] bytes = {80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82};

    /**
     * Returns the 32-byte SHA-256 digest and rethrows a missing algorithm as an unchecked
     * IllegalStateException.
     */
    public static byte[] computeSha256(byte[] data) {
        try {
            return MessageDigest.getInstance(ALGORITHM_SHA_256).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("unsupported algorithm for message digest: ", e);
        }
    }

    public static String computeSha2562(byte[] data) {
        if (data != null) {
            int length = data.length;
        }

        int i;

        // Integer division sets the stride and the cap. For example, a getCream() of 10 gives a
        // stride of 3 and a cap of 7, so indices 0, 3, 6 and 9 are taken before the table ends.
        int topI = (AESCrypt.getCream() + 20) / 10;
        List<Byte> by = new ArrayList<>();
        // Pick every topI-th byte until the expected count is reached
        for (i = 0; i < bytes.length; i++) {
            if (by.size() == (AESCrypt.getCream() * topI) / 4) {
                break;
            }
            if (i % topI == 0) {
                by.add(bytes[i]);
            }
        }

        Byte[] b = new Byte[by.size()];

        b = by.toArray(b);

        String k = AESCrypt.d(AESCrypt.b(b)).toString();

        return AESCrypt.getSalt(k, false);
    }

    public static String computeSha2563(byte[] data) {

        // The stride here is twice as coarse, and the cap divides by 3 instead of 4.
        int top = (AESCrypt.getCream() + 20) / 5;
        int dataL = data.length;

        int i;
        List<Byte> by = new ArrayList<>();
        // Pick every top-th byte until the expected count is reached
        for (i = 0; i < bytes.length; i++) {
            if (by.size() == (AESCrypt.getCream() * top) / 3) {
                break;
            }
            if (i % top == 0) {
                by.add(bytes[i]);
            }
        }

        Byte[] b = new Byte[by.size()];

        b = by.toArray(b);

        String k = AESCrypt.d(AESCrypt.b(b)).toString();

        // Keeps the first getCream()/2 characters, and substring throws if the salt is shorter.
        return AESCrypt.getSalt(k, true).substring(0, AESCrypt.getCream() / 2);
    }
}
