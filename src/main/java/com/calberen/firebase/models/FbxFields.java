/*
 * Stores named field values in one HashMap and converts them on read. Typed setters write values
 * into the map, and typed getters read them back, mostly by turning the stored object into text
 * and parsing that text. Byte arrays are kept as their Arrays.toString text and parsed back out of
 * it on read. The map returned by getData() is the live internal map, so serializers see every
 * change made through this object.
 */
package com.calberen.firebase.models;

import android.util.Log;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

public class FbxFields {

	private HashMap<String, Object> mData;

	public FbxFields() {
		mData = new HashMap<String, Object>();
	}

	/**
	 * Makes a shallow copy of the given map, so adding or removing keys in the caller's map has no
	 * effect here.
	 */
	public FbxFields(HashMap<String, Object> data) {
		mData = new HashMap<String, Object>(data);
	}

	public FbxFields(FbxFields dbxFields) {
		this();
		copy(dbxFields.getData());
	}

	/**
	 * Replaces the whole content: existing keys are cleared first, then each entry is copied
	 * across shallowly.
	 */
	private void copy(HashMap<String, Object> hashData) {
		if (mData == null) {
			throw new NullPointerException("Internal Data cannot be null");
		}
		mData.clear();
		for (String key : hashData.keySet()) {
			mData.put(key, hashData.get(key));
		}
	}

	/**
	 * A missing field is logged and yields null, which the typed getters then handle in their own
	 * ways.
	 */
	private Object get(String aFieldName) {
		if (!mData.containsKey(aFieldName)) {
			Log.d(FbxFields.class.getSimpleName(), "Field doesn't exist");
		}
		return mData.get(aFieldName);
	}

	private <T> void put(String aFieldName, T aValue) {
		mData.put(aFieldName, aValue);
	}

	public FbxFields deleteField(String aFieldName) {
		mData.remove(aFieldName);
		return this;
	}

	/**
	 * A TreeSet is used, so the names come back in sorted order.
	 */
	public Set<String> fieldNames() {
		Set<String> keys = new TreeSet<String>();
		for (String key : mData.keySet()) {
			keys.add(key);
		}
		return keys;
	}

	/**
	 * Boolean.valueOf is true only for the text "true", in any letter case; a missing field reads
	 * as "null" and so gives false.
	 */
	public boolean getBoolean(String aFieldName) {
		return Boolean.valueOf(String.valueOf(get(aFieldName)));
	}

	/**
	 * Reverses set(String, byte[]): for example "[1, -2, 3]" becomes {1, -2, 3}. Any other text,
	 * including a missing field read as "null", falls back to that text's bytes in the platform
	 * charset.
	 */
	public byte[] getBytes(String aFieldName) {
		String value = String.valueOf(get(aFieldName));
		if (value.startsWith("[") && value.endsWith("]")) {
			try {
				return parseByteArray(value);
			} catch (NumberFormatException e) {
				// Not a list of bytes; fall back to the text's own bytes.
			}
		}
		return value.getBytes();
	}

	/**
	 * The text must start with "[" and end with "]". "[]" or "[ ]" gives an empty array. A part
	 * outside -128..127, or one that is not a number, throws NumberFormatException, which getBytes
	 * catches.
	 */
	private static byte[] parseByteArray(String text) {
		String inner = text.substring(1, text.length() - 1).trim();
		if (inner.isEmpty()) {
			return new byte[0];
		}
		String[] parts = inner.split(",");
		byte[] result = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = Byte.parseByte(parts[i].trim());
		}
		return result;
	}

	public HashMap<String, Object> getData() {
		return mData;
	}

	/**
	 * A stored Date is returned as a new Date with the same time; any other value is parsed from
	 * its text with Date.parse.
	 */
	public Date getDate(String aFieldName) {
		Object value = get(aFieldName);
		if (value instanceof Date) {
			return new Date(((Date) value).getTime());
		}
		return new Date(Date.parse(getString(aFieldName)));
	}

	/**
	 * A missing field throws NullPointerException here, because toString() is called on null.
	 */
	public double getDouble(String aFieldName) {
		return new Double(get(aFieldName).toString());
	}

	/**
	 * Parses the text form of the value, so a missing field ("null") or a decimal such as "5.0"
	 * throws NumberFormatException.
	 */
	public long getLong(String aFieldName) {
		return Long.valueOf(String.valueOf(get(aFieldName)));
	}

	public String getString(String aFieldName) {
		return String.valueOf(get(aFieldName));
	}

	public boolean hasField(String aFieldName) {
		return mData.containsKey(aFieldName);
	}

	public FbxFields set(String aFieldName, boolean aValue) {
		put(aFieldName, aValue);
		return this;
	}

	/**
	 * Stored as text, for example {1, 2} becomes "[1, 2]", which is the form getBytes parses back.
	 */
	public FbxFields set(String aFieldName, byte[] aValue) {
		String value = Arrays.toString(aValue);
		put(aFieldName, value);
		return this;
	}

	public FbxFields set(String aFieldName, Date aValue) {
		put(aFieldName, aValue);
		return this;
	}

	public FbxFields set(String aFieldName, double aValue) {
		put(aFieldName, aValue);
		return this;
	}

	public FbxFields set(String aFieldName, long aValue) {
		put(aFieldName, aValue);
		return this;
	}

	public FbxFields set(String aFieldName, String aValue) {
		// A null string is stored as "", so getString never yields "null" for a field that was set
		// to null.
		put(aFieldName, (aValue == null) ? "" : aValue);
		return this;
	}

	/**
	 * Replaces every existing field with the given object's fields.
	 */
	public FbxFields setAll(FbxFields dbxFields) {
		if (dbxFields == null) {
			throw new NullPointerException("DbxFields cannot be null");
		}
		copy(dbxFields.getData());
		return this;
	}

	/**
	 * Unlike the overload above, this one merges: existing fields not named in the map are kept.
	 */
	public FbxFields setAll(HashMap<String, String> aMapFields) {
		if (aMapFields == null) {
			throw new NullPointerException("aMapFields cannot be null");
		}
		mData.putAll(aMapFields);
		return this;
	}
}
