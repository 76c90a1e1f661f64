/*
 * Stores the disambiguation suggestions returned for a search, with each row combining one
 * suggestion's fields with those of its enclosing result. Rows point to a search through SearchId.
 * They are read per search, per row id, or per search batch through an inner join with
 * SearchTable, and they are deleted per search. upgrade drops the table and create rebuilds it
 * empty.
 */
package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltenia.ed.domain.response.v15.DisambiguationV15;
import com.veltenia.ed.domain.response.v15.DisambiguationV15Result;

/**
 * This class encapsulates operations on DisambiguationListingTable object. Use static methods
 * to modify database.
 */
public abstract class DisambiguationResultTable {
	
	public static final String TYPE_WHERE =  "where";
	public static final String TYPE_WHAT  =  "what";
	public static final String TYPE_COORDINATE =  "coordinate";
	
	// ID field
	public static final String ID = "_id";
		
	//
	// ************ Linked data ************ //
	//
		
	public static final String SEARCH_ID = "SearchId";
	public static final String DISAMBIGUATION_TYPE = "DisambiguationType";
	public static final String SUGGESTION_KEY = "SuggestionKey";	
	public static final String DISPLAY_TEXT = "DisplayText";
	public static final String USER_VALUE = "UseValue";
	public static final String LATITUDE = "Latitude";
	public static final String LONGTITUDE = "Longtitude";
	public static final String REPLACE_KEY = "ReplaceLocationKey";
	
	
	// Table definition
	static final String TABLE_NAME = "DisambiguationListingTable";
	
	// Table creation SQL statement
	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 		
														SEARCH_ID + " INTEGER, " +
														DISAMBIGUATION_TYPE + " TEXT, " +														
														SUGGESTION_KEY + " TEXT," +
														DISPLAY_TEXT + " TEXT," + 
														LATITUDE + " TEXT," + 
														LONGTITUDE + " TEXT," +
														USER_VALUE + " TEXT," +
														REPLACE_KEY + " TEXT);";
	
	/**
	 * Expands to "SearchTable INNER JOIN DisambiguationListingTable ON SearchTable.SearchId =
	 * DisambiguationListingTable.SearchId". Because of the inner join, selectSearch returns only
	 * suggestions whose search row exists.
	 */
	private static final String JOINED_TABLES = String.format("%s INNER JOIN %s ON %s.%s = %s.%s",
		"SearchTable", TABLE_NAME, 
		"SearchTable", "SearchId", 
		TABLE_NAME, SEARCH_ID);
	
	private DisambiguationResultTable() {}
	
	static void create(Context context, SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}
	
	static void upgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		create(context, database);
	}
	
	/**
	 * The disambiguation type and replace key come from the enclosing result and are repeated on
	 * every suggestion row stored for it. Latitude and longitude go into TEXT columns, so SQLite
	 * keeps numeric values as text. Returns the new row id, or -1 on failure.
	 */
	static long insert(Context context, SQLiteDatabase database, long searchId, DisambiguationV15Result disambiguationResult, DisambiguationV15 disambiguation) {		
		ContentValues v = new ContentValues();
		v.put(SEARCH_ID, searchId);
		v.put(DISAMBIGUATION_TYPE, disambiguationResult.getDisambiguationType());
		v.put(SUGGESTION_KEY, disambiguation.getKey());
		v.put(USER_VALUE, disambiguation.getUseValue());
		v.put(DISPLAY_TEXT, disambiguation.getDisplayText());
		v.put(LATITUDE, disambiguation.getLatitude());
		v.put(LONGTITUDE, disambiguation.getLongitude());
		v.put(REPLACE_KEY, disambiguationResult.getReplaceCategoryLocationKey());
		
		return database.insert(TABLE_NAME, null, v);
	}
	
	static Cursor select(Context context, SQLiteDatabase database, long searchId) {		
		return database.query(TABLE_NAME, null, SEARCH_ID + " = ?", new String[] { String.valueOf(searchId) }, null, null, null);
	}
	
	//
	// get disambiguation for specific search batch and search vertical
	//	
	static Cursor selectSearch(Context context, SQLiteDatabase database, long searchBatchId, int verticalHeaderId) {
		// SearchBatchId and VerticalHeaderId are not in this table's schema, so they must resolve
		// in SearchTable. Both values are bound as strings.
		return database.query(JOINED_TABLES, 
					null, 
					"SearchBatchId = ? AND VerticalHeaderId = ?", 
					new String[] { String.valueOf(searchBatchId), String.valueOf(verticalHeaderId) }, 				
					null, 
					null, 
					null);
	}
	
	//
	// get disambiguation for specific search batch
	//	
	static Cursor selectSearch(Context context, SQLiteDatabase database, long searchBatchId) {
		// The same join without the vertical filter returns the suggestions for every search in
		// the batch.
		return database.query(JOINED_TABLES, 
					null, 								
					"SearchBatchId = ?", 
					new String[] { String.valueOf(searchBatchId) }, 				
					null, 
					null, 
					null);
	}
	
	static Cursor selectById(Context context, SQLiteDatabase database, long disambiguationId) {
		// Looks up one suggestion by its own _id, not by its search id.
		return database.query(TABLE_NAME, 
				null, 
				ID + " = ?", 
				new String[] { String.valueOf(disambiguationId) }, 
				null, 
				null, 
				null);
	}
	
	static void delete(SQLiteDatabase database, long searchId) {
		// Removes every suggestion of the search, while the SearchTable row is left in place.
		database.delete(TABLE_NAME, 
				SEARCH_ID + "=?",  
				new String[] { String.valueOf(searchId) });
	}
}
