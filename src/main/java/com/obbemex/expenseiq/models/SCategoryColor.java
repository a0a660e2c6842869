/*
 * Maps one category-to-color link, a category id string plus a color code, between the local
 * category_color table and the Dropbox and Firebase field sets. Each SyncObject hook handles one
 * direction. Insert, update and delete pass the object to DbAdapter with TABLE_NAME.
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

public class SCategoryColor extends SyncObject {

	public static final String KEY_ID = "_id";
	public static final String KEY_CATEGORY_ID = "category_id";
	public static final String KEY_COLOR_CODE = "color_code";
	public static final String TABLE_NAME = "category_color";
	/**
	 * These fields are public, so callers can read or change them without the setters. Of the
	 * getters, only getColorCode goes through ensureNotNull.
	 */
	public long id;
	public String categoryId;
	public String colorCode;

	@Override
	protected DbxFields expToDropBoxStore(DbxFields fields) {
		fields.set(KEY_CATEGORY_ID, getCategoryId());
		fields.set(KEY_COLOR_CODE, getColorCode());
		return fields;
	}

    @Override
    protected FbxFields expToFirebase(FbxFields fields) {
        fields.set(KEY_CATEGORY_ID, getCategoryId());
        fields.set(KEY_COLOR_CODE, getColorCode());
        fields.set(KEY_TABLE_NAME, TABLE_NAME);
        return fields;
    }

    public String getCategoryId() {
		return categoryId;
	}

	public String getColorCode() {
		return ensureNotNull(colorCode);
	}

	public long getId() {
		return id;
	}

	@Override
	protected long impDelete(Context context) {
		return DbAdapter.get(context).delete(TABLE_NAME, this);
	}

	@Override
	protected boolean impFromDropBoxStore(DbxRecord rec) {
		setCategoryId(rec.getString(KEY_CATEGORY_ID));
		setColorCode(rec.getString(KEY_COLOR_CODE));
		return true;
	}

    @Override
    protected boolean impFromFirebase(FbxRecord data) {
        setCategoryId(data.getString(KEY_CATEGORY_ID));
        setColorCode(data.getString(KEY_COLOR_CODE));
        return true;
    }

    @Override
	protected long impInsert(Context context) {
		return DbAdapter.get(context).insert(TABLE_NAME, this);
	}

	@Override
	protected boolean impLoad(Cursor cursor) {
		setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
		setCategoryId(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_ID)));
		setColorCode(cursor.getString(cursor.getColumnIndex(KEY_COLOR_CODE)));
		return true;
	}

	@Override
	protected ContentValues impToDbValue(ContentValues values) {
		values.put(KEY_CATEGORY_ID, getCategoryId());
		values.put(KEY_COLOR_CODE, getColorCode());
		return values;
	}

	@Override
	protected long impUpdate(Context context) {
		return DbAdapter.get(context).update(TABLE_NAME, this);
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}

	public void setId(long id) {
		this.id = id;
	}
}
