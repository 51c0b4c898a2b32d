/*
 * Logs usage events to the trainingstats table and decides when to upload them. logEvent stores
 * each event with a timestamp relative to install time, then asks determineSendStats whether a
 * send is due. On a send it records that event's timestamp and the next send time through
 * AppSettingsStore and starts SendDatabaseTask. truncateEvents later deletes rows up to the
 * recorded timestamp, and getLoggedEvents reads one user's rows back as AppUsage objects.
 */
package com.cytevo.readingtrainer.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytevo.readingtrainer.SchnellerlesenApp;

import java.util.ArrayList;
import java.util.List;

public final class AppUsageStore {

	private AppUsageStore() {
		
	}
	
	public final static int FORCE_SEND_EVENT = 15;
	
	/**
	 * Order matters, because cursorToAppUsage reads userId, timestamp and event by positions 1 to
	 * 3.
	 */
	private static String[] allColumns = { 
		"_id",
		"userId",
		"timestamp",
		"event" };
	
	private static final int WAIT_BEFORE_FIRST_SEND = 1000 * 10;	// nach dem ersten nutzen soll 10 sekunden gewartet werden
	/**
	 * 432,000,000 ms, which is five days and still fits in an int.
	 */
	private static final int WAIT_BEFORE_NEXT_SEND = 1000 * 60 * 60 * 24 * 5;		//nach dem ersten nutzen nur alle 5 tage dann senden
	private static final int MAX_USAGE_DATA_ROWS = 100000;	//spätestens jetzt wird nichts mehr gespeichert
	private final static Context context = SchnellerlesenApp.getAppContext();
	
	public static void logEvent(int action) {
		
		SQLiteDatabase database = 
				new SQLiteUsageHelper(context).getWritableDatabase();
		Cursor cursor = database.query("trainingstats", 
				allColumns, null, null, null, null, null);
		// Below the cap an event is stored; at exactly the cap the marker action 9 is stored
		// instead; above it nothing is stored, so the table holds at most MAX_USAGE_DATA_ROWS + 1
		// rows.
		int numRows = cursor.getCount();
		cursor.close();
		
		long timestamp = -1;	//default value when not recording the event
		
		if (numRows <= MAX_USAGE_DATA_ROWS) {
			if (numRows == MAX_USAGE_DATA_ROWS) action = 9;	//IGNORED EVENT - MAXED OUT THE APP LOG
			
			ContentValues values = new ContentValues();
			if (UserStore.getCurrentUser() != null)
				values.put("userId",
					UserStore.getCurrentUser().getIdentifier());
			
			// INSTALL_TIME is read as seconds and the result is in hundredths of a second since
			// install; for example, install at 1,000 s and now 1,005,000 ms gives (1,005,000 -
			// 1,000,000) / 10 = 500.
			long installTime = Long.parseLong(AppSettingsStore.getFlag(Constants.INSTALL_TIME))*1000;
			timestamp = (System.currentTimeMillis() - installTime)/10;

			values.put("timestamp", timestamp);
			values.put("event", action);
			
			database.insert("trainingstats", null, values);
		}
		
		// Tested after the cap may have replaced action with 9, so a forced send no longer applies
		// once the log is full.
		if (determineSendStats(action == FORCE_SEND_EVENT)) {
			
			//timestamp in 1/100 sekunden setzen
			if (timestamp != -1)	//nur wenn der event gespeichert wurde
				AppSettingsStore.setFlag(Constants.FLAG_STATS_SENT_EVENT_TIME, timestamp+"");

			// set next time to send
			AppSettingsStore.setFlag(Constants.FLAG_STATS_SEND_NEXT, (System.currentTimeMillis() + WAIT_BEFORE_NEXT_SEND) + "");
			
			new SendDatabaseTask().execute(context);
		}

		database.close();
	}
	
	private static boolean determineSendStats (boolean forceAction) {
		
		boolean sendIt = true;
		// Being offline, a send flag of exactly "false", or a stored server reply equal to SL
		// blocks every send, forced or not; an unset send flag does not block.
		if (!SchnellerlesenApp.isOnline() || AppSettingsStore.getFlag(Constants.FLAG_STATS_SEND_ENABLED).equals("false")
				|| AppSettingsStore.getFlag(Constants.FLAG_STATS_RETURN_VALUE).equals(SendDatabaseTask.ServerReturnValue.SL.name()))
			sendIt = false;
		else
			if (!forceAction) {
				String nextSendTimeStr = AppSettingsStore.getFlag(Constants.FLAG_STATS_SEND_NEXT);
				long nextSendTime;
				User currUser = UserStore.getCurrentUser();
				
				if (nextSendTimeStr.equals(""))  {
					//first event, set next send time and wait...
					AppSettingsStore.setFlag(Constants.FLAG_STATS_SEND_NEXT, (System.currentTimeMillis() + WAIT_BEFORE_FIRST_SEND) + "");
					// The first unforced check only schedules a send 10 seconds ahead, and a later
					// event after that moment triggers it.
					sendIt = false;
	
				} else {
					nextSendTime = Long.valueOf(nextSendTimeStr);
			
					if (nextSendTime > System.currentTimeMillis())
						sendIt = false;	//es ist noch nicht zeit zum send
					else if (currUser == null)
						sendIt = false;	//we don't send for someone without user ID
				}
			
			}

		return sendIt;
	}
	
	public static List<AppUsage> getLoggedEvents(long userId) {
		
		SQLiteDatabase database = 
				new SQLiteUsageHelper(context).getReadableDatabase();
		Cursor cursor = database.query("trainingstats", 
				allColumns, 
				"userId = ?", 
				new String[] { String.valueOf(userId) }, 
				null, null, null);
		
		List<AppUsage> events = new ArrayList<AppUsage>();

		// On an empty result isAfterLast is already true, so an empty list comes back.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			AppUsage usage = cursorToAppUsage(cursor);
			events.add(usage);
			cursor.moveToNext();
		}
		
		cursor.close();
		database.close();
		
		return events;
	}
	
	public static void truncateEvents() {
		
		String statsSentEventTime = AppSettingsStore.getFlag(Constants.FLAG_STATS_SENT_EVENT_TIME);
		
		// An empty flag means no send has recorded a timestamp, so nothing is deleted; otherwise
		// only rows up to that sent event go, and later rows stay.
		if (!statsSentEventTime.equals("")) {
			
			SQLiteDatabase database = 
					new SQLiteUsageHelper(context).getWritableDatabase();
			database.delete("trainingstats", 
					"timestamp <= ?", 
					new String[] { statsSentEventTime});
			
			database.execSQL("VACUUM");	//compact database file
			database.close();
		}

	}
	
	private static AppUsage cursorToAppUsage(Cursor cursor) {

		AppUsage usage = new AppUsage(
				cursor.getLong(1),	//user
				cursor.getLong(2),	//timestamp
				cursor.getInt(3));
				
		return usage;
	}
	
}
