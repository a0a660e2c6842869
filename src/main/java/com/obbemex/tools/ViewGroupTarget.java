/*
 * Declares an empty abstract generic type with one type parameter and no members.
 */
package com.obbemex.tools;

public abstract class ViewGroupTarget<Z> {
}
