package com.obbemex.expenseiq;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.obbemex.expenseiq.models.SyncObject;

public class DbAdapter {

	protected static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Steps the schema forward one version at a time: every upgrade step
         * above the current version runs, in order, up to version 38.
         *
         * @see SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int currentVersion, int latestVersion) {
        	// Each check is a separate if rather than else-if, so a database at version 35 runs
        	// steps 36, 37 and 38 in that order, and one at version 1 runs all 37 steps. A new
        	// schema version needs one more block after the last.
        	if(currentVersion < 2){
        		upgradeDb(db, 2);
        	}
        	if(currentVersion < 3){
        		upgradeDb(db, 3);
        	}        	
        	if(currentVersion < 4){
        		upgradeDb(db, 4);
        	}
        	if(currentVersion < 5){
        		upgradeDb(db, 5);
        	}
        	if(currentVersion < 6){
        		upgradeDb(db, 6);
        	}
        	if(currentVersion < 7){
        		upgradeDb(db, 7);
        	}
        	if(currentVersion < 8){
        		upgradeDb(db, 8);
        	}
        	if(currentVersion < 9){
        		upgradeDb(db, 9);
        	}
        	if(currentVersion < 10){
        		upgradeDb(db, 10);
        	}
        	if(currentVersion < 11){
        		upgradeDb(db, 11);
        	}
        	if(currentVersion < 12){
        		upgradeDb(db, 12);
        	}
        	if(currentVersion < 13){
        		upgradeDb(db, 13);
        	}
        	if(currentVersion < 14){
        		upgradeDb(db, 14);
        	}
        	if(currentVersion < 15){
        		upgradeDb(db, 15);
        	}
        	if(currentVersion < 16){
        		upgradeDb(db, 16);
        	}
        	if(currentVersion < 17){
        		upgradeDb(db, 17);
        	}
        	if(currentVersion < 18){
        		upgradeDb(db, 18);
        	}
        	if(currentVersion < 19){
        		upgradeDb(db, 19);
        	}
        	if(currentVersion < 20){
        		upgradeDb(db, 20);
        	}
        	if(currentVersion < 21){
        		upgradeDb(db, 21);
        	}
        	if(currentVersion < 22){
        		upgradeDb(db, 22);
        	}
        	if(currentVersion < 23){
        		upgradeDb(db, 23);
        	}
        	if(currentVersion < 24){
        		upgradeDb(db, 24);
        	}
        	if(currentVersion < 25){
        		upgradeDb(db, 25);
        	}
        	if(currentVersion < 26){
        		upgradeDb(db, 26);
        	}
        	if(currentVersion < 27){
        		upgradeDb(db, 27);
        	}
        	if(currentVersion < 28){
        		upgradeDb(db, 28);
        	}
        	if(currentVersion < 29){
        		upgradeDb(db, 29);
        	}
        	if(currentVersion < 30){
        		upgradeDb(db, 30);
        	}
        	if(currentVersion < 31){
        		upgradeDb(db, 31);
        	}
        	if(currentVersion < 32){
        		upgradeDb(db, 32);
        	}
        	if(currentVersion < 33){
        		upgradeDb(db, 33);
        	}
        	if(currentVersion < 34){
        		upgradeDb(db, 34);
        	}
        	if(currentVersion < 35){
        		upgradeDb(db, 35);
        	}
        	if(currentVersion < 36){
        		upgradeDb(db, 36);
        	}
        	if(currentVersion < 37){
        		upgradeDb(db, 37);
        	}
        	if(currentVersion < 38){
        		upgradeDb(db, 38);
        	}
        }        
        
        // add project
        public void upgrade36(SQLiteDatabase db){
        	// SQLite's ALTER TABLE adds one column per statement and fails if the column already
        	// exists, so this step must not run twice on the same database.
        	db.execSQL("ALTER TABLE " + "project" + " ADD COLUMN " + 
        			"color" + " text");
        	// Existing project rows take the defaults: activated 1, budget 0, while color and
        	// currency stay NULL.
        	db.execSQL("ALTER TABLE " + "project" + " ADD COLUMN " + 
        			"activated" + " integer default 1");
        	db.execSQL("ALTER TABLE " + "project" + " ADD COLUMN " + 
        			"budget" + " numeric default 0");
        	db.execSQL("ALTER TABLE " + "project" + " ADD COLUMN " + 
        			"currency" + " text null");
        	// Existing rows start with the updated, deleted and sync flags at 0, and the uuid
        	// stays NULL until something sets it.
        	db.execSQL("ALTER TABLE project ADD COLUMN " + 
        			SyncObject.UUID + " text");
        	db.execSQL("ALTER TABLE project ADD COLUMN " + 
        			SyncObject.UPDATED + " integer default 0"); 
        	db.execSQL("ALTER TABLE project ADD COLUMN " + 
        			SyncObject.DELETED + " integer default 0");        	
        	db.execSQL("ALTER TABLE project ADD COLUMN " + 
        			SyncObject.SYNC + " integer default 0");
        	// transaction 
        	db.execSQL("ALTER TABLE tran ADD COLUMN project_uuid text");        	
        }

        public void upgrade37(SQLiteDatabase db){
        	// recurring transaction (repeat)
        	db.execSQL("ALTER TABLE " + "repeat" + " ADD COLUMN " + 
        			"type" + " integer default 0");
        	db.execSQL("ALTER TABLE " + "repeat" + " ADD COLUMN " + 
        			"completed" + " integer default 0");
        	db.execSQL("ALTER TABLE " + "repeat" + " ADD COLUMN " + 
        			"current" + " integer default 0");
        	db.execSQL("ALTER TABLE " + "repeat" + " ADD COLUMN " + 
        			"max" + " integer default 0");        	
        }
        
    }
}
