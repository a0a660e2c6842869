package com.obbemex.cloud.serializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class SerializerHelper {
	
	/*
	 * When a record is added, Dropbox requests a 'Serializable' element as a record can have 'n' fields.
	 * It creates JSONObject and serialize it.
	 */
	public static JsonElement getElementFromMap(JsonSerializationContext context, HashMap<String, String> map) {
		// The TypeToken keeps the String,String type arguments, which a plain HashMap.class would
		// lose to erasure.
		Type type = new TypeToken<HashMap<String, String>>(){}.getType();
		return context.serialize(map, type);
	}
	
	/**
	 * Expects a JSON object whose values are strings. Nested objects or arrays cannot become
	 * String values and fail to deserialize.
	 */
	public static HashMap<String, String> getMap(JsonDeserializationContext context, JsonElement json) {
		Type type = new TypeToken<HashMap<String, String>>(){}.getType();
		HashMap<String, String> map = context.deserialize(json, type); 
		return map;
	}
}
