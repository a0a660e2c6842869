/*
 * Holds one row of the account table as a list item that a BaseItemRenderer-based list can show,
 * reporting the ACCOUNT view type and the row id as item id. Column names are kept as public
 * constants, and each field mirrors one column. Data comes in three ways: the constructors,
 * load(Cursor) or loadData(Cursor) copying whichever known columns a cursor holds, or
 * load(DbAdapter) querying by the id already set on the object. The exclude-from-total flag is
 * kept as a boolean but crosses the cursor and getter boundary as the text "Yes" or "No".
 */
package com.obbemex.expenseiq;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;

public class Account extends BaseItemRenderer {
	/**
	 * Table name and column names that the cursor readers look up; KEY_ID is "_id", the column the
	 * by-id query filters on.
	 */
	public static final String TABLE_NAME = "account";
	
	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_START_BALANCE = "start_balance";
	public static final String KEY_MONTHLY_BUDGET = "monthly_budget";
	public static final String KEY_CURRENCY = "currency";
	public static final String KEY_POSITION = "position";
	public static final String KEY_DEFAULT_TRAN_STATUS = "default_tran_status";
	public static final String KEY_EXCLUDE_FROM_TOTAL = "exclude_from_total";
	public static final String KEY_CREATE_DATE = "create_date";
	public static final String KEY_COLOR = "color";
	public static final String KEY_ICON = "icon";
	public static final String KEY_HIDDEN = "hidden";
	
	/**
	 * One field per column; id stays 0 until setId or a cursor load sets it, so load(DbAdapter)
	 * needs setId first.
	 */
	protected long id;
	protected String name;
	protected String description;
	protected double startBalance;
	protected double monthlyBudget;
	protected String currency;
	protected long position;
	protected String defaultTranStatus;
	protected boolean excludeFromTotal;
	protected long createDate;
	protected String color;
	protected String iconIdentifier;
	protected boolean isHidden;
	
	/**
	 * Starts with empty strings and zero amounts, stamps createDate with the current time in
	 * milliseconds, and leaves color and iconIdentifier null.
	 */
	public Account() {
		super();
		this.name = "";
		this.description = "";
		this.startBalance = 0;
		this.monthlyBudget = 0;
		this.currency = "";
		this.position = 0;
		this.defaultTranStatus = "";
		this.excludeFromTotal = false;
		this.createDate = System.currentTimeMillis();
		this.isHidden = false;
	}
	
	/**
	 * Sets every column value except id, color and iconIdentifier, which keep their field defaults
	 * (0 and null) until set separately.
	 */
	public Account(String name, String description, double startBalance, double monthlyBudget, String currency, long position, String defaultTranStatus, boolean excludeFromTotal, long createDate, boolean isHidden) {
		super();
		this.name = name;
		this.description = description;
		this.startBalance = startBalance;
		this.monthlyBudget = monthlyBudget;
		this.currency = currency;
		this.position = position;
		this.defaultTranStatus = defaultTranStatus;
		this.excludeFromTotal = excludeFromTotal;
		this.createDate = createDate;
		this.isHidden = isHidden;
	}

	/**
	 * Tells the list renderer which row layout to use; every Account reports ListType.ACCOUNT.
	 */
	@Override
	public int getItemViewType() {
    	return ListType.ACCOUNT;
    }
    
