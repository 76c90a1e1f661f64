/*
 * Keeps a link table that pairs a result id with a category id. create builds it, upgrade drops
 * and rebuilds it, insert adds one pair, and select looks up one exact pair. Every method works on
 * the open database its caller passes in. Nothing here stops the same pair being stored twice, so
 * a caller wanting one row per pair must run select before insert.
 */
package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Links results to the categories of CategoryTable, one row per result and category.
 */
public class ResultCategoryTable {

	// Link ID field
	public static final String ID = "_id";

	// Id of the result
	public static final String RESULT_ID = "ResultId";

	// Id of the category (CategoryTable._id)
	public static final String CATEGORY_ID = "CategoryId";

	// Table definition
	static final String TABLE_NAME = "ResultCategoryTable";

	// Table creation SQL statement
	private static final String TABLE_CREATE =
			"CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
									RESULT_ID + " INTEGER, " +
									CATEGORY_ID + " INTEGER );";

	/**
	 * Only static helpers, so the constructor is private.
	 */
	private ResultCategoryTable() {}

	static void create(Context context, SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}

	static void upgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
		// Dropping the table loses every stored link on any version change; the old and new
		// version numbers are not read.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		create(context, database);
	}

	static long insert(Context context, SQLiteDatabase database, long resultId, long categoryId) {
		ContentValues cv = new ContentValues();
		cv.put(RESULT_ID, resultId);
		cv.put(CATEGORY_ID, categoryId);

		// Returns the new row's _id, or -1 when SQLiteDatabase.insert fails.
		return database.insert(TABLE_NAME, null, cv);
	}

	static Cursor select(Context context, SQLiteDatabase database, long resultId, long categoryId) {
		// Both ids are bound as strings. The cursor is empty when the pair is not linked, and the
		// caller must close it.
		return database.query(TABLE_NAME, null,
				RESULT_ID + " = ? AND " + CATEGORY_ID + " = ?",
				new String[] { String.valueOf(resultId), String.valueOf(categoryId) },
				null, null, null);
	}
}
