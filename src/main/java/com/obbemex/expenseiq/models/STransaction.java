/*
 * STransaction holds one money transaction and moves it between a local database row, a Dropbox
 * datastore record and a Firebase record. impLoad fills the fields from a Cursor through the
 * setters, and impToDbValue writes them back into ContentValues. impInsert, impUpdate and
 * impDelete hand this object and TABLE_NAME to DbAdapter and return its result unchanged. The
 * Dropbox and Firebase methods map the same twelve keys in each direction. The Firebase export
 * also adds the table name.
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

/**
 * Persistence steps come from overriding SyncObject's imp and exp hooks, so callers go through the
 * base class rather than calling these methods directly.
 */
public class STransaction extends SyncObject {
	
    /**
     * Filled from the _id column by impLoad; impToDbValue never puts it into ContentValues.
     */
    protected long id;
    /**
     * String fields that start as "" have getters wrapped in ensureNotNull, while the id-like
     * fields below start as null and their getters return the raw value.
     */
    protected String payee = "";
    protected String projectUUID;
    protected String category = "";
    protected String categoryId = null;
    protected String accountId;
    protected String remarks = "";	
    protected double amount = 0.0;
    protected long tranDate = 0l;
    protected String tranType = "";
    protected String status = "";
    protected String repeatId = null;
    protected String photoId = "";
    protected String splitId = null;
    
    /**
     * No load or export method here reads or writes nextDate or repeatParam, so they change only
     * through their setters.
     */
    protected long nextDate = 0L;
    protected long repeatParam = 0L;
    protected String transferAccountId = null;
    
	// table names
    public static final String TABLE_NAME = "tran";
    
    /**
     * Android cursor adapters expect a primary key column named _id, and impLoad reads the row id
     * from this column.
     */
    public static final String KEY_ID = "_id";
    /**
     * The title column holds the payee, through setPayee and getPayee.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_ACCOUNT_ID = "account_id";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_REMARKS = "remarks";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_TRAN_DATE = "tran_date";
    public static final String KEY_TRAN_TYPE = "tran_type";
    public static final String KEY_STATUS = "status";    
    public static final String KEY_REPEAT_ID = "repeat_id";   
    public static final String KEY_PHOTO_ID = "photo_id";   
    public static final String KEY_SPLIT_ID = "split_id";   

    
    public static final String KEY_PROJECT_UUID = "project_uuid";   
    /**
     * The constant is named KEY_TRANSFER_ID, but its column is transfer_account_id.
     */
    public static final String KEY_TRANSFER_ID = "transfer_account_id";
    
	@Override
	protected boolean impLoad(Cursor c) {
		
		int colIndex;
		
		colIndex = c.getColumnIndex(KEY_ID);
        if (colIndex != -1)
        	setId(c.getLong(colIndex));    
        
        colIndex = c.getColumnIndex(KEY_ACCOUNT_ID);
        if (colIndex != -1)        
        	setAccountId(c.getString(colIndex));    
        
        colIndex = c.getColumnIndex(KEY_REPEAT_ID);
        if (colIndex != -1)        
        	setRepeatId(c.getString(colIndex));   
        
        colIndex = c.getColumnIndex(KEY_CATEGORY_ID);
        if (colIndex != -1)        
        	setCategoryId(c.getString(colIndex));
        
        colIndex = c.getColumnIndex(KEY_TITLE);
        if (colIndex != -1)        
        	setPayee(c.getString(colIndex));    
        
        colIndex = c.getColumnIndex(KEY_AMOUNT);
        if (colIndex != -1)        
        	setAmount(c.getDouble(colIndex));       
        
        colIndex = c.getColumnIndex(KEY_TRAN_DATE);
        if (colIndex != -1)        
        	setTranDate(c.getLong(colIndex));
        
        colIndex = c.getColumnIndex(KEY_TRAN_TYPE);
        if (colIndex != -1)        
        	setTranType(c.getString(colIndex));
        
        colIndex = c.getColumnIndex(KEY_STATUS);
        if (colIndex != -1)        
        	setStatus(c.getString(colIndex));
        
        colIndex = c.getColumnIndex(KEY_REMARKS);
        if (colIndex != -1)        
        	setRemarks(c.getString(colIndex));
        
        colIndex = c.getColumnIndex(KEY_PHOTO_ID);
        if (colIndex != -1)        
        	setPhotoId(c.getString(colIndex));
        
        colIndex = c.getColumnIndex(KEY_SPLIT_ID);
        if (colIndex != -1)        
        	setSplitId(c.getString(colIndex));
        
        colIndex = c.getColumnIndex(KEY_TRANSFER_ID);
        if (colIndex != -1)    
        	setTransferAccountId(c.getString(colIndex));
        
        colIndex = c.getColumnIndex(KEY_PROJECT_UUID);
        if (colIndex != -1)    
        	setProjectUUID(c.getString(colIndex));


		return true;
	}

