/*
 * Builds SQLite expression text around a column expression, pasted in as SQL, so callers pass
 * column names or expressions, not values.
 */
package com.obbemex.expenseiq.database;

public class DBTools {

    /**
     * For column note and returnValue 'none' this yields CASE WHEN (note) = '' then 'none' else
     * (note) end; a NULL column is not equal to '' and passes through.
     */
    public static String ifEmptyReturn(String column, String returnValue){
        String d="";

        d+="CASE WHEN (";
        d+=column;
        d+=") = '' then ";
        d+= returnValue;
        d+=" else (";
        d+=column;
        d+=") end";
        return d;
    }

    /**
     * Uses TRIM, so whitespace-only text also counts as empty, unlike ifEmptyReturn.
     */
    public static String isEmpty(String column){
        return "(" + column + " IS NULL OR TRIM(" + column + ") = '' )";
    }

    public static String isNotEmpty(String column){
        return "(" + column + " IS NOT NULL AND TRIM(" + column + ") <> '' )";
    }
}
