/*
 * Keeps video URLs keyed by a result id. insert adds a URL only when none is stored yet for that
 * result and otherwise returns the existing row id. update rewrites a row by its own id, delete
 * removes every row of a result, and count gives how many rows a result has.
 */
package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class VideoTable {
    static final String TABLE_NAME    = "VideoTable";

    static final String ID            = "_id";
    static final String RESULT_ID     = "ResultId";
    static final String URL           = "VideoUrl";

    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + RESULT_ID + " INTEGER, "
            + URL + " STRING );";

    private VideoTable() {

    }

    static void create( Context ctx, SQLiteDatabase db ) {
        db.execSQL( TABLE_CREATE );
    }

    /**
     * Both version numbers are ignored; the table is dropped and recreated, so all stored URLs are
     * lost.
     */
    static void upgrade( Context ctx, SQLiteDatabase db, int oldVersion, int newVersion ) {
        db.execSQL( "DROP TABLE IF EXISTS " + TABLE_NAME );
        create( ctx, db );
    }

    static long insert( SQLiteDatabase db, long resultId, String urlValue ) {
        ContentValues cv = new ContentValues();
        long id;

        // When a row for resultId exists, its id is returned and urlValue is ignored; update must
        // be used to change the URL.
        Cursor c = select(db, resultId);
        if (!c.moveToFirst()) {
            cv.put(RESULT_ID, resultId);
            cv.put(URL, urlValue);
            id = db.insert(TABLE_NAME, null, cv);
        } else {
            id = c.getLong(c.getColumnIndex(ID));
        }

        c.close();

        return id;
    }

    /**
     * Matches on the row id, so the row can be moved to another result id.
     */
    static void update( SQLiteDatabase db, long rowId, long resultId, String urlValue) {
        ContentValues cv = new ContentValues();
        cv.put(RESULT_ID, resultId);
        cv.put(URL, urlValue);
        String where = ID + "=?";
        String[] whereArgs = new String[] {String.valueOf(rowId)};
        db.update(TABLE_NAME, cv, where, whereArgs);
    }

    /**
     * Removes every row with this result id, not just one.
     */
    static void delete ( SQLiteDatabase db, long resultId) {
        String where = RESULT_ID + "=?";
        String[] whereArgs = new String[] {String.valueOf(resultId)};
        db.delete(TABLE_NAME, where, whereArgs);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    static Cursor select( SQLiteDatabase db, long resultId) {
        String select = RESULT_ID + "=?";
        String[] selectArgs = new String[] {String.valueOf(resultId)};
        return db.query(TABLE_NAME, null, select, selectArgs, null, null, null);
    }

    /**
     * resultId is a long, so the number is put straight into the SQL; simpleQueryForLong reads the
     * single COUNT value, which is 0 when no row matches.
     */
    static long count(SQLiteDatabase db, long resultId){
        String countQuery = "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + RESULT_ID + "=" + resultId;
        SQLiteStatement st = db.compileStatement(countQuery);
        long count = st.simpleQueryForLong();
        st.close();
        return count;
    }

}
