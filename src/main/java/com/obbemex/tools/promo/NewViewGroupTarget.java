/*
 * Declares an empty public class that holds no state or behaviour.
 */
package com.obbemex.tools.promo;

public class NewViewGroupTarget {
}
