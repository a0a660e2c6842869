/*
 * Holds the single version value kept in the system_settings table. load reads it from the first
 * row of that table, and save writes it to every row.
 */
package com.obbemex.expenseiq;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

public class SystemSettings {
	public static final String KEY_ID="_id";
	public static final String KEY_VERSION="version";
	public static final String TABLE_NAME="system_settings";
	
	protected String version;
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void load(DbAdapter mDbHelper) 
	{
		// Reads the adapter's database handle directly; only the first row is used.
		Cursor cursor=mDbHelper.mDb.rawQuery("SELECT * FROM "+SystemSettings.TABLE_NAME, null);
		if(cursor!=null)
		{
			load(cursor);
			cursor.close();
		}
	}
	
	public void load(Cursor cursor) 
	{
		if(cursor!=null)
		{
			int columnIndex;
			cursor.moveToFirst();
	
			columnIndex = cursor.getColumnIndex(KEY_VERSION);
			// If the version column is absent, the current value is kept.
			if(columnIndex!=-1)
				setVersion(cursor.getString(columnIndex));
		}
	}
	
	public boolean save(DbAdapter mDbHelper) 
	{
		boolean retVal;
		ContentValues values=new ContentValues();
		values.put(KEY_VERSION, getVersion());
	
		mDbHelper.mDb.beginTransaction();
		try
		{
			// An empty where clause updates every row. On an empty table no row is inserted and
			// the result is false.
			retVal=mDbHelper.mDb.update(SystemSettings.TABLE_NAME, values, "", null)>0;
			mDbHelper.mDb.setTransactionSuccessful();
		}
		catch(SQLException e)
		{
			return false;
		}
		finally
		{
			mDbHelper.mDb.endTransaction();
		}
		return retVal;
	}
}
