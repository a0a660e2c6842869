package com.obbemex.houseads2;

public class Constants {
	/** Returned by Utils.ResourcesHelper.getStringResourceByName when no string has that name. */
	public static final String NOT_AVAILABLE = "N/A";
}