	@Override
	protected long impDelete(Context context) {
		long result = -1l;
		DbAdapter dba = DbAdapter.get(context);
		result = dba.delete(TABLE_NAME, this);
		return result;
	}

	@Override
	protected long impInsert(Context context) {
		long result = -1l;
		DbAdapter dba = DbAdapter.get(context);
		result = dba.insert(TABLE_NAME, this);
		return result;
	}

	@Override
	protected long impUpdate(Context context) {
		long result = -1l;
		DbAdapter dba = DbAdapter.get(context);
		result = dba.update(TABLE_NAME, this);
		return result;
	}

	@Override
	protected ContentValues impToDbValue(ContentValues ct) {
		// keys
		ct.put(KEY_ACCOUNT_ID, getAccountId());
		ct.put(KEY_AMOUNT, getAmount());
		ct.put(KEY_CATEGORY_ID, getCategoryId());
		ct.put(KEY_PHOTO_ID, getPhotoId());
		ct.put(KEY_REMARKS, getRemarks());
		ct.put(KEY_REPEAT_ID, getRepeatId());
		ct.put(KEY_SPLIT_ID, getSplitId());
		ct.put(KEY_STATUS, getStatus());
		ct.put(KEY_TITLE, getPayee());
		ct.put(KEY_TRAN_DATE, getTranDate());		
		ct.put(KEY_TRANSFER_ID, getTransferAccountId());
		ct.put(KEY_PROJECT_UUID, getProjectUUID());
		return ct;
	}
	
	@Override
	protected boolean impFromDropBoxStore(DbxRecord row) {
		setAccountId(row.getString(KEY_ACCOUNT_ID));
		setAmount(row.getDouble(KEY_AMOUNT));
		setCategoryId(row.getString(KEY_CATEGORY_ID));
		setPhotoId(row.getString(KEY_PHOTO_ID));
		setRemarks(row.getString(KEY_REMARKS));
		setRepeatId(row.getString(KEY_REPEAT_ID));
		setSplitId(row.getString(KEY_SPLIT_ID));
		setStatus(row.getString(KEY_STATUS));
		setPayee(row.getString(KEY_TITLE));
		setTranDate(row.getLong(KEY_TRAN_DATE));
		setTransferAccountId(row.getString(KEY_TRANSFER_ID));
		setProjectUUID(row.getString(KEY_PROJECT_UUID));
		return true;
	}
	
	@Override
	protected DbxFields expToDropBoxStore(DbxFields fields) {
		fields.set(KEY_ACCOUNT_ID, getAccountId());
		fields.set(KEY_AMOUNT, getAmount());
		fields.set(KEY_CATEGORY_ID, getCategoryId());
		fields.set(KEY_PHOTO_ID, getPhotoId());
		fields.set(KEY_REMARKS, getRemarks());
		fields.set(KEY_REPEAT_ID, getRepeatId());
		fields.set(KEY_SPLIT_ID, getSplitId());
		fields.set(KEY_STATUS, getStatus());
		fields.set(KEY_TITLE, getPayee());
		fields.set(KEY_TRAN_DATE, getTranDate());
		fields.set(KEY_TRANSFER_ID, getTransferAccountId());
		fields.set(KEY_PROJECT_UUID, getProjectUUID());
		return fields;
	}
	
