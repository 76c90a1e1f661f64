/*
 * Stores selectable refine options, each tied to a group id, in one SQLite table, with static
 * helpers to create it, fill it, change check states and read options back by group. Checked state
 * is kept as 1 or 0 in an INTEGER column, and both readers and writers turn booleans into that
 * pair so queries on IS_CHECKED match. Upgrading drops the table, so all stored options are lost
 * and must be inserted again.
 */
package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RefineOptionTable 
{

	public static final String TABLE_NAME = "RefineOptionTable";
	public static final String ID = "_id";
	public static final String ENGLISH_TEXT = "english_text";
	public static final String NATIVE_TEXT = "native_text";
	public static final String ICON_URL = "icon_url";
	public static final String IS_CHECKED = "is_checked";
	public static final String GROUP_ID = "group_id";

	
	
	/**
	 * The _id column is a plain INTEGER, not a primary key, so inserting the same option id twice
	 * gives two rows, and SQLite keeps its own rowid apart from it.
	 */
	private static final String TABLE_CREATE =
			"CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER, "   
			+ ENGLISH_TEXT + " TEXT, " 
			+ NATIVE_TEXT + " TEXT, " 
			+ ICON_URL + " TEXT, "
			+ IS_CHECKED + " INTEGER, "
			+ GROUP_ID + " INTEGER"
			+ ");";

	static void create(Context context, SQLiteDatabase db) {
		
		db.execSQL(TABLE_CREATE);
	}


	static void upgrade(Context context, SQLiteDatabase db,
			int oldVersion, int newVersion) {

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		create(context, db);
	}
	
	/**
	 * Returns the SQLite rowid of the new row, not refineOptionId, or -1 if the insert fails.
	 */
	static long insert(SQLiteDatabase db,long groupId,long refineOptionId,String englishText,String nativeText,String iconUrl,boolean isChecked) {
		
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(ID, refineOptionId);
		contentValues.put(ENGLISH_TEXT, englishText);
		contentValues.put(NATIVE_TEXT, nativeText);
		contentValues.put(ICON_URL, iconUrl);
		contentValues.put(GROUP_ID, groupId);
		contentValues.put(IS_CHECKED,  isChecked ? 1 : 0);
		
		return db.insert(TABLE_NAME, null, contentValues);
	}
	
	static int deleteAllRefineOption(SQLiteDatabase db) {
		return db.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Matches on the option id column, so every row sharing that id is changed; an id with no rows
	 * changes nothing.
	 */
	static void updateIsCheckedStatus(SQLiteDatabase db,long refineOptionId,boolean isSelected) {
		
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(IS_CHECKED,  isSelected ? 1 : 0);
		
		db.update(TABLE_NAME, contentValues, ID + "=?", new String[] { String.valueOf(refineOptionId)});
	}
	
	
	/**
	 * Sets the same state on every option in the group in one statement, for example clearing all
	 * choices of a group at once.
	 */
	static void updateGroupIsCheckedStatus(SQLiteDatabase db,long groupId,boolean isSelected) {
		
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(IS_CHECKED,  isSelected ? 1 : 0);
		
		db.update(TABLE_NAME, contentValues, GROUP_ID + "=?", new String[] { String.valueOf(groupId)});
	}
	
	static Cursor getRefineOptions(SQLiteDatabase db,long groupId) {

		return db.query(TABLE_NAME, null, GROUP_ID + "=?", new String[] { String.valueOf(groupId) }, null, null, null);
	}

	/**
	 * A false isSelected becomes "0", so this can list either the checked or the unchecked options
	 * of a group.
	 */
	static Cursor getRefineOptions(SQLiteDatabase db,long groupId, boolean isSelected) {

		return db.query(TABLE_NAME, null, GROUP_ID + "=? AND " + IS_CHECKED + "=?", new String[] { String.valueOf(groupId), String.valueOf(isSelected ? 1 : 0)}, null, null, null);
	}
	
}
