/*
 * Maps the reply to a delta upload onto a DeltaPutResponse. A "notfound" key ends parsing with the
 * deleted flag set; otherwise an optional "conflict" element and an optional "rev" are copied
 * over.
 */
package com.obbemex.cloud.serializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obbemex.cloud.models.response.DeltaPutResponse;

import java.lang.reflect.Type;

public class DeltaPutResponseDeserializer implements JsonDeserializer<DeltaPutResponse> {

	private static final String NOT_FOUND = "notfound";
	private static final String CONFLICT = "conflict";
	private static final String REV = "rev";
	
	@Override
	public DeltaPutResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		DeltaPutResponse response = new DeltaPutResponse();
		JsonObject mainObj = json.getAsJsonObject();
		JsonElement tempElement;
		
		// If data request is deleted
		tempElement = mainObj.get(NOT_FOUND);
		// When "notfound" is present, conflict and rev are not read at all.
		if(tempElement != null) {
			response.setDeleted(true);
			return response;
		}
		
		// CONFLICTS
		tempElement = mainObj.get(CONFLICT);
		if(tempElement != null) {
			// The conflict element is kept as its raw JSON text through toString rather than
			// parsed into fields.
			response.setConflicts(tempElement.toString());
		}
		
		// REV
		tempElement = mainObj.get(REV);
		// rev is optional here; when the key is absent, setRev is not called.
		if(tempElement != null) {		
			long rev = tempElement.getAsLong();
			response.setRev(rev);
		}
		return response;
	}
}
