/*
 * Keeps formatted text snippets for results, with several rows per result linked by ResultId.
 * insert and update write single rows. delete and select act on all texts of one result, and count
 * reports how many exist. upgrade drops the table with its data and create rebuilds it.
 */
package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * This class encapsulates operations on FormattedText table objects. Use static methods
 * to modify database. Several formatted texts can belong to one result.
 */
public class FormattedTextTable {
	
	// FormattedText ID field
	static final String ID = "_id";
	
	//
	// ************ Linked data ************ //
	//
	
	// Id of the result this text belongs to
	static final String RESULT_ID = "ResultId";
	
	// Formatted text
	static final String FORMATTED_TEXT = "text";
	
	// Table definition
	static final String TABLE_NAME = "FormattedText";
	
	// Table creation SQL statement
	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +	
												RESULT_ID+" INTEGER, " +
												FORMATTED_TEXT + " TEXT );";

	/**
	 * Built once with a ? placeholder, which count binds to the result id.
	 */
	private static final String sqlCount = "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + RESULT_ID + " = ?";
	
	private FormattedTextTable() {}
	
	static void create(Context context, SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}
	
	static void upgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		create(context, database);
	}
	
	static long insert(SQLiteDatabase database, long resultId, String formattedText) { 
		ContentValues cv = new ContentValues();  
		cv.put(RESULT_ID, resultId);
		cv.put(FORMATTED_TEXT, formattedText);

		return database.insert(TABLE_NAME, null, cv);
	}
	
	static void update(SQLiteDatabase database, long id, long resultId, String formattedText) {
		ContentValues cv = new ContentValues();  
		cv.put(RESULT_ID, resultId);
		cv.put(FORMATTED_TEXT, formattedText);
		
		// Matches by row id and also rewrites ResultId, so passing a different resultId moves the
		// text to another result.
		database.update(TABLE_NAME, cv, ID + " = ?", new String[]{String.valueOf(id)});
	}
	
	static void delete(SQLiteDatabase database, long resultId) {
		// Removes all texts of the result at once.
		database.delete(TABLE_NAME, RESULT_ID + " = ?", new String[] {String.valueOf(resultId)});
	}

	static Cursor select(SQLiteDatabase database, long resultId) {
		return database.query(TABLE_NAME, null, RESULT_ID + " = ?", new String[] {String.valueOf(resultId) }, null, null, null);
	}

	static long count(SQLiteDatabase database, long resultId) {
		long count = 0;

    	// COUNT(*) always yields exactly one row, so moveToFirst succeeds and count is 0 for a
    	// result with no texts. The cursor is closed before returning.
    	Cursor c = database.rawQuery(sqlCount, new String[] {String.valueOf(resultId)});
    	
    	if (c.moveToFirst()) {
    		count = c.getLong(0);
    	}

    	c.close();
    	
		return count;
	}
}
