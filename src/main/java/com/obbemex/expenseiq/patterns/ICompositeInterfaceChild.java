/*
 * Contract for an item that can read and replace its parent of type T.
 */
package com.obbemex.expenseiq.patterns;

public interface ICompositeInterfaceChild<T> {
    T getParent();
    void setParent(T parent);
}
