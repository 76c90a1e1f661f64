package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltenia.ed.domain.PhotoURL;

/**
 * This class encapsulates operations on photo table objects in the application. 
 * This class is static one and to insert, update, delete, select use static methods 
 * available in this class.
 * @see com.veltenia.ed.domain.PhotoURL
 */
public abstract class PhotoTable {
	
	// PhotoURL ID field.
	public static final String ID = "_id";
	
	//
	// ************ Linked data ************ //
	//
		
	// Id of the result this photo belongs to
	public static final String RESULTID = "ResultId";
	
	// URL to the image
	public static final String URL = "URL";
	
	// The image format
	public static final String FORMAT = "Format";
	
	// Table definition
	static final String TABLE_NAME = "PhotoTable";
	
	// Table creation SQL statement
	private static final String TABLE_CREATE = 
			"CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +	
												RESULTID +" INTEGER, " +
												URL+" STRING, " +
												FORMAT+" STRING );";
	
	private PhotoTable() {}
		
	static void create(Context context, SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}
	
	static void upgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
		// Any version change drops every stored photo URL.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		create(context, database);
	}
	
	/**
	 * Writes one row per photo. Nothing prevents the same URL from being stored twice for a
	 * result.
	 */
	static long insert(Context context, SQLiteDatabase database, long resultId, PhotoURL photoUrl) {
		
		ContentValues cv = new ContentValues();  
		cv.put(RESULTID, resultId);
		cv.put(URL, photoUrl.getUrl());
		cv.put(FORMAT, photoUrl.getImageFormat());
		
		return database.insert(TABLE_NAME, null, cv);
	}
	
	static void update(Context context, SQLiteDatabase database, long photoId, long resultId, PhotoURL photoUrl) {
		ContentValues cv = new ContentValues();  
		cv.put(RESULTID, resultId);
		cv.put(URL, photoUrl.getUrl());
		cv.put(FORMAT, photoUrl.getImageFormat());
		
		// Replaces all three columns of the row found by photoId.
		database.update(TABLE_NAME, cv, ID + " = ?", new String[]{String.valueOf(photoId)});
	}
	
	// Returns at most 5 photos of the result
	static Cursor select(Context context, SQLiteDatabase database, long resultId) {
		// No orderBy is given, so when a result has more than five photos, which five come back is
		// left to SQLite. The limit is passed as the string "5".
		return database.query(TABLE_NAME, 
				null, 
				RESULTID + " = ?", 
				new String[] {String.valueOf(resultId) }, 
				null, 
				null, 
				null,
				"5");	
	}
	
	static void delete(Context context, SQLiteDatabase database, long resultId) {
		// Deletes every photo of the result, including any beyond the five that select returns.
		database.delete(TABLE_NAME, RESULTID + " = ?", new String[] {String.valueOf(resultId)});
	}
}
