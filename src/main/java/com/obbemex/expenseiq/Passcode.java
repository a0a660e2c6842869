/*
 * Holds a passcode and its enabled flag and maps both to the passcode table through the adapter's
 * database handle. The flag is stored as the text "Yes" or "No": getPasscodeEnabled turns the
 * boolean into that text for saving, and the String setter turns it back when loading. load reads
 * only the first row. save updates existing rows rather than inserting one, so a row must already
 * exist for it to report true.
 */
package com.obbemex.expenseiq;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

public class Passcode {
    public static final int PASSCODE_LENGTH = 4;
    public static final String TABLE_NAME = "passcode";
    public static final String KEY_PASSCODE = "passcode";
    public static final String KEY_PASSCODE_ENABLED = "enabled";
    protected String passcode;
    protected boolean passcodeEnabled;

    public  String getPasscode() {
        return passcode;
    }

    public  String getPasscodeEnabled() {
        return isPasscodeEnabled() ? "Yes" : "No";
    }

    public boolean isPasscodeEnabled() {
        return passcodeEnabled;
    }

    /**
     * Selects every column and delegates to load(Cursor), closing the cursor afterwards.
     */
    public void load(DbAdapter dba)
        {Cursor curs = dba.mDb.rawQuery("SELECT * FROM "+ TABLE_NAME, null);
         if (curs != null)
             {load(curs);
             curs.close();}}

     public boolean save(DbAdapter dba)
         {ContentValues initialValues = new ContentValues();
          boolean ret;

          initialValues.put(KEY_PASSCODE, getPasscode());
          initialValues.put(KEY_PASSCODE_ENABLED, getPasscodeEnabled());
          ret = false;
          dba.mDb.beginTransaction();
          try
              {ret = dba.mDb.update(TABLE_NAME, initialValues, "", null) > 0;
               dba.mDb.setTransactionSuccessful();}
           catch (SQLException exception)
           {return false;}
           finally
           {dba.mDb.endTransaction();}
           return ret;}

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public void setPasscodeEnabled(boolean enabled) {
        this.passcodeEnabled = enabled;
    }

    /**
     * Any text other than exactly "Yes" or "No" leaves the flag unchanged, and a null option
     * throws.
     */
    public void setPasscodeEnabled(String option) {
        if (option.equals("Yes"))
            {setPasscodeEnabled(true);}
            else if (option.equals("No"))
                     {setPasscodeEnabled(false);}
    }
    public void load(Cursor curs) {

        int col;
        // An empty result changes nothing, and a missing column is skipped, so the current field
        // values stay in place.
        if (curs != null && curs.moveToFirst())
            {col = curs.getColumnIndex(KEY_PASSCODE);
             if (col != -1)
                 {setPasscode(curs.getString(col));}
             col = curs.getColumnIndex(KEY_PASSCODE_ENABLED);
             if (col != -1)
                 {setPasscodeEnabled(curs.getString(col));}
            }
    }
}
