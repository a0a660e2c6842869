/*
 * Flattens a DbxDatastore into one JSON array of change entries, with one entry per record of
 * every table, each shaped as [status, table id, row id, data]. Deleted records carry only the
 * first three elements. Updated records wrap each field as a ["P", value] put operation through
 * getUpdatedRecord. Other records send their field map as a plain object through SerializerHelper.
 */
package com.obbemex.cloud.serializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.obbemex.cloud.models.DbxDatastore;
import com.obbemex.cloud.models.DbxRecord;
import com.obbemex.cloud.models.DbxTable;
import com.obbemex.cloud.utils.L;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DbxDataStoreSerializer implements JsonSerializer<DbxDatastore>{
	private static final String FIELDOP_PUT = "P";
	
	public void LOG(String msg) {
		L.D(msg);
	}
	
	/**
	 * Builds {field: ["P", value]} for each map entry, so {name: "Ann"} becomes {"name": ["P",
	 * "Ann"]}; an empty map gives an empty object.
	 */
	public JsonElement getUpdatedRecord(HashMap<String, String> map) {
		JsonObject obj = new JsonObject();
		for(String key : map.keySet()) {
			JsonArray array = new JsonArray();
			array.add(new JsonPrimitive(FIELDOP_PUT));
			array.add(new JsonPrimitive(map.get(key)));
			obj.add(key, array);
		}
		return obj;
	}
	
	@Override
	public JsonElement serialize(DbxDatastore entity, Type type, JsonSerializationContext context) {
		List<DbxTable> allTables = entity.getTables();
		JsonArray array = new JsonArray();
		for (DbxTable table : allTables) {
			List<DbxRecord> allRecords = table.getRecords();
			Iterator<DbxRecord> itr = allRecords.iterator();
			while (itr.hasNext()) {
				DbxRecord r = itr.next();
				
				JsonArray mArray = new JsonArray();
				JsonPrimitive recordStatus = new JsonPrimitive(r.getRecordStatus());
				JsonPrimitive tableId = new JsonPrimitive(table.getId());
				JsonPrimitive rowId = new JsonPrimitive(r.getId());
				mArray.add(recordStatus);
				mArray.add(tableId);
				mArray.add(rowId);
				
				// The deleted check runs first, so a record that is both deleted and updated still
				// gets no data element.
				if(!r.isDeleted()) {
					if(r.isUpdated()) {
						JsonElement json = getUpdatedRecord(r.getData()); 
						mArray.add(json);
					} else {
						// Non-updated, non-deleted records send their fields as plain values, e.g.
						// {"name": "Ann"}, with no operation code.
						JsonElement json = SerializerHelper.getElementFromMap(context, r.getData());
						mArray.add(json);
					}
				}
				array.add(mArray);
			}
		}
		return array;
	}
}
