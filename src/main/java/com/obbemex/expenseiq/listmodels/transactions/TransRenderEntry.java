/*
 * Transaction row for BaseItemRenderer lists. It holds the same record fields as TransEntry except
 * projectId, and it reports ListType.TRANSACTION with the record id as its item id.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;

public class TransRenderEntry extends BaseItemRenderer {

    public long id;
    public String title;
    public String remarks;
    public String status;
    public long repeatId;
    public String photoId;
    /**
     * Held as float, which keeps about seven significant digits. For example, 12345678.91 stored
     * here reads back as 12345679.0.
     */
    public float amount;
    public long date;
    public String category;
    public long accountId;
    public long splitId;
    public String category_color;
    public int cursorPosition;
    public String iconId;

    /**
     * Same positional mapping as TransEntry, without projectId.
     */
    public TransRenderEntry(long id, String title, String remarks, String status, long repeatId, String photoId, float amt,
                      long tDate, String categoryText,
                      long accId, long splitId, String categoryColor, String iconId, int pos) {
        // Each argument is copied into the field of the matching meaning. amt goes to amount,
        // tDate to date, categoryText to category and pos to cursorPosition.
        super();
        this.id = id;
        this.title = title;
        this.remarks = remarks;
        this.status = status;
        this.repeatId = repeatId;
        this.photoId = photoId;
        this.amount = amt;
        this.date = tDate;
        this.category = categoryText;
        this.accountId = accId;
        this.splitId = splitId;
        this.category_color = categoryColor;
        this.cursorPosition = pos;
        this.iconId = iconId;
    }

    @Override
    public int getItemViewType() {
        return ListType.TRANSACTION;
    }

    @Override
    public long getItemId() {
        // Returns the record id. ProjectTransRenderEntry returns the same value.
        return this.id;
    }
}
