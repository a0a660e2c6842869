package com.obbemex.cloud.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reflection utilities for handling parameterized types.
 */
public class ParameterizedUtils {

  public static boolean isParameterized(Type type) {
    return type instanceof ParameterizedType;
  }

  public static ParameterizedType getParameterizedType(Type type) {
    return (ParameterizedType) type;
  }

  public static Type getRawType(Type type) {
    return ((ParameterizedType) type).getRawType();
  }

  /**
   * Careful! Works only for one-parameter parameterized types for simplicity.
   */
  public static Type getActualType(ParameterizedType type) {
    return type.getActualTypeArguments()[0];
  }
}
