/*
 * Base type for rows of a mixed list. Each subclass reports one view-type code from the constants
 * below and an item id. Transaction rows return their record id, while header, balance, search and
 * not-found rows return INVALID_ID.
 */
package com.obbemex.expenseiq.listmodels.template;

public abstract class BaseRecyclerItemEntry {

    public static final int INVALID_ID = -1;

    /**
     * Codes 0 to 12 must stay distinct. Subclasses return them as bare literals (MidSectionEntry
     * returns 1, TransEntry returns 5), so renumbering a constant here does not update them.
     */
    public static final int SECTION = 0;
    public static final int SECTION_MIDDLE = 1;
    public static final int OPENING_BALANCE = 2;
    public static final int ENDING_BALANCE = 3;
    public static final int ADVANCED_SEARCH = 4;
    public static final int TRANSACTION = 5;
    public static final int NOT_FOUND = 6;
    public static final int TOTAL_BALANCE = 7;
    public static final int PAYEE = 8;
    public static final int CATEGORY = 9;
    public static final int LIST_ITEM_ICON = 10;
    public static final int BILL = 11;
    public static final int SECTION_MIDDLE_ICON = 12;

    public abstract int getItemViewType();

    public abstract long getItemId();

}
