package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The extra parameters of a LogTable row, one row per parameter, read back in insert order.
 */
public class LogParamTable {

	// Log param ID field
	public static final String ID = "_id";

	// Id of the log row this parameter belongs to
	public static final String LOG_ID = "LogId";

	// Parameter value
	public static final String PARAM = "Param";

	// Table definition
	static final String TABLE_NAME = "LogParamTable";

	// Table creation SQL statement
	private static final String TABLE_CREATE =
			"CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
									LOG_ID + " INTEGER, " +
									PARAM + " STRING );";

	private LogParamTable() {}

	static void create(Context context, SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}

	static void upgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		create(context, database);
	}

	static long insert(Context context, SQLiteDatabase database, long logId, String param) {
		ContentValues cv = new ContentValues();
		cv.put(LOG_ID, logId);
		cv.put(PARAM, param);

		return database.insert(TABLE_NAME, null, cv);
	}

	static Cursor select(Context context, SQLiteDatabase database, long logId) {
		return database.query(TABLE_NAME, null,
				LOG_ID + " = ?",
				new String[] { String.valueOf(logId) }, null, null, ID);
	}

	static void delete(Context context, SQLiteDatabase database, long logId) {
		database.delete(TABLE_NAME, LOG_ID + " = ?", new String[] {String.valueOf(logId)});
	}
}
