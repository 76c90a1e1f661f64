/*
 * Keeps one row per search of a batch: the search terms from a SearchV15Command plus hit counts
 * and coordinates summed from its SearchV15Response. insert writes a row and returns its row id,
 * and the update methods later change parts of that row, either by row id or by batch id. The
 * select methods rebuild SearchDetails objects from one row (batch plus vertical header) or from
 * every row of a batch. Refine option ids and texts are joined into one text column each with
 * REFINE_SEPERATOR and split again when read.
 */
package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltenia.ed.domain.command.v15.SearchV15Command;
import com.veltenia.ed.domain.response.v15.SearchResultV15List;
import com.veltenia.ed.domain.response.v15.SearchV15Response;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Only static helpers are declared; the private constructor together with abstract stops any
 * instance from being made.
 */
public abstract class SearchTable {

	static final String TABLE_NAME = "SearchTable";

	/**
	 * These names are used in TABLE_CREATE, as ContentValues keys and in the cursor lookups, so
	 * renaming one changes the stored schema.
	 */
	public static final String	ID				= "SearchId";
	public static final String	LOCATON_TYPE	= "LocationType";
	public static final String	CATEGORY_KEY	= "CategoryKey";
	public static final String	LOCATION_KEY	= "LocationKey";
	public static final String	CATEGORY_TEXT	= "CategoryText";
	public static final String	LOCATION_TEXT	= "LocationText";
	public static final String	RESPONSE_TYPE	= "ResponseType";
	public static final String	LATITUDE		= "Latitude";
	public static final String	LONGITUDE		= "Longitude";
	public static final String	ACCURACY		= "accuracy";
	public static final String	SEARCH_TYPE		= "SearchType";
	public static final String	RESPONSE_STATUS	= "ResponseStatus";
	public static final String	TOTAL_ITEMS		= "TotalItems";
	public static final String	YELLOW_ITEMS	= "YellowItems";
	public static final String	WHITE_ITEMS		= "WhiteItems";
	public static final String	DISAMBIGUATION_ITEMS	= "DisambiguationItems";
	public static final String	VERTICAL_HEADER_ID	= "VerticalHeaderId";
	public static final String	SEARCH_BATCH_ID	= "SearchBatchId";
	public static final String	LOCATION_IMPROVED	= "LocationImproved";
	public static final String	REFINE_IDS		= "RefineIds";
	public static final String	REFINE_TEXTS		= "RefineTexts";
	public static final String	SWITCHED		= "Switched";
	
    /**
     * Joins refine values in insert and splits them in both select methods; rows already stored
     * depend on it staying the same.
     */
    private static final char	REFINE_SEPERATOR	= ';';

	/**
	 * ID autoincrements, and that is the row id insert returns and the update methods with a
	 * searchId match on.
	 */
	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
			+ SearchTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ SearchTable.LOCATON_TYPE + " INTEGER,"
			+ SearchTable.CATEGORY_KEY + " TEXT,"
			+ SearchTable.CATEGORY_TEXT + " TEXT,"
			+ SearchTable.LOCATION_KEY + " TEXT,"
			+ SearchTable.LOCATION_TEXT + " TEXT,"
			+ SearchTable.RESPONSE_TYPE + " INTEGER,"
			+ SearchTable.LATITUDE + " REAL,"
			+ SearchTable.LONGITUDE + " REAL,"
			+ SearchTable.ACCURACY + " REAL,"
			+ SearchTable.SEARCH_TYPE + " TEXT,"
			+ SearchTable.RESPONSE_STATUS + " TEXT,"
			+ SearchTable.TOTAL_ITEMS + " INTEGER,"
			+ SearchTable.YELLOW_ITEMS + " INTEGER,"
			+ SearchTable.WHITE_ITEMS + " INTEGER,"
			+ SearchTable.DISAMBIGUATION_ITEMS + " INTEGER,"
			+ SearchTable.VERTICAL_HEADER_ID + " INTEGER,"
			+ SearchTable.SEARCH_BATCH_ID + " INTEGER, "
			+ SearchTable.LOCATION_IMPROVED + " INTEGER,"
			+ SearchTable.REFINE_IDS + " TEXT,"
			+ SearchTable.REFINE_TEXTS + " TEXT, "
			+ SearchTable.SWITCHED + " INTEGER "
			+ ");";

