package com.obbemex.houseads2.library.store;

/**
 * Thrown when no activity on the device can open a store page.
 */
public class ActivityNotAvailableException extends Exception {
}
