package com.obbemex.expenseiq;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.tools.currencyexchange.CurrencyExchange;
import java.util.List;

public class DbAdapter {

    protected SQLiteDatabase mDb;
    protected final Context mCtx;
    
    /**
     * Return a Cursor over the income transactions in the given date range
     * 
     * @return Cursor over the matching transactions
     */
    
    public Cursor fetchAllIncomeByTranType (List<String> accountIds, long fromDate, long toDate, long categoryId,
    		String currencyCode) 
    {    	
    	// Transfer categories are left out. Status 'V' is not included here, unlike fetchAllTrans.
    	String sql = "SELECT a.*, b._id AS category_id, b.name AS category_name, b.color "
    			+ "FROM tran a, category b WHERE a.category_id NOT IN ('" + getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID)
    			+ "','" + getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID) + "') AND a.status IN ('C', 'U', 'R') AND "
    			+ "a.category_id = b.uuid AND a.tran_date >= " + fromDate + " AND a.tran_date <= " + toDate;
    	String[] args = null;
    	
    	if(accountIds.size() > 0)
    	{
    		sql += " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
    	}
    	else
    	{
    		// The currency is bound only in this branch, so args stays null when account ids are
    		// given.
    		sql += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = ?)";
    		args = new String[] { currencyCode };
    	}
    	
    	if( categoryId != 0 )
    	{
    		sql += " AND b.uuid = '" + getCategoryUUID(categoryId) + "' ";
    	}

    	// A row counts as income when its amount is positive or its category type is 'I'.
    	sql += " AND (a.amount > 0  OR b.type = 'I') ";

    	// Do not load deleted ones
    	sql += " AND a.deleted = 0 AND b.deleted = 0 ";    	

    	sql += " ORDER BY a.tran_date ASC";

    	Cursor mCursor = mDb.rawQuery(sql, args);

    	return mCursor;
    }        
    
    /**
     * Return a Cursor over the list of all payees in the database
     * 
     * @return Cursor over all payees
     */
    public Cursor fetchAllPayees() 
    {    	
    	// Payees are category_tag rows joined to their category and sorted without regard to case.
    	String sql = "SELECT " +
                "a.*, b._id as ccategory_id, b.type, " +
                ifEmptyReturn("(SELECT _id from account where uuid = a.transfer_account_id)") + " as ctransfer_account_id, b.color, b.icon, " +                
                "b.name AS category_name FROM category_tag a, category b WHERE a.deleted = 0 AND b.deleted = 0 AND a.category_id = b.uuid ORDER BY LOWER(a.name) ASC";
    	
    	Cursor mCursor = mDb.rawQuery(sql, null);

    	return mCursor;
    }            
    
    /**
     * Return a Cursor over the list of all project in the database
     * 
     * @return Cursor over all project
     */
    public Cursor fetchAllProjects() 
    {    	
    	// Only non-deleted projects are returned, sorted by name.
    	Cursor mCursor = mDb.rawQuery("SELECT * FROM " 
    		+ "project"
    		+ " where deleted = 0 "
    		+ "ORDER BY " + "name" + " ASC", null);

    	return mCursor;
    }            
    
    /**
     * Return a Cursor over the transactions matching the given filters
     * 
     * @return Cursor over the matching transactions
     */
    
    public Cursor fetchAllTrans(List<String> accountIds, long fromDate, long toDate, long categoryId, String currencyCode, 
            String status, String sortBy, String type, String keyword, boolean subcategories, String location,
            long repeatId) 
    {    	
    	// Each uuid reference is mapped back to the local _id, in the c-prefixed columns that
    	// callers read.
    	String sql = "SELECT a.*, b.name AS category_name, b.color, b.icon, "
                + ifEmptyReturn("(select _id from tran where uuid = a.split_id)") + " as csplit_id, "
                + ifEmptyReturn("(select _id from category where uuid = a.category_id)") + " as ccategory_id, "
                + ifEmptyReturn("(select _id from account where uuid = a.account_id)") + " as caccount_id, "
                + ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)") + " as ctransfer_account_id, "
                + ifEmptyReturn("(select _id from project where uuid = a.project_uuid)") + " as project_id, "
                + ifEmptyReturn("(select _id from repeat where uuid = a.repeat_id)") + " as crepeat_id, ";

        // Without a category filter, a split parent shows the sum of every non-deleted row whose
        // split_id is its uuid, itself included. With a category filter, each row keeps its own
        // amount.
        if (categoryId == 0)
        {
            sql += " CASE WHEN a.split_id = a.uuid THEN (SELECT SUM(amount) FROM tran WHERE tran.deleted = 0 AND split_id = a.uuid) ELSE a.amount END AS amount ";

            sql += " FROM tran a, category b WHERE";
        }
        else
        {
            sql += " a.amount FROM tran a, category b WHERE";
        }

    	// Do not load deleted ones
    	sql += " b.deleted == '0' AND a.deleted == '0' AND";

    	sql += " a.category_id = b.uuid AND a.tran_date >= " + fromDate
    			+ " AND a.tran_date <= " + toDate;

        if (categoryId == 0)
        {
            // Only split parents and unsplit rows are listed, so the parts of a split are not
            // shown or counted a second time next to their parent's sum.
            sql += " AND (a.split_id = a.uuid OR TRIM(a.split_id) = '' OR a.split_id IS NULL) ";
        }

    	if( repeatId != 0 )
    	{
    		sql += " AND a.repeat_id = '" + getRepeatUUID(repeatId) + "'" ;
    	}

    	String[] args = null;

    	if(accountIds.size() > 0)
    	{
    		sql += " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
    	}
    	else
    	{
    		// With no accounts given, all non-deleted accounts in this currency are used. The
    		// currency is bound as a parameter.
    		sql += " AND a.account_id IN (SELECT uuid FROM account WHERE account.deleted = 0 AND currency = ?)";
    		args = new String[] { currencyCode };
    	}
    	
    	if( categoryId != 0 )
    	{
    		String categoryUUID = getCategoryUUID(categoryId);

    		if ( subcategories )
    		{
    			sql += " AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '" + categoryUUID + "')";
    		}
    		else
    		{
        		sql += " AND b.uuid = '" + categoryUUID + "' ";
    		}
    	}

    	// An empty status selects all of 'C', 'U', 'V' and 'R'.
    	if( status.equals("") == false )
    	{
            // Single quotes are doubled so the value stays inside its SQL string literal.
            status = status.replace("'", "''");
    		sql += " AND a.status = '" + status + "' ";
    	}
    	else
    	{
    		sql += " AND a.status IN ('C', 'U', 'V', 'R')";
    	}
    	
    	if ( !type.equals("") )
    	{
    		// The type is compared with the localised withdrawal label. Any other non-empty type
    		// means amount >= 0, so a zero amount counts on that side.
    		if ( type.equals(mCtx.getString(R.string.withdrawal)) )
    		{    			
    			sql += " AND a.amount < 0 ";
    		}
    		else
    		{
    			sql += " AND a.amount >= 0 ";
    		}
    	}

        if ( !keyword.equals("") )
        {
            sql += " AND (a.remarks LIKE '%" + keyword.replace("'", "''") + "%'" +
                    " OR a.title LIKE '%" + keyword.replace("'", "''") + "%') ";
        }

    	if ( !location.equals("") )
    	{
    		sql += " AND a.title = '" + location.replace("'", "''") + "' ";
    	}

    	if( sortBy.equals("") )
    	{
    		// a._id breaks ties, so transactions on the same date keep a fixed order.
    		sql += " ORDER BY a.tran_date ASC, a._id ASC";
    	}
    	else
    	{
    		// The appended ", a._id ASC" relies on getSortSql returning text that ends in an ORDER
    		// BY list.
    		sql += Common.getSortSql(sortBy) + ", a._id ASC"; 
    	}

    	Cursor cursor = mDb.rawQuery(sql, args);

    	return cursor;
    }        
    
    /**
     * Return a Cursor over the transactions of a project matching the given filters
     * 
     * @return Cursor over the matching transactions
     */
    
    public Cursor fetchAllTransByProject( long projectId, List<String> accountIds, long fromDate, long toDate, long categoryId, 
    		String cCode, String status, String sortBy, String type, String keyword, boolean subcategories,
            String location) 
    {    	
    	String sql = "SELECT a.*, b.name AS category_name, b.color, b.icon, "
                + ifEmptyReturn("(select _id from tran where uuid = a.split_id)") + " as csplit_id, "
                + ifEmptyReturn("(select _id from category where uuid = a.category_id)") + " as ccategory_id, "
                + ifEmptyReturn("(select _id from account where uuid = a.account_id)") + " as caccount_id, "
                + ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)") + " as ctransfer_account_id, "
                + ifEmptyReturn("(select currency from account where uuid = a.account_id)") + " as ccurrency_code, "
                + ifEmptyReturn("(select _id from repeat where uuid = a.repeat_id)") + " as crepeat_id, ";
        if (categoryId == 0)
        {
            sql += " CASE WHEN a.split_id = a.uuid THEN (SELECT SUM(amount) FROM tran WHERE tran.deleted = 0 AND split_id = a.uuid) ELSE a.amount END AS amount ";
            sql += " FROM tran a, category b WHERE";
        }
        else
        {
            sql += " a.amount FROM tran a, category b WHERE";
        }

    	// Do not load deleted ones
    	sql += " b.deleted == '0' AND a.deleted == '0' AND";

    	sql += " a.category_id = b.uuid AND a.tran_date >= " + fromDate
    			+ " AND a.tran_date <= " + toDate;

        if (categoryId == 0)
        {
            sql += " AND (a.split_id = a.uuid OR TRIM(a.split_id) = '' OR a.split_id IS NULL) ";
        }

    	// An empty account list adds no account condition here, so every account is included.
    	if(accountIds.size() > 0)
    	{
    		sql += " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
    	}    	
    	
    	// A projectId of 0 or less leaves the project unfiltered.
    	if( projectId > 0 )
    	{
    		String projectUUID = getProjectUUID(projectId); 
    		sql += " AND a.project_uuid = '" + projectUUID + "'";
    	}
    	
    	if( categoryId != 0 )
    	{
    		String categoryUUID = getCategoryUUID(categoryId);

    		if ( subcategories )
    		{
    			sql += " AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '" + categoryUUID + "')";
    		}
    		else
    		{
        		sql += " AND b.uuid = '" + categoryUUID + "' ";
    		}
    	}
    	
    	if( status.equals("") == false )
    	{
            status = status.replace("'", "''");
    		sql += " AND a.status = '" + status + "' ";    			
    	}
    	else
    	{
    		sql += " AND a.status IN ('C', 'U', 'V', 'R')";
    	}
    	
    	if ( !type.equals("") )
    	{
    		if ( type.equals(mCtx.getString(R.string.withdrawal)) )
    		{    			
    			sql += " AND a.amount < 0 ";
    		}
    		else
    		{
    			sql += " AND a.amount >= 0 ";
    		}
    	}

        if ( !keyword.equals("") )
        {
            sql += " AND (a.remarks LIKE '%" + keyword.replace("'", "''") + "%'" +
                    " OR a.title LIKE '%" + keyword.replace("'", "''") + "%') ";
        }

    	if ( !location.equals("") )
    	{
    		sql += " AND a.title = '" + location.replace("'", "''") + "' ";
    	}
    	
    	if( sortBy.equals("") )
    	{
    		sql += " ORDER BY a.tran_date ASC, a._id ASC";
    	}
    	else
    	{
    		sql += Common.getSortSql(sortBy) + ", a._id ASC"; 
    	}

    	// This query has no ? placeholders, so no arguments are passed.
    	Cursor mCursor = mDb.rawQuery(sql, null);

    	return mCursor;
    }        

    /**
     * Return the running balance at the end of each day from fromDate to toDate
     */
    public double[] fetchBalance(List<String> accountIds, long fromDate, long toDate, String categoryName, String currencyCode) 
    {    	
		// The opening balance is taken at the end of the day before fromDate, so each day's own
		// transactions are added only once, in the loop below.
		double balance = getBalance(accountIds, Common.getEndOfDay(Common.dateAdd(fromDate, -1)), currencyCode);
		long tranDate = Common.getStartOfDay(fromDate);
    	// Both ends count: from the 1st to the 3rd gives 2 + 1 = 3 days, one element per day.
    	long dateSpan = Common.dateDiffInDays(fromDate, toDate) + 1;

        double[] elements = new double[(int)dateSpan];
    	    	    		
    	String sql = "SELECT a.*, b.name AS category_name, b.color "
    			+ "FROM tran a, category b WHERE a.status IN ('C', 'U', 'R') AND "
    			+ "a.category_id = b.uuid AND a.tran_date >= " + Common.getStartOfDay(fromDate)
    			+ " AND a.tran_date <= " + Common.getEndOfDay(toDate);
    	String[] args = null;
    	
    	if(accountIds.size() > 0) 
    	{
    		sql += " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
    	}
    	else
    	{
    		// With no accounts given, only accounts of this currency that are not excluded from
    		// totals are counted.
    		sql += " AND a.account_id IN (SELECT uuid FROM account WHERE exclude_from_total = 'No' AND currency = ?)";
    		args = new String[] { currencyCode };
    	}
    	
    	if ( categoryName.equals("") == false ) 
    	{
            categoryName = categoryName.replace("'", "''");
    		sql += " AND b.name = '" + categoryName + "' ";
    	}

    	// Do not load deleted ones
    	sql += " AND b.deleted == '0' AND a.deleted == '0' ";    	
    	
    	sql += " ORDER BY a.tran_date ASC";

    	Cursor cursor = mDb.rawQuery(sql, args);
    	
    	// If the cursor is null, every element stays 0.0.
    	if( cursor != null )
    	{
	    	int cnt = cursor.getCount();
			
	    	if( cnt > 0 )
	    	{
	    		cursor.moveToFirst();
	    		
	        	// Rows come sorted by tran_date ascending, so one pass walks the days and the
	        	// cursor together. Each day's rows are added before that day's balance is stored,
	        	// so every element is the balance at the end of its day.
	        	for (int i = 0; i < dateSpan; i++)
	        	{     	
	        		// Add up all transactions falling on the current day
	        		while( tranDate == Common.getStartOfDay(cursor.getLong(cursor.getColumnIndex("tran_date"))) )
	        		{
	        			double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
	        			balance += amount;
	        			
	        			// On the last row the loop stops without moving. Later days no longer
	        			// match that row's date, so they carry the final balance forward.
	        			if ( cursor.isLast() )
	        			{
	        				break;
	        			}
	        			
	        			cursor.moveToNext();
	        		}
	        		
	                elements[i] = balance;
	        		
	        		// The result is normalised to the start of the day again, so the comparison
	        		// with each row's start-of-day value stays an exact match.
	        		tranDate = Common.dateAdd(tranDate, 1);
	    			tranDate = Common.getStartOfDay(tranDate);        		
	        	}    		
	    	}
			else
			{
	        	// With no rows in range, every day holds the opening balance.
	        	for (int i = 0; i < dateSpan; i++)
	        	{             		
	                elements[i] = balance;
	        	}			    
			}
			
			cursor.close();
    	}

    	return elements;
    }                        
    
    /**
     * Return a Cursor positioned at the budget with the given id
     * 
     * @return Cursor over the budget
     */
    

    public Cursor fetchBudget( long budgetId ) throws SQLException 
    {
    	String sql = "SELECT a.*, " 
                + ifEmptyReturn("(SELECT _id from category where uuid = a.category_id)") + " as ccategory_id, " 
                + ifEmptyReturn("(SELECT _id from account where uuid = a.account_id)") + " as caccount_id, "
                + "b.name AS account_name, c.name AS category_name FROM budget a" +
    			" LEFT OUTER JOIN account b ON a.account_id = b.uuid" + 
                " AND a.deleted = 0" +
                " AND b.deleted = 0" +
                " LEFT OUTER JOIN category c ON a.category_id = c.uuid" +
                " AND c.deleted = 0" +
                " WHERE a._id = " + budgetId;

    	Cursor mCursor = mDb.rawQuery(sql, null);
    	if (mCursor != null) 
    	{
            mCursor.moveToFirst();
        }
        
        return mCursor;
    }        

    public Budget fetchBudgetObj(long budgetId) 
    {
		// A blank Budget is returned when the query gives no cursor.
		Budget budget = new Budget();

    	Cursor cursor = fetchBudget(budgetId);
		
		if( cursor != null )
		{
	    	cursor.moveToFirst();			
    		budget.load(cursor);
    		
    		cursor.close();
		}

		return budget;
    }
    
    /**
     * Return a Cursor over the budgets matching the given account, category and currency
     * 
     * @return Cursor over the matching budgets
     */
    

    public Cursor fetchBudgetV2( long accountId, long categoryId, String currency ) throws SQLException 
    {
    	// A lookup that gives an empty uuid adds no filter for that field.
    	String categoryUUID = getCategoryUUID(categoryId);
    	String accountUUID = getAccountUUID(accountId);
    	String argStr = "";
    	String[] args = null;
    	
    	if( !TextUtils.isEmpty(categoryUUID) )
		{
			argStr += " a.category_id = '" + categoryUUID + "' ";
		}

    	if( !TextUtils.isEmpty(accountUUID) )
		{			
    		if (argStr.length() == 0)
    		{
    			argStr += " a.account_id = '" + accountUUID + "' ";
    		}
    		else
    		{
    			argStr += " AND a.account_id = '" + accountUUID + "' ";
    		}
		}

    	// When currency is the only filter, a budget matches on its own currency or its account's.
    	// Combined with other filters, only the budget's currency is checked.
    	if( currency != null )
		{
    		if (argStr.length() == 0)
    		{
                argStr += " (a.currency = ? or b.currency = ?)";
                args = new String[] { currency, currency };
    		}
    		else
    		{
                argStr += " AND a.currency = ? ";
                args = new String[] { currency };
    		}
		}
    	
    	// rightArg decides whether a.deleted is joined with AND or starts the WHERE clause.
    	int rightArg = argStr.length();
		String sql = "SELECT a.*, c._id as ccategory_id, c.color as color, c.icon as icon, b._id as caccount_id, b.name AS account_name, c.name AS category_name" +
    			" FROM budget a" +
    			" LEFT OUTER JOIN account b ON a.account_id = b.uuid and a.deleted = 0 and b.deleted = 0" +
    			" LEFT OUTER JOIN category c ON a.category_id = c.uuid" +
                " AND c.deleted = 0 ";
    	
    	if( rightArg != 0 )
		{
			sql += "WHERE " + argStr;
		}

        if (rightArg != 0)
        {
            sql += " AND a.deleted = 0";
        }
        else
        {
            sql += "WHERE a.deleted = 0";
        }

    	Cursor mCursor = mDb.rawQuery(sql, args);

    	if (mCursor != null) 
    	{
            mCursor.moveToFirst();
        }
        
        return mCursor;
    }        
    
    /**
     * Return a Cursor positioned at the category with the given id
     * 
     * @return Cursor over the category
     */
    
    public Cursor fetchCategory(long categoryId) throws SQLException 
    {        
    	String sql = "SELECT *, " + ifEmptyReturn("(SELECT b._id from category b where b.uuid = category.parent_id)") + " as cparent_id FROM category WHERE category.deleted = 0 AND _id = " + categoryId;
    	
    	Cursor mCursor = mDb.rawQuery(sql, null);
    	if (mCursor != null) 
    	{
            mCursor.moveToFirst();
        }
    	
        return mCursor;
    }      

    /**
     * Return a Cursor over the child categories of the given category
     *
     * @return Cursor over the child categories
     */
    public Cursor fetchChildCategories(long _id)
    {
        // The quotes are built so that wrapping in NOT IN ('...') gives four quoted names. For
        // example, A, B, C and D become ('A','B','C','D').
        String group = mCtx.getString(R.string.others) + "'"
                + ",'" + mCtx.getString(R.string.transfer_inward)
                + "','" + mCtx.getString(R.string.transfer_outward)
                + "','" + mCtx.getString(R.string.split_category_ellipsis);

    	String sql = "SELECT " +
                "*, " +
                ifEmptyReturn("(SELECT b._id from category b where b.uuid = category.parent_id)") +
                " as cparent_id " +
                "FROM " +
                "category" +
                " WHERE " + "parent_id" + " in (select b.uuid from category b where b._id = '" + _id + "') AND " +
                "category" + ".deleted = 0" +
                " AND " + "name" + " " +
                "NOT IN ('" + group + "')" +
                " ORDER BY " + "name" + " ASC";

        Cursor mCursor = mDb.rawQuery(sql, null);

        return mCursor;
    }

    /**
     * Return a Cursor over the currency with the given code
     * 
     * @return Cursor over the currency
     */
    
    public Cursor fetchCurrency(String currencyCode) throws SQLException 
    {
    	String sql = "SELECT * FROM " + "currency" + " WHERE " + "currency_code" + " = ?";

        sql += " AND " + "currency" + ".deleted = 0";

    	Cursor cursor = mDb.rawQuery(sql, new String[] { currencyCode });
    	// The cursor is moved only when a row exists, so an empty result is returned unpositioned.
    	if ( cursor != null && cursor.getCount() > 0 )
    	{
            cursor.moveToFirst();
        }

        return cursor;
    }        

    public CurrencyExchange fetchCurrencyExchange(String currencyCode) 
    {
		// The result stays null when no exchange row exists for the code.
		CurrencyExchange currencyExchange = null;		
		Cursor cursor = null;
    	
    	cursor = mDb.query(CurrencyExchange.TABLE_NAME, null, "currency_code" + "= ?",
                new String[] { currencyCode }, null, null, null);
		
		if( cursor != null )
		{
			cursor.moveToFirst();
			
			if( cursor.getCount() > 0 )
			{			
				if ( !cursor.isAfterLast() )
				{
					currencyExchange = new CurrencyExchange();
		    		currencyExchange.load(cursor);
				}
			}			
			
			cursor.close();
		}
				
		return currencyExchange;
    }

    public Currency fetchCurrencyObj(String currencyCode) 
    {
		Currency currency = new Currency();

    	Cursor cursor = fetchCurrency(currencyCode);
		
		if( cursor != null )
		{
    		currency.load(cursor);    		
    		cursor.close();
		}

		return currency;
    }

    //Fetch all categories without parent

    public Cursor fetchEmptyParentCategories()
    {
        // Only top-level categories are returned, without the built-in "others", transfer and
        // split names.
        String group = mCtx.getString(R.string.others) + "'"
                + ",'" + mCtx.getString(R.string.transfer_inward)
                + "','" + mCtx.getString(R.string.transfer_outward)
                + "','" + mCtx.getString(R.string.split_category_ellipsis);

        String sql = "SELECT " +
                "*, " +
                ifEmptyReturn("(SELECT b._id from category b where b.uuid = category.parent_id)") +
                " as cparent_id " +
                "FROM " +
                "category" +
                " WHERE " + isEmpty("parent_id") + " AND " +
                "category" + ".deleted = 0" +
                " AND " + "name" + " " +
                "NOT IN ('" + group + "')" +
                " ORDER BY " + "name" + " ASC";

        Cursor mCursor = mDb.rawQuery(sql, null);

        return mCursor;
    }

	public Cursor fetchExpenseByCategory( List<String> accountIds, long fromDate, long toDate,
            String currencyCode)
    {
        String outTransferId = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
        String inTransferId = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);

        // A subcategory's row is reported under its parent's _id, name, color and icon. GROUP BY
        // _id therefore sums subcategories into their parent.
        String sql = "SELECT SUM(amount) AS total, " +
                "CASE WHEN " + isEmpty("b.parent_id") +
                " THEN " +
                ifEmptyReturn("(SELECT _id from category where uuid = a.category_id)") +
                " ELSE " +
                ifEmptyReturn("(SELECT _id from category where uuid = b.parent_id)") +
                " END AS _id, " +
                "CASE WHEN " + isEmpty("b.parent_id") +
                " THEN " + "b.name " +
                "ELSE " + "(SELECT name FROM category WHERE uuid = b.parent_id)" + " END AS category, " +
                "CASE WHEN " + isEmpty("b.parent_id") +
                " THEN " + "b.color " +
                "ELSE " + "(SELECT color FROM category WHERE uuid = b.parent_id)" + " END AS color, " +
                "CASE WHEN " + isEmpty("b.parent_id") +
                " THEN " + "b.icon " +
                "ELSE " + "(SELECT icon FROM category where uuid = b.parent_id)" + " END AS icon " +
                "FROM tran a, category b WHERE a.category_id = b.uuid AND" +
                " a.category_id NOT IN ('" + outTransferId + "','" + inTransferId + "') AND a.status IN ('C', 'U', 'R')";
        String[] args = null;

    	if(accountIds.size() > 0)
    	{
    		sql += " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
    	}
    	else
    	{
    		sql += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = ?)";
    		args = new String[] { currencyCode };
    	}

    	// Only expense-type categories are included.
    	sql += " AND b.type = 'E' ";
    	sql += " AND b.deleted == '0' AND a.deleted == '0'";
    	
    	sql += " AND a.tran_date >= " + fromDate 
    		+ " AND a.tran_date <= " + toDate 
    			
    		+ " GROUP BY _id ORDER BY total ASC";
    	
		Cursor cursor = mDb.rawQuery(sql, args);
    	
		return cursor;
    }

    public Cursor fetchExpenseByCategoryByProjectId(long projectId, long fromDate, long toDate, List<String> accountIds, String currencyCode)
    {
        String outTransferId = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
        String inTransferId = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
        String projectUUID = getProjectUUID(projectId);

        // Rows are not grouped. Each one carries the currency of its account in ccurrency, so
        // amounts in different currencies stay apart.
        String sql = "SELECT a.amount, (SELECT account.currency from account where account.uuid = a.account_id) as ccurrency, " +
                "CASE WHEN " + isEmpty("b.parent_id") +
                " THEN " +
                ifEmptyReturn("(SELECT category._id from category where uuid = a.category_id)") + " ELSE " +
                ifEmptyReturn("(SELECT category._id from category where uuid = b.parent_id)") +
                " END AS cid, " +
                "CASE WHEN " + isEmpty("b.parent_id") +
                " THEN b.name " +
                "ELSE (SELECT name FROM category WHERE uuid = b.parent_id)" + " END AS category, " +
                "CASE WHEN " + isEmpty("b.parent_id") +
                " THEN b.color " +
                "ELSE (SELECT color FROM category WHERE uuid = b.parent_id)" + " END AS color, " +
                "CASE WHEN " + isEmpty("b.parent_id") +
                " THEN b.icon " +
                "ELSE (SELECT icon FROM category where uuid = b.parent_id)" + " END AS icon " +
                "FROM tran a, category b WHERE a.category_id = b.uuid AND" +
                " a.category_id NOT IN ('" + outTransferId + "','" + inTransferId + "') AND a.status IN ('C', 'U', 'R')";

        sql += " AND a.project_uuid = '"+ projectUUID + "'";

        // Only negative amounts are returned.
        sql += " AND a.amount < 0 ";
        sql += " AND b.deleted == '0' AND a.deleted == '0'";

        sql += " AND a.tran_date >= " + fromDate
                + " AND a.tran_date <= " + toDate;

        Cursor cursor = mDb.rawQuery(sql, null);

        return cursor;
    }

}
