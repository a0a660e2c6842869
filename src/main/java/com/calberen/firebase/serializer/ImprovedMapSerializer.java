/*
 * Serializes a string-keyed map to a JSON object. Nested maps are turned into nested objects by
 * recursion, and all other values are handed back to the Gson context.
 */
package com.calberen.firebase.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class ImprovedMapSerializer implements JsonSerializer<HashMap<String,Object>> {

	/**
	 * The argument must be a Map; the cast is not checked.
	 */
	public JsonObject getHashMap(Object _map, JsonSerializationContext context) {
		// Keys of any type are written with toString(), so the keys 1 and "1" end up under the
		// same JSON name.
		Map<?, ?> map = (Map<?, ?>)_map;
		JsonObject hashObject = new JsonObject();

		for (Entry<?, ?> m : map.entrySet()) {
			Object o = m.getValue();

			if (o instanceof Map) {
				JsonObject json = getHashMap((Map) o, context);
				hashObject.add(m.getKey().toString(), json);
			} else {
				// Null values are serialized as Object.class, because getClass() cannot be called
				// on null.
				JsonElement json = context.serialize(o, o == null ? Object.class : o.getClass());
				hashObject.add(m.getKey().toString(), json);
			}
		}

		return hashObject;
	}

	@Override
	public JsonElement serialize(HashMap<String,Object> src, Type typeOfSrc,
			JsonSerializationContext context) {
		JsonObject jObject = new JsonObject();
		for (Entry<String,Object> m : src.entrySet()) {
			Object o = m.getValue();
			// Mirrors the loop in getHashMap for the top level, so maps nested at any depth go
			// through the recursion.
			if (o instanceof Map) {
				JsonObject json = getHashMap((Map) o, context);
				jObject.add(m.getKey().toString(), json);
			} else {
				JsonElement json = context.serialize(o, o == null ? Object.class : o.getClass());
				jObject.add(m.getKey().toString(), json);
			}
		}
		return jObject;
	}

}
