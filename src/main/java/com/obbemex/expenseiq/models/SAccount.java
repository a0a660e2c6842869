/*
 * Models an account as a syncable record that maps field for field onto the account table. Three
 * matching pairs of methods write and read every field: ContentValues and Cursor for the local
 * database, DbxFields and DbxRecord for one remote store, and FbxFields and FbxRecord for another.
 * The insert, update and delete hooks hand the object to DbAdapter under TABLE_NAME. Every format
 * uses the same KEY_ column names, so a new field has to be added to all six mapping methods.
 */
package com.obbemex.expenseiq.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calberen.firebase.models.FbxFields;
import com.calberen.firebase.models.FbxRecord;
import com.obbemex.cloud.models.DbxFields;
import com.obbemex.cloud.models.DbxRecord;
import com.obbemex.expenseiq.DbAdapter;

public class SAccount extends SyncObject {
	/**
	 * Table name used by the DbAdapter calls and written into Firebase records under
	 * KEY_TABLE_NAME.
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
	public static final String KEY_ICON_IDENTIFIER = "icon";
	public static final String KEY_COLOR = "color";
	public static final String KEY_HIDDEN = "hidden";

	/**
	 * Set only through setId; none of the constructors or mapping methods here assign it.
	 */
	protected long id;
	protected String name;
	protected String description;
	protected double startBalance;
	protected double monthlyBudget;
	protected String currency;
	protected long position;
	protected String defaultTranStatus;
	protected boolean excludeFromTotal;//Exclude account in total calculation
    protected long createDate;
	/**
	 * Icon and color have no default and stay null unless they are set or loaded.
	 */
	protected String iconIdentifier;
	protected String color;
	protected boolean hidden;

    /**
     * Builds an account from explicit values; id stays 0 and icon and color stay null.
     */
    public SAccount(String name, String description, double startBalance,
                   double monthlyBudget, String currency, long position, String defaultTranStatus,
                   boolean excludeFromTotal, long createDate, boolean hidden) {
		this.name = name;
		this.description = description;
		this.startBalance = startBalance;
		this.monthlyBudget = monthlyBudget;
		this.currency = currency;
		this.position = position;
		this.defaultTranStatus = defaultTranStatus;
        this.excludeFromTotal = excludeFromTotal;
        this.createDate = createDate;
		this.hidden = hidden;
	}

	/**
	 * Writes the exclude flag as the string Yes or No and hidden as the long 1 or 0; unlike the
	 * Firebase export, it adds no table name field.
	 */
	@Override
	protected DbxFields expToDropBoxStore(DbxFields fields){
		fields.set(KEY_NAME,getName());
		fields.set(KEY_DESCRIPTION,getDescription());
		fields.set(KEY_START_BALANCE,getStartBalance());
		fields.set(KEY_MONTHLY_BUDGET,getMonthlyBudget());
		fields.set(KEY_CURRENCY,getCurrency());
		fields.set(KEY_POSITION,getPosition());
		fields.set(KEY_DEFAULT_TRAN_STATUS,getDefaultTranStatus());
		fields.set(KEY_EXCLUDE_FROM_TOTAL,getExcludeFromTotal());
		fields.set(KEY_CREATE_DATE,getCreateDate());
		fields.set(KEY_ICON_IDENTIFIER, getIconIdentifier());
		fields.set(KEY_COLOR, getColor());
		fields.set(KEY_HIDDEN, isHidden() ? 1L : 0L);
		return fields;
	}

	/**
	 * Writes the same fields as the DropBox export plus KEY_TABLE_NAME, which tags the record with
	 * the account table.
	 */
	@Override
	protected FbxFields expToFirebase(FbxFields fields) {
		fields.set(KEY_NAME,getName());
		fields.set(KEY_DESCRIPTION,getDescription());
		fields.set(KEY_START_BALANCE,getStartBalance());
		fields.set(KEY_MONTHLY_BUDGET,getMonthlyBudget());
		fields.set(KEY_CURRENCY,getCurrency());
		fields.set(KEY_POSITION,getPosition());
		fields.set(KEY_DEFAULT_TRAN_STATUS,getDefaultTranStatus());
		fields.set(KEY_EXCLUDE_FROM_TOTAL,getExcludeFromTotal());
		fields.set(KEY_CREATE_DATE,getCreateDate());
		fields.set(KEY_TABLE_NAME,TABLE_NAME);
		fields.set(KEY_ICON_IDENTIFIER, getIconIdentifier());
		fields.set(KEY_COLOR, getColor());
		fields.set(KEY_HIDDEN, isHidden() ? 1L : 0L);
		return fields;
	}

