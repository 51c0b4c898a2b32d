/*
 * Records named wall-clock timestamps in shared static maps and logs the gaps between them as
 * warnings. Each stamp is stored twice, once by name with its time and once by call order with its
 * name, so pairs can be compared either way.
 */
package com.cytevo.readingtrainer.meta;

import android.util.Log;

import java.util.HashMap;

public class TimeTester {

	public static HashMap<String, Long> timeStamps = new HashMap<String, Long>();
	public static HashMap<Integer, String> timeStampIdentifierHelper = new HashMap<Integer, String>();
	public static int timeStampCounter = 0;

	public static void addCurrentTimeStamp(String identifier){
		// Reusing a name overwrites its time, but the older counter slot still points at that
		// name, so both slots then report the newer time.
		timeStampIdentifierHelper.put(timeStampCounter, identifier);
		timeStamps.put(identifier, System.currentTimeMillis());
		timeStampCounter++;
	}

	public static void printTimeDifference(String identifier1, String identifier2){
		Long time1 = timeStamps.get(identifier1);
		Long time2 = timeStamps.get(identifier2);
		// Integer division truncates, so 1500 ms logs as 1 sec. An unknown identifier yields null
		// here, and unboxing it throws a NullPointerException.
		Long diffSeconds = (time2 - time1)/1000; // convert millisecs into seconds
		Long diffMillis = (time2 - time1);
		Log.w("***** TIME MEASUREMENT *****","Time difference (" + identifier2 + ")|(" + identifier1 + ")" + " " + diffSeconds + " sec. = " + diffMillis + " millissec.");
	}

	public static void printTimeDifference(int identfierNumber1, int identfierNumber2){
		printTimeDifference(timeStampIdentifierHelper.get(identfierNumber1), timeStampIdentifierHelper.get(identfierNumber2));
	}

	public static void testAllTimeStamps(){
		// Logs each consecutive pair, so stamps 0, 1 and 2 give two lines; fewer than two stamps
		// log nothing.
		for(int i=1; i < timeStampCounter; i++){
			printTimeDifference(i-1, i);
		}
	}

	public static void deleteData(){
		timeStamps = new HashMap<String, Long>();
		timeStampIdentifierHelper = new HashMap<Integer, String>();
		timeStampCounter = 0;
	}


}
