/*
 * Holds one transaction row in memory: an amount, a date, text fields and ids linking it to an
 * account, category, split, transfer account, project and repeat schedule. An instance starts from
 * the neutral values set by the constructor, and load copies in whichever columns the given cursor
 * row carries, calling the setters. Getters and setters read and write the fields directly with no
 * checks, so filling an instance by hand and loading it from a query reach the same state.
 */
package com.obbemex.expenseiq;

import android.database.Cursor;

public class Tran {

    /**
     * Ids, dates and repeat counters are all plain longs, so 0 stands both for "unset" and for a
     * real zero; nothing in this class tells the two apart.
     */
    protected long id, accountId, tranDate, categoryId, splitId, nextDate, repeat,
            repeatParam, repeatId, transferAccountId, projectId, repeatType,
            repeatCompletion, currentRepeats, maxRepeats;

    /**
     * The constructor sets each text field to an empty string, so getters return "" rather than
     * null until a value is assigned.
     */
    protected String payee, category, remarks, tranType, status, photoId;

    protected double amount;


    /**
     * Resets strings to "" and numbers to 0. id, accountId and projectId are not listed but
     * already hold Java's default of 0, so every field starts at a known neutral value.
     */
    public Tran() {
        super();
        payee = "";
        category = "";
        categoryId = 0;
        remarks = "";
        amount = 0;
        tranDate = 0;
        tranType = "";
        status = "";
        repeatId = 0;
        photoId = "";
        splitId = 0;
        nextDate = 0;
        repeatParam = 0;
        repeat = 0;
        transferAccountId = 0;
        repeatType = 0;
        repeatCompletion = 0;
        maxRepeats = 0;
        currentRepeats = 0;
    }

    /**
     * Reads the row the cursor is currently on and does not move the cursor, so the caller must
     * position it first, for example with moveToFirst or moveToNext. Each column is looked up by
     * name, so the query may select any subset of these columns in any order.
     */
    public void load(Cursor cursor) {

        int columnIndex;

        // getColumnIndex returns -1 when the result set has no such column; the guard then skips
        // it and the field keeps its earlier value instead of failing.
        columnIndex = cursor.getColumnIndex("_id");
        if (columnIndex != -1)
            setId(cursor.getLong(columnIndex));

        columnIndex = cursor.getColumnIndex("caccount_id");
        if (columnIndex != -1)
            setAccountId(cursor.getLong(columnIndex));

        columnIndex = cursor.getColumnIndex("crepeat_id");
        if (columnIndex != -1)
            setRepeatId(cursor.getLong(columnIndex));

        columnIndex = cursor.getColumnIndex("ccategory_id");
        if (columnIndex != -1)
            setCategoryId(cursor.getLong(columnIndex));

        // The "title" column feeds payee. The category name is not read here at all, only its id,
        // so category keeps its value unless setCategory is called.
        columnIndex = cursor.getColumnIndex("title");
        if (columnIndex != -1)
            setPayee(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndex("amount");
        if (columnIndex != -1)
            setAmount(cursor.getDouble(columnIndex));

        columnIndex = cursor.getColumnIndex("tran_date");
        if (columnIndex != -1)
            setTranDate(cursor.getLong(columnIndex));

        columnIndex = cursor.getColumnIndex("tran_type");
        if (columnIndex != -1)
            setTranType(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndex("status");
        if (columnIndex != -1)
            setStatus(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndex("remarks");
        if (columnIndex != -1)
            setRemarks(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndex("photo_id");
        if (columnIndex != -1)
            setPhotoId(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndex("csplit_id");
        if (columnIndex != -1)
            setSplitId(cursor.getLong(columnIndex));

        columnIndex = cursor.getColumnIndex("next_date");
        if (columnIndex != -1)
            setNextDate(cursor.getLong(columnIndex));

        columnIndex = cursor.getColumnIndex("repeat_param");
        if (columnIndex != -1)
            setRepeatParam(cursor.getLong(columnIndex));

        columnIndex = cursor.getColumnIndex("ctransfer_account_id");
        if (columnIndex != -1)
            setTransferAccountId(cursor.getLong(columnIndex));

        columnIndex = cursor.getColumnIndex("project_id");
        if (columnIndex != -1)
            setProjectId(cursor.getLong(columnIndex));

        columnIndex = cursor.getColumnIndex("repeat");
        if (columnIndex != -1)
            setRepeat(cursor.getLong(columnIndex));

        // Column names differ from field names for the repeat data: "type" sets repeatType,
        // "completed" sets repeatCompletion, and "max" and "current" set maxRepeats and
        // currentRepeats.
        columnIndex = cursor.getColumnIndex("type");
        if (columnIndex != -1)
            setRepeatType(cursor.getLong(columnIndex));

        columnIndex = cursor.getColumnIndex("completed");
        if (columnIndex != -1)
            setRepeatCompletion(cursor.getLong(columnIndex));

        columnIndex = cursor.getColumnIndex("max");
        if (columnIndex != -1)
            setMaxRepeats(cursor.getLong(columnIndex));

        columnIndex = cursor.getColumnIndex("current");
        if (columnIndex != -1)
            setCurrentRepeats(cursor.getLong(columnIndex));
    }

    public long getAccountId() {
        return accountId;
    }

    public double getAmount() {
        return amount;
    }

    public String getCategory() {
        return category;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public long getCurrentRepeats() {
        return currentRepeats;
    }

    public long getId() {
        return id;
    }

    public long getMaxRepeats() {
        return maxRepeats;
    }

    public long getNextDate() {
        return nextDate;
    }

    public String getPayee() {
        return payee;
    }

    public String getPhotoId() {
        return photoId;
    }

    public long getProjectId() {
        return projectId;
    }

    public String getRemarks() {
        return remarks;
    }

    public long getRepeat() {
        return repeat;
    }

    public long getRepeatCompletion() {
        return repeatCompletion;
    }

    public long getRepeatId() {
        return repeatId;
    }

    public long getRepeatParam() {
        return repeatParam;
    }

    public long getRepeatType() {
        return repeatType;
    }

    public long getSplitId() {
        return splitId;
    }

    public String getStatus() {
        return status;
    }

    public long getTranDate() {
        return tranDate;
    }

    public String getTranType() {
        return tranType;
    }

    public long getTransferAccountId() {
        return transferAccountId;
    }

    /**
     * Setters store values exactly as given, without range or null checks. load goes through them,
     * so a check added to a setter also applies to every loaded row.
     */
    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCurrentRepeats(long currentRepeats) {
        this.currentRepeats = currentRepeats;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMaxRepeats(long maxRepeats) {
        this.maxRepeats = maxRepeats;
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

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRepeat(long repeat) {
        this.repeat = repeat;
    }

    public void setRepeatCompletion(long repeatCompletion) {
        this.repeatCompletion = repeatCompletion;
    }

    public void setRepeatId(long repeatId) {
        this.repeatId = repeatId;
    }

    public void setRepeatParam(long repeatParam) {
        this.repeatParam = repeatParam;
    }

    public void setRepeatType(long repeatType) {
        this.repeatType = repeatType;
    }

    public void setSplitId(long splitId) {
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

    public void setTransferAccountId(long transferAccountId) {
        this.transferAccountId = transferAccountId;
    }

}
