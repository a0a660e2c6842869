/*
 * Builds a DbxDatastore from a snapshot reply. A "notfound" key marks the store deleted; otherwise
 * "rev" sets its revision and every entry of "rows" becomes a record added to its table. Each row
 * object supplies "tid", "rowid" and a "data" object, which getRecord converts to a string field
 * map through SerializerHelper.
 */
package com.obbemex.cloud.serializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obbemex.cloud.models.DbxDatastore;
import com.obbemex.cloud.models.DbxRecord;
import com.obbemex.cloud.models.DbxTable;

import java.lang.reflect.Type;

public class DbxGetSnapShotDeserializer implements JsonDeserializer<DbxDatastore>{

	private static final String DATA = "data";
	private static final String ROW_ID = "rowid";
	private static final String TABLE_ID = "tid";
	
	private static final String ROWS = "rows";
	private static final String NOT_FOUND = "notfound";
	private static final String REV = "rev";
	
	/**
	 * The data object is mapped as string keys to string values, so {"title": "x"} for row r1
	 * gives a record with id r1 and field title=x.
	 */
	private DbxRecord getRecord(JsonDeserializationContext context, String rowId, JsonElement json) {
        DbxRecord record = new DbxRecord(SerializerHelper.getMap(context, json));
        record.setId(rowId);
        return record;
	}

	@Override
	public DbxDatastore deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		
		JsonElement tempElement = null;
		JsonArray rows = null;
	
		DbxDatastore store = new DbxDatastore();
		JsonObject jsonMain = json.getAsJsonObject();

		// If the datastore is deleted completely!
		tempElement = jsonMain.get(NOT_FOUND);
		// Only the presence of "notfound" matters; rev and rows are not read for a deleted store.
		if(tempElement != null) {
			store.setDeleted(true);
			return store;
		}
		
		// REV
		tempElement = jsonMain.get(REV);
		long rev = tempElement.getAsLong();
		store.setRev(rev);
		
		// ROWS
		tempElement = jsonMain.get(ROWS);
		rows = tempElement.getAsJsonArray();
		
		// If there is not row, there is nothing for datastore to hold
		if(rows.size() == 0) {
			return store;
		}
		
		DbxRecord record = null;
		for(JsonElement element : rows) {
			JsonObject recordObj = element.getAsJsonObject();
			
			// Table_ID
			tempElement = recordObj.get(TABLE_ID);
			String table_id = tempElement.getAsString();
			
			// ROW_ID
			tempElement = recordObj.get(ROW_ID);
			String row_id = tempElement.getAsString();
			
			// DATA[Serializable]
			tempElement = recordObj.get(DATA);
			record = getRecord(context, row_id, tempElement);
			
			// Add Record to Datastore
			DbxTable table = store.getTable(table_id);
			table.add(record);
		}
		return store;
	}
}
