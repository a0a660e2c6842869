/*
 * Contract for a stored launch counter with a completed flag and a threshold check.
 */
package com.obbemex.expenseiq.utils;

public interface ILaunchCounter {

    boolean isCompleted();

    void launch();

    void reset();

    void resetLaunch();

    void setCompleted();

    boolean shouldLaunch();
}
