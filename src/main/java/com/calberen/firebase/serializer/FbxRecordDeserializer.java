/*
 * Turns one JSON object into an FbxRecord. SerializerHelper first converts the object into a field
 * map. The "uuid" field becomes the record id, and a "deleted" value of true marks the record as
 * deleted.
 */
package com.calberen.firebase.serializer;

import com.calberen.firebase.models.FbxRecord;
import com.calberen.firebase.utils.SerializerHelper;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;

public class FbxRecordDeserializer implements JsonDeserializer<FbxRecord> {

	@Override
	public FbxRecord deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		JsonObject jObject = json.getAsJsonObject();
		HashMap<String, Object> dataMap = SerializerHelper.getElementMap(context, jObject);
		FbxRecord dbxRecord = new FbxRecord(dataMap);
		// String.valueOf lets both a Boolean true and the text "true" count as deleted; a missing
		// key reads as "null" and does not.
		boolean deleted = String.valueOf(dataMap.get("deleted")).equals("true");
		// A missing uuid gives the id text "null", not a null id.
		dbxRecord.setId(String.valueOf(dataMap.get("uuid")));
		if (deleted) {
			dbxRecord.deleteRecord();
		}
		return dbxRecord;
	}

}
