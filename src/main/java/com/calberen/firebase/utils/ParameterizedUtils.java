/*
 * Helpers for generic reflection types; the cast-based methods expect a ParameterizedType and
 * throw ClassCastException otherwise, so callers check isParameterized first.
 */
package com.calberen.firebase.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedUtils {

    public static boolean isParameterized(Type type) {
        if (type instanceof ParameterizedType) {
            return true;
        }
        return false;
    }

    public static ParameterizedType getParameterizedType(Type type) {
        return (ParameterizedType) type;
    }

    public static Type getActualType(ParameterizedType type) {
        // Returns only the first type argument: List<String> and Map<String, Integer> both give
        // String.
        return type.getActualTypeArguments()[0];
    }

    public static Type getRawType(Type type) {
        return ((ParameterizedType) type).getRawType();
    }
}
