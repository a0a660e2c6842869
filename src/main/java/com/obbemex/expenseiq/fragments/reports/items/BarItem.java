/*
 * Holds one bar of a report chart. On top of the name, amount and color kept by ChartItem, it
 * stores a display string for the value, a pop-up header, a date as a long and a positive flag.
 * The constructor sends every argument through the setters, so the amount passes through
 * ChartItem.setAmount.
 */
package com.obbemex.expenseiq.fragments.reports.items;

public class BarItem extends ChartItem {

    private String PopUpHeader;
    private String valueString;
    private long mDate;
    private boolean isPositive;

    public long getDate() {
        return mDate;
    }

    public String getPopUpHeader() {
        return PopUpHeader;
    }

    public String getValueString() {
        return valueString;
    }

    public boolean isPositive() {
        return isPositive;
    }

    public void setDate(long mDate) {
        this.mDate = mDate;
    }

    public void setPopUpHeader(String popUpHeader) {
        PopUpHeader = popUpHeader;
    }

    public void setPositive(boolean isPositive) {
        this.isPositive = isPositive;
    }

    public void setValueString(String string) {
        this.valueString = string;
    }

    /**
     * The amount is stored without its sign, so isPositive is the only place a direction survives;
     * a value of -12.5 is kept as 12.5.
     */
    public BarItem(int color, String label, float value, String valueString, String popUpHeader, long date, boolean isPositive) {
        setName(label);
        setAmount(value);
        setColor(color);
        setValueString(valueString);
        setPopUpHeader(popUpHeader);
        setDate(date);
        setPositive(isPositive);
    }
}
