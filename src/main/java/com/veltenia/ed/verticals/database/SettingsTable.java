/*
 * Stores settings as plain key and value text pairs. Callers add a pair with insert, change the
 * value of an existing key with update, and read through select, which returns an open cursor.
 */
package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

abstract class SettingsTable {

    static final String      TABLE_NAME          = "SettingsTable";

    static final String      KEY                 = "Key";
    static final String      VALUE               = "Value";

    /**
     * Key names that callers can pass as the key argument.
     */
    public static final String      REGISTRATION_STATUS = "registrationStatus";
    public static final String      APPLICATION_ID = "applicationId";
    
    private static final String TABLE_CREATE     = "CREATE TABLE " + TABLE_NAME + " ("
                                                    + KEY + " TEXT, "
                                                    + VALUE + " TEXT );";

    private SettingsTable() {
    }

    static void create( Context ctx, SQLiteDatabase db ) {
        db.execSQL( TABLE_CREATE );
    }

    /**
     * Empty on purpose, so settings rows survive a schema upgrade, unlike tables that drop and
     * recreate themselves.
     */
    static void upgrade( Context ctx, SQLiteDatabase db, int oldVersion, int newVersion ) {
        // Settings are kept as they are across upgrades.
    }

    /**
     * Adds a row even when the key already exists, so a key can appear more than once; update is
     * the way to change a value.
     */
    static void insert( Context ctx, SQLiteDatabase db, String key, String value ) {
        ContentValues cv = new ContentValues();
        cv.put( KEY, key );
        cv.put( VALUE, value );
        db.insert( TABLE_NAME, null, cv );
    }

    /**
     * Changes the value of every row with this key; when no such row exists, nothing is written.
     */
    static void update( Context ctx, SQLiteDatabase db, String key, String value ) {
        ContentValues cv = new ContentValues();
        cv.put( VALUE, value );
        String whereClause = KEY + " = ?";
        String[] whereArgs = new String[] { key };
        db.update( TABLE_NAME, cv, whereClause, whereArgs );
    }

    /**
     * A null key returns every row; the caller owns the cursor and must close it.
     */
    static Cursor select( Context ctx, SQLiteDatabase db, String key ) {
        Cursor cur;
        if (key != null) {
	        String whereClause = KEY + " = ?";
	        String[] whereArgs = new String[] { key };
	        cur = db.query( TABLE_NAME, null, whereClause, whereArgs, null, null, null );
        } else {
        	cur = db.query( TABLE_NAME, null, null, null, null, null, null );
        }
        return cur;

    }

}
