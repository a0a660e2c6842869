/*
 * Holds one chart entry: a name, an amount, a category id, a color int and an icon string, each
 * read and written through a getter and setter. Every constructor that takes an amount passes it
 * through setAmount, and no constructor sets categoryId, so it stays 0 until setCategoryId is
 * called.
 */
package com.obbemex.expenseiq.fragments.reports.items;

public class ChartItem {

    private String name;
    private float amount;
    private long categoryId;
    private int color;
    private String icon;

    public float getAmount() {
        return amount;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public int getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public void setAmount(float amount) {
        // A negative input is flipped, so -40.0f becomes 40.0f and getAmount does not return a
        // value below zero; NaN fails the test and is kept as is.
        this.amount = amount < 0 ? amount * -1 : amount;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ChartItem() {
    }

    /**
     * The icon is set to an empty string here, whereas the no-argument constructor leaves it null.
     */
    public ChartItem(String name, float amount, int color) {
        setName(name);
        setAmount(amount);
        setColor(color);
        setIcon("");
    }

    public ChartItem(String name, float amount, int color, String icon) {
        setName(name);
        setAmount(amount);
        setColor(color);
        setIcon(icon);
    }
}
