/*
 * Stores the accepted cards of each result as rows of (ResultId, CreditCard), with create and
 * upgrade for the schema and insert, delete and count keyed by result id. The table ties a row to
 * a result only through the ResultId value, and it enforces no link to the result itself.
 */
package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * The credit cards a result accepts, one row per card.
 */
public class CreditCardsAcceptedTable {
    static final String TABLE_NAME    = "CreditCardsAcceptedTable";

    static final String ID            = "_id";
    static final String RESULT_ID     = "ResultId";
    static final String CREDIT_CARD   = "CreditCard";

    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + RESULT_ID + " INTEGER, "
            + CREDIT_CARD + " STRING );";

    private CreditCardsAcceptedTable() {

    }

    static void create( Context ctx, SQLiteDatabase db ) {
        db.execSQL( TABLE_CREATE );
    }

    /**
     * Drops and recreates the table whatever the two versions are, so every stored card is lost on
     * upgrade.
     */
    static void upgrade( Context ctx, SQLiteDatabase db, int oldVersion, int newVersion ) {
        db.execSQL( "DROP TABLE IF EXISTS " + TABLE_NAME );
        create( ctx, db );
    }

    /**
     * Returns the new row id, or -1 if the insert fails. There is no duplicate check, so inserting
     * the same card twice for a result gives two rows.
     */
    static long insert( SQLiteDatabase db, long resultId, String creditCard ) {
        ContentValues cv = new ContentValues();
        cv.put(RESULT_ID, resultId);
        cv.put(CREDIT_CARD, creditCard);
        return db.insert(TABLE_NAME, null, cv);
    }

    /**
     * Removes every card of the result.
     */
    static void delete( SQLiteDatabase db, long resultId ) {
        String where = RESULT_ID + "=?";
        String[] whereArgs = new String[] {String.valueOf(resultId)};
        db.delete(TABLE_NAME, where, whereArgs);
    }

    static long count( SQLiteDatabase db, long resultId ) {
        // The statement is compiled on each call, with resultId bound as parameter 1. For example,
        // a result with rows for two cards returns 2, and a result with no rows returns 0.
        SQLiteStatement st = db.compileStatement("SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + RESULT_ID + "=?");
        st.bindLong(1, resultId);
        long count = st.simpleQueryForLong();
        st.close();
        return count;
    }

}
