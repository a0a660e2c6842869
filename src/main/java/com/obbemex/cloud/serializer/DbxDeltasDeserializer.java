/*
 * Parses a deltas reply into a DbxDeltas holding one DbxDatastore per delta, where each delta
 * carries a revision and a list of change arrays. deserialize first checks for "notfound", which
 * marks the result deleted, and for a missing "deltas" key, which returns it empty. It then passes
 * each delta object to getDataStore, which builds records and adds them to the table named in each
 * change. Insert changes carry a plain field map, while other changes carry operation pairs that
 * getMaps reduces to values.
 */
package com.obbemex.cloud.serializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obbemex.cloud.models.DbxDatastore;
import com.obbemex.cloud.models.DbxDeltas;
import com.obbemex.cloud.models.DbxRecord;
import com.obbemex.cloud.models.DbxTable;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Set;

public class DbxDeltasDeserializer implements JsonDeserializer<DbxDeltas>{

	/**
	 * Positions inside each change array [action, table, row id, data]; the last two may be
	 * absent, which the size checks in getDataStore allow for.
	 */
	private static final int POSITION_ACTION = 0;
	private static final int POSITION_TABLE_NAME = 1;
	private static final int POSITION_ROW_ID = 2;
	private static final int POSITION_DATA = 3;
	
	private static final String NOT_FOUND = "notfound";
	private static final String DELTA = "deltas";
	private static final String REV = "rev";
	private static final String CHANGES = "changes";
	@SuppressWarnings("unused")
	private static final String NONCE = "nonce";
	
	/**
	 * Reads the required "rev" and "changes" keys, then turns each change array into a record. For
	 * example, ["I", "tasks", "r1", {"title": "x"}] becomes a record with status I, id r1 and
	 * fields {title: x}, added to table tasks.
	 */
	private DbxDatastore getDataStore(JsonDeserializationContext context, JsonElement json) {
		
		DbxDatastore store = new DbxDatastore();
		
		JsonArray changes = null;
        JsonObject jsonMain = json.getAsJsonObject();
        
        // CHANGES -- Change_Array
        changes = jsonMain.get(CHANGES).getAsJsonArray();
        JsonElement tempElement = null;
        
        int arraySize = 0;
    
        // REV
        tempElement = jsonMain.get(REV);
        long rev = tempElement.getAsLong();
        store.setRev(rev);
        
        
        for(JsonElement elem : changes) {
        	JsonArray array = elem.getAsJsonArray();
        	arraySize = array.size();
        	tempElement = array.get(POSITION_ACTION);
        	// getAsCharacter takes the first character of the action string, so "I" gives 'I'.
        	char recordStatus = tempElement.getAsCharacter();
        	tempElement = array.get(POSITION_TABLE_NAME);
        	String tableName = tempElement.getAsString();
        	String rowId = null;
        	DbxRecord record = new DbxRecord();
        	record.setRecordStatus(recordStatus);
        	// Row id and data are read only when the array is long enough: a two-element change
        	// leaves the record id null, and a three-element one leaves its data unset.
        	if(arraySize > POSITION_ROW_ID)  {
        		tempElement = array.get(POSITION_ROW_ID);
        		rowId = tempElement.getAsString();
        		record.setId(rowId);
        	}
        	if(arraySize > POSITION_DATA) {
        		tempElement = array.get(POSITION_DATA);
        		
        		// If data from server with I determines a new record. Data is cleaner (without metadata)
        		if(recordStatus == 'I')
        			record.setAll(SerializerHelper.getMap(context, tempElement));
        		else
        			record.setAll(getMaps(context, tempElement));
        	}
        	
        	// Records are added in the order their changes appear in the array.
        	DbxTable table = store.getTable(tableName);
        	table.add(record);
        }
		return store;
	}
	
	/**
	 * Each field value is an operation array whose first element names the operation; only "P"
	 * yields a value, taken from index 1, so {"a": ["P", "5"]} gives a=5. Any other operation
	 * still stores the key, but with a null value.
	 */
	private HashMap<String, String> getMaps(JsonDeserializationContext context, JsonElement element) {
		HashMap<String, String> map = new HashMap<String, String>();
		Type type = new TypeToken<HashMap<String, String[]>>(){}.getType();
		HashMap<String, String[]> tempData = context.deserialize(element, type);
		Set<String> keys = tempData.keySet();
		String[] values = null;
		String dataValue = null;
		for(String key : keys) {
			values = tempData.get(key);
			 dataValue = null;
			if(values[0].equals("P")) {
				dataValue = values[1];
 			} 
			map.put(key, dataValue);
		}
		return map;
	}

	@Override
	public DbxDeltas deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		
		JsonElement tempElement = null;
        JsonObject jsonMain = json.getAsJsonObject();
        
        
        DbxDeltas deltas = new DbxDeltas();
        
        // If a delta is deleted completely!
        tempElement = jsonMain.get(NOT_FOUND);
        // Only the presence of "notfound" matters; its value is not read and no deltas are parsed.
        if(tempElement != null) {
        	deltas.setDeleted(true);
        	return deltas;
        }
        
        // If no change has been made, nothing is sent from Server. We dont need to process further
        tempElement = jsonMain.get(DELTA);
        // A reply without "deltas" returns an empty DbxDeltas that is not marked deleted.
        if(tempElement == null) {
        	return deltas;
        }
        
        JsonArray array = jsonMain.get(DELTA).getAsJsonArray();
        JsonElement element = null;
        // Each delta becomes its own DbxDatastore, added in array order.
        for(int index = 0 ; index < array.size() ; index++) {
        	element = array.get(index);
        	DbxDatastore store = getDataStore(context, element.getAsJsonObject());
        	deltas.add(store);
        }
        return deltas;
	}
}
