/*
 * Holds one pie-chart slice: a label, a color and an amount that is always stored as a
 * non-negative value.
 */
package com.obbemex.expenseiq.fragments.reports;

public class ChartItem 
{
    private String name;
    private float amount;
    private int color;

    public ChartItem() {}

    public ChartItem(final String name, final float amount, final int color) 
    {
         setName(name);
         setAmount(amount);
         setColor(color);
    }

    public String getName() {
        return name;
    }

    public void setName(final String categoryName) {
        this.name = categoryName;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) 
    {
    	// Negative amounts are stored as their magnitude, e.g. -12.5 becomes 12.5.
    	this.amount = (amount < 0) ? amount * -1 : amount;
    }

    public int getColor() {
        return color;
    }

    public void setColor(final int color) {
        this.color = color;
    }
}
