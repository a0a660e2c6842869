/*
 * Declares an empty class with no fields or methods.
 */
package com.obbemex.expenseiq.adapters;

public class CategoryReportAdapter {
}
