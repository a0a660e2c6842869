/*
 * Builds an FbxDataStore from a flat JSON object whose keys are record ids. The "handle" entry
 * sets the store's handle. Every other entry is decoded as an FbxRecord through the Gson context,
 * so the FbxRecord adapter registered with Gson does that work. Each record is then filed under
 * the table named by its own "table_name" field, and getTable creates that table on first use.
 */
package com.calberen.firebase.serializer;

import android.text.TextUtils;

import com.calberen.firebase.models.FbxConstants;
import com.calberen.firebase.models.FbxDataStore;
import com.calberen.firebase.models.FbxRecord;
import com.calberen.firebase.models.FbxTable;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class FbxDataStoreDeserializer implements JsonDeserializer<FbxDataStore> {

	@Override
	public FbxDataStore deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		FbxDataStore dataStore = new FbxDataStore();
		JsonObject jObject = json.getAsJsonObject();
		Set<Entry<String, JsonElement>> entries = jObject.entrySet();
		Iterator<Entry<String, JsonElement>> entryIterator = entries.iterator();

		while (entryIterator.hasNext()) {

			Entry<String, JsonElement> entry = entryIterator.next();
			JsonElement element = entry.getValue();
			if (entry.getKey().equals(FbxConstants.PATH_HANDLE)) {
				// The handle value must be a JSON primitive, or getAsString throws.
				dataStore.setHandle(element.getAsString());
			} else {
				FbxRecord record = context.deserialize(element,
						FbxRecord.class);
				String tableName = record.getString("table_name");
				// Every record must name its table, since the output has no other grouping; an
				// empty name aborts the whole parse.
				if (TextUtils.isEmpty(tableName)) {
					throw new JsonParseException("table name is not supposed to be empty");
				}
				FbxTable table = dataStore.getTable(tableName);
				table.add(record);
				if (table.getDatastore() == null) {
					table.setDatastore(dataStore);
				}
			}
		}
		return dataStore;
	}
}
