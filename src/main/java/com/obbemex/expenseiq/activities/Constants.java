/*
 * Declares an empty class with no fields or methods.
 */
package com.obbemex.expenseiq.activities;

public class Constants {
}
