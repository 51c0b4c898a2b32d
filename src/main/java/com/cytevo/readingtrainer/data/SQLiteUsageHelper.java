package com.cytevo.readingtrainer.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the event log in its own file, trainingstats.db, versioned apart from slmb.db.
 * SendDatabaseTask opens that file by the same literal name, so both must change together.
 */
public class SQLiteUsageHelper extends SQLiteOpenHelper {

    public static final String TABLE_APP_USAGE = "trainingstats";
    
    public static final String COLUMN_ID = "_id";
    /**
     * Nullable; a row inserted without a value stores -1.
     */
    public static final String COLUMN_USER_ID = "userId";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_EVENT = "event";
	
    // db info
    private static final String DATABASE_NAME = "trainingstats.db";
    /**
     * Raising this drops the event table, losing events not yet uploaded.
     */
    private static final int DATABASE_VERSION = 1;
    
    // database creation sql statement
    private static final String CREATE_TABLE_APP_USAGE = "CREATE TABLE "
						    + TABLE_APP_USAGE + "( "
						    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						    + COLUMN_USER_ID + " INTEGER DEFAULT -1, "
						    + COLUMN_TIMESTAMP + " INTEGER NOT NULL, "
						    + COLUMN_EVENT + " INTEGER NOT NULL);";
    
    public SQLiteUsageHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    	// create stuff
    	database.execSQL(CREATE_TABLE_APP_USAGE);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {    	
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_USAGE);
		onCreate(db);
    }
}
