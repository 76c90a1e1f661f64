/*
 * Stores refinement groups, each with an English label, a native label and a type string. It reads
 * them back either all at once or split by whether the type is the text field type. Unlike the
 * other tables here, every member is public. deleteAllRefineGroup empties the table and returns
 * the number of rows removed.
 */
package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RefineGroupTable {

	public static final String ID = "_id";
	
	public static final String NATIVE_TEXT = "native_text";
	public static final String ENGLISH_TEXT = "english_text";
	public static final String REFINEMENT_TYPE = "refinement_type";
	
	/**
	 * These strings are stored verbatim in refinement_type, and of them only TYPE_TEXTFIELD is
	 * compared in queries here. The other values must match exactly whatever callers insert.
	 */
	public static final String TYPE_MULTICHOICE = "mutliselect";
	public static final String TYPE_SINGLECHOICE = "singleselect";
	public static final String TYPE_BOOLEAN = "booelan";
	public static final String TYPE_TEXTFIELD = "textfield";
	
	/**
	 * These are integer selectors for getRefineGroupByType. Only TEXTFIELD (0) is tested, so
	 * MULTICHOICE and any other number select the groups that are not text fields.
	 */
	public static final int MULTICHOICE = 1;
	public static final int TEXTFIELD = 0;
	
	public static final String TABLE_NAME = "RefineGroupTable";
	
	// Table creation SQL statement
	public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +	
			ENGLISH_TEXT + " TEXT, " +
			NATIVE_TEXT + " TEXT, " +
			REFINEMENT_TYPE + " TEXT);";
	
	public static void create(Context context, SQLiteDatabase database) {
		database.execSQL(RefineGroupTable.TABLE_CREATE);
	}

	public static void upgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + RefineGroupTable.TABLE_NAME);
		create(context, database);
	}
	
	public static long insert(SQLiteDatabase writableDatabase, String englishText, String nativeText, 
			String refineType) {
		
		ContentValues values = new ContentValues();
		
		values.put(ENGLISH_TEXT, englishText);
		values.put(NATIVE_TEXT, nativeText);
		values.put(REFINEMENT_TYPE, refineType);
		
		// Returns the new row id, or -1 if the insert fails.
		return writableDatabase.insert(RefineGroupTable.TABLE_NAME, null, values);
		
	}
	
	public static Cursor getAllRefineGroup(SQLiteDatabase readableDatabase) {
		
		return readableDatabase.query(RefineGroupTable.TABLE_NAME, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null);
	}
	
	// TEXTFIELD selects text field groups, any other type selects all the others
	public static Cursor getRefineGroupByType(SQLiteDatabase readableDatabase, int refineType) {
		// For example, refineType 0 builds "refinement_type=?" and returns the text field groups,
		// while refineType 1 builds "refinement_type!=?". Rows with a null type match neither,
		// because an SQL comparison with NULL is never true.
		String strOpr ="!=?";
		if(refineType == TEXTFIELD) {
			strOpr ="=?";
		}
		return readableDatabase.query(RefineGroupTable.TABLE_NAME, 
				null, 
				REFINEMENT_TYPE + strOpr, 
				new String[] { RefineGroupTable.TYPE_TEXTFIELD}, 
				null, 
				null, 
				null);
	}
	
	public static int deleteAllRefineGroup(SQLiteDatabase readableDatabase) {
		
		// A null where clause deletes every row, and the return value is the number of rows
		// removed.
		return readableDatabase.delete(RefineGroupTable.TABLE_NAME, null, null);
	}
}
