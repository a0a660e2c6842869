/*
 * Serializes a map of string maps to a JSON object with one member per outer key. SerializerHelper
 * builds the JSON element for each inner map.
 */
package com.calberen.firebase.serializer;

import com.calberen.firebase.utils.SerializerHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MapSerializer implements JsonSerializer<HashMap<String, HashMap<String, String>>> {


	@Override
	public JsonElement serialize(HashMap<String, HashMap<String, String>> src, Type typeOfSrc,
			JsonSerializationContext context) {
		JsonObject jsonMap = new JsonObject();
		// The output keeps the outer keys, and the order of members follows HashMap iteration.
		for(String key : src.keySet()) {
			JsonElement json = SerializerHelper.getElementFromMap(context, src.get(key));
			jsonMap.add(key, json);
		}
		
		
		return jsonMap;
	}

}
