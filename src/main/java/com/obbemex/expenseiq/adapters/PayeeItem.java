/*
 * Holds one payee row for the renderer-based lists: id, name, category name and color, icon
 * identifier and type. load fills every field from a Cursor by column name. getItemId and
 * getItemViewType expose the id and ListType.PAYEE through the BaseItemRenderer overrides.
 */
package com.obbemex.expenseiq.adapters;

import android.database.Cursor;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;

public class PayeeItem extends BaseItemRenderer {
    private long id;
    private String category;
    private String payeeText;
    private String iconIdentifier;
    private String type;
    private String categoryColor;

    public String getCategory() {
        return category;
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    public String getIconIdentifier() {
        return iconIdentifier;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the same value as getId, so the renderer's item id is the row's _id.
     */
    @Override
    public long getItemId() {
        return id;
    }

    public String getPayeeText() {
        return payeeText;
    }

    public String getType() {
        return type;
    }

    public void load(Cursor cursor) {
        // The cursor must already sit on a row and hold the columns _id, color, category_name,
        // name, icon and type; getColumnIndex returns -1 for any column the query did not select.
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setCategoryColor(cursor.getString(cursor.getColumnIndex("color")));
        setCategory(cursor.getString(cursor.getColumnIndex("category_name")));
        setPayeeText(cursor.getString(cursor.getColumnIndex("name")));
        setIconIdentifier(cursor.getString(cursor.getColumnIndex("icon")));
        setType(cursor.getString(cursor.getColumnIndex("type")));
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public void setIconIdentifier(String iconIdentifier) {
        this.iconIdentifier = iconIdentifier;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPayeeText(String payeeText) {
        this.payeeText = payeeText;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getItemViewType() {
        // Every PayeeItem reports the same view type, ListType.PAYEE.
        return ListType.PAYEE;
    }
}
