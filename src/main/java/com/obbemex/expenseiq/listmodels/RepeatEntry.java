/*
 * Holds the data for one recurring entry: amounts, account, category, schedule and icon. The
 * constructor fills every field, and the getters and setters let each field be read or replaced
 * later. The item reports the REPEAT_CARD view type and uses repeatId as its item id. Subclasses
 * can return a different view type while keeping the same data.
 */
package com.obbemex.expenseiq.listmodels;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;

public class RepeatEntry extends BaseItemRenderer {

    private long repeatId;
    private String categoryName, title;
    private double amount;
    private String accountName, currency;
    private long nextTransDate;
    /**
     * The repeat count and frequency are kept as strings, ready for display, and are not parsed
     * here.
     */
    private String numberOfRepeats, frequency;
    private double amountPaid, estimatedAmount;
    private String iconIdentifier, iconColor;

    /**
     * Arguments follow a different order from the field declarations, with currency second.
     * Callers must pass values in this order, or values of the same type, such as the strings,
     * will land in the wrong fields without any error.
     */
    public RepeatEntry(long repeatId, String currency, String categoryName,
                       String title, double amount, String accountName,
                       long nextTransDate, String numberOfRepeats, String frequency,
                       double amountPaid, double estimatedAmount, String iconIdentifier,
                       String iconColor) {
        super();
        this.repeatId = repeatId;
        this.currency = currency;
        this.categoryName = categoryName;
        this.title = title;
        this.amount = amount;
        this.accountName = accountName;
        this.nextTransDate = nextTransDate;
        this.numberOfRepeats = numberOfRepeats;
        this.frequency = frequency;
        this.amountPaid = amountPaid;
        this.estimatedAmount = estimatedAmount;

        this.iconIdentifier = iconIdentifier;
        this.iconColor = iconColor;
    }

    public String getAccountName() {
        return accountName;
    }

    public double getAmount() {
        return amount;
    }

    public double getAmountPaid() {
        return amountPaid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCurrency() {
        return currency;
    }

    public double getEstimatedAmount() {
        return estimatedAmount;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getIconColor() {
        return iconColor;
    }

    public String getIconIdentifier() {
        return iconIdentifier;
    }

    @Override
    public int getItemViewType() {
        // RepeatReminderTransferEntry overrides this, so a type check on this value will not catch
        // the subclass.
        return ListType.REPEAT_CARD;
    }

    @Override
    public long getItemId() {
        // The item id is the repeat id, so setRepeatId also changes the id the item reports.
        return repeatId;
    }

    public long getNextTransDate() {
        return nextTransDate;
    }

    public String getNumberOfRepeats() {
        return numberOfRepeats;
    }

    public long getRepeatId() {
        return repeatId;
    }

    public String getTitle() {
        return title;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAmountPaid(double amountPaid) {
        this.amountPaid = amountPaid;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEstimatedAmount(double estimatedAmount) {
        this.estimatedAmount = estimatedAmount;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public void setIconIdentifier(String iconIdentifier) {
        this.iconIdentifier = iconIdentifier;
    }

    public void setNextTransDate(long nextTransDate) {
        this.nextTransDate = nextTransDate;
    }

    public void setNumberOfRepeats(String numberOfRepeats) {
        this.numberOfRepeats = numberOfRepeats;
    }

    /**
     * Changing the id here also changes getItemId, so any lookup keyed on the old id will miss
     * this item.
     */
    public void setRepeatId(long repeatId) {
        this.repeatId = repeatId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
