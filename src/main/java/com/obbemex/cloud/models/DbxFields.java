/*
 * Stores named field values as strings in a HashMap: each typed set converts its value with
 * String.valueOf or Arrays.toString, and each typed getter parses that text back. Setters return
 * this for chaining. Contents come in through the copy constructor, the map constructor or setAll,
 * while getData hands out the live map itself.
 */
package com.obbemex.cloud.models;

import com.obbemex.cloud.utils.L;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

public class DbxFields {

	private HashMap<String, String> mData;

	public DbxFields() {
		mData = new HashMap<String, String>();
	}

	public DbxFields(DbxFields aFields) {
		mData = new HashMap<String, String>();
		copy(aFields.getData());
	}

	public DbxFields(HashMap<String, String> aMapFields) {
		mData = new HashMap<String, String>(aMapFields);
	}

	/**
	 * Clears this map before copying, so setAll(DbxFields) and the copy constructor replace all
	 * fields rather than merge them.
	 */
	private void copy(HashMap<String, String> aDestData) {
		if (mData == null) {
			throw new NullPointerException("Internal Data cannot be null");
		}
		mData.clear();
		for (String sKey : aDestData.keySet()) {
			mData.put(sKey, aDestData.get(sKey));
		}
	}

	/**
	 * A missing key is only logged; the null from the map is then passed on to the caller's
	 * parser.
	 */
	private String get(String aKey) {
		if(!mData.containsKey(aKey)) {
			L.D("Field doesn't exist");
		}
		return mData.get(aKey);
	}

	private <T> void put(String aKey, T value) {
		mData.put(aKey, String.valueOf(value));
	}

	public DbxFields deleteField(String aKey) {
		mData.remove(aKey);
		return this;
	}

	/**
	 * Builds a new sorted set of the names, so callers may change it without touching the fields.
	 */
	public Set<String> fieldNames() {
		Set<String> setKeys = new TreeSet<String>();
		for (String aKey : mData.keySet()) {
			setKeys.add(aKey);
		}
		return setKeys;
	}

	public boolean getBoolean(String aKey) {
		// Boolean.valueOf yields false for a missing field or for any text other than true, in any
		// letter case.
		return Boolean.valueOf(get(aKey));
	}

	public byte[] getBytes(String aKey) {
		String sText = get(aKey);
		if ("null".equals(sText)) {
			return null;
		}
		// Strips the brackets Arrays.toString adds, so [1, -2] becomes 1, -2 and the split on
		// comma-space gives the bytes 1 and -2; [] yields an empty array.
		String sBody = sText.substring(1, sText.length() - 1);
		if (sBody.isEmpty()) {
			return new byte[0];
		}
		String[] sParts = sBody.split(", ");
		byte[] aResult = new byte[sParts.length];
		for (int i = 0; i < sParts.length; i++) {
			aResult[i] = Byte.parseByte(sParts[i]);
		}
		return aResult;
	}

	public HashMap<String, String> getData() {
		return mData;
	}

	public Date getDate(String aKey) {
		// Reads back the Date.toString text written by set(String, Date) with Date.parse, and that
		// text holds whole seconds only, so milliseconds are lost.
		return new Date(Date.parse(get(aKey)));
		
	}

	public double getDouble(String aKey) {
		return Double.valueOf(get(aKey));
	}

	public long getLong(String aKey) {
		return Long.valueOf(get(aKey));
	}

	public String getString(String aKey) {
		return get(aKey);
	}

	public boolean hasField(String aKey) {
		return mData.containsKey(aKey);
	}

	public DbxFields set(String aKey, boolean aValue) {
		put(aKey, aValue);
		return this;
	}

	public DbxFields set(String aKey, byte[] aValue) {
		put(aKey, Arrays.toString(aValue));
		return this;
	}

	public DbxFields set(String aKey, Date aValue) {
		put(aKey, aValue);
		return this;
	}

	public DbxFields set(String aKey, double aValue) {
		put(aKey, aValue);
		return this;
	}

	public DbxFields set(String aKey, long aValue) {
		put(aKey, aValue);
		return this;
	}

	public DbxFields set(String aKey, String aValue) {
		// A null string is stored as empty text, so getString later returns an empty string, not
		// null.
		put(aKey, aValue == null ? "" : aValue);
		return this;
	}

	public DbxFields setAll(DbxFields aFields) {
		if (aFields == null) {
			throw new NullPointerException("DbxFields cannot be null");
		}

		copy(aFields.getData());
		return this;
	}

	/**
	 * Unlike setAll(DbxFields) this merges: keys missing from the map are kept and matching keys
	 * are overwritten.
	 */
	public DbxFields setAll(HashMap<String, String> aMapFields) {
		if (aMapFields == null) {
			throw new NullPointerException("aMapFields cannot be null");
		}

		mData.putAll(aMapFields);
		return this;
	}

}
