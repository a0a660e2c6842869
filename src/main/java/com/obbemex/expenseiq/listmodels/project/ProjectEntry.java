package com.obbemex.expenseiq.listmodels.project;

import android.database.Cursor;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;

/**
 * Project row: its fields from the project table plus the spending computed for it.
 */
public class ProjectEntry extends BaseItemRenderer {
    private long id;
    private String name;
    private String description;
    private String color;
    private String currency;
    private float budget;
    private float spending;

    /**
     * Reads the current row of a "SELECT * FROM project" cursor.
     */
    public void load(Cursor c) {
        id = c.getLong(c.getColumnIndexOrThrow("_id"));
        name = c.getString(c.getColumnIndexOrThrow("name"));
        description = c.getString(c.getColumnIndexOrThrow("description"));
        color = c.getString(c.getColumnIndexOrThrow("color"));
        currency = c.getString(c.getColumnIndexOrThrow("currency"));
        budget = c.getFloat(c.getColumnIndexOrThrow("budget"));
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCurrency() {
        return currency;
    }

    public float getBudget() {
        return budget;
    }

    public float getSpending() {
        return spending;
    }

    public void setSpending(float spending) {
        this.spending = spending;
    }

    @Override
    public long getItemId() {
        return id;
    }

    @Override
    public int getItemViewType() {
        return ListType.PROJECT;
    }
}
