/*
 * Value holder for one logged usage event, with its user id, timestamp and action code.
 * AppUsageStore builds these when it reads rows back, and nothing can change them afterwards.
 */
package com.cytevo.readingtrainer.data;

public class AppUsage {

	private long userId;
	private long timestamp;
	private int action;
	
	public AppUsage (long userid, long timestamp, int action) {
		
		this.userId = userid;
		this.timestamp = timestamp;
		this.action = action;
	}
	
	public long getUserId() {
		return userId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getAction() {
		return action;
	}
	
	/**
	 * Codes kept as static but non-final ints, so they are not compile-time constants and cannot
	 * serve as switch case labels.
	 */
	public static class ScreenID {
		
		public static int TOPBARBUTTON = 18;
		public static int GREETING = 160;
		public static int PRIVACY = 136;
		public static int LESELEISTUNG = 4;
		public static int TRAINING = 2;
		public static int START = 1;
		public static int RANKUP = 111;
		public static int EXERCISE = 3;
	}
}
