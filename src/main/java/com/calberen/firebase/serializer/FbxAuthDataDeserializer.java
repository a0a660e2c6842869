/*
 * Turns an auth JSON object into FbxAuthData. The top level supplies the uid, provider name and
 * token. The nested "google" object supplies the provider's id, access token and display name,
 * which are put into a small map. When a cached user profile is present, it is decoded into a
 * string map through the Gson context.
 */
package com.calberen.firebase.serializer;

import com.calberen.firebase.models.FbxAuthData;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class FbxAuthDataDeserializer implements JsonDeserializer<FbxAuthData> {

	@Override
	public FbxAuthData deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		FbxAuthData authData = new FbxAuthData();

		// Each key read with getAsString below must be present and non-null; otherwise Gson
		// throws, and no partial result is returned.
		JsonObject jObject = json.getAsJsonObject();
		String uid = jObject.get("uid").getAsString();
		String providerName = jObject.get("provider").getAsString();
		String token = jObject.get("token").getAsString();

        authData.setToken(token);
		authData.setProviderName(providerName);
		authData.setUid(uid);

		JsonObject google = jObject.get("google").getAsJsonObject();
		String id = google.get("id").getAsString();
		String accessToken = google.get("accessToken").getAsString();
		String displayName = google.get("displayName").getAsString();

		HashMap<String, String> provider = new HashMap<String, String>();
		provider.put("id", id);
		provider.put("accessToken", accessToken);
		provider.put("displayName", displayName);

		authData.setProvider(provider);

		// The "cachedUserProfile" key must exist; when its value is JSON null, the user profile is
		// left unset.
		if (!google.get("cachedUserProfile").isJsonNull()) {

			// An anonymous TypeToken subclass keeps the generic map type, so the context decodes
			// each profile value as a String.
			Type googleUserProfileType = new TypeToken<HashMap<String, String>>() {
			}.getType();

			HashMap<String, String> cachedUserProfile = context.deserialize(
					google.get("cachedUserProfile"), googleUserProfileType);

			authData.setUserProfile(cachedUserProfile);

		}

		return authData;
	}

}