	@Override
	protected FbxFields expToFirebase(FbxFields fields) {
		// The Firebase export lists the same keys in the same order as the Dropbox one.
		fields.set(KEY_ACCOUNT_ID, getAccountId());
		fields.set(KEY_AMOUNT, getAmount());
		fields.set(KEY_CATEGORY_ID, getCategoryId());
		fields.set(KEY_PHOTO_ID, getPhotoId());
		fields.set(KEY_REMARKS, getRemarks());
		fields.set(KEY_REPEAT_ID, getRepeatId());
		fields.set(KEY_SPLIT_ID, getSplitId());
		fields.set(KEY_STATUS, getStatus());
		fields.set(KEY_TITLE, getPayee());
		fields.set(KEY_TRAN_DATE, getTranDate());
		fields.set(KEY_TRANSFER_ID, getTransferAccountId());
		fields.set(KEY_PROJECT_UUID, getProjectUUID());
		// KEY_TABLE_NAME comes from SyncObject and tags the record with "tran"; the Dropbox export
		// has no such entry.
		fields.set(KEY_TABLE_NAME, TABLE_NAME);
		return fields;
	}
	
	@Override
	protected boolean impFromFirebase(FbxRecord row) {
		setAccountId(row.getString(KEY_ACCOUNT_ID));
		setAmount(row.getDouble(KEY_AMOUNT));
		setCategoryId(row.getString(KEY_CATEGORY_ID));
		setPhotoId(row.getString(KEY_PHOTO_ID));
		setRemarks(row.getString(KEY_REMARKS));
		setRepeatId(row.getString(KEY_REPEAT_ID));
		setSplitId(row.getString(KEY_SPLIT_ID));
		setStatus(row.getString(KEY_STATUS));
		setPayee(row.getString(KEY_TITLE));
		setTranDate(row.getLong(KEY_TRAN_DATE));
		setProjectUUID(row.getString(KEY_PROJECT_UUID));
		setTransferAccountId(row.getString(KEY_TRANSFER_ID));
		return true;
	}


	public String getAccountId() {
		return accountId;
	}

	public double getAmount() {
		return amount;
	}

	/**
	 * getCategory, getPayee, getPhotoId, getRemarks, getStatus and getTranType all return through
	 * ensureNotNull from SyncObject.
	 */
	public String getCategory() {
		return ensureNotNull(category);
	}

	public String getCategoryId() {
		// Starts as null and is returned unchanged, so callers must allow null here and for
		// repeatId, splitId, accountId, projectUUID and transferAccountId.
		return categoryId;
	}

	public long getId() {
		return id;
	}

	public long getNextDate() {
		return nextDate;
	}

	public String getPayee() {
		return ensureNotNull(payee);
	}

	public String getPhotoId() {
		return ensureNotNull(photoId);
	}
	
	public String getProjectUUID() {
		return projectUUID;
	}

	public String getRemarks() {
		return ensureNotNull(remarks);
	}

	public String getRepeatId() {
		return repeatId;
	}

	public long getRepeatParam() {
		return repeatParam;
	}

	public String getSplitId() {
		return splitId;
	}

	public String getStatus() {
		return ensureNotNull(status);
	}

	public long getTranDate() {
		return tranDate;
	}

	public String getTranType() {
		return ensureNotNull(tranType);
	}


	public String getTransferAccountId() {
		return transferAccountId;
	}
 
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * No load or export method here sets category, so it stays "" until this setter is called.
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setNextDate(long nextDate) {
		this.nextDate = nextDate;
	}

	public void setPayee(String payee) {
		this.payee = payee;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}
	
	/**
	 * The parameter is named id, but this sets projectUUID, not the numeric id field.
	 */
	public void setProjectUUID(String id) {
		projectUUID = id;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setRepeatId(String repeatId) {
		this.repeatId = repeatId;
	}

	public void setRepeatParam(long repeatParam) {
		this.repeatParam = repeatParam;
	}

	public void setSplitId(String splitId) {
		this.splitId = splitId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTranDate(long tranDate) {
		this.tranDate = tranDate;
	}

	public void setTranType(String tranType) {
		this.tranType = tranType;
	}


	/**
	 * Sets the value that the local, Dropbox and Firebase mappings all store under
	 * transfer_account_id.
	 */
	public void setTransferAccountId(String transferAccountId) {
		this.transferAccountId = transferAccountId;
	}


}
