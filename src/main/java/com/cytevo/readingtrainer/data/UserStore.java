/*
 * Keeps users in the SQLite "users" table, per-user module settings in "moduleSettings" and
 * per-user flag columns, with a static in-memory map in front of each. Most methods open a
 * connection through SQLiteHelper, do one read or write, and close it before returning. Reads
 * check their cache first and fill it on a miss. Writes go to the table and then update the
 * matching cache entry, so cache and table agree only while every write passes through this class.
 * The current user is stored as an id in AppSettingsStore and resolved through getUserByID.
 */
package com.cytevo.readingtrainer.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytevo.readingtrainer.SchnellerlesenApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class UserStore {
	
	private static final Context context;
	/**
	 * Users by id. An empty map tells getUserList that the full list has not been loaded yet, so
	 * single-user paths add to it only once it already holds users.
	 */
	private static HashMap<Long, User> usersCache;
	/**
	 * Parsed settings keyed by the user id joined to the module name as a string, e.g. id 3 and
	 * module "speed" give "3speed".
	 */
	private static HashMap<String,Map<String,String>> moduleSettingsCache;
	/**
	 * Flag values keyed the same way from user id and column name; a null column is cached as an
	 * empty string.
	 */
	private static HashMap<String,String> flagsCache;

	/**
	 * Query projection. cursorToUser reads positions 0 to 4 by index, so the first five entries
	 * must keep this order.
	 */
	private static String[] allColumns = {
		    "_id",
		    "name",
		    "language",
		    "wpm",
		    "trainingPlanProgress",
		    "rankupShown",
		    "ftsTipShown",
		    "userTipShown",
		    "langTipShown",
		    "trainingTipShown",
		    "statTipShown",
		    "readingPowerTipShown",
		    "settingsTipShown",
		    "tpInUnit",
		    "ex1",
		    "ex2",
		    "ex3",
		    "speed1",
		    "speed2",
		    "textindex",
		    "NextUnitStarts"
	    };
		
	static {
		// The app context is fetched once when the class loads, so SchnellerlesenApp must be able
		// to supply it before any member here is first used.
		context =  SchnellerlesenApp.getAppContext();
		usersCache = new HashMap<Long, User>();
		moduleSettingsCache = new HashMap<String,Map<String,String>>();
		flagsCache = new HashMap<String, String>();
	}
	
	/**
	 * Only static members are used, so no instances are made.
	 */
	private UserStore(){
	}
	

	public static User getCurrentUser(){
		long currUserId = AppSettingsStore.getCurrentUserId();
		// -1 means no current user, so callers get null and no lookup runs.
		return currUserId == -1 ? null : getUserByID(currUserId);
	}

	public static void setCurrentUser(User user){
		// Only the id is stored, as a string under the "CurrentUser" app flag.
		AppSettingsStore.setFlag("CurrentUser", String.valueOf(user.getIdentifier()));
	}
	
	public static User getUserByID(long id) {
		User result = usersCache.get(id);
		if(result == null){
			SQLiteDatabase database = new SQLiteHelper(context).getReadableDatabase();
			Cursor cursor = database.query("users", allColumns, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
			cursor.moveToFirst();
			result = cursorToUser(cursor);
			cursor.close();
			database.close();
			// The guard keeps the cache empty until getUserList has loaded every row; otherwise
			// one cached user would make getUserList return just that user.
			if(!usersCache.isEmpty()) usersCache.put(id, result);
		}
		return result;
	}

	public static User[] getUserList() {
		User[] result = usersCache.values().toArray(new User[0]);
	    // An empty cache triggers a full load from the table, and a cache holding any user is
	    // taken as complete.
	    if(result.length == 0){
			SQLiteDatabase database = new SQLiteHelper(context).getReadableDatabase();
			Cursor cursor = database.query("users", allColumns, null, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				User currUser = cursorToUser(cursor);
				usersCache.put(currUser.getIdentifier(), currUser);
			    cursor.moveToNext();
			}
			cursor.close();
			database.close();
			result = usersCache.values().toArray(new User[0]);
	    }
	    
	    //order
	    ArrayList<User> resultOrdered = new ArrayList<User>();
	    // Insertion sort by ascending id. For cached ids 5, 2, 9: 5 starts the list, 2 is inserted
	    // before 5, and 9 passes both and is appended at the last index, giving 2, 5, 9.
	    for(User user : result){
	    	if(!resultOrdered.isEmpty()){
		    	for(int j = 0; j < resultOrdered.size(); j++){
		    		if(user.getIdentifier() < resultOrdered.get(j).getIdentifier()){
		    			resultOrdered.add(j, user);
		    			break;
		    		} else if (j == resultOrdered.size()-1){
		    			resultOrdered.add(user);
		    			break;
		    		}
		    	}
	    	} else {
	    		resultOrdered.add(user);
	    	}
	    }
	    final User[] sortedUsers = resultOrdered.toArray(new User[resultOrdered.size()]);
	    
		return sortedUsers;
	}

	public static User createUser(String name) {
		SQLiteDatabase database = new SQLiteHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		// A new user starts with language "EN", zero wpm and zero plan progress.
		values.put("language", "EN");
		values.put("wpm", 0);
		values.put("trainingPlanProgress", 0);
	    long insertId = database.insert("users", null, values);
	    // The row is read back so the returned User carries the generated id and whatever defaults
	    // the table gives the other columns.
	    Cursor cursor = database.query("users", allColumns, "_id = ?", new String[]{String.valueOf(insertId)}, null, null, null);
	    cursor.moveToFirst();
	    User result = cursorToUser(cursor);
	    if(!usersCache.isEmpty()) usersCache.put(result.getIdentifier(), result);
	    cursor.close();
	    database.close();
		return result;
	}

	public static void updateUser(User user) {
		SQLiteDatabase database = new SQLiteHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		// Only these four columns are written; flag columns change through setFlag.
		values.put("name", user.getName());
		values.put("language", user.getCurrentLanguage());
		values.put("wpm", user.getCurrentWPM());
		values.put("trainingPlanProgress", user.getTrainingPlanProgress());
	    database.update("users", values, "_id = ?", new String[]{String.valueOf(user.getIdentifier())});
	    database.close();
	    // The cache holds the caller's object itself.
	    if(!usersCache.isEmpty()) usersCache.put(user.getIdentifier(), user);
	}
	
	public static void deleteUser(long id) {
		SQLiteDatabase database = new SQLiteHelper(context).getWritableDatabase();
		database.delete("users", "_id = ?", new String[]{String.valueOf(id)});
		database.close();
		usersCache.remove(id);
	}

	public static Map<String,String> getSettingsForModule(User user, String module){
		Map<String,String> result = moduleSettingsCache.get(user.getIdentifier()+module);
		if(result == null){
			SQLiteDatabase database = new SQLiteHelper(context).getReadableDatabase();
			// The module settings are stored as one string in the "settings" column and parsed
			// with StatisticsStore.stringToDictionary.
			Cursor cursor = database.query("moduleSettings", new String[]{"settings"}, "userId = ? AND module = ?", new String[]{String.valueOf(user.getIdentifier()), module}, null, null, null);
			if(cursor.getCount() > 1){
				//TODO: handle correctly
			}
			// With no row an empty map is cached, so later calls skip the query until
			// setSettingsForModule stores a value.
			if(!cursor.moveToFirst()){
				result = new HashMap<String, String>();
			} else {
				result = StatisticsStore.stringToDictionary(cursor.getString(0));
			}
			moduleSettingsCache.put(user.getIdentifier()+module, result);
			cursor.close();
		    database.close();
		}
		return result;
	}

	public static void setSettingsForModule(User user, Map<String,String> settings, String module){
		SQLiteDatabase database = new SQLiteHelper(context).getWritableDatabase();
		// Delete before insert, so this path leaves at most one row per user and module.
		database.delete("moduleSettings", "userId = ? AND module = ?", new String[]{String.valueOf(user.getIdentifier()), module});
		ContentValues values = new ContentValues();
		values.put("userId", user.getIdentifier());
		values.put("module", module);
		values.put("settings", StatisticsStore.dictionaryToString(settings));
	    database.insert("moduleSettings", null, values);
	    database.close();

	    // The cache keeps the passed map itself, so later changes the caller makes to it appear in
	    // getSettingsForModule without being written to the table.
	    moduleSettingsCache.put(user.getIdentifier()+module, settings);
	}
	
	public static String getFlag(User user, String flagname){
		String result = flagsCache.get(user.getIdentifier()+flagname);
		if(result == null){
			SQLiteDatabase database = new SQLiteHelper(context).getReadableDatabase();
			// flagname is used directly as the column name, so it must name a column of "users".
			Cursor cursor = database.query("users", new String[]{flagname}, "_id = ?", new String[]{String.valueOf(user.getIdentifier())}, null, null, null);
			cursor.moveToFirst();
			// Null is turned into "" so the result is never null and the cache lookup above can
			// tell a miss from a stored value.
			if(cursor.getString(0) == null)
				result = "";
			else result = cursor.getString(0);
			cursor.close();
		    database.close();
		    flagsCache.put(user.getIdentifier()+flagname, result);
		}
		return result;
	}

	public static void setFlag(User user, String flagname, String value){
		SQLiteDatabase database = new SQLiteHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(flagname, value);
		database.update("users", values, "_id = ?", new String[]{String.valueOf(user.getIdentifier())});
	    database.close();
	    flagsCache.put(user.getIdentifier()+flagname, value);
	}
	
	public static void removeSensitiveData(String dbFilename) {
	    // Opens the file at the given path instead of going through SQLiteHelper, and touches none
	    // of the caches.
	    SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFilename, null, SQLiteDatabase.OPEN_READWRITE);
	    // journal_mode=memory keeps SQLite's rollback journal in memory instead of a file next to
	    // the database.
	    Cursor pragma = db.rawQuery("PRAGMA journal_mode=memory;", null);
	    // The pragma runs only when the cursor is stepped.
	    pragma.moveToFirst();
	    pragma.close();

		ContentValues values = new ContentValues();
		values.put("name", "");
		values.put("twitterToken", "");
		values.put("twitterSecret", "");
	    // A null where clause applies the update to every row, blanking the name and both token
	    // columns for all users.
	    db.update("users", values, null, null);
	    db.close();
	}
	
	private static User cursorToUser(Cursor cursor) {
		// Reads id, name, language, wpm and plan progress by position, matching the start of
		// allColumns.
		return new User(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4));
	}

}
