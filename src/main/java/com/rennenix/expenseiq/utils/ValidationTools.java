/*
 * Tests whether a string is null or blank after trimming.
 */
package com.rennenix.expenseiq.utils;

public class ValidationTools {
	
	public static boolean isNullOrEmpty(String aField){
		return ( aField == null || ( aField != null && aField.trim().length() == 0 ));
	}
	
	/**
	 * Despite its name, this is the exact negation of isNullOrEmpty, so "  " gives false.
	 */
	public static boolean isNotNullAndEmpty(String aField){
		return ( aField != null && ( aField != null && aField.trim().length() > 0 ));
		
	}

}