	/**
	 * Reads only the first row: moveToFirst returns false for an empty cursor, and then no field
	 * changes, as with a null cursor.
	 */
	public void load(Cursor cursor) {
		if (cursor != null && cursor.moveToFirst()) {
			int columnIndex;
			
			// getColumnIndex gives -1 for a column the query did not select, so each field is
			// copied only when its column is present and keeps its value otherwise.
			columnIndex = cursor.getColumnIndex(Account.KEY_ID);
			if (columnIndex != -1) this.setId(cursor.getLong(columnIndex));
			columnIndex = cursor.getColumnIndex(Account.KEY_NAME);
			if (columnIndex != -1) this.setName(cursor.getString(columnIndex));
			columnIndex = cursor.getColumnIndex(Account.KEY_DESCRIPTION);
			if (columnIndex != -1) this.setDescription(cursor.getString(columnIndex));
			columnIndex = cursor.getColumnIndex(Account.KEY_START_BALANCE);
			if (columnIndex != -1) this.setStartBalance(cursor.getDouble(columnIndex));
			columnIndex = cursor.getColumnIndex(Account.KEY_MONTHLY_BUDGET);
			if (columnIndex != -1) this.setMonthlyBudget(cursor.getDouble(columnIndex));
			columnIndex = cursor.getColumnIndex(Account.KEY_CURRENCY);
			if (columnIndex != -1) this.setCurrency(cursor.getString(columnIndex));
			columnIndex = cursor.getColumnIndex(Account.KEY_POSITION);
			if (columnIndex != -1) this.setPosition(cursor.getLong(columnIndex));
			columnIndex = cursor.getColumnIndex(Account.KEY_DEFAULT_TRAN_STATUS);
			if (columnIndex != -1) this.setDefaultTranStatus(cursor.getString(columnIndex));
			columnIndex = cursor.getColumnIndex(Account.KEY_EXCLUDE_FROM_TOTAL);
			// The flag is read as text and goes through the String overload, so only "Yes" or "No"
			// change it.
			if (columnIndex != -1) this.setExcludeFromTotal(cursor.getString(columnIndex));
			columnIndex = cursor.getColumnIndex(Account.KEY_CREATE_DATE);
			if (columnIndex != -1) this.setCreateDate(cursor.getLong(columnIndex));
			columnIndex = cursor.getColumnIndex(Account.KEY_COLOR);
			if (columnIndex != -1) this.setColor(cursor.getString(columnIndex));
			columnIndex = cursor.getColumnIndex(Account.KEY_ICON);
			if (columnIndex != -1) this.setIconIdentifier(cursor.getString(columnIndex));
			columnIndex = cursor.getColumnIndex(Account.KEY_HIDDEN);
			// Any positive integer counts as hidden, for example 1 gives true and 0 gives false.
			if (columnIndex != -1) this.setHidden(cursor.getInt(columnIndex) > 0);
		}
	}
	
	/**
	 * Same column mapping as load(Cursor), but reads the cursor's current row without moving it
	 * and without a null check, so the caller must have positioned a non-null cursor on a row, for
	 * example while iterating a list query.
	 */
	public void loadData(Cursor cursor) {
		int columnIndex;
		
		columnIndex = cursor.getColumnIndex(KEY_ID);
		if (columnIndex != -1) this.setId(cursor.getLong(columnIndex));
		columnIndex = cursor.getColumnIndex(KEY_NAME);
		if (columnIndex != -1) this.setName(cursor.getString(columnIndex));
		columnIndex = cursor.getColumnIndex(KEY_DESCRIPTION);
		if (columnIndex != -1) this.setDescription(cursor.getString(columnIndex));
		columnIndex = cursor.getColumnIndex(KEY_START_BALANCE);
		if (columnIndex != -1) this.setStartBalance(cursor.getDouble(columnIndex));
		columnIndex = cursor.getColumnIndex(KEY_MONTHLY_BUDGET);
		if (columnIndex != -1) this.setMonthlyBudget(cursor.getDouble(columnIndex));
		columnIndex = cursor.getColumnIndex(KEY_CURRENCY);
		if (columnIndex != -1) this.setCurrency(cursor.getString(columnIndex));
		columnIndex = cursor.getColumnIndex(KEY_POSITION);
		if (columnIndex != -1) this.setPosition(cursor.getLong(columnIndex));
		columnIndex = cursor.getColumnIndex(KEY_DEFAULT_TRAN_STATUS);
		if (columnIndex != -1) this.setDefaultTranStatus(cursor.getString(columnIndex));
		columnIndex = cursor.getColumnIndex(KEY_EXCLUDE_FROM_TOTAL);
		if (columnIndex != -1) this.setExcludeFromTotal(cursor.getString(columnIndex));
		columnIndex = cursor.getColumnIndex(KEY_CREATE_DATE);
		if (columnIndex != -1) this.setCreateDate(cursor.getLong(columnIndex));
		columnIndex = cursor.getColumnIndex(KEY_COLOR);
		if (columnIndex != -1) this.setColor(cursor.getString(columnIndex));
		columnIndex = cursor.getColumnIndex(KEY_ICON);
		if (columnIndex != -1) this.setIconIdentifier(cursor.getString(columnIndex));
		columnIndex = cursor.getColumnIndex(KEY_HIDDEN);
		if (columnIndex != -1) this.setHidden(cursor.getInt(columnIndex) > 0);
	}
	
