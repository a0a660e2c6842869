package com.obbemex.expenseiq;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * Line cipher of the oldest (V1) backup format, read only: AES/ECB with the key derived from the given
 * seed, each line hex text.
 */
public class SimpleCrypto {

    public static String decrypt(String seed, String hex) throws Exception {
        hex = hex.trim();
        byte[] in = new byte[hex.length() / 2];
        for (int i = 0; i < in.length; i++)
            in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, CEncrypt.key(seed));
        return new String(c.doFinal(in), StandardCharsets.UTF_8);
    }
}