	private SearchTable() {
	}

	static void create( Context ctx, SQLiteDatabase db ) {
		db.execSQL( TABLE_CREATE );
	}

	/**
	 * Both version numbers are ignored: the table is dropped and recreated, so every stored search
	 * is lost on any upgrade.
	 */
	static void upgrade( Context ctx, SQLiteDatabase db, int oldVersion,
			int newVersion ) {
		db.execSQL( "DROP TABLE IF EXISTS " + TABLE_NAME );
		create( ctx, db );
	}

	/**
	 * Builds one row from the command and the response and returns the new row id, which
	 * SQLiteDatabase.insert gives as -1 on failure.
	 */
	static long insert( Context ctx, SQLiteDatabase db, long batchId,
			SearchV15Command cmd, SearchV15Response batchResponse, float accuracy) {
		ContentValues values = new ContentValues();

		String[] cats = cmd.getKeywords();
		String[] locs = cmd.getLocations();
		String[] catKeys = cmd.getCategoryKeys();
		String[] locKeys = cmd.getLocationKeys();

		String cat = null;
		String loc = null;
		String catKey = null;
		String locKey = null;

		// Only the first element of each array is kept; a null or empty array leaves that column
		// NULL.
		if ((cats != null) && (cats.length > 0)) {
			cat = cats[0];
		}
		if ((locs != null) && (locs.length > 0)) {
			loc = locs[0];
		}
		if ((catKeys != null) && (catKeys.length > 0)) {
			catKey = catKeys[0];
		}
		if ((locKeys != null) && (locKeys.length > 0)) {
			locKey = locKeys[0];
		}

		values.put( CATEGORY_TEXT, cat );
		values.put( LOCATION_TEXT, loc );
		values.put( CATEGORY_KEY, catKey );
		values.put( LOCATION_KEY, locKey );
		values.put( SEARCH_TYPE, cmd.getShowSearchType() );
		values.put( LATITUDE, cmd.getLatitude() );
		values.put( LONGITUDE, cmd.getLongitude() );
		values.put( ACCURACY, accuracy);
		// Only the first vertical header id is stored; when the array is null the column stays
		// NULL, and the two-key select cannot match the row.
		if ( cmd.getVerticalHeaderIds() != null )
			values.put( VERTICAL_HEADER_ID, cmd.getVerticalHeaderIds()[0]);
		values.put( SEARCH_BATCH_ID, batchId);
		int totalItems = 0;
		int totalYellowItems = 0;
		int totalWhiteItems = 0;
		int totalDisambituationItems = 0;
		int locationImproved = 0;
		String proximityLatitude = null;
		String proximityLongitude = null;
		// With a null response or result list all counts stay 0, LOCATION_IMPROVED is 0 and the
		// command's own coordinates and accuracy are kept.
		if (batchResponse != null && batchResponse.getSearchResultLists() != null) {
			for ( SearchResultV15List result : batchResponse
					.getSearchResultLists() ) {
				// A list with a disambiguation result counts as disambiguation whatever its search
				// type; otherwise "wp" counts as white and "yp" as yellow, and any other type is
				// not counted. Example: wp 10, yp 5, disambiguation 3 gives white 10, yellow 5,
				// total 18.
				if (result.getDisambiguationResult() != null) {
					totalDisambituationItems += result.getTotalNumberOfHits();
				} else if ("wp".equals(result
						.getSearchType( ))) {
					totalWhiteItems += result.getTotalNumberOfHits();
				} else if ("yp".equals(result
						.getSearchType( ))) {
					totalYellowItems += result.getTotalNumberOfHits();
				}
				// The last non-null flag wins. Example: true, null, false stores 0.
				if (result.getLocationImproved() != null) {
					if (result.getLocationImproved()) locationImproved = 1; else locationImproved = 0;
				}
				// Keep the first non-empty proximity pair.
				if (proximityLatitude != null && proximityLongitude != null
						&& proximityLatitude.length() != 0 && proximityLongitude.length() != 0) {
					continue;
				}
				// A pair is overwritten until one with both values non-empty is seen. Example:
				// (null, null), ("1.2", "3.4"), ("5", "6") keeps "1.2", "3.4".
				proximityLatitude = result.getProximityLatitude();
				proximityLongitude = result.getProximityLongitude();
			}
		}
		// TOTAL_ITEMS is only the sum of the three counted kinds, so lists of other search types
		// add nothing.
		totalItems = totalWhiteItems + totalYellowItems + totalDisambituationItems;
		values.put( TOTAL_ITEMS, totalItems);
		values.put( YELLOW_ITEMS, totalYellowItems);
		values.put( WHITE_ITEMS, totalWhiteItems);
		values.put( DISAMBIGUATION_ITEMS, totalDisambituationItems);
		values.put( LOCATION_IMPROVED, locationImproved);

		// A proximity pair from the response replaces the command's coordinates, and accuracy is
		// then stored as 0.
		if (proximityLatitude != null && proximityLongitude != null) {
			values.put( LATITUDE,  proximityLatitude);
			values.put( LONGITUDE,  proximityLongitude);
			values.put( ACCURACY,  0);
		}

		// Each id is followed by the separator, so {"a", "b"} is stored as "a;b;".
		String[] refineIds = cmd.getRefineOptionIds();
		if ( (refineIds != null) && (refineIds.length > 0) ) {
			StringBuilder strIds = new StringBuilder();
			for (String refineId : refineIds) {
				strIds.append(refineId).append(REFINE_SEPERATOR);
			}
			values.put(REFINE_IDS, strIds.toString());

			// The builder is cleared and reused for the texts; texts are written only when there
			// is at least one refine id.
			strIds.setLength(0);
			String[] refineTexts = cmd.getRefineTexts();
			for (String text :refineTexts) {
				strIds.append(text).append(REFINE_SEPERATOR);
			}
			values.put(REFINE_TEXTS, strIds.toString());
		}
		return db.insert( TABLE_NAME, null, values );
	}

