/*
 * Reads and writes payee rows in the category_tag table, each holding a name, a category_id and an
 * amount, on the SQLite database taken from DbAdapter. Two further queries list category names and
 * child ids for pickers. Each write runs in its own transaction and returns 0, false or -1 on an
 * SQLException. Callers own and must close the cursors returned by fetchAllPayees and fetchPayee.
 */
package com.obbemex.expenseiq;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class PayeeMgr {
	private SQLiteDatabase mDb;
	private Context mCtx;
	public PayeeMgr(Context context)
	{
		mCtx=context;
		DbAdapter dba=DbAdapter.get(mCtx);
		mDb=dba.getSqlDb();
	}
	
	public long getPayeeIdByName(String payee)
	{
		// Returns 0 when no row matches, and the first row's id when several share the name.
		long catId=0;
		
		String sql="SELECT _id FROM category_tag"+
				" WHERE name = '"+payee.replace("'","''")+"'";
		
		Cursor mCursor = mDb.rawQuery(sql,null);
		
		if(mCursor!=null)
		{
			if(mCursor.getCount()>0)
			{
				mCursor.moveToFirst();
				catId=mCursor.getLong(mCursor.getColumnIndex("_id"));
			}	

			mCursor.close();
		}
		return catId;
	}
	
	public long createPayee(String payee, long categoryId,double amount)
	{
		ContentValues initialValues = new ContentValues();
        initialValues.put("name",payee);
        initialValues.put("category_id",categoryId);
        initialValues.put("amount",amount);
        
        long rowId=0;
        
        mDb.beginTransaction();
		try
		{
			// insert reports its own failure by returning -1, so a failed insert returns -1 and an
			// SQLException returns 0.
			rowId = mDb.insert("category_tag", null, initialValues);
			mDb.setTransactionSuccessful();
		}
		catch(SQLException e)
		{
			return 0;
		}
		finally
		{
			mDb.endTransaction();
		}
		
        return rowId;
	}
	
	public boolean updatePayee(long rowId, String payee, long categoryId,double amount)
	{
		ContentValues args = new ContentValues();
        args.put("name",payee);
        args.put("category_id",categoryId);
        args.put("amount",amount);
        
        boolean retVal=false;
        
        mDb.beginTransaction();
		try
		{
			// True only if the id matched at least one row.
			if(mDb.update("category_tag", args, "_id=" + rowId, null)>0)
            	retVal=true;
            else
            	retVal=false;
			
			mDb.setTransactionSuccessful();
		}
		catch(SQLException e)
		{
			return false;
		}
		finally
		{
			mDb.endTransaction();
		}
		
        return retVal;
	}
	
	public Cursor fetchAllPayees() 
	{
		// The inner join drops payees whose category_id has no category row. Names are ordered
		// case-insensitively.
		Cursor mCursor = mDb.rawQuery("SELECT a.*, b.color, b.name AS category_name"+ 
										" FROM category_tag a, category b"
										+ " WHERE a.category_id = b._id"
										+ " ORDER BY LOWER(a.name) ASC", null);

        return mCursor;
    }
	
	public Cursor fetchPayee(long rowId) throws SQLException {

		String sql="SELECT * FROM category_tag WHERE _id = " + rowId;
		
		// The cursor is moved to the first row and is empty when no row has this id.
		Cursor mCursor = mDb.rawQuery(sql, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;

    }
	
	public int deleteAllPayee(ArrayList<String> itemIds)
    {   
        int retVal=-1;
        String strItemIds="";
        if(itemIds.size()>0)
        	strItemIds=itemIds.toString().replace("[", "(").replace("]", ")");
        
        mDb.beginTransaction();
		try
		{
			mDb.execSQL("DELETE FROM category_tag WHERE _id IN "+strItemIds);
			mDb.setTransactionSuccessful();
			
			// The result is the number of ids passed in, not the number of rows actually deleted.
			retVal=itemIds.size();
		}
		catch(SQLException e)
		{
			return -1;
		}
		finally
		{
			mDb.endTransaction();
		}
		
        return retVal;
    }
	
    /**
     * Lists names of top-level categories, meaning parent_id 0 or NULL, in name order. It excludes
     * the given id when non-zero, and always excludes the three localized names for others and the
     * two transfers. The localized "others" name is then appended last, e.g. rows A and B give [A,
     * B, Others].
     */
    public String[] getParentCategorySpinnerList(long categoryId) {
    	String sql =  "SELECT parent_id, name FROM category" + 
    					" WHERE (parent_id = 0 OR parent_id IS NULL) ";
	
		if(categoryId!=0)
			sql=sql+" AND " + " _id <> " + categoryId +
						" AND name NOT IN ('"+
						mCtx.getString(R.string.others)+"','"+mCtx.getString(R.string.transfer_inward)+"','"+mCtx.getString(R.string.transfer_outward)+"')";
		else
			sql+="AND name NOT IN ('"+
					mCtx.getString(R.string.others)+"','"+mCtx.getString(R.string.transfer_inward)+"','"+mCtx.getString(R.string.transfer_outward)+"')";
		
					sql +=	" ORDER BY name ASC";
		
		Cursor mCursor = mDb.rawQuery(sql,null);
		
		ArrayList<String> list=new ArrayList<String>();
		
		if(mCursor!=null)
		{
			if(mCursor.getCount()>0)
			{
				mCursor.moveToFirst();
				list.add(mCursor.getString(mCursor.getColumnIndex("name")));
				
				while(!mCursor.isLast())
				{
					mCursor.moveToNext();
					list.add(mCursor.getString(mCursor.getColumnIndex("name")));
				}
				
			}	
			
			mCursor.close();
		}
		
		String[] tags=new String[list.size()+1];
		
		for(int i=0;i<tags.length-1;i++)
			tags[i]=list.get(i);
		
		tags[tags.length-1]=mCtx.getString(R.string.others);
		
		return tags;
    }
    
    
    /**
     * Only direct children are returned, not deeper levels; the array is empty when there are
     * none.
     */
    public Long[] getSubCategoryIdList(long categoryId) {
    	String sql =  "SELECT _id FROM category" + 
   					" WHERE parent_id = " + categoryId;
    	
		Cursor mCursor = mDb.rawQuery(sql,null);
		
		ArrayList<Long> list=new ArrayList<Long>();
		
		if(mCursor!=null)
		{
			if(mCursor.getCount()>0)
			{
				mCursor.moveToFirst();
				list.add(mCursor.getLong(mCursor.getColumnIndex("_id")));
				
				while(!mCursor.isLast())
				{
					mCursor.moveToNext();
					list.add(mCursor.getLong(mCursor.getColumnIndex("_id")));
				}
				
			}	
			
			mCursor.close();
		}
		
		Long[] tags=new Long[list.size()];
		
		for(int i=0;i<tags.length;i++)
			tags[i]=list.get(i);
		
		return tags;
    }
    
}
