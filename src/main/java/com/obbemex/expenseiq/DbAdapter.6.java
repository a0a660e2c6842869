package com.obbemex.expenseiq;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.obbemex.expenseiq.constants.Common;
import java.util.List;

public class DbAdapter
{

	protected SQLiteDatabase mDb;

    /**
     * Returns expense totals per category for the chosen category and its direct children, limited
     * to type 'E' categories.
     */
    public Cursor fetchExpenseBySubCategory(long accountId,long categoryId,
                                            long startDate, long endDate, String currency)
    {
        String categoryUUID = getCategoryUUID(categoryId);
        // This matches the chosen category and its direct children only. A category whose parent
        // is one of those children is not included. Only statuses C, U and R are counted.
        String sql = "SELECT SUM(amount) AS total, (select _id from category where uuid = a.category_id) AS _id,  b.name AS category, b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid AND (b.parent_id = '" + categoryUUID + "' OR a.category_id = '" + categoryUUID + "') AND a.category_id NOT IN ('"+ getAccountUUID(Common.INWARD_TRANSFER_CATEGORY_ID) + "','" + getAccountUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID) + "') AND a.status IN ('C', 'U', 'R')";
		// An accountId of 0 means every account whose currency equals currency.
		if(accountId != 0){
        sql = sql + " AND a.account_id = '" + getAccountUUID(accountId) + "'";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}
        // Categories and transactions flagged as deleted are excluded on both sides of the join.
        sql = sql + " AND b.deleted == '0' AND a.deleted == '0'";
        sql = sql + " AND b.type = 'E' ";
        // Expense amounts are negative, so ascending order lists the largest spending first:
        // totals -120 and -30 come out as -120, then -30. Both date bounds are inclusive.
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY _id ORDER BY total ASC";
        // The caller owns the returned cursor and must close it.
        Cursor cursor = mDb.rawQuery(sql, null);
        return cursor;
    }

    /**
     * Returns expense totals per category for the chosen category and its direct children, across
     * a list of accounts or a whole currency.
     */
    public Cursor fetchExpenseBySubCategoryWithTranType(List<String> accountIds, long categoryId, long startDate, long endDate,String currency)
    {
        String categoryUUID = getCategoryUUID(categoryId);
        String sql = "SELECT SUM(amount) AS total, (select _id from category where uuid = a.category_id) AS cid, b.icon AS icon, b.name AS category, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid AND (b.parent_id = '" + categoryUUID + "' OR a.category_id = '" + categoryUUID + "') AND a.category_id NOT IN ('"+ getAccountUUID(Common.INWARD_TRANSFER_CATEGORY_ID) + "','" + getAccountUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID) + "') AND a.status IN ('C', 'U', 'R')";
		// An empty list means every account in currency. A null list throws NullPointerException
		// on size().
		if(accountIds.size() > 0){
			sql = sql + " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}
        sql = sql + " AND b.deleted == '0' AND a.deleted == '0'";
		// Expense is chosen here by sign, not by b.type = 'E' as in fetchExpenseBySubCategory. Any
		// negative amount in a matched category counts, whatever the category's type.
		sql += " AND a.amount < 0 "; //exclude income
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY cid ORDER BY total ASC";
        Cursor cursor = mDb.rawQuery(sql, null);
        return cursor;
    }

 public Cursor fetchExpenseBySubCategoryByProjectId(long projectId,
                                                 long categoryId, long startDate, long endDate, List<String> accountIds,String currency)
    {
        String categoryUUID = getCategoryUUID(categoryId);
        String inwardCategoryUUID = getAccountUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
        String outwardCategoryUUID = getAccountUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
		String projectUUID = getProjectUUID(projectId);
        // There is no SUM and no GROUP BY. The query returns one row per transaction, with its
        // account's currency in ccurrency, so amounts in different currencies are never added
        // together here.
        String sql = "SELECT amount, (SELECT account.currency from account where account.uuid = a.account_id) as ccurrency, (select _id from category where uuid = a.category_id) AS cid, b.icon AS icon, b.name AS category, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid AND (b.parent_id = '" + categoryUUID + "' OR a.category_id = '" + categoryUUID + "') AND a.category_id NOT IN ('"+ inwardCategoryUUID + "','" + outwardCategoryUUID + "') AND a.status IN ('C', 'U', 'R')";
		sql = sql + " AND a.project_uuid = '" + projectUUID + "'";
        sql = sql + " AND b.deleted == '0' AND a.deleted == '0'";
        sql += " AND a.amount < 0 "; //exclude income
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;
        Cursor cursor = mDb.rawQuery(sql, null);
        return cursor;
    }

    /**
     * Returns expense totals per top-level category across the given accounts, or across every
     * account in currency when the list is empty.
     */
    public Cursor fetchExpenseByCategoryWithTranType(List<String> accountIds, long startDate, long endDate,String currency)
    {
        String outwardCategoryUUID = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
        String inwardCategoryUUID = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
        // Each transaction is reported under its top-level category. When isEmpty treats
        // b.parent_id as empty, the row keeps its own category; otherwise it takes the parent's
        // id, name, color and icon. Grouping by cid then adds a parent and its direct children
        // into one total.
        String sql = "SELECT SUM(amount) AS total, " +
                "CASE WHEN "+isEmpty("b.parent_id")+
                " THEN "+ifEmptyReturn("(SELECT category._id from category where uuid = a.category_id)")+
                " ELSE "+
                ifEmptyReturn("(SELECT category._id from category where uuid = b.parent_id)")+
                " END AS cid, " +
                "CASE WHEN " +isEmpty("b.parent_id")+
                " THEN b.name " +
                "ELSE (SELECT name FROM category " +
                "WHERE uuid = b.parent_id) "+
                "END AS category, " +
                "CASE WHEN "+isEmpty("b.parent_id")+" " +
                "THEN b.color " +
                "ELSE (SELECT color FROM category " +
                "WHERE uuid = b.parent_id) "+
                "END AS color, " +
                "CASE WHEN "+isEmpty("b.parent_id") +" " +
                "THEN b.icon " +
                "ELSE (SELECT icon" +
                " FROM category where uuid = b.parent_id) "+
                "END AS icon " +
                "FROM tran a, category b " +
                "WHERE a.category_id = b.uuid AND a.category_id NOT IN ('"+ outwardCategoryUUID + "','" + inwardCategoryUUID + "') AND a.status IN ('C', 'U', 'R')";
		if(accountIds.size() > 0){
			sql = sql + " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}
        sql += " AND a.amount < 0 "; //exclude income
        sql += " AND b.deleted == '0' AND a.deleted == '0'";
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY cid ORDER BY total ASC";
        Cursor cursor = mDb.rawQuery(sql, null);
        return cursor;
    }

    /**
     * Returns expense totals per payee title within the chosen category, limited to type 'E'
     * categories.
     */
    public Cursor fetchExpenseByPayee(long accountId,long startDate, long endDate, String currency, long categoryId, boolean includeSubCategory)
    {
        String categoryUUID = getCategoryUUID(categoryId);
		String sql = null;
		// includeSubCategory widens the match from the category alone to the category plus its
		// direct children.
		if(includeSubCategory)
		sql = "SELECT a._id AS _id, SUM(amount) AS total, a.title AS payee,b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '"+categoryUUID+"')" ;
		else
		sql = "SELECT a._id AS _id, SUM(amount) AS total, a.title AS payee,b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND b.uuid = '" + categoryUUID + "' ";
		sql += " AND a.status IN ('C', 'U', 'R')";
   		if(accountId != 0){
        sql = sql + " AND a.account_id = '" + getAccountUUID(accountId) + "'";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}
        sql = sql + " AND b.deleted == '0' AND a.deleted == '0'";
        sql = sql + " AND b.type = 'E' ";
        // Rows are grouped by the exact payee title, so titles that differ in case or spacing form
        // separate rows. _id is a bare column in an aggregate query, so SQLite takes it from one
        // transaction of the group; it does not stand for the whole group.
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY a.title ORDER BY total ASC";
        Cursor cursor = mDb.rawQuery(sql, null);
        return cursor;
    }


    /**
     * Returns expense totals per payee title, chosen by a negative amount rather than by category
     * type.
     */
    public Cursor fetchExpenseByPayeeWithTranType(List<String> accountIds, long startDate, long endDate,String currency, long categoryId, boolean includeSubCategory)
    {
        String categoryUUID = getCategoryUUID(categoryId);
		String sql = null;
		if(includeSubCategory)
		sql = "SELECT a._id AS cid, SUM(amount) AS total, a.title AS payee, b.color AS color, b.icon AS icon FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '"+categoryUUID+"')" ;
		else
		sql = "SELECT a._id AS cid, SUM(amount) AS total, a.title AS payee, b.color AS color, b.icon AS icon FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND b.uuid = '" + categoryUUID + "' ";
		sql += " AND a.status IN ('C', 'U', 'R')";
		if(accountIds.size() > 0){
			sql = sql + " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}
        sql = sql + " AND b.deleted == '0' AND a.deleted == '0'";
        sql += " AND a.amount < 0 "; //exclude income
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY a.title ORDER BY total ASC";
        Cursor cursor = mDb.rawQuery(sql, null);
        return cursor;
    }


    public Cursor fetchExpenseByPayeeByProjectId(long projectId,
                                                 long startDate, long endDate, String currency, long categoryId, boolean includeSubCategory, List<String> accountIds)
    {
		String projectUUID = getProjectUUID(projectId);
        String categoryUUID = getCategoryUUID(categoryId);
		String sql = null;
		if(includeSubCategory)
		sql = "SELECT a._id AS cid, amount, (SELECT account.currency from account where account.uuid = a.account_id) as ccurrency, a.title AS payee, b.color AS color, b.icon AS icon FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '"+categoryUUID+"')" ;
		else
		sql = "SELECT a._id AS cid, amount, (SELECT account.currency from account where account.uuid = a.account_id) as ccurrency, a.title AS payee, b.color AS color, b.icon AS icon FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND b.uuid = '" + categoryUUID + "' ";
		sql += " AND a.status IN ('C', 'U', 'R')";
		sql = sql + " AND a.project_uuid = '" + projectUUID + "'";
        sql = sql + " AND b.deleted == '0' AND a.deleted == '0'";
        sql += " AND a.amount < 0 "; //exclude income
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;
        Cursor cursor = mDb.rawQuery(sql, null);
        return cursor;
    }


    /**
     * Returns income totals per category for the chosen category and its direct children, limited
     * to type 'I' categories.
     */
    public Cursor fetchIncomeBySubCategory(long accountId,long categoryId,
                                           long startDate, long endDate, String currency)
    {
        String categoryUUID = getCategoryUUID(categoryId);
        String sql = "SELECT SUM(amount) AS total,(select _id from category where uuid = a.category_id) AS _id,  b.name AS category,b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid AND (b.parent_id = '" + categoryUUID + "' OR a.category_id = '" + categoryUUID + "') AND a.category_id NOT IN ('"+ getAccountUUID(Common.INWARD_TRANSFER_CATEGORY_ID) + "','" + getAccountUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID) + "') AND a.status IN ('C', 'U', 'R')";
		if(accountId != 0){
        sql = sql + " AND a.account_id = '" + getAccountUUID(accountId) + "'";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}
        sql = sql + " AND b.deleted == '0' AND a.deleted == '0'";
		sql += " AND b.type = 'I' ";
        // Income totals are positive, so descending order puts the largest first, for example 500
        // before 80.
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY _id ORDER BY total DESC";
        Cursor cursor = mDb.rawQuery(sql, null);
        return cursor;
    }


    /**
     * Returns the _id of the first activated, non-deleted project in name order, or 0 if there is
     * none.
     */
    public long  fetchFirstProjectId()
    {
        String sql = "SELECT * FROM project where activated = 1 AND deleted = 0 ORDER BY name ASC";
        Cursor cursor = mDb.rawQuery(sql, null);
        // The finally block also closes the cursor when the method returns early from inside the
        // try.
        try{
            cursor.moveToFirst();
            if(cursor.getCount()> 0){
               return cursor.getLong(cursor.getColumnIndex("_id"));
            }
        }finally{
            if(cursor!=null)
                cursor.close();
        }
        // 0 signals that no activated, non-deleted project exists.
        return 0;
    }

    /**
     * Returns income totals per top-level category, limited to type 'I' categories.
     */
    public Cursor fetchIncomeByCategory(List<String> accountIds,long startDate, long endDate,String currency)
    {
        String outwardCategoryUUID = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
        String inwardCategoryUUID = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
        // Same roll-up as the expense version: rows in a subcategory take their parent's id, name,
        // color and icon, so GROUP BY _id totals each parent together with its children.
        String sql = "SELECT SUM(amount) AS total, " +
                "CASE WHEN "+isEmpty("b.parent_id")+
                " THEN "+ifEmptyReturn("(SELECT _id from category where uuid = a.category_id)")+
                " ELSE "+
                ifEmptyReturn("(SELECT _id from category where uuid = b.parent_id)")+
                " END AS _id, " +
                " CASE WHEN "+isEmpty("b.parent_id")+
                " THEN b.name " +
                "ELSE (SELECT name FROM category " +
                "WHERE uuid = b.parent_id) "+
                "END AS category, " +
                "CASE WHEN "+isEmpty("b.parent_id")+" " +
                "THEN b.color " +
                "ELSE (SELECT color FROM category " +
                "WHERE uuid = b.parent_id) "+
                "END AS color, " +
                "CASE WHEN "+isEmpty("b.parent_id") +" " +
                "then b.icon " +
                "ELSE (SELECT icon" +
                " FROM category where uuid = b.parent_id) "+
                "END AS icon " +
                "FROM tran a, category b " +
                "WHERE a.category_id = b.uuid AND a.category_id NOT IN ('"+ outwardCategoryUUID+"','" +inwardCategoryUUID+"') AND a.status IN ('C', 'U', 'R')";
		if(accountIds.size() > 0){
			sql = sql + " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}
        sql += " AND b.deleted == '0' AND a.deleted == '0'";
		sql +=" AND b.type = 'I' ";
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY _id ORDER BY total DESC";
        Cursor cursor = mDb.rawQuery(sql, null);
        return cursor;
    }

   public Cursor fetchIncomeByCategoryWithProjectId(long projectId, long startDate, long endDate, List<String> accountIds, String currency)
    {
        String outwardCategoryUUID = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
        String inwardCategoryUUID = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
		String projectUUID = getProjectUUID(projectId);
        // Rows are rolled up to the parent category like the other income queries, but they are
        // not summed. Each transaction comes back alone, with its account's currency as ccurrency.
        String sql = "SELECT a.amount, (SELECT account.currency from account where account.uuid = a.account_id) as ccurrency, " +
                "CASE WHEN "+isEmpty("b.parent_id")+
                " THEN "+ifEmptyReturn("(SELECT category._id from category where uuid = a.category_id)")+
                " ELSE "+
                ifEmptyReturn("(SELECT category._id from category where uuid = b.parent_id)")+
                " END AS cid, " +
                " CASE WHEN "+isEmpty("b.parent_id")+
                " THEN b.name " +
                "ELSE (SELECT name FROM category " +
                "WHERE uuid = b.parent_id) "+
                "END AS category, " +
                "CASE WHEN "+isEmpty("b.parent_id")+" " +
                "THEN b.color " +
                "ELSE (SELECT color FROM category " +
                "WHERE uuid = b.parent_id) "+
                "END AS color, " +
                "CASE WHEN "+isEmpty("b.parent_id") +" " +
                "then b.icon " +
                "ELSE (SELECT icon" +
                " FROM category where uuid = b.parent_id) "+
                "END AS icon " +
                "FROM tran a, category b " +
                "WHERE a.category_id = b.uuid AND a.category_id NOT IN ('"+ outwardCategoryUUID+"','" +inwardCategoryUUID+"') AND a.status IN ('C', 'U', 'R')";
		sql = sql + " AND a.project_uuid = '" + projectUUID +  "'";

        sql += " AND b.deleted == '0' AND a.deleted == '0'";
        // Income is selected by a positive amount; rows with an amount of zero are left out.
        sql += " AND a.amount > 0 ";
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;
        Cursor cursor = mDb.rawQuery(sql, null);
        return cursor;
    }

   /**
    * Like fetchIncomeByCategory, but income is chosen by a positive amount rather than by category
    * type.
    */
   public Cursor fetchIncomeByCategoryWithTranType(List<String> accountIds,long startDate, long endDate,String currency)
    {
        String outwardCategoryUUID = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
        String inwardCategoryUUID = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
        String sql = "SELECT SUM(amount) AS total, " +
                "CASE WHEN "+isEmpty("b.parent_id")+
                " THEN "+ifEmptyReturn("(SELECT category._id from category where uuid = a.category_id)")+
                " ELSE "+
                ifEmptyReturn("(SELECT category._id from category where uuid = b.parent_id)")+
                " END AS cid, " +
                " CASE WHEN "+isEmpty("b.parent_id")+
                " THEN b.name " +
                "ELSE (SELECT name FROM category " +
                "WHERE uuid = b.parent_id) "+
                "END AS category, " +
                "CASE WHEN "+isEmpty("b.parent_id")+" " +
                "THEN b.color " +
                "ELSE (SELECT color FROM category " +
                "WHERE uuid = b.parent_id) "+
                "END AS color, " +
                "CASE WHEN "+isEmpty("b.parent_id") +" " +
                "then b.icon " +
                "ELSE (SELECT icon" +
                " FROM category where uuid = b.parent_id) "+
                "END AS icon " +
                "FROM tran a, category b " +
                "WHERE a.category_id = b.uuid AND a.category_id NOT IN ('"+ outwardCategoryUUID+"','" +inwardCategoryUUID+"') AND a.status IN ('C', 'U', 'R')";
		if(accountIds.size() > 0){
			sql = sql + " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}

        sql += " AND b.deleted == '0' AND a.deleted == '0'";
        sql += " AND a.amount > 0 ";
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY cid ORDER BY total DESC";
        Cursor cursor = mDb.rawQuery(sql, null);
        return cursor;
    }

    /**
     * Returns income totals per payee title within the chosen category, limited to type 'I'
     * categories.
     */
    public Cursor fetchIncomeByPayee(long accountId,long startDate, long endDate, String currency, long categoryId, boolean includeSubCategory)
    {
        String categoryUUID = getCategoryUUID(categoryId);
		String sql = null;
		if(includeSubCategory)
		sql = "SELECT a._id AS _id, SUM(amount) AS total, a.title AS payee, b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '"+categoryUUID+"')" ;
		else
		sql = "SELECT a._id AS _id, SUM(amount) AS total, a.title AS payee, b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND b.uuid = '" + categoryUUID + "' ";
		sql += " AND a.status IN ('C', 'U', 'R')";
   		if(accountId != 0){
        sql = sql + " AND a.account_id = '" + getAccountUUID(accountId) + "'";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}
        sql = sql + " AND b.deleted == '0' AND a.deleted == '0'";
		sql += " AND b.type = 'I' ";
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY a.title ORDER BY total DESC";
        Cursor cursor = mDb.rawQuery(sql, null);
        return cursor;
    }


    /**
     * Returns income totals per payee title, chosen by a positive amount rather than by category
     * type.
     */
    public Cursor fetchIncomeByPayeeWithTranType(List<String> accountIds, long startDate, long endDate,String currency,long categoryId, boolean includeSubCategory)
    {
        String categoryUUID = getCategoryUUID(categoryId);
		String sql = null;
		if (includeSubCategory)
		sql = "SELECT a._id AS cid, SUM(amount) AS total, a.title AS payee, b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '"+categoryUUID+"')" ;
		else
		sql = "SELECT a._id AS cid, SUM(amount) AS total, a.title AS payee, b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND b.uuid = '" + categoryUUID + "' ";
		sql += " AND a.status IN ('C', 'U', 'R')";
		if(accountIds.size() > 0){
			sql = sql + " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}
        sql += " AND b.deleted == '0' AND a.deleted == '0'";
        sql += " AND a.amount > 0";
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY a.title ORDER BY total DESC";
        Cursor cursor = mDb.rawQuery(sql, null);
        return cursor;
    }

   public Cursor fetchIncomeByPayeeWithProjectId(long projectId, List<String> accountIds, long startDate, long endDate, String currency, long categoryId, boolean includeSubCategory)
    {
        String projectUUID = getProjectUUID(projectId);
        String categoryUUID = getCategoryUUID(categoryId);
		String sql = null;
		if (includeSubCategory)
		sql = "SELECT a._id AS cid, a.amount, (SELECT account.currency from account where account.uuid = a.account_id) as ccurrency, a.title AS payee, b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '"+categoryUUID+"')" ;
		else
		sql = "SELECT a._id AS cid, a.amount, (SELECT account.currency from account where account.uuid = a.account_id) as ccurrency, a.title AS payee, b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND b.uuid = '" + categoryUUID + "' ";
		sql += " AND a.status IN ('C', 'U', 'R')";
		sql = sql + " AND a.project_uuid = '" + projectUUID + "'";
        sql += " AND b.deleted == '0' AND a.deleted == '0'";
        sql += " AND a.amount > 0";
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;
        Cursor cursor = mDb.rawQuery(sql, null);
        return cursor;
    }

  }