	/**
	 * Returns details for the row matching both the batch id and the vertical header id, or null
	 * when no row matches.
	 */
	static SearchDetails select( Context ctx, SQLiteDatabase db,
			long batchId, int vHeaderId ) {
		SearchDetails details = null;
		Cursor cursor = db.query( TABLE_NAME, null, SEARCH_BATCH_ID
				+ " = ? AND " + VERTICAL_HEADER_ID + " = ?", new String[] {
				String.valueOf( batchId ), String.valueOf( vHeaderId ) }, null,
				null, null );
		// Only the first matching row is read, even when several rows share the batch and header.
		if ( cursor.moveToFirst() ) {
			details = new SearchDetails();
			int colIdx = cursor.getColumnIndex( SearchTable.ID );
			details.setSearchId( cursor.getLong( colIdx ) );
			colIdx = cursor.getColumnIndex( SearchTable.LOCATON_TYPE );
			details.setLocationType( cursor.getShort( colIdx ) );
			colIdx = cursor.getColumnIndex( SearchTable.CATEGORY_KEY );
			details.setSearchCatKey( cursor.getString( colIdx ) );
			colIdx = cursor.getColumnIndex( SearchTable.LOCATION_KEY );
			details.setSearchLocKey( cursor.getString( colIdx ) );
			colIdx = cursor.getColumnIndex( SearchTable.CATEGORY_TEXT );
			details.setSearchCategory( cursor.getString( colIdx ) );
			colIdx = cursor.getColumnIndex( SearchTable.LOCATION_TEXT );
			details.setSearchLocation( cursor.getString( colIdx ) );
			colIdx = cursor.getColumnIndex( SearchTable.RESPONSE_TYPE );
			details.setResponseType( cursor.getShort( colIdx ) );
			colIdx = cursor.getColumnIndex( SearchTable.LATITUDE );
			details.setSearchLatitude( cursor.getDouble( colIdx ) );
			colIdx = cursor.getColumnIndex( SearchTable.LONGITUDE );
			details.setSearchLongitude( cursor.getDouble( colIdx ) );
			colIdx = cursor.getColumnIndex( SearchTable.ACCURACY );
			details.setAccuracy( cursor.getFloat( colIdx ) );
			colIdx = cursor.getColumnIndex( SearchTable.SEARCH_TYPE );
			details.setSearchType( cursor.getString( colIdx ) );
			colIdx = cursor.getColumnIndex( SearchTable.RESPONSE_STATUS );
			details.setStatus( cursor.getString( colIdx ) );
			colIdx = cursor.getColumnIndex( SearchTable.YELLOW_ITEMS );
			details.setTotalYellowItems( cursor.getShort( colIdx ) );
			colIdx = cursor.getColumnIndex( SearchTable.WHITE_ITEMS );
			details.setTotalWhiteItems( cursor.getShort( colIdx ) );
			// Batch and header come from the arguments, because they equal the stored values by
			// the query's WHERE clause.
			details.setSearchBatchId( batchId );
			details.setVerticalHeaderId(vHeaderId);
			colIdx = cursor.getColumnIndex(SearchTable.LOCATION_IMPROVED);
			// The 0/1 integers stored by insert and update come back as booleans; a NULL column
			// reads as 0 and so as false.
			details.setLocationImproved(cursor.getInt(colIdx) > 0);
			colIdx = cursor.getColumnIndex(SearchTable.SWITCHED);
			details.setSwitched(cursor.getInt(colIdx) > 0);
			colIdx = cursor.getColumnIndex( SearchTable.REFINE_IDS);
			String refineIds = cursor.getString(colIdx);
			// Pattern.split drops trailing empty strings, so "a;b;" gives {"a", "b"}; texts are
			// read only when ids were stored.
			if (refineIds != null && refineIds.length() > 0) {
			    Pattern pattern = Pattern.compile(String.valueOf(REFINE_SEPERATOR));
			    String[] ids = pattern.split(refineIds);
			    if (ids.length > 0) {
			        String[] texts = null;
			        colIdx = cursor.getColumnIndex(SearchTable.REFINE_TEXTS);
			        refineIds = cursor.getString(colIdx);
			        // Texts stay null when the column is empty, while the ids are still set.
			        if (refineIds != null && refineIds.length() > 0 ) {
			        	texts = pattern.split(refineIds);
			        }
			        details.setRefineIds(ids);
			        details.setRefineTexts(texts);
			    }
			}
		}
		// The cursor is closed on both paths, so the returned details do not depend on it.
		cursor.close();
		return details;
	}

