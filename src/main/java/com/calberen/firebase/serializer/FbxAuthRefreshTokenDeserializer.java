/*
 * Reads a token-refresh response into an FbxRefreshToken, copying the "id_token" value as the
 * token and "refresh_token" as the refresh token.
 */
package com.calberen.firebase.serializer;

import com.calberen.firebase.models.FbxRefreshToken;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class FbxAuthRefreshTokenDeserializer implements
		JsonDeserializer<FbxRefreshToken> {

	@Override
	public FbxRefreshToken deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {

		FbxRefreshToken refresh = new FbxRefreshToken();
		JsonObject jObject = json.getAsJsonObject();
		// Both keys must be present with string values, or Gson throws before any field is set.
		String token = jObject.get("id_token").getAsString();
		String refreshToken = jObject.get("refresh_token").getAsString();
		
		refresh.setToken(token);
		refresh.setRefreshToken(refreshToken);
		
		return refresh;
	}

}
