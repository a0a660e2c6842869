/*
 * Reads a delete-datastore reply into a DeleteDataStoreResponse from key presence alone: "ok" sets
 * deleted and "notfound" sets notFound, and neither value is inspected.
 */
package com.obbemex.cloud.serializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obbemex.cloud.models.response.DeleteDataStoreResponse;

import java.lang.reflect.Type;

public class DeleteDataStoreResponseDeserializer implements JsonDeserializer<DeleteDataStoreResponse> {

	private static final String OK = "ok";
	private static final String NOTFOUND = "notfound";
	
	@Override
	public DeleteDataStoreResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		JsonObject mainObj = json.getAsJsonObject();
		DeleteDataStoreResponse response = new DeleteDataStoreResponse();
		JsonElement tempElement = null;

		// Both flags are set independently, so a reply with neither key gives deleted=false and
		// notFound=false, and one with both keys sets both true.
		if(mainObj.get(OK) == null) {
			response.setDeleted(false);
		} else {
			response.setDeleted(true);
		}
		
		tempElement = mainObj.get(NOTFOUND);
		if(tempElement != null) {
			response.setNotFound(true);
		} else {
			response.setNotFound(false);
		}
		return response;
	}
}
