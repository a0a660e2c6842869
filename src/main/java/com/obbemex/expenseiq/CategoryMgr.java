/*
 * Runs read-only queries on the category table through the database handle that the constructor
 * takes from DbAdapter.get. One method lists the names of top-level categories for a spinner, and
 * the other lists the ids of a category's direct children. Each one walks a cursor into a list,
 * closes the cursor, and copies the list into an array.
 */
package com.obbemex.expenseiq;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class CategoryMgr {
	
	private SQLiteDatabase mDb;
	private Context mCtx;
	
	public CategoryMgr(Context ctx){
		DbAdapter dba = DbAdapter.get(ctx);
		mDb = dba.getSqlDb();
		mCtx = ctx;
	}
	
	public String[] getParentCategorySpinnerList(long categoryId){
		String sql = "SELECT parent_id, name FROM category WHERE (parent_id = 0 OR parent_id IS NULL) ";
		// A categoryId of 0 excludes nothing, so every top-level category qualifies; any other
		// value leaves out the row with that _id.
		if(categoryId!=0){
			sql +=" AND  _id <> " + categoryId;
		}
		
		sql += " AND name NOT IN ('" + mCtx.getString(R.string.others) + "','" +
				mCtx.getString(R.string.transfer_inward) + "','" + mCtx.getString(R.string.transfer_outward) + "')" 
			 + " ORDER BY name ASC" ;
		
		Cursor mCursor = mDb.rawQuery(sql, null);
		
		ArrayList<String> list = new ArrayList<String>();
		
		if(mCursor != null){
			if(mCursor.getCount() > 0){
				mCursor.moveToFirst();
                list.add(mCursor.getString(mCursor.getColumnIndex("name")));
                while (!mCursor.isLast()) {
                    mCursor.moveToNext();
                    list.add(mCursor.getString(mCursor.getColumnIndex("name")));
                }
			}
			mCursor.close();
		}
		// The extra slot keeps the localized others entry last, after the name-sorted list: rows A
		// and B give {A, B, others}, and no rows give {others}.
		String[] tags = new String[list.size()+1];
    	
    	for(int i=0; i < tags.length-1; i++)
    		tags[i] = list.get(i);

    	tags[tags.length-1] = mCtx.getString(R.string.others);
    	return tags;
	}
	
	public Long[] getSubCategoryIdList(long categoryId){
		String sql = "SELECT _id FROM category WHERE parent_id = " + categoryId;
		Cursor mCursor = mDb.rawQuery(sql, null);
		
		ArrayList<Long> list = new ArrayList<Long>();
		
		if(mCursor != null){
			if(mCursor.getCount() > 0){
				mCursor.moveToFirst();
                list.add(mCursor.getLong(mCursor.getColumnIndex("_id")));
                while (!mCursor.isLast()) {
                    mCursor.moveToNext();
                    list.add(mCursor.getLong(mCursor.getColumnIndex("_id")));
                }
			}
			mCursor.close();
		}
		
		// A category with no children yields an empty array, not null.
		Long[] tags = new Long[list.size()];
		for(int i=0; i < tags.length; i++)
    		tags[i] = list.get(i);
		
		return tags;	
	}
}
