package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * This class encapsulates operations on LogTable object database table. This class
 * is static one and to insert, update, delete, select use static methods available
 * in this class.
 */
public class LogTable  {
	
	// Log table ID field
	public static final String ID = "_id";

	// Latitude
	public static final String LATITUDE = "Latitude";
	
	// Longitude
	public static final String LONGITUDE = "Longitude";

	// Locale
	public static final String LOCALE = "Locale";
	
	// User's session ID
	public static final String SESSION_ID = "sessionId";
	
	// Action ID
	public static final String ACTION_ID = "ActionId";
	
	// Log table time stamp
	public static final String TIME = "Time";

	// Table definition
	static final String TABLE_NAME = "LogTable";	
	
	// Table creation SQL statement
	private static final String TABLE_CREATE = 
			"CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +					 
									LATITUDE + " STRING, " +
									LONGITUDE + " STRING, " +
									LOCALE + " STRING, " +
									SESSION_ID + " TEXT, " +
									ACTION_ID + " INTEGER, " + 
									TIME + " INTEGER );";

	private LogTable() {}
	
	static void create(Context context, SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}
	
	static void upgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
		// Any version change drops every stored log entry.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		create(context, database);
	}
	
	/**
	 * Coordinates, locale and session are stored as the strings given. time is stored exactly as
	 * passed, with no unit conversion.
	 */
	static long insert(Context context, SQLiteDatabase database, 
			String latitude, String longitude, 
			String locale, String sessionId, 
			int actionId, long time) {
		
		ContentValues cv = new ContentValues();
		cv.put(LATITUDE, latitude);
		cv.put(LONGITUDE, longitude);
		cv.put(LOCALE, locale);
		cv.put(SESSION_ID, sessionId);
		cv.put(ACTION_ID, actionId);
		cv.put(TIME, time);
		
		return database.insert(TABLE_NAME, null, cv);
	}
	
	static Cursor select(Context context, SQLiteDatabase database) {
		// Returns every log entry with no ordering. The caller closes the cursor.
		return database.query(TABLE_NAME, null, null, null, null, null, null);
	}
	
	static Cursor select(Context context, SQLiteDatabase database, long logId) {
		return database.query(TABLE_NAME, null, 
				ID + " = ?", 
				new String[] { String.valueOf(logId) }, null, null, null);		
	}
	
	static void delete(Context context, SQLiteDatabase database, long logId) {
		// Parameter rows of this log are deleted before the log row itself, so no parameters
		// remain under an id that no longer exists.
		LogParamTable.delete(context, database, logId);		
		database.delete(TABLE_NAME, ID + " = ?", new String[] {String.valueOf(logId)});
	}	
}
