/*
 * Provides a debug logging entry point whose method body is empty, dropping every message.
 */
package com.obbemex.tools;

public class Logs {
    public static final String TAG = "com.obbemex.tools.Logs";

    public static void d(String message) {
    }
}