	/**
	 * Reads every row of the batch whose id SearchBatchTable.select returns for this database.
	 */
	static List<SearchDetails> select( Context ctx, SQLiteDatabase db ) {
	    return select(ctx, db, SearchBatchTable.select(ctx, db));
	}
	
    /**
     * Builds one SearchDetails per row of the batch, in the order the query returns them.
     */
    static List<SearchDetails> select(Context ctx, SQLiteDatabase db, long searchBatchId) {
        List<SearchDetails> entryList = new ArrayList<SearchDetails>();
        SearchDetails details = null;
        Cursor cursor = db.query( TABLE_NAME, null, SEARCH_BATCH_ID + " = ? ", 
                                  new String[] { String.valueOf( searchBatchId) }, null, null, null );
        if ( cursor.moveToFirst() ) {

            // Column indexes are looked up once and reused for every row.
            int colIdxId = cursor.getColumnIndex( SearchTable.ID );
            int colIdxLoType = cursor.getColumnIndex( SearchTable.LOCATON_TYPE );
            int colIdxCatKey = cursor.getColumnIndex( SearchTable.CATEGORY_KEY );
            int colIdxLoKey = cursor.getColumnIndex( SearchTable.LOCATION_KEY );
            int colIdxCat = cursor.getColumnIndex( SearchTable.CATEGORY_TEXT );
            int colIdxLoc = cursor.getColumnIndex( SearchTable.LOCATION_TEXT );
            int colIdxRespType = cursor.getColumnIndex( SearchTable.RESPONSE_TYPE );
            int colIdxLat = cursor.getColumnIndex( SearchTable.LATITUDE );
            int colIdxLong = cursor.getColumnIndex( SearchTable.LONGITUDE );
            int colIdxAcc = cursor.getColumnIndex( SearchTable.ACCURACY );
            int colIdxSearchType = cursor.getColumnIndex( SearchTable.SEARCH_TYPE );
            int colIdxRespStatus = cursor.getColumnIndex( SearchTable.RESPONSE_STATUS );
            int colIdxTotYel = cursor.getColumnIndex( SearchTable.YELLOW_ITEMS );
            int colIdxTotWh = cursor.getColumnIndex( SearchTable.WHITE_ITEMS );
            int colIdxVHId = cursor.getColumnIndex( SearchTable.VERTICAL_HEADER_ID );
            int colIdxImprLoc = cursor.getColumnIndex( SearchTable.LOCATION_IMPROVED );
            int colIdRefineIds = cursor.getColumnIndex( SearchTable.REFINE_IDS);
            int colTexts = cursor.getColumnIndex( SearchTable.REFINE_TEXTS);
            int colSwitched = cursor.getColumnIndex( SearchTable.SWITCHED);
		    Pattern pattern = Pattern.compile(String.valueOf(REFINE_SEPERATOR));

            // Each row gets a new SearchDetails, so the objects in the list share no state.
            do {
            	details = new SearchDetails();
            	
            	details.setSearchId( cursor.getLong( colIdxId ) );

            	details.setLocationType( cursor.getShort( colIdxLoType ) );
            	details.setSearchCatKey( cursor.getString( colIdxCatKey ) );
            	details.setSearchLocKey( cursor.getString( colIdxLoKey ) );
            	details.setSearchCategory( cursor.getString( colIdxCat ) );
            	details.setSearchLocation( cursor.getString( colIdxLoc ) );
            	details.setResponseType( cursor.getShort( colIdxRespType ) );
            	details.setSearchLatitude( cursor.getDouble( colIdxLat ) );
            	details.setSearchLongitude( cursor.getDouble( colIdxLong ) );
            	details.setAccuracy( cursor.getFloat( colIdxAcc ) );
            	details.setSearchType( cursor.getString( colIdxSearchType ) );
            	details.setStatus( cursor.getString( colIdxRespStatus ) );
            	details.setTotalYellowItems( cursor.getShort( colIdxTotYel ) );
            	details.setTotalWhiteItems( cursor.getShort( colIdxTotWh ) );
            	details.setSearchBatchId( searchBatchId );
            	// Unlike the two-key select, the header id is read from each row, because rows of
            	// a batch can differ here.
            	details.setVerticalHeaderId(cursor.getInt(colIdxVHId));
            	details.setLocationImproved( cursor.getInt(colIdxImprLoc) > 0);
                details.setSwitched(cursor.getInt(colSwitched) > 0);
                String refineIds = cursor.getString(colIdRefineIds);
                if (refineIds != null && refineIds.length() > 0) {
                    String[] ids = pattern.split(refineIds);
                    if (ids.length > 0) {
                        String[] texts = null;
                        refineIds = cursor.getString(colTexts);
                        if (refineIds != null && refineIds.length() > 0 ) {
                        	texts = pattern.split(refineIds);
                        }
                        details.setRefineIds(ids);
                        details.setRefineTexts(texts);
                    }
                }
            	entryList.add( details );
            } while ( cursor.moveToNext() );
        }

        cursor.close();
        // Returns an empty list, never null, when the batch has no rows.
        return entryList;
    }
	
