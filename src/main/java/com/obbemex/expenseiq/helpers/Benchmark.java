/*
 * Measures wall-clock milliseconds between start and end in static fields, so only one measurement
 * runs at a time across the app.
 */
package com.obbemex.expenseiq.helpers;

public class Benchmark {
	private static long startTime = 0;
	private static long endTime = 0;
	private static long deltaTime = 0;
	private static final long SECOND = 1000;
	
	public static void start() {	
		startTime = System.currentTimeMillis();
	}
	
	public static void end() {		
		endTime = System.currentTimeMillis();
		// The delta is fixed when end runs; toDelta returns 0 until end has been called.
		deltaTime = endTime - startTime;
	}
	
	public static String toDeltaString() {		
		return "Delta Time: " + deltaTime + " miliseconds";
	}
	
	public static long toDelta() {
		return deltaTime;
	}	
}
