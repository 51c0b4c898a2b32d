package com.cytevo.readingtrainer.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the schema of slmb.db: users, per-user module settings, statistics, dampened scores and
 * app-wide key/value settings. Several tables share one column name, so one constant can name a
 * column in more than one table.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
	// table 'appSettings'
	public static final String TABLE_APP_SETTINGS = "appSettings";
	/**
	 * Keys are UNIQUE, so a plain insert of an existing key fails rather than adding a second row.
	 */
	public static final String COLUMN_KEY = "key";
	public static final String COLUMN_VALUE = "value";        
    
    // table 'users'
	public static final String TABLE_USERS = "users";
	/**
	 * Every table uses "_id" as its primary key, the name Android cursor adapters expect.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_LANG = "language";
	public static final String COLUMN_CURR_WPM = "wpm";
	/**
	 * Column of dampenedScores, not of users.
	 */
	public static final String COLUMN_DAMPENED_SCORE = "dampenedScore";
	/**
	 * Also a column of statistics, where it defaults to 0.
	 */
	public static final String COLUMN_TRAINING_PLAN_PROGRESS = "trainingPlanProgress";
	public static final String COLUMN_RANKUPSHOWN = "rankupShown";
	public static final String COLUMN_HAPTIC_FEEDBACK_ENABLED = "hapticFeedback";	
	
	/**
	 * Tip flags are TEXT holding 'true' or 'false', not integers; a new user starts with all of
	 * them at 'false'.
	 */
	public static final String COLUMN_FTSTIP_SHOWN = "ftsTipShown";
	public static final String COLUMN_LANGTIP_SHOWN = "langTipShown";
	public static final String COLUMN_USERTIP_SHOWN = "userTipShown";
	public static final String COLUMN_TRAININGTIP_SHOWN = "trainingTipShown";
	public static final String COLUMN_VISIONEXTIP_SHOWN = "visionexTipShown";
	public static final String COLUMN_STATISTICTIP_SHOWN = "statTipShown";
	public static final String COLUMN_LESELEISTUNGTIP_SHOWN = "readingPowerTipShown";
	public static final String COLUMN_SETTINGSTIP_SHOWN = "settingsTipShown";
	
	/**
	 * These and the training plan columns below are written as literals in CREATE_TABLE_USERS.
	 * Renaming a constant here does not rename the column.
	 */
	public static final String COLUMN_TWITTER_TOKEN = "twitterToken";
	public static final String COLUMN_TWITTER_SECRET = "twitterSecret";
	
	// trainingplan vars
	public static final String COLUMN_TRAININGPLAN_SAVEDUNIT = "tpInUnit";
	public static final String COLUMN_TRAININGPLAN_EX1 = "ex1";
	public static final String COLUMN_TRAININGPLAN_EX2 = "ex2";
	public static final String COLUMN_TRAININGPLAN_EX3 = "ex3";
	public static final String COLUMN_TRAININGPLAN_SPEED1 = "speed1";
	public static final String COLUMN_TRAININGPLAN_SPEED2 = "speed2";
	public static final String COLUMN_TRAININGPLAN_TEXTINDEX = "textindex";
	public static final String COLUMN_TRAININGPLAN_FLAG_NEXTUNIT = "NextUnitStarts";
	public static final String COLUMN_TRAININGPLAN_FLAG_BEAUTFIED_UNTIL = "BeautifiedUntil";

	// table 'moduleSettings'
	public static final String TABLE_MODULE_SETTINGS = "moduleSettings";
	/**
	 * Foreign key to users._id in moduleSettings, statistics and dampenedScores.
	 */
	public static final String COLUMN_USER_ID = "userId";
	public static final String COLUMN_MODULE = "module";
	public static final String COLUMN_SETTINGS = "settings";
	
	// table 'statistics'
	public static final String TABLE_STATS = "statistics";
	public static final String COLUMN_SCORE = "score";
	public static final String COLUMN_TIMESTAMP = "timestamp";
	public static final String COLUMN_PLAYED_IN_TP = "playedInTP";
	public static final String COLUMN_LESELEISTUNG = "leseleistung";
	public static final String COLUMN_SECS_FOR_EXERCISE = "secondsForExercise";

	// table 'dampenedScores'
	public static final String TABLE_DAMPENED_SCORES = "dampenedScores";
	
    // db info
    private static final String DATABASE_NAME = "slmb.db";
    /**
     * Any change to this number runs onUpgrade, which drops and recreates every table. All users,
     * statistics and settings on the device are lost.
     */
    private static final int DATABASE_VERSION = 12;
    
    // database creation sql statement
    private static final String CREATE_TABLE_APP_SETTINGS = "CREATE TABLE "
						    	+ TABLE_APP_SETTINGS
						    	+ "( "
						        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						        + COLUMN_KEY + " TEXT UNIQUE NOT NULL, "
						        + COLUMN_VALUE + " TEXT NOT NULL);";
    
    private static final String CREATE_TABLE_MODULE_SETTINGS = "CREATE TABLE "
							    + TABLE_MODULE_SETTINGS + "( "
							    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
							    + COLUMN_USER_ID + " INTEGER NOT NULL, "
							    + COLUMN_MODULE + " TEXT NOT NULL, "
							    + COLUMN_SETTINGS + " TEXT NOT NULL, "
							    + "FOREIGN KEY("+COLUMN_USER_ID +") REFERENCES "+TABLE_USERS+"("+COLUMN_ID+") ON DELETE CASCADE);";
    
    /**
     * name, language, wpm and trainingPlanProgress have no default, so every insert must set them.
     * The other columns fall back to '', 'false' or 'true'.
     */
    private static final String CREATE_TABLE_USERS = "CREATE TABLE "
						    + TABLE_USERS + "( "
						    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						    + COLUMN_NAME + " TEXT NOT NULL, "
						    + COLUMN_LANG + " TEXT NOT NULL, "
						    + COLUMN_CURR_WPM + " INTEGER NOT NULL, "
						    + COLUMN_TRAINING_PLAN_PROGRESS + " INTEGER NOT NULL, "
						    + COLUMN_RANKUPSHOWN + " TEXT NOT NULL DEFAULT '', "
						    + COLUMN_FTSTIP_SHOWN + " TEXT NOT NULL DEFAULT 'false', "
						    + COLUMN_HAPTIC_FEEDBACK_ENABLED + " TEXT NOT NULL DEFAULT 'true', "
						    + COLUMN_USERTIP_SHOWN + " TEXT NOT NULL DEFAULT 'false', "
						    + COLUMN_LANGTIP_SHOWN + " TEXT NOT NULL DEFAULT 'false', "
						    + COLUMN_VISIONEXTIP_SHOWN + " TEXT NOT NULL DEFAULT 'false', "
						    + COLUMN_TRAININGTIP_SHOWN + " TEXT NOT NULL DEFAULT 'false', "
						    + COLUMN_STATISTICTIP_SHOWN + " TEXT NOT NULL DEFAULT 'false', "
						    + COLUMN_LESELEISTUNGTIP_SHOWN + " TEXT NOT NULL DEFAULT 'false', "
						    + COLUMN_SETTINGSTIP_SHOWN + " TEXT NOT NULL DEFAULT 'false' "
						    + ",tpInUnit TEXT NOT NULL DEFAULT ''"
						    + ", ex1 TEXT NOT NULL DEFAULT ''"
						    + ", ex2 TEXT NOT NULL DEFAULT ''"
						    + ", ex3 TEXT NOT NULL DEFAULT ''"
						    + ", speed1 TEXT NOT NULL DEFAULT ''"
						    + ", speed2 TEXT NOT NULL DEFAULT ''"
						    + ", textindex TEXT NOT NULL DEFAULT ''"
						    + ", NextUnitStarts TEXT NOT NULL DEFAULT ''"
						    + ", BeautifiedUntil TEXT NOT NULL DEFAULT ''"
						    + ", twitterToken TEXT NOT NULL DEFAULT ''"
							+ ", twitterSecret TEXT NOT NULL DEFAULT ''"
						    + ");";
    
    /**
     * score, leseleistung, userId and module have no default and must be set on insert. The rest
     * fall back to 0, 'EN' or ''.
     */
    private static final String CREATE_TABLE_STATS = "CREATE TABLE "
						    + TABLE_STATS + "( "
						    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						    + COLUMN_SCORE + " REAL NOT NULL, "
						    + COLUMN_LESELEISTUNG + " REAL NOT NULL, "
						    + COLUMN_USER_ID + " INTEGER NOT NULL, "
						    + COLUMN_MODULE + " TEXT NOT NULL, "
						    + COLUMN_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
						    + COLUMN_PLAYED_IN_TP + " INTEGER NOT NULL DEFAULT 0, "
						    + COLUMN_TRAINING_PLAN_PROGRESS + " INTEGER NOT NULL DEFAULT 0, "
						    + COLUMN_SECS_FOR_EXERCISE + " INTEGER NOT NULL DEFAULT 0, "
						    + COLUMN_LANG + " TEXT NOT NULL DEFAULT 'EN', "
						    + COLUMN_SETTINGS + " TEXT NOT NULL DEFAULT '', "
						    + "FOREIGN KEY("+COLUMN_USER_ID +") REFERENCES "+TABLE_USERS+"("+COLUMN_ID+") ON DELETE CASCADE);";
    
    private static final String CREATE_TABLE_DAMPENED_SCORES = "CREATE TABLE "
						    + TABLE_DAMPENED_SCORES + "( "
						    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						    + COLUMN_USER_ID + " INTEGER NOT NULL, "
						    + COLUMN_MODULE + " TEXT NOT NULL, "
						    + COLUMN_DAMPENED_SCORE + " REAL NOT NULL, "
						    + "FOREIGN KEY("+COLUMN_USER_ID +") REFERENCES "+TABLE_USERS+"("+COLUMN_ID+") ON DELETE CASCADE);";
    
    /**
     * The index names are public constants so that onUpgrade can drop them by name.
     */
    public static final String IDX_DAMPENED_SCORES = "idxDampenedScores";
    public static final String IDX_MODULE_SETTINGS = "idxModuleSettings";
    public static final String IDX_STATS = "idxStats";
    
    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    	// create stuff
    	database.execSQL(CREATE_TABLE_USERS);
    	database.execSQL(CREATE_TABLE_MODULE_SETTINGS);
    	database.execSQL(CREATE_TABLE_STATS);
    	database.execSQL(CREATE_TABLE_DAMPENED_SCORES);
    	database.execSQL(CREATE_TABLE_APP_SETTINGS);
    	
    	// create index
    	String idxModuleSettings = "CREATE INDEX " + IDX_MODULE_SETTINGS + 
    			" ON " + TABLE_MODULE_SETTINGS + " (" + COLUMN_USER_ID + ", " + COLUMN_MODULE + ");";
		// All three indexes cover (userId, module), so they serve lookups by user alone or by user
		// and module.
		database.execSQL(idxModuleSettings);
		
		String idxStats = "CREATE INDEX " + IDX_STATS +
				" ON " + TABLE_STATS + " (" + COLUMN_USER_ID + ", " + COLUMN_MODULE + ");";
		database.execSQL(idxStats);
		
		String idxDampenedScores = "CREATE INDEX " + IDX_DAMPENED_SCORES + 
				" ON " + TABLE_DAMPENED_SCORES + " (" + COLUMN_USER_ID + ", " + COLUMN_MODULE + ");";
		database.execSQL(idxDampenedScores);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// onCreate uses plain CREATE TABLE and CREATE INDEX, so everything it creates must be
    	// dropped here first or recreating fails. oldVersion and newVersion are ignored, and every
    	// upgrade wipes all data.
    	db.execSQL("DROP INDEX IF EXISTS " + IDX_MODULE_SETTINGS);
    	db.execSQL("DROP INDEX IF EXISTS " + IDX_STATS);
    	db.execSQL("DROP INDEX IF EXISTS " + IDX_DAMPENED_SCORES);
    	
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MODULE_SETTINGS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DAMPENED_SCORES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_SETTINGS);
		onCreate(db);
    }
}