	public String getColor() {
		return color;
	}
	
	public long getCreateDate() {
		return createDate;
	}
	
	/**
	 * Name, description and currency pass through ensureNotNull from the base class before they
	 * are returned, so every store receives that result.
	 */
	public String getCurrency() {
		return ensureNotNull(currency);
	}
	
	public String getDefaultTranStatus() {
		return defaultTranStatus;
	}
	
	public String getDescription() {
		return ensureNotNull(description);
	}
	
	/**
	 * Converts the boolean to Yes or No; every store receives this string form, and
	 * setExcludeFromTotal(String) parses it back.
	 */
	public String getExcludeFromTotal() {
		return isExcludeFromTotal() ? "Yes" : "No";
	}
	
	public String getIconIdentifier() {
		return iconIdentifier;
	}
	
	public long getId() {
		return id;
	}

	public double getMonthlyBudget() {
		 return monthlyBudget;
	}
	
	public String getName() {
		return ensureNotNull(name);
	}
	
	public long getPosition() {
		return position;
	}
	
	public double getStartBalance() {
		return startBalance;
	}

	/**
	 * Delegates to DbAdapter with this table name; the returned long comes straight from the
	 * adapter.
	 */
	@Override
	protected long impDelete(Context context) {
		return DbAdapter.get(context).delete(TABLE_NAME, this);
	}

	/**
	 * Mirrors expToDropBoxStore field for field and always reports success; any stored hidden
	 * value above 0, such as 2, reads as true.
	 */
	@Override
	protected boolean impFromDropBoxStore(DbxRecord rec){
		setName(rec.getString(KEY_NAME));
		setDescription(rec.getString(KEY_DESCRIPTION));
		setStartBalance(rec.getDouble(KEY_START_BALANCE));
		setMonthlyBudget(rec.getDouble(KEY_MONTHLY_BUDGET));
		setCurrency(rec.getString(KEY_CURRENCY));
		setPosition(rec.getLong(KEY_POSITION));
		setDefaultTranStatus(rec.getString(KEY_DEFAULT_TRAN_STATUS));
		setExcludeFromTotal(rec.getString(KEY_EXCLUDE_FROM_TOTAL));
		setCreateDate(rec.getLong(KEY_CREATE_DATE));
		setColor(rec.getString(KEY_COLOR));
		setIconIdentifier(rec.getString(KEY_ICON_IDENTIFIER));
		setHidden(rec.getLong(KEY_HIDDEN) > 0);
		return true;
	}

	/**
	 * Uses the same mapping as the DropBox import, but hidden is read only when the record has
	 * that field, so a record without it leaves the current value in place, which is false for a
	 * new object.
	 */
	@Override
	protected boolean impFromFirebase(FbxRecord rec){
		setName(rec.getString(KEY_NAME));
		setDescription(rec.getString(KEY_DESCRIPTION));
		setStartBalance(rec.getDouble(KEY_START_BALANCE));
		setMonthlyBudget(rec.getDouble(KEY_MONTHLY_BUDGET));
		setCurrency(rec.getString(KEY_CURRENCY));
		setPosition(rec.getLong(KEY_POSITION));
		setDefaultTranStatus(rec.getString(KEY_DEFAULT_TRAN_STATUS));
		setExcludeFromTotal(rec.getString(KEY_EXCLUDE_FROM_TOTAL));
		setCreateDate(rec.getLong(KEY_CREATE_DATE));
		setColor(rec.getString(KEY_COLOR));
		setIconIdentifier(rec.getString(KEY_ICON_IDENTIFIER));

		if(rec.hasField(KEY_HIDDEN)) {
			setHidden(rec.getLong(KEY_HIDDEN) > 0);
		}
		return true;
	}

	@Override
	protected long impInsert(Context context) {
		return DbAdapter.get(context).insert(TABLE_NAME, this);
	}

