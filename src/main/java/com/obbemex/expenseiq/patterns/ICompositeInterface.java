/*
 * Contract for a container that can add and remove items of type T.
 */
package com.obbemex.expenseiq.patterns;

public interface ICompositeInterface<T> {
    void addItem(T item);
    void removeItem(T item);
}
