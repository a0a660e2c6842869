/*
 * Turns a get-datastore reply into a GetDataStoreResponse. When "notfound" is present, the new
 * response is returned without setting found; otherwise found is set and a DbxDataStoreInfo is
 * filled from "handle" and "rev" and attached.
 */
package com.obbemex.cloud.serializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obbemex.cloud.models.DbxDataStoreInfo;
import com.obbemex.cloud.models.response.GetDataStoreResponse;

import java.lang.reflect.Type;

public class GetDataStoreResponseDeserializer implements JsonDeserializer<GetDataStoreResponse> {

	private static final String HANDLE = "handle";
	private static final String NOT_FOUND = "notfound";
	private static final String REV = "rev";
	
	@Override
	public GetDataStoreResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		GetDataStoreResponse response = new GetDataStoreResponse();
		JsonElement element = null;
		JsonObject obj = json.getAsJsonObject();
		element = obj.get(NOT_FOUND);
		
		// The not-found path leaves found at the response's initial value and attaches no info
		// object.
		if(element != null) {
			return response;
		}
		
		response.setFound(true);
		
		DbxDataStoreInfo dataStoreInfo = new DbxDataStoreInfo();
		
		// HANDLE
		element = obj.get(HANDLE);
		// handle and rev are required once notfound is absent; a missing key makes get return null
		// and the getAs call throw.
		dataStoreInfo.setHandle(element.getAsString());
		
		// REV
		element = obj.get(REV);
		dataStoreInfo.setRev(element.getAsLong());
		
		response.setDataStoreInfo(dataStoreInfo);
		return response;
	}
}
