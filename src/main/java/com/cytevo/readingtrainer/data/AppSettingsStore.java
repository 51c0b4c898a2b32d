/*
 * Keeps key-value settings in the appSettings table behind a static in-memory cache. getFlag reads
 * through the cache and fills it from the database on a miss. setFlag writes the table first, then
 * the cache. getCurrentUserId parses the current-user key from getFlag.
 */
package com.cytevo.readingtrainer.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytevo.readingtrainer.SchnellerlesenApp;

import java.util.HashMap;

public final class AppSettingsStore {

	private AppSettingsStore() {
		
	}
	
	/**
	 * Captured at class load, so SchnellerlesenApp must already hold its context when this class
	 * is first touched.
	 */
	private final static Context context = SchnellerlesenApp.getAppContext();
	private static HashMap<String, String> appSettingsCache = new HashMap<String, String>();
	
	public static long getCurrentUserId() {
		
		String currUserId = getFlag(Constants.CURRENTUSER_ID);
		// An unset key reads as "" and maps to -1; any other non-numeric value makes parseLong
		// throw.
		return (currUserId.equals("") ? -1 : Long.parseLong(currUserId));
	}
	
	public static String getFlag(String flagname) {

		String flag = appSettingsCache.get(flagname);
		
		if (flag == null) {
			SQLiteDatabase database = 
					new SQLiteHelper(context).getReadableDatabase();
			Cursor cursor = database.query("appSettings", 
					new String[] { "value" }, 
					"key = ?",
					new String[] { flagname }, null, null, null);
		
			if (!cursor.moveToFirst()) {
				cursor.close();
				database.close();
				
				// A missing key is not cached, so every later call for it queries the table again.
				return "";
			}
			if (cursor.getCount() > 1) {
				 //RETURN AN EXCEPTION HERE
			}
			
			// A NULL column value is cached as "", which callers cannot tell apart from a missing
			// key.
			flag = (cursor.getString(0) == null ? "" : cursor.getString(0));
			
			cursor.close();
			database.close();
			
			appSettingsCache.put(flagname, flag);
		}
		
		return flag;
	}
	
	public static void setFlag(String flagname, String value) {
		
		SQLiteDatabase database = 
				new SQLiteHelper(context).getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("key", flagname);
		values.put("value", value);
		
		// Which row to update, based on the key
		String selection = "key = ?";
		String[] selectionArgs = { flagname };

		int numRows = database.update(
			"appSettings",
			values,
			selection,
			selectionArgs);

		if (numRows > 1) {
			// WILL THROW EXCEPTION HERE
		}
		// No row matched the key, so it is inserted; update-then-insert acts as an upsert keyed on
		// flagname.
		if (numRows == 0) {
			database.insert("appSettings", null, values);
		}
		
		database.close();
		
		appSettingsCache.put(flagname, value);

	}

}
