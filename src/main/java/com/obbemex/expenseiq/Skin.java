/*
 * Maps one row of the skin table onto a plain bean of colour and style strings keyed by the
 * column-name constants. load(DbAdapter, String) looks the skin up by its name column and hands
 * the cursor to load(Cursor). load(Cursor) copies the first row's columns into the fields through
 * the setters. Values are stored as the raw text the table holds; nothing here parses or checks
 * them.
 */
package com.obbemex.expenseiq;

import android.database.Cursor;

public class Skin {

	/**
	 * Each KEY_ constant is both a column of the skin table and the name load(Cursor) looks up, so
	 * renaming one changes which column fills the matching field.
	 */
	public static final String TABLE_NAME = "skin";
	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_HEADER_BG_START = "header_bg_start";
	public static final String KEY_HEADER_BG_END = "header_bg_end";
	public static final String KEY_H1_LEFT = "h1_left";
	public static final String KEY_H1_RIGHT = "h1_right";
	public static final String KEY_BUTTON_BACKGROUND = "button_background";
	public static final String KEY_H2_LEFT = "h2_left";
	public static final String KEY_H2_RIGHT = "h2_right";
	public static final String KEY_DIVIDER_BACKGROUND = "divider_background";
	public static final String KEY_DIVIDER_TEXT = "divider_text";
	public static final String KEY_SUMMARY_TEXT = "summary_text";
	public static final String KEY_SUMMARY_BACKGROUND = "summary_background";
	
	/**
	 * Fields stay at their Java defaults (0 and null) until load fills them; a column absent from
	 * the row leaves its field untouched.
	 */
	protected long id;
	protected String name;
	protected String headerBgStart;
	protected String headerBgEnd;
	protected String h1Left;
	protected String h1Right;
	protected String buttonBackground;
	protected String h2Left;
	protected String h2Right;
	protected String dividerBackground;
	protected String dividerText;
	protected String summaryText;
	protected String summaryBackground;
	
	public Skin() {
		
	}

	public String getButtonBackground() {
		return buttonBackground;
	}

	public String getDividerBackground() {
		return dividerBackground;
	}

	public String getDividerText() {
		return dividerText;
	}

	public String getH1Left() {
		return h1Left;
	}

	public String getH1Right() {
		return h1Right;
	}

	public String getH2Left() {
		return h2Left;
	}

	public String getH2Right() {
		return h2Right;
	}

	public String getHeaderBgEnd() {
		return headerBgEnd;
	}

	public String getHeaderBgStart() {
		return headerBgStart;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSummaryBackground() {
		return summaryBackground;
	}

	public String getSummaryText() {
		return summaryText;
	}
	
	/**
	 * Binds the name as a query argument rather than splicing it into the SQL, so quotes in a skin
	 * name cannot change the statement. String.valueOf turns a null name into the text "null",
	 * which then matches only a skin stored under that literal name. If no row matches,
	 * load(Cursor) sees an empty cursor and every field keeps its previous value.
	 */
	public void load(DbAdapter dba, String skinName) {
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_NAME + " = ?";
		Cursor cursor = dba.mDb.rawQuery(sql, new String[] { String.valueOf(skinName) });

		// The cursor is closed here because load(Cursor) only reads it.
		if (cursor != null) {
			load(cursor);
			cursor.close();
		}
	}
	
	public void setButtonBackground(String buttonBackground) {
		this.buttonBackground = buttonBackground;
	}

	public void setDividerBackground(String dividerBackground) {
		this.dividerBackground = dividerBackground;
	}

	public void setDividerText(String dividerText) {
		this.dividerText = dividerText;
	}

	public void setH1Left(String h1Left) {
		this.h1Left = h1Left;
	}

	public void setH1Right(String h1Right) {
		this.h1Right = h1Right;
	}

	public void setH2Left(String h2Left) {
		this.h2Left = h2Left;
	}

	public void setH2Right(String h2Right) {
		this.h2Right = h2Right;
	}

	public void setHeaderBgEnd(String headerBgEnd) {
		this.headerBgEnd = headerBgEnd;
	}

	public void setHeaderBgStart(String headerBgStart) {
		this.headerBgStart = headerBgStart;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSummaryBackground(String summaryBackground) {
		this.summaryBackground = summaryBackground;
	}

	public void setSummaryText(String summaryText) {
		this.summaryText = summaryText;
	}
	
	/**
	 * Reads only the first row, so with several skins of the same name the rest are ignored. On a
	 * null or empty cursor nothing changes, so an object reused across loads may keep values from
	 * an earlier skin.
	 */
	public void load(Cursor cursor) {
		
		if (cursor != null && cursor.moveToFirst()) {
			int index;
			
			// getColumnIndex returns -1 for a column the cursor lacks, so a query that selects
			// fewer columns fills only the fields it selects.
			index = cursor.getColumnIndex(KEY_ID);
			if (index != -1)
				this.setId(cursor.getLong(index));

			index = cursor.getColumnIndex(KEY_NAME);
			if (index != -1)
				this.setName(cursor.getString(index));
			
			index = cursor.getColumnIndex(KEY_HEADER_BG_START);
			if (index != -1)
				this.setHeaderBgStart(cursor.getString(index));
			
			index = cursor.getColumnIndex(KEY_HEADER_BG_END);
			if (index != -1)
				this.setHeaderBgEnd(cursor.getString(index));
			
			index = cursor.getColumnIndex(KEY_H1_LEFT);
			if (index != -1)
				this.setH1Left(cursor.getString(index));
			
			index = cursor.getColumnIndex(KEY_H1_RIGHT);
			if (index != -1)
				this.setH1Right(cursor.getString(index));
			
			index = cursor.getColumnIndex(KEY_H2_LEFT);
			if (index != -1)
				this.setH2Left(cursor.getString(index));
			
			index = cursor.getColumnIndex(KEY_H2_RIGHT);
			if (index != -1)
				this.setH2Right(cursor.getString(index));
			
			index = cursor.getColumnIndex(KEY_DIVIDER_BACKGROUND);
			if (index != -1)
				this.setDividerBackground(cursor.getString(index));
			
			index = cursor.getColumnIndex(KEY_DIVIDER_TEXT);
			if (index != -1)
				this.setDividerText(cursor.getString(index));
			
			index = cursor.getColumnIndex(KEY_SUMMARY_TEXT);
			if (index != -1)
				this.setSummaryText(cursor.getString(index));
			
			index = cursor.getColumnIndex(KEY_SUMMARY_BACKGROUND);
			if (index != -1)
				this.setSummaryBackground(cursor.getString(index));

			index = cursor.getColumnIndex(KEY_BUTTON_BACKGROUND);
			if (index != -1)
				this.setButtonBackground(cursor.getString(index));
		}
	}
	
}
