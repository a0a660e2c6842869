package com.obbemex.expenseiq;

import android.database.Cursor;

/**
 * One row of the category table, as DbAdapter.getCategory and getCategoryByName return it. A
 * null or empty cursor leaves the id at 0 and the texts empty.
 */
public class Category {
	protected long id;
	protected String name, color, type, icon;

	public void load(Cursor cursor) {
		if (cursor == null || !cursor.moveToFirst()) return;
		id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
		color = cursor.getString(cursor.getColumnIndexOrThrow("color"));
		type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
		int i = cursor.getColumnIndex("icon");
		if (i != -1) icon = cursor.getString(i);
	}

	public long getId() { return id; }

	public String getName() { return name == null ? "" : name; }

	public String getColor() { return color == null ? "" : color; }

	/** "I" for income, "E" for expense. */
	public String getType() { return type == null ? "" : type; }

	/** Icon resource name; null when the row has none. */
	public String getIcon() { return icon; }
}
