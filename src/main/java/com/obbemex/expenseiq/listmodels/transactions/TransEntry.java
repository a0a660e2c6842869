/*
 * Transaction row for BaseRecyclerItemEntry lists. It holds a record's id, text, status, repeat
 * and photo references, amount, date, category with color and icon, account, split and project
 * ids, and its cursor position.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;

public class TransEntry extends BaseRecyclerItemEntry {

    public long id;
    public String title;
    public String remarks;
    public String status;
    public long repeatId;
    public String photoId;
    /**
     * Stored as double. The TransRenderEntry counterpart stores amounts as float.
     */
    public double amount;
    public long date;
    public String category;
    public long accountId, splitId, projectId;
    public String category_color;
    /**
     * Index of the cursor row this entry was read from, kept as passed in.
     */
    public int cursorPosition;
    public String iconId;

    /**
     * Arguments map by position; swapping two of one type still compiles.
     */
    public TransEntry(long id, String title, String remarks, String status, long repeatId, String photoId, double amt,
                      long tDate, String categoryText,
                      long accId, long splitId, String categoryColor, String iconId, int pos, long projId) {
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
        this.projectId = projId;
    }

    @Override
    public int getItemViewType() {
        // 5 is the value of TRANSACTION.
        return 5;
    }

    @Override
    public long getItemId() {
        // Returns the record id, so each transaction row reports its own id while header rows
        // report -1.
        return this.id;
    }
}
