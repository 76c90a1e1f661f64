/*
 * Defines and manages the SQLite table that records which result ids belong to which search and
 * search type, together with each result's ranking position and distance. create and upgrade build
 * the schema, and insert adds a row unless that search, type and result triple is already stored.
 * The select overloads join this table with SearchTable on SearchId, so they filter by batch, type
 * and header columns held there and return cursors the caller must close. The removeResultId
 * overloads delete rows by result id.
 */
package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

/*
 *
 * SearchResultTable
 * Store a list of search results
 *
 *
 */
public abstract class SearchResultTable 
{
	/**
	 * Public so that code reading the joined cursors can look up these columns by name.
	 */
	public static final String RESULT_ID = "ResultId";
	public static final String SEARCH_ID = "SearchId";
	public static final String SEARCH_TYPE = "SearchType";
	public static final String RANKING_POSITION = "RankingPosition";
	public static final String DISTANCE = "Distance";
	public static final String DISPLAY_DISTANCE = "DisplayDistance";

	// Database table
	static final String TABLE_NAME = "SearchResultTable";
	/**
	 * The UNIQUE constraint lets one result id appear under several searches or search types, but
	 * only once per (SearchId, SearchType, ResultId) triple.
	 */
	private static final String TABLE_CREATE =
			"CREATE TABLE " + TABLE_NAME + " ("
					+ SEARCH_ID + " INTEGER, "
					+ SEARCH_TYPE + " TEXT, "
					+ RESULT_ID + " INTEGER,"
					+ RANKING_POSITION + " INTEGER, "
					+ DISTANCE + " REAL, "
					+ DISPLAY_DISTANCE + " TEXT, "
					+ "UNIQUE(" + SEARCH_ID + ", "
					+ SEARCH_TYPE + ", "
					+ RESULT_ID + ") );";

	/**
	 * Private constructor; all members are static and package-level.
	 */
	private SearchResultTable()
	{
	}

	static void create(Context context, SQLiteDatabase db)
	{
		db.execSQL( TABLE_CREATE );
	}

	/**
	 * Drops the table and creates it again whatever the two version numbers are, so every stored
	 * result row is lost on an upgrade.
	 */
	static void upgrade(Context context, SQLiteDatabase db, int oldVer, int newVer)
	{
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		create(context, db);
	}

	/**
	 * Looks for the triple first, and on a match writes nothing. Inserting (7, "x", 42) at ranking
	 * 3 and then again at ranking 9 keeps ranking 3 and the first distance.
	 */
	static void insert(Context context, SQLiteDatabase db, long searchId, String searchType, long resultId, long rankingPostion, float distance, String displayDistance )
	{
		String where = SEARCH_ID + " = ? AND " +
				SEARCH_TYPE + " = ? AND " +
				RESULT_ID + " = ?";
		String[] whereArgs = { String.valueOf( searchId ), searchType, String.valueOf( resultId )} ;
		Cursor c = db.query( TABLE_NAME, null, where, whereArgs, null, null, null );
		if( c.moveToFirst() == false )
		{
			// Insert a new row, only if it does not exist yet
			ContentValues values = new ContentValues();

			values.put( SEARCH_ID, searchId );
			values.put( SEARCH_TYPE, searchType );
			values.put( RESULT_ID, resultId );
			values.put( RANKING_POSITION, rankingPostion );
			values.put( DISTANCE, distance );
			values.put( DISPLAY_DISTANCE, displayDistance );

			db.insert( TABLE_NAME, null, values);
		}
		// Closed whether or not a row was inserted.
		c.close();
	}

	/**
	 * SearchBatchId and VerticalHeaderId are not columns of this table, so they come from
	 * SearchTable through the join. SearchType is qualified so that this table's column is used.
	 * The null column list returns every column of both tables, sorted by ranking position
	 * ascending.
	 */
	static Cursor select( Context context, SQLiteDatabase db, long searchBatchId, String searchType, int verticalHeaderId )
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String[] columns = null;
		String tables = "SearchTable INNER JOIN " + TABLE_NAME + " ON " + TABLE_NAME+"."+SearchResultTable.SEARCH_ID+" = SearchTable.SearchId";
		qb.setTables(tables);
		String where = "SearchBatchId = ? AND " +
					TABLE_NAME + "." + SearchResultTable.SEARCH_TYPE + " = ? AND "+
					"VerticalHeaderId = ?";
		String[] whereArgs = { String.valueOf(searchBatchId), searchType, String.valueOf(verticalHeaderId) };

		String groupBy = null;
		String having = null;
		// Order by ranking position
		String orderBy = RANKING_POSITION+" ASC";

		return qb.query(db, columns, where, whereArgs, groupBy, having, orderBy);
	}

	/**
	 * Same join and ordering as above, without the VerticalHeaderId filter.
	 */
	static Cursor select( Context context, SQLiteDatabase db, long searchBatchId, String searchType )
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String[] columns = null;
		String tables = "SearchTable INNER JOIN " + TABLE_NAME + " ON " + TABLE_NAME+"."+SearchResultTable.SEARCH_ID+" = SearchTable.SearchId";
		qb.setTables(tables);
		String where = "SearchBatchId = ? AND " +
				TABLE_NAME + "." + SearchResultTable.SEARCH_TYPE + " = ?";
		String[] whereArgs = { String.valueOf(searchBatchId), searchType };

		String groupBy = null;
		String having = null;
		// Order by ranking position
		String orderBy = RANKING_POSITION+" ASC";

		return qb.query(db, columns, where, whereArgs, groupBy, having, orderBy);
	}

	/**
	 * Filters by batch only, with no ordering, so SQLite returns the rows in no guaranteed order.
	 */
	static Cursor select( Context context, SQLiteDatabase db, long searchBatchId)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String[] columns = null;
		String tables = "SearchTable INNER JOIN " + TABLE_NAME + " ON " + TABLE_NAME+"."+SearchResultTable.SEARCH_ID+" = SearchTable.SearchId";
		qb.setTables(tables);
		String where = "SearchBatchId = ?";
		String[] whereArgs = { String.valueOf(searchBatchId) };

		String groupBy = null;
		String having = null;
		String orderBy = null;

		return qb.query(db, columns, where, whereArgs, groupBy, having, orderBy);
	}

	/**
	 * Deletes the result from every search and search type that holds it.
	 */
	static void removeResultId( Context context, SQLiteDatabase db, long resultId )
	{
		String whereClause = RESULT_ID+" = ?";
		String[] whereArgs = { String.valueOf(resultId) };
		db.delete( TABLE_NAME, whereClause, whereArgs );
	}

	/**
	 * Deletes the result only within one search, across all of that search's types.
	 */
	static void removeResultId( Context context, SQLiteDatabase db, long searchId, long resultId )
	{
		String whereClause = SEARCH_ID+" = ? AND "+
				RESULT_ID+" = ?";
		String[] whereArgs = { String.valueOf(searchId), String.valueOf(resultId) };
		db.delete( TABLE_NAME, whereClause, whereArgs );
	}
}
