/*
 * Converts a create-datastore JSON reply into a CreateDataStoreResponse by reading its "handle"
 * string, "created" boolean and "rev" number in that order and copying each into the response.
 */
package com.obbemex.cloud.serializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obbemex.cloud.models.response.CreateDataStoreResponse;

import java.lang.reflect.Type;

public class CreateDataStoreResponseDeserializer implements JsonDeserializer<CreateDataStoreResponse> {

	private static final String HANDLE = "handle";
	private static final String CREATED = "created";
	private static final String REV = "rev";
	
	@Override
	public CreateDataStoreResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		CreateDataStoreResponse response = new CreateDataStoreResponse();
		JsonElement jsonElement = null;
		JsonObject obj = json.getAsJsonObject();
		
		// Handle
		jsonElement = obj.get(HANDLE);
		// All three keys must be present: obj.get returns null for a missing key, and the getAs
		// call on that null throws a NullPointerException before any response is returned.
		response.setHandle(jsonElement.getAsString());
		
		// CREATED
		jsonElement = obj.get(CREATED);
		response.setCreated(jsonElement.getAsBoolean());
		
		// REV
		jsonElement = obj.get(REV);
		response.setRev(jsonElement.getAsLong());
		
		return response;
	}
}
