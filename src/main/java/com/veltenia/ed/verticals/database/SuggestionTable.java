package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltenia.ed.domain.Suggestion;

/**
 * The entries of a SuggestionListTable list. User is 1 for text the user entered, 0 for bundled
 * or downloaded entries.
 */
public class SuggestionTable {

    static final String TABLE_NAME        = "SuggestionTable";
    public static final String ID         = "_id";
    public static final String LIST_ID    = "ListId";
    public static final String TEXT       = "Text";
    public static final String USER       = "User";

    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + LIST_ID + " NUMBER, "
            + TEXT + " TEXT, "
            + USER + " NUMBER );";

    // Entries of the lists matching type and locale: _id (the entry's), ListId, Text, User
    private static final String SELECT_BY_LIST = "SELECT s." + ID + " AS " + ID + ", s." + LIST_ID + " AS " + LIST_ID
            + ", s." + TEXT + " AS " + TEXT + ", s." + USER + " AS " + USER
            + " FROM " + TABLE_NAME + " s JOIN " + SuggestionListTable.TABLE_NAME + " l ON s." + LIST_ID + " = l." + SuggestionListTable.ID
            + " WHERE l." + SuggestionListTable.TYPE + " = ? AND l." + SuggestionListTable.LOCALE + " = ?";

    private SuggestionTable() {

    }

    static void create( Context ctx, SQLiteDatabase db ) {
        db.execSQL( TABLE_CREATE );
    }

    static void upgrade( Context ctx, SQLiteDatabase db, int oldVersion, int newVersion ) {
        // Kept, like the lists in SuggestionListTable, so user entries survive.
    }

    static long insert( Context ctx, SQLiteDatabase db, long listId, Suggestion suggestion ) {
        ContentValues cv = new ContentValues();
        cv.put(LIST_ID, listId);
        cv.put(TEXT, suggestion.getText());
        cv.put(USER, 0);
        return db.insert(TABLE_NAME, null, cv);
    }

    /**
     * Stores text the user entered.
     */
    static long insert( Context ctx, SQLiteDatabase db, long listId, String text ) {
        ContentValues cv = new ContentValues();
        cv.put(LIST_ID, listId);
        cv.put(TEXT, text);
        cv.put(USER, 1);
        return db.insert(TABLE_NAME, null, cv);
    }

    /**
     * Removes every entry of the list, user entries included.
     */
    static void deleteAll( Context ctx, SQLiteDatabase db, long listId ) {
        db.delete(TABLE_NAME, LIST_ID + " = ?", new String[] {String.valueOf(listId)});
    }

    static void delete( Context ctx, SQLiteDatabase db, long suggestionId ) {
        db.delete(TABLE_NAME, ID + " = ?", new String[] {String.valueOf(suggestionId)});
    }

    static Cursor select( Context ctx, SQLiteDatabase db, long listId ) {
        return db.query(TABLE_NAME, null, LIST_ID + " = ?", new String[] {String.valueOf(listId)}, null, null, ID);
    }

    /**
     * A vHeaderId of -1 leaves the header out of the filter, as in SuggestionListTable.select.
     * The caller must close the returned cursor.
     */
    static Cursor select( Context ctx, SQLiteDatabase db, String type, String locale, int vHeaderId ) {
        if (vHeaderId != -1) {
            return db.rawQuery(SELECT_BY_LIST + " AND l." + SuggestionListTable.VERTICAL_HEADER_ID + " = ? ORDER BY s." + ID,
                    new String[] {type, locale, String.valueOf(vHeaderId)});
        }
        return db.rawQuery(SELECT_BY_LIST + " ORDER BY s." + ID, new String[] {type, locale});
    }

}