	/**
	 * Reads each column by name; every listed column must be in the cursor, because the index is
	 * passed to the getter without a -1 check.
	 */
	@Override
	protected boolean impLoad(Cursor cursor) {
		setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
        setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
        setStartBalance(cursor.getDouble(cursor.getColumnIndex(KEY_START_BALANCE)));
		setMonthlyBudget(cursor.getDouble(cursor.getColumnIndex(KEY_MONTHLY_BUDGET)));
        setCurrency(cursor.getString(cursor.getColumnIndex(KEY_CURRENCY)));
        setPosition(cursor.getLong(cursor.getColumnIndex(KEY_POSITION)));
        setDefaultTranStatus(cursor.getString(cursor.getColumnIndex(KEY_DEFAULT_TRAN_STATUS)));
        setExcludeFromTotal(cursor.getString(cursor.getColumnIndex(KEY_EXCLUDE_FROM_TOTAL)));
        setCreateDate(cursor.getLong(cursor.getColumnIndex(KEY_CREATE_DATE)));
		setIconIdentifier(cursor.getString(cursor.getColumnIndex(KEY_ICON_IDENTIFIER)));
		setColor(cursor.getString(cursor.getColumnIndex(KEY_COLOR)));
		// Hidden is stored as an integer, so any value above 0 counts as hidden.
		setHidden(cursor.getInt(cursor.getColumnIndex(KEY_HIDDEN)) > 0);
		return true;
	}

	/**
	 * Fills values for the database row; id is left out, exclude is stored as Yes or No, and
	 * hidden as 1 or 0.
	 */
	@Override
	protected ContentValues impToDbValue(ContentValues values) {
		values.put(KEY_NAME,getName());
		values.put(KEY_DESCRIPTION,getDescription());
		values.put(KEY_START_BALANCE,getStartBalance());
		values.put(KEY_MONTHLY_BUDGET, getMonthlyBudget());
		values.put(KEY_CURRENCY,getCurrency());
		values.put(KEY_POSITION,getPosition());
		values.put(KEY_DEFAULT_TRAN_STATUS,getDefaultTranStatus());
		values.put(KEY_EXCLUDE_FROM_TOTAL,getExcludeFromTotal());
		values.put(KEY_CREATE_DATE,getCreateDate());
		values.put(KEY_ICON_IDENTIFIER,getIconIdentifier());
		values.put(KEY_COLOR,getColor());
		values.put(KEY_HIDDEN,isHidden() ? 1 : 0);
		return values;
	}

	@Override
	protected long impUpdate(Context context) {
		return DbAdapter.get(context).update(TABLE_NAME, this);
	}
	
	public boolean isExcludeFromTotal() {
		return excludeFromTotal;
	}

	public boolean isHidden() {
		return hidden;
	}
	
	public void setColor(String color) {
		this.color = color;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDefaultTranStatus(String tranStatus) {
		this.defaultTranStatus = tranStatus;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Boolean setter; the String overload below accepts the stored Yes or No form.
	 */
	public void setExcludeFromTotal(boolean exclude) {
		this.excludeFromTotal = exclude;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setIconIdentifier(String iconIdentifier) {
		this.iconIdentifier = iconIdentifier;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setMonthlyBudget(double monthlyBudget) {
		this.monthlyBudget = monthlyBudget;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPosition(long position) {
		this.position = position;
	}
	
	public void setStartBalance(double startBalance) {
		this.startBalance = startBalance;
	}

	/**
	 * Accepts only an exact Yes or No; any other text, such as yes or true, leaves the flag
	 * unchanged, and a null argument throws a NullPointerException.
	 */
	public void setExcludeFromTotal(String exclude) {
		if(exclude.equals("Yes")) {
			setExcludeFromTotal(true);
		}
		else if(exclude.equals("No")) {
			setExcludeFromTotal(false);
		}
	}

	/**
	 * Sets strings to empty text and numbers to 0 and stamps createDate with the current time in
	 * milliseconds; id stays 0 and icon and color stay null.
	 */
	public SAccount() {
		name = "";
		description = "";
		startBalance = 0;
		monthlyBudget = 0;
		currency = "";
		position = 0;
		defaultTranStatus = "";
		excludeFromTotal = false;
		createDate = System.currentTimeMillis();
		hidden = false;
	}
}
