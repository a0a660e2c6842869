/*
 * Transaction row for project lists. It extends TransRenderEntry with a currency, an isNA flag,
 * preformatted converted and original amount text, and the raw original amount, and it reports the
 * ListType.PROJECT_TRANSACTION view type.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.listmodels.ListType;

public class ProjectTransRenderEntry extends TransRenderEntry {

    public String currency;
    public boolean isNA;
    public String convertedAmountText;
    public String originalAmountText;
    public float originalAmount;

    public ProjectTransRenderEntry(long id, String title, String remarks, String status, long repeatId, String photoId,
                                   float amt, long tDate, String categoryText, long accId, long splitId, String categoryColor,
                                   String iconId, int pos, String cur, boolean isNA, String convertedAmountText, String originalAmountText, float originalAmount) {

        // The first fourteen arguments pass to TransRenderEntry in the same order. The five
        // project-specific values are stored after that call.
        super(id, title, remarks, status, repeatId, photoId, amt, tDate, categoryText, accId, splitId, categoryColor, iconId, pos);
        this.isNA = isNA;
        this.currency = cur;
        this.convertedAmountText = convertedAmountText;
        this.originalAmountText = originalAmountText;
        this.originalAmount = originalAmount;
    }

    @Override
    public long getItemId() {
        // Returns the transaction id, the same value TransRenderEntry returns.
        return this.id;
    }

    @Override
    public int getItemViewType() {
        return ListType.PROJECT_TRANSACTION;
    }
}
