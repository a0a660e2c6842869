/*
 * Maps one category between three forms: a row of the local category table, read through a Cursor
 * and written as ContentValues; a Dropbox field set; and a Firebase field set. Each overridden
 * SyncObject hook handles one direction. Insert, update and delete hand the whole object to
 * DbAdapter together with TABLE_NAME. Every direction carries the same six columns: name,
 * description, color, type, parent_id and icon. The local _id moves only from a Cursor into id.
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

public class SCategory extends SyncObject {

	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_COLOR = "color";
	public static final String KEY_TYPE = "type";
	public static final String KEY_PARENT_ID = "parent_id";
	public static final String KEY_ICON = "icon";
	public static final String TABLE_NAME = "category";

	/**
	 * Local row key. Only impLoad sets it, from the _id column, and it is never written to
	 * ContentValues or to either remote field set.
	 */
	protected long id;
	protected String name;
	protected String description;
	protected String color;
	protected String type;
	/**
	 * Kept as a String. Like icon, its getter returns it as stored rather than through
	 * ensureNotNull, so whatever was set here reaches the exports and ContentValues unchanged.
	 */
	protected String parentId;
	protected String icon;

	@Override
	protected DbxFields expToDropBoxStore(DbxFields fields) {
		fields.set(KEY_NAME, getName());
		fields.set(KEY_DESCRIPTION, getDescription());
		fields.set(KEY_COLOR, getColor());
		fields.set(KEY_TYPE, getType());
		fields.set(KEY_PARENT_ID, getParentId());
		fields.set(KEY_ICON, getIcon());
		return fields;
	}

    @Override
    protected FbxFields expToFirebase(FbxFields fields) {
        fields.set(KEY_NAME, getName());
        fields.set(KEY_DESCRIPTION, getDescription());
        fields.set(KEY_COLOR, getColor());
        fields.set(KEY_TYPE, getType());
        fields.set(KEY_PARENT_ID, getParentId());
        fields.set(KEY_ICON, getIcon());
        fields.set(KEY_TABLE_NAME, TABLE_NAME);
        return fields;
    }

    /**
     * The getters for color, description, name and type pass through ensureNotNull. The getters
     * for icon and parentId return the raw field.
     */
    public String getColor() {
		return ensureNotNull(color);
	}

	public String getDescription() {
		return ensureNotNull(description);
	}

	public String getIcon() {
		return icon;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return ensureNotNull(name);
	}

	public String getParentId() {
		return parentId;
	}

	public String getType() {
		return ensureNotNull(type);
	}

	@Override
	protected long impDelete(Context context) {
		return DbAdapter.get(context).delete(TABLE_NAME, this);
	}

	@Override
	protected boolean impFromDropBoxStore(DbxRecord rec) {
		setName(rec.getString(KEY_NAME));
		setDescription(rec.getString(KEY_DESCRIPTION));
		setColor(rec.getString(KEY_COLOR));
		setType(rec.getString(KEY_TYPE));
		setParentId(rec.getString(KEY_PARENT_ID));
		setIcon(rec.getString(KEY_ICON));
		return true;
	}

    @Override
    protected boolean impFromFirebase(FbxRecord data) {
        setName(data.getString(KEY_NAME));
        setDescription(data.getString(KEY_DESCRIPTION));
        setColor(data.getString(KEY_COLOR));
        setType(data.getString(KEY_TYPE));
        setParentId(data.getString(KEY_PARENT_ID));
        setIcon(data.getString(KEY_ICON));
        return true;
    }

    @Override
	protected long impInsert(Context context) {
		return DbAdapter.get(context).insert(TABLE_NAME, this);
	}

	@Override
	protected boolean impLoad(Cursor cursor) {
		int dummy = -1;
		dummy = cursor.getColumnIndex(KEY_ID);
		if (dummy != -1) {
			setId(cursor.getLong(dummy));
		}
		dummy = cursor.getColumnIndex(KEY_NAME);
		if (dummy != -1) {
			setName(cursor.getString(dummy));
		}
		dummy = cursor.getColumnIndex(KEY_DESCRIPTION);
		if (dummy != -1) {
			setDescription(cursor.getString(dummy));
		}
		dummy = cursor.getColumnIndex(KEY_COLOR);
		if (dummy != -1) {
			setColor(cursor.getString(dummy));
		}
		dummy = cursor.getColumnIndex(KEY_TYPE);
		if (dummy != -1) {
			setType(cursor.getString(dummy));
		}
		dummy = cursor.getColumnIndex(KEY_PARENT_ID);
		if (dummy != -1) {
			setParentId(cursor.getString(dummy));
		}
		dummy = cursor.getColumnIndex(KEY_ICON);
		if (dummy != -1) {
			setIcon(cursor.getString(dummy));
		}
		return true;
	}

	@Override
	protected ContentValues impToDbValue(ContentValues values) {
		values.put(KEY_NAME, getName());
		values.put(KEY_DESCRIPTION, getDescription());
		values.put(KEY_COLOR, getColor());
		values.put(KEY_TYPE, getType());
		values.put(KEY_PARENT_ID, getParentId());
		values.put(KEY_ICON, getIcon());
		return values;
	}

	@Override
	protected long impUpdate(Context context) {
		return DbAdapter.get(context).update(TABLE_NAME, this);
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setType(String type) {
		this.type = type;
	}
}
