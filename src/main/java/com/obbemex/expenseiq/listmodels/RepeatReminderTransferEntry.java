/*
 * Reuses all of RepeatEntry's data and passes every constructor argument through unchanged. It
 * differs only in reporting the REPEAT_REMINDER_TRANSFER view type.
 */
package com.obbemex.expenseiq.listmodels;

public class RepeatReminderTransferEntry extends RepeatEntry {    
    public RepeatReminderTransferEntry(long repeatId, String currency,
            String categoryName, String title, double amount,
            String accountName, long nextTransDate,
            String numberOfRepeats, String frequency, double amountPaid,
            double estimatedAmount, String iconIdentifier, String iconColor) {

        super(repeatId, currency, categoryName, title, amount, accountName,
                nextTransDate, numberOfRepeats, frequency, amountPaid,
                estimatedAmount, iconIdentifier, iconColor);
    }    
    
    @Override
    public int getItemViewType() {
        // This is the only difference from RepeatEntry, so it is what lets a renderer tell the two
        // apart.
        return ListType.REPEAT_REMINDER_TRANSFER;
    }  
}
