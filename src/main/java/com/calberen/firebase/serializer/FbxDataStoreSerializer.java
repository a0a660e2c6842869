/*
 * Writes an FbxDataStore as one flat JSON object keyed by record id, with every table's records
 * side by side, which is the shape FbxDataStoreDeserializer reads. Deleted records become small
 * marker objects. Other records are written from their field map by SerializerHelper.
 */
package com.calberen.firebase.serializer;

import com.calberen.firebase.models.FbxDataStore;
import com.calberen.firebase.models.FbxRecord;
import com.calberen.firebase.models.FbxTable;
import com.calberen.firebase.utils.SerializerHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.List;

public class FbxDataStoreSerializer implements JsonSerializer<FbxDataStore> {

	@Override
	public JsonElement serialize(FbxDataStore src, Type typeOfSrc,
			JsonSerializationContext context) {

		List<FbxTable> tables = src.getTables();
		JsonObject jObject = new JsonObject();

		// Because all tables share one output object, two records with the same id in different
		// tables collide, and the one written later replaces the other.
		for (FbxTable table : tables) {
			List<FbxRecord> records = table.getRecords();
			if(records.size() > 0) {
				for (FbxRecord record : records) {
					// The marker keeps only what is needed to remove the record elsewhere. For
					// example, a deleted record "a1" in table "notes" becomes
					// {"deleted":"true","uuid":"a1","table_name":"notes","updated":n}. A deleted
					// record must therefore hold a numeric "updated" field, or getLong throws.
					if (record.isDeleted()) {
						JsonObject delete = new JsonObject();
						delete.add("deleted",
								new JsonPrimitive("true"));
						delete.add("uuid",
								new JsonPrimitive(record.getId()));
						delete.add("table_name",
								new JsonPrimitive(table.getId()));
						delete.add("updated",
								new JsonPrimitive(record.getLong("updated")));

						jObject.add(record.getId(), delete);
						continue;
					}

					JsonElement json = SerializerHelper.getElementFromMaps(
							context, record.getData());
					jObject.add(record.getId(), json);
				}
			}

		}
		return jObject;
	}

}