	/**
	 * Changes LOCATION_TEXT on every row of the batch, not on one search.
	 */
	static void update( Context ctx, SQLiteDatabase db, long searchBatchId, String location) {
		ContentValues values = new ContentValues(1);
		values.put(SearchTable.LOCATION_TEXT, location);
		db.update(SearchTable.TABLE_NAME, values, SearchTable.SEARCH_BATCH_ID + " = ?", 
        		  new String[] {String.valueOf(searchBatchId)});
	}

	/**
	 * Recomputes the counts, location flag and proximity coordinates the same way insert does, for
	 * a response that arrived later. It matches on the row ID and leaves the search terms and
	 * refine columns as they are.
	 */
	static void update( Context ctx, SQLiteDatabase db, long searchId, SearchV15Response batchResponse) {
		ContentValues values = new ContentValues();
		int totalItems = 0;
		int totalYellowItems = 0;
		int totalWhiteItems = 0;
		int totalDisambituationItems = 0;
		int locationImproved = 0;
		String proximityLatitude = null;
		String proximityLongitude = null;
		if (batchResponse != null && batchResponse.getSearchResultLists() != null) {
			for ( SearchResultV15List result : batchResponse
					.getSearchResultLists() ) {
				if (result.getDisambiguationResult() != null) {
					totalDisambituationItems += result.getTotalNumberOfHits();
				} else if ("wp".equals(result
						.getSearchType( ))) {
					totalWhiteItems += result.getTotalNumberOfHits();
				} else if ("yp".equals(result
						.getSearchType( ))) {
					totalYellowItems += result.getTotalNumberOfHits();
				}
				if (result.getLocationImproved() != null) {
					if (result.getLocationImproved()) locationImproved = 1; else locationImproved = 0;
				}
				// Keep the first non-empty proximity pair.
				if (proximityLatitude != null && proximityLongitude != null
						&& proximityLatitude.length() != 0 && proximityLongitude.length() != 0) {
					continue;
				}
				proximityLatitude = result.getProximityLatitude();
				proximityLongitude = result.getProximityLongitude();
			}
		}
		totalItems = totalWhiteItems + totalYellowItems + totalDisambituationItems;
		values.put( TOTAL_ITEMS, totalItems);
		values.put( YELLOW_ITEMS, totalYellowItems);
		values.put( WHITE_ITEMS, totalWhiteItems);
		values.put( DISAMBIGUATION_ITEMS, totalDisambituationItems);
		values.put( LOCATION_IMPROVED, locationImproved);

		if (proximityLatitude != null && proximityLongitude != null) {
			values.put( LATITUDE,  proximityLatitude);
			values.put( LONGITUDE,  proximityLongitude);
			values.put( ACCURACY,  0);
		}
		db.update(SearchTable.TABLE_NAME, values, SearchTable.ID + " = ?", 
        		  new String[] {String.valueOf(searchId)});
	}
	
	/**
	 * Stores the flag as 1 or 0, which the select methods read back as true when greater than 0.
	 */
	static void update( Context ctx, SQLiteDatabase db, long searchId, boolean switched) {
	    ContentValues values = new ContentValues();
	    values.put( SWITCHED, switched ? 1 : 0);
        db.update(SearchTable.TABLE_NAME, values, SearchTable.ID + " = ?", 
                  new String[] {String.valueOf(searchId)});
	}
}
