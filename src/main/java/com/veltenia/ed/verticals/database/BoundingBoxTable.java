/*
 * Stores latitude and longitude rectangles for searches in an SQLite table, with each row tied to
 * a search by a search id plus a search type string. create and upgrade build or rebuild the
 * schema. insert adds a row, update rewrites the four coordinates of the rows matching the id and
 * type pair, and select returns those rows as a cursor that the caller must close.
 */
package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BoundingBoxTable {

	// ID field
	public static final String ID = "BoundingBoxId";
	
	//
	// ************ Linked data ************ //
	//
	
	// Id of the search this bounding box belongs to
	public static final String SEARCH_ID = "searchId";
	
	// Search type (what, where)
	public static final String SEARCH_TYPE = "searchType";
	
	// North-West latitude
	public static final String MIN_LATITUDE = "NWLatitude";
	
	// North-West longitude
	public static final String MIN_LONGITUDE = "NWLongitude";
	
	// South-East latitude
	public static final String MAX_LATITUDE = "SELatitude";
	
	// South-East longitude
	public static final String MAX_LONGITUDE = "SELongitude";
	
	// Table definition
	public static final String TABLE_NAME = "BoundingBoxTable";
	
	// Table creation SQL statement
	private static final String TABLE_CREATE = 
			"CREATE TABLE BoundingBoxTable (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +									 
									SEARCH_ID + " INTEGER," +
									SEARCH_TYPE + " TEXT," +
									MIN_LATITUDE + " NUMBER," + 
									MIN_LONGITUDE + " NUMBER," +
									MAX_LATITUDE + " NUMBER," +
									MAX_LONGITUDE + " NUMBER );";

	/**
	 * The coordinate columns are declared NUMBER, which SQLite gives numeric affinity, so the
	 * doubles passed to insert are stored as numbers.
	 */
	static void create(Context context, SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}
	
	static void upgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
		// Dropping the table discards every stored box whatever oldVersion and newVersion are, and
		// create then rebuilds it empty.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		create(context, database);
	}

	static void insert(SQLiteDatabase database, long searchId, String searchType, double minLatitude, double minLongitude, double maxLatitude, double maxLongitude) {
		
		ContentValues values = new ContentValues();
		
		values.put(SEARCH_ID, searchId);
		values.put(SEARCH_TYPE, searchType);
		values.put(MIN_LATITUDE, minLatitude);		
		values.put(MIN_LONGITUDE, minLongitude);
		values.put(MAX_LATITUDE, maxLatitude);
		values.put(MAX_LONGITUDE, maxLongitude);
		
		// Nothing here stops two rows from sharing the same search id and type. The row id (or -1
		// on failure) that insert returns is not used.
		database.insert(TABLE_NAME, null, values);
	}

	static void update(SQLiteDatabase database, long searchId, String searchType, double minLatitude, double minLongitude, double maxLatitude, double maxLongitude) {
		ContentValues values = new ContentValues();
		
		values.put(MIN_LATITUDE, minLatitude);		
		values.put(MIN_LONGITUDE, minLongitude);
		values.put(MAX_LATITUDE, maxLatitude);
		values.put(MAX_LONGITUDE, maxLongitude);
		
		// Only the four coordinates change, and every row matching the search id and type pair is
		// rewritten. If no row matches, nothing is inserted and the zero count that update returns
		// is ignored.
		database.update(TABLE_NAME, 
				values, 
				SEARCH_ID + "=? AND " + SEARCH_TYPE + "=?", 					 
				new String[] { String.valueOf(searchId), searchType });		
	}
	
	static Cursor select(SQLiteDatabase database, long searchId, String searchType) {		
		// A null column list returns all seven columns, and the search id is bound as its decimal
		// string.
		return database.query(TABLE_NAME, null, 
				SEARCH_ID + "=? AND " + SEARCH_TYPE + "=?", 
				new String[] { String.valueOf(searchId), searchType },
				null, 
				null, 
				null);
	}
}
