/*
 * Hands out search batch ids: each insert adds an otherwise empty row whose AUTOINCREMENT id
 * becomes the batch id, and select reads back the largest id stored.
 */
package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Search batch related database operations.
 * 
 * 
 */
abstract class SearchBatchTable
{

  static final String TABLE_NAME = "SearchBatchTable";
  static final String ID = "_id";
  /**
   * Exists only so a row can be inserted with no values; insert names it as the null column.
   */
  static final String NULLCOL = "NullCol";

  private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
      + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
      + NULLCOL + " INTEGER)";

  private static final String QUERY_LASTINSERT = String.format(
      "SELECT max(%s) AS %s FROM %s",
      ID, ID, TABLE_NAME );

  private SearchBatchTable()
  {
    // only static functions
  }

  static void create( Context context, SQLiteDatabase database )
  {
    database.execSQL( TABLE_CREATE );
  }

  static void upgrade( Context context, SQLiteDatabase database, int from, int to )
  {
    database.execSQL( "DROP TABLE IF EXISTS " + TABLE_NAME );
    create( context, database );
  }

  static long insert( Context context, SQLiteDatabase database )
  {
    // An empty ContentValues would give invalid SQL, so NULLCOL is named and the row gets NULL
    // there; the return value is the new batch id, or -1 on failure.
    return database.insert( TABLE_NAME, NULLCOL, new ContentValues() );
  }

  static long select( Context context, SQLiteDatabase database )
  {
    long searchBatchId = -1;
    Cursor cursor = database.rawQuery( QUERY_LASTINSERT, null );

    // An aggregate like max() without GROUP BY yields one row, so on an empty table that row holds
    // NULL and the -1 default survives only if moveToFirst fails.
    if( cursor.moveToFirst() )
      searchBatchId = cursor.getLong( cursor.getColumnIndex( ID ) );

    cursor.close();

    return searchBatchId;
  }  
}
