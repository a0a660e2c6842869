package com.obbemex.cloud.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OAuthUtils {

    /**
     * The first group of the first match, or null.
     */
    public static String extract(String text, Pattern pattern) {
        Matcher m = pattern.matcher(text);
        return m.find() ? m.group(1) : null;
    }

    public static void appendFirstQueryParam(StringBuilder url, String key, String value) {
        url.append('?').append(key).append('=').append(value);
    }

    /**
     * A null value leaves the parameter out.
     */
    public static void appendQueryParam(StringBuilder url, String key, String value) {
        if (value != null) {
            url.append('&').append(key).append('=').append(value);
        }
    }

    /**
     * RFC 3986 percent-encoding: spaces as %20, and ~ left as it is.
     */
    public static String percentEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
