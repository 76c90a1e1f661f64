/*
 * Records suggestion lists by type, locale and vertical header, each with a last-modified time.
 * insert first looks for a matching row through select and either adds a new row or only refreshes
 * the stored time, so repeated calls return the same row id.
 */
package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SuggestionListTable {

    static final String TABLE_NAME        = "SuggestionListTable";
    /**
     * Named "_id" as Android cursor adapters expect; this is the id insert returns.
     */
    public static final String ID         = "_id";
    public static final String TYPE       = "Type";
    public static final String LOCALE     = "Locale";
    public static final String LAST_MODIFIED = "LastModified";
    public static final String VERTICAL_HEADER_ID = "VerticalHeaderId";
    
    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + TYPE + " TEXT,"
            + LOCALE + " TEXT,"
            + LAST_MODIFIED + " NUMBER, "
            + VERTICAL_HEADER_ID + " NUMBER );";

    private SuggestionListTable() {
        
    }
    
    static void create( Context ctx, SQLiteDatabase db ) {
        db.execSQL( TABLE_CREATE );
    }

    /**
     * Empty, so rows are kept across schema upgrades.
     */
    static void upgrade( Context ctx, SQLiteDatabase db, int oldVersion, int newVersion ) {

    }
    
    static long insert( Context ctx, SQLiteDatabase db, String type, String locale, int verticalHeaderId, long modified) {
        ContentValues cv = new ContentValues();
        cv.put(TYPE, type);
        cv.put(LOCALE, locale);
        cv.put(LAST_MODIFIED, modified);
        cv.put(VERTICAL_HEADER_ID, verticalHeaderId);

        // Finds an existing row first; a verticalHeaderId of -1 matches a row with any header.
        Cursor c = select(ctx, db, type, locale, verticalHeaderId);
        long id;
        if (!c.moveToFirst()) {
        	id = db.insert(TABLE_NAME, null, cv);
        } else {
        	id = c.getLong(c.getColumnIndex(ID));
            update(ctx, db, id, modified);
        }
        c.close();
        // This check runs only when Java assertions are enabled; otherwise a failed insert returns
        // -1 to the caller.
        assert(id != -1);
        return id;
    }
    
    static void update(Context ctx, SQLiteDatabase db, long id, long lastModified) {
        ContentValues cv = new ContentValues();
        cv.put(LAST_MODIFIED, lastModified);
        String where = ID + " = ?";
        String[] whereArgs = new String[] {String.valueOf(id)};
        db.update(TABLE_NAME, cv, where, whereArgs);
    }
    
    /**
     * -1 as the header id leaves the header out of the WHERE clause. Example: ("a", "en", -1)
     * matches on type and locale only. The caller must close the cursor.
     */
    static Cursor select(Context ctx, SQLiteDatabase db, String type, String locale, int vHeaderId) {
        StringBuilder where = new StringBuilder();
        String[] whereArgs;
        where.append(TYPE + " = ? AND " + LOCALE + " = ?");
        if (vHeaderId != -1) {
            where.append(" AND " + VERTICAL_HEADER_ID + " = ?");
            whereArgs = new String[] {type, locale, String.valueOf(vHeaderId)};
        } else {
            whereArgs = new String[] {type, locale};
        }
        return db.query(TABLE_NAME, null, where.toString(), whereArgs, null, null, null);
    }

}
