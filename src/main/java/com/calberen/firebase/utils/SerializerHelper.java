/*
 * Converts between Gson trees and string-keyed hash maps inside custom serializers and
 * deserializers, using the context they receive so registered adapters still apply. The TypeToken
 * subclasses carry the full generic map type past erasure; getElementMap walks the object entry by
 * entry to choose how each value is typed.
 */
package com.calberen.firebase.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SerializerHelper {

    public static HashMap<String, String> getMap(JsonDeserializationContext context, final JsonElement elem) {
        return context.deserialize(elem, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    public static JsonElement getElementFromMap(JsonSerializationContext context, HashMap<String, String> map) {
        return context.serialize(map, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    /**
     * With Object values Gson picks its default types, so a number such as 3 comes back as the
     * Double 3.0, not as a String.
     */
    public static HashMap<String, Object> getMaps(JsonDeserializationContext context, final JsonElement elem) {
        return context.deserialize(elem, new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }

    public static JsonElement getElementFromMaps(JsonSerializationContext context, HashMap<String, Object> map) {
        return context.serialize(map, new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }

    public static HashMap<String, Object> getElementMap(JsonDeserializationContext context, JsonElement elem) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Throws IllegalStateException when elem is not a JSON object.
        JsonObject obj = elem.getAsJsonObject();

        Iterator<Map.Entry<String, JsonElement>> iterator = obj.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, JsonElement> entry = iterator.next();
            // Primitive values are read as a String; nested objects and arrays keep Gson's default types.
            final JsonElement raw = entry.getValue();
            // For {"n":5,"o":{"a":1}}, n maps to the String "5" and o to a nested map; a JSON null
            // becomes a null value under its key.
            final Object value = raw.isJsonObject() || raw.isJsonArray()
                    ? context.deserialize(raw, Object.class)
                    : context.deserialize(raw, String.class);
            map.put(entry.getKey().toString(), value);
        }
        return map;
    }

}
