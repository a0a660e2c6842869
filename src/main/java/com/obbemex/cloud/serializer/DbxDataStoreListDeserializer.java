/*
 * Turns a JSON object holding a "datastores" array into a list of DbxDataStoreInfo, handing each
 * array element back to the Gson context so the mapping Gson has for DbxDataStoreInfo decides how
 * its fields are read.
 */
package com.obbemex.cloud.serializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obbemex.cloud.models.DbxDataStoreInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DbxDataStoreListDeserializer implements JsonDeserializer<List<DbxDataStoreInfo>> {

	private static final String DATASTORES = "datastores";
	
	@Override
	public List<DbxDataStoreInfo> deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject obj = json.getAsJsonObject();
        // The "datastores" key is required; obj.get returns null when it is missing and
        // getAsJsonArray then throws.
        JsonArray array = obj.get(DATASTORES).getAsJsonArray();
        List<DbxDataStoreInfo> list = new ArrayList<DbxDataStoreInfo>();
        // Elements are appended in array order, and an empty array gives an empty list.
        for(JsonElement elem : array) {
        	DbxDataStoreInfo mObj = context.deserialize(elem, DbxDataStoreInfo.class);
        	list.add(mObj);
        }
        return list;
	}
}
