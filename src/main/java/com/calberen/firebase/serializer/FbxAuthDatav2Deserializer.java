/*
 * Maps a second auth JSON layout, with keys such as localId, idToken and refreshToken, onto the
 * same FbxAuthData shape that FbxAuthDataDeserializer produces. Required keys are read directly,
 * and optional name and photo keys become null when absent. The values are then spread over a
 * user-profile map and a provider map. The profile map uses the same key names, such as given_name
 * and picture, that a cached profile would carry.
 */
package com.calberen.firebase.serializer;

import com.calberen.firebase.models.FbxAuthData;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;

public class FbxAuthDatav2Deserializer implements
		JsonDeserializer<FbxAuthData> {

	@Override
	public FbxAuthData deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		FbxAuthData authData = new FbxAuthData();
		JsonObject jObject = json.getAsJsonObject();
		// Each key read without a null check must be present and hold a non-null value, or Gson
		// throws.
		String uid = jObject.get("localId").getAsString();
		// The provider name and the provider id both come from "providerId", so they always hold
		// the same value.
		String providerName = jObject.get("providerId").getAsString();
		String token = jObject.get("idToken").getAsString();
		String displayName = jObject.get("displayName").getAsString();
		String accessToken = jObject.get("oauthIdToken").getAsString();
		String refreshToken = jObject.get("refreshToken").getAsString();
		String providerId = jObject.get("providerId").getAsString();

		authData.setRefreshToken(refreshToken);
		authData.setToken(token);
		authData.setProviderName(providerName);
		authData.setUid(uid);

		HashMap<String, String> user = new HashMap<String, String>();

		// Only a missing key gives null here; a key present with a JSON null value still throws in
		// getAsString.
		String lastName = (jObject.get("lastName") == null) ? null : jObject
				.get("lastName").getAsString();
		// When firstName is absent, lastName is used instead, so given_name can repeat the family
		// name.
		String firstName = (jObject.get("firstName") == null) ? lastName
				: jObject.get("firstName").getAsString();
		String photoUrl = (jObject.get("photoUrl") == null) ? null : jObject
				.get("photoUrl").getAsString();
		String tempName = (jObject.get("fullName") == null) ? null : jObject
				.get("fullName").getAsString();
		String federatedId = (jObject.get("federatedId") == null) ? null
				: jObject.get("federatedId").getAsString();

		// family_name takes lastName, and given_name takes firstName.
		user.put("displayName", displayName);
		user.put("family_name", lastName);
		user.put("given_name", firstName);
		user.put("picture", photoUrl);
		user.put("name", tempName);
		user.put("id", uid);
		user.put("link", federatedId);

		authData.setUserProfile(user);

		// The key names here match those set by FbxAuthDataDeserializer, so code reading the
		// provider map works with either layout.
		HashMap<String, String> provider = new HashMap<String, String>();
		provider.put("id", providerId);
		provider.put("accessToken", accessToken);
		provider.put("displayName", displayName);

		authData.setProvider(provider);

		return authData;
	}

}
