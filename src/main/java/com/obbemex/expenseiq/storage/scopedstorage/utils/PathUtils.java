package com.obbemex.expenseiq.storage.scopedstorage.utils;

/**
 * Joins path parts with single slashes; empty or null parts are skipped, a trailing slash of the last part kept.
 */
public class PathUtils {

    public static String get(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p == null || p.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(p);
        }
        return sb.toString().replaceAll("/{2,}", "/");
    }
}
