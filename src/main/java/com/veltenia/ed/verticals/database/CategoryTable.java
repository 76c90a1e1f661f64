package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltenia.ed.domain.Category;

/**
 * Categories shared by key; ResultCategoryTable links them to results. Key is the category key,
 * Value its display name (the search suggestion provider also reads Value).
 * @see com.veltenia.ed.domain.Category
 */
public class CategoryTable {

	// Category ID field
	public static final String ID = "_id";

	// Category key
	public static final String KEY = "Key";

	// Display name
	public static final String VALUE = "Value";

	// Table definition
	static final String TABLE_NAME = "CategoryTable";

	// Table creation SQL statement
	private static final String TABLE_CREATE =
			"CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
									KEY + " TEXT, " +
									VALUE + " TEXT );";

	// Categories of one result: _id (the category's), Key, Value
	private static final String SELECT_BY_RESULT =
			"SELECT c." + ID + " AS " + ID + ", c." + KEY + " AS " + KEY + ", c." + VALUE + " AS " + VALUE +
			" FROM " + TABLE_NAME + " c JOIN " + ResultCategoryTable.TABLE_NAME + " rc" +
			" ON rc." + ResultCategoryTable.CATEGORY_ID + " = c." + ID +
			" WHERE rc." + ResultCategoryTable.RESULT_ID + " = ? ORDER BY rc." + ResultCategoryTable.ID;

	private CategoryTable() {}

	static void create(Context context, SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}

	static void upgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		create(context, database);
	}

	static long insert(Context context, SQLiteDatabase database, Category category) {
		ContentValues cv = new ContentValues();
		cv.put(KEY, category.getKey());
		cv.put(VALUE, category.getName());

		return database.insert(TABLE_NAME, null, cv);
	}

	static Cursor select(Context context, SQLiteDatabase database, String key) {
		return database.query(TABLE_NAME, null,
				KEY + " = ?",
				new String[] { key }, null, null, null);
	}

	static Cursor select(Context context, SQLiteDatabase database, long resultId) {
		return database.rawQuery(SELECT_BY_RESULT, new String[] { String.valueOf(resultId) });
	}

	/**
	 * Deletes the category and every link to it.
	 */
	static void delete(Context context, SQLiteDatabase database, long id) {
		database.delete(ResultCategoryTable.TABLE_NAME, ResultCategoryTable.CATEGORY_ID + " = ?", new String[] {String.valueOf(id)});
		database.delete(TABLE_NAME, ID + " = ?", new String[] {String.valueOf(id)});
	}
}
