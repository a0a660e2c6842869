/*
 * Logging entry points with empty bodies, so every call has no effect.
 */
package com.obbemex.expenseiq.helpers;

public class LogUtils {

  public static final String LOG_TAG = "SeamlessSync";

  public static void log(String message) {
  }

  public static void log(String usage, String message) {
  }

}