	/**
	 * Re-reads this account's row from the database, matching KEY_ID against the current id, which
	 * is passed as a bound argument rather than pasted into the SQL.
	 */
	public void load(DbAdapter dbAdapter) {
		SQLiteDatabase dataBase = dbAdapter.mDb;
		
		// Only the row whose id matches this account's id is selected.
		Cursor cursor = dataBase.rawQuery("SELECT * FROM account WHERE " + KEY_ID + " = ?", new String[] { String.valueOf(this.id) });
		// The cursor is closed right after load(Cursor) copies the first row; when no row matches,
		// the fields keep their values.
		if (cursor != null) {
			load(cursor);
			cursor.close();
		}
	}
	
	/**
	 * The list uses the database id as the stable item id, the same value getId returns.
	 */
	@Override
	public long getItemId() {
		return this.id;
	}
	
	public long getId() {
		return this.id;
	}

	public String getName() {
		
		return this.name;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public double getStartBalance() {
		return this.startBalance;
	}
	
	public double getMonthlyBudget() {
		return this.monthlyBudget;
	}
	
	public String getCurrency() {
		return this.currency;
	}
	
	public long getPosition() {
		return this.position;
	}
	
	public boolean isExcludeFromTotal() {
		return this.excludeFromTotal;
	}

	/**
	 * Text form of the flag, "Yes" for true and "No" for false, the same two values
	 * setExcludeFromTotal(String) accepts.
	 */
	public String getExcludeFromTotal() {
		return this.isExcludeFromTotal() ? "Yes" : "No";
	}
	
	public String getDefaultTranStatus() {
		return this.defaultTranStatus;
	}
	
	public long getCreateDate() {
		return this.createDate;
	}

	public String getColor() {
		return this.color;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public void setStartBalance(double startBalance) {
		this.startBalance = startBalance;
	}

	public void setMonthlyBudget(double monthlyBalance) {
		this.monthlyBudget = monthlyBalance;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setPosition(long position) {
		this.position = position;
	}
	
	public void setExcludeFromTotal(boolean excludeFromTotal) {
		this.excludeFromTotal = excludeFromTotal;
	}

	/**
	 * Maps "Yes" to true and "No" to false; any other text leaves the flag unchanged, and a null
	 * argument throws NullPointerException because equals is called on it.
	 */
	public void setExcludeFromTotal(String excludeFromTotal) {
		if (excludeFromTotal.equals("Yes"))
			this.setExcludeFromTotal(true);
		else if (excludeFromTotal.equals("No"))
			this.setExcludeFromTotal(false);
	}
	
	public void setDefaultTranStatus(String defaultTranStatus) {
		this.defaultTranStatus = defaultTranStatus;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * Null unless set by setIconIdentifier or a cursor that has the icon column; no constructor
	 * sets it.
	 */
	public String getIconIdentifier() {
		return iconIdentifier;
	}

	public void setIconIdentifier(String iconIdentifier) {
		this.iconIdentifier = iconIdentifier;
	}

	/**
	 * Set from the hidden column by the cursor loaders, where any value above zero means hidden.
	 */
	public boolean isHidden() {
		return isHidden;
	}

	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}
}
