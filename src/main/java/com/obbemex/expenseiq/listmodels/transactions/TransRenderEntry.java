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
     * A float, unlike TransEntry's double: 123456.78 is held as 123456.78125.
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
     * Same positional mapping as TransEntry, without projectId; phId goes to splitId and q to
     * repeatId.
     */
    public TransRenderEntry(long id, String t, String r, String s, long q, String p, float amt,
                      long tDate, String categoryText,
                      long accId, long phId, String bg_color, String iId, int pos) {
        super();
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
    }

    @Override
    public int getItemViewType() {
        return ListType.TRANSACTION;
    }

    @Override
    public long getItemId() {
        return this.id;
    }
}
