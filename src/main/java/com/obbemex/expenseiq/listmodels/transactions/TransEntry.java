package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;

public class TransEntry extends BaseRecyclerItemEntry {

    public long id;
    public String title;
    public String remarks;
    public String status;
    public long repeatId;
    public String photoId;
    public double amount;
    public long date;
    public String category;
    public long accountId, splitId, projectId;
    public String category_color;
    public int cursorPosition;
    public String iconId;

    /**
     * Arguments map by position: q to repeatId, p to photoId, phId to splitId, bg_color to
     * category_color, iId to iconId; swapping two of one type still compiles.
     */
    public TransEntry(long id, String t, String r, String s, long q, String p, double amt,
                      long tDate, String categoryText,
                      long accId, long phId, String bg_color, String iId, int pos, long projId) {
        this.id = id;
        this.title = t;
        this.remarks = r;
        this.status = s;
        this.repeatId = q;
        this.photoId = p;
        this.amount = amt;
        this.date = tDate;
        this.category = categoryText;
        this.accountId = accId;
        this.splitId = phId;
        this.category_color = bg_color;
        this.cursorPosition = pos;
        this.iconId = iId;
        this.projectId = projId;
    }

    @Override
    public int getItemViewType() {
        return 5;
    }

    @Override
    public long getItemId() {
        // Unlike the header and balance rows, returns the record id rather than INVALID_ID.
        return this.id;
    }
}
