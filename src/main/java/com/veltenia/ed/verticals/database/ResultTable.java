/*
 * Stores search-result listings in a SQLite table and reads them back as ResultDetails objects or
 * as raw cursors. insert first calls the matching select to look for an existing row with the same
 * details id and result type; it then either inserts a new row or updates that row, so a repeated
 * result reuses its row. buildContentValues flattens a normal result into columns, then lets
 * golden-banner colours and category-banner URLs override or add to them. Most read methods join
 * SearchTable, SearchResultTable and this table, so they can filter by batch, business type and
 * vertical header and sort by ranking. buildResultDetailsFromCursor maps any cursor row, joined or
 * plain, back into a ResultDetails.
 */
package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.veltenia.ed.domain.response.v15.CategoryBannerResultV15;
import com.veltenia.ed.domain.response.v15.GoldenBannerResultV15;
import com.veltenia.ed.domain.response.v15.NormalResultV15;
import com.veltenia.ed.domain.response.v15.SearchResultV15List;
import com.veltenia.ed.verticals.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is abstract and its only constructor is private, so it is never instantiated; every
 * member is static and takes the open database from the caller.
 */
public abstract class ResultTable {
	public static final String TABLE_NAME = "ResultTable";
	/**
	 * An INTEGER PRIMARY KEY AUTOINCREMENT column, so SQLite assigns it on insert.
	 * SearchResultTable.ResultId refers to it in the join.
	 */
	public static final String ID = "_id";
	/**
	 * Holds normalResult.getDetailsId(), not the text of a search. Together with TYPE it is the
	 * key that insert uses to find an existing row.
	 */
	public static final String QUERY = "Query";
	public static final String BUSINESS_TYPE = "BusinessType";
	public static final String TYPE = "Type";//2:golden banner, 1:category banner, 0:normal
	public static final String DISPLAY_NAME = "DisplayName";
	public static final String SHORT_ADDRESS = "ShortAddress";
	public static final String LONG_ADDRESS = "LongAddress";
	public static final String LATITUDE = "Latitude";
	public static final String LONGITUDE = "Longitude";
	public static final String EXTRA_TEXT = "ExtraText";
	/**
	 * Holds normalResult.getContentBitmask(). It is written only when buildContentValues gets
	 * updateLog true, so the update that takes a result list leaves the stored value as it is.
	 */
	public static final String LOG_CONTENT = "LogoContent";
	public static final String BACKGROUND_COLOR_SELECTED = "BackgroundColorSelected";
	public static final String BACKGROUND_COLOR_UNSELECTED = "BackgroundColorUnselected";
	public static final String DISPLAYNAME_COLOR_SELECTED = "DisplayNameColorSelected";
	public static final String DISPLAYNAME_COLOR_UNSELECTED = "DisplayNameColorUnselected";
	public static final String SHORTADDRESS_COLOR_SELECTED = "ShortAddressColorSelected";
	public static final String SHORTADDRESS_COLOR_UNSELECTED = "ShortAddressColorUnselected";
	public static final String LONGADDRESS_COLOR_SELECTED = "LongAddressColorSelected";
	public static final String LONGADDRESS_COLOR_UNSELECTED = "LongAddressColorUnselected";
	public static final String DISTANCE_COLOR_SELECTED = "DistanceColorSelected";
	public static final String DISTANCE_COLOR_UNSELECTED = "DistanceColorUnselected";
	public static final String EXTRATEXT_COLOR_SELECTED = "ExtraTextColorSelected";
	public static final String EXTRATEXT_COLOR_UNSELECTED = "ExtraTextColorUnselected";
	public static final String BORDER_COLOR_SELECTED = "BorderColorSelected";
	public static final String BORDER_COLOR_UNSELECTED = "BorderColorUnselected";
	public static final String DISPLAYNAME_TYPEFACE = "DisplayNameTypeFace";
	public static final String SHORTADDRESS_TYPEFACE = "ShortAddressTypeFace";
	public static final String LONGADDRESS_TYPEFACE = "LongAddressTypeFace";
	public static final String DISTANCE_TYPEFACE = "DistanceTypeFace";
	public static final String EXTRATEXT_TYPEFACE = "ExtraTextTypeFace";
	public static final String IMAGE_URL = "ImageUrl";
	public static final String EXTERNAL_URL = "ExternalUrl";
	/**
	 * Set to the current time in milliseconds only when values are built without a result list,
	 * which is what update(context, database, rowId, normalResult) does.
	 */
	public static final String LAST_UPDATE = "LastUpdate";
	public static final String FACEBOOK_URL = "FacebookUrl";
    public static final String LOGO_URL = "LogoUrl";
    public static final String DETAIL_URL = "DetailUrl";
    public static final String FORMATED_TEXT = "FormatedText";
    /**
     * This name and VERTICAL_HEADER_ID are not columns in TABLE_CREATE, so filters on them work
     * only in queries against JOINED_TABLES.
     */
    public static final String SEARCH_BATCH_ID = "SearchBatchId";
    public static final String VERTICAL_HEADER_ID = "VerticalHeaderId";
    public static final String VIDEO_URL = "VideoUrl";
		
	/**
	 * Every read goes through getColumnIndex by name, so the column order here, such as LastUpdate
	 * placed among the colour columns, has no effect on reading. AUTOINCREMENT keeps SQLite from
	 * reusing the id of a deleted row.
	 */
	private static final String TABLE_CREATE =
	                "CREATE TABLE " + TABLE_NAME + " (" +
	                		ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+ 
			        		QUERY + " TEXT," +
			        		BUSINESS_TYPE + " TEXT," +
			        		TYPE + " INTEGER," +
			        		DISPLAY_NAME + " TEXT," +
			        		SHORT_ADDRESS + " TEXT," +
			        		LONG_ADDRESS + " TEXT," +
			        		LATITUDE + " REAL," +
			        		LONGITUDE + " REAL," +
			        		EXTRA_TEXT + " TEXT," +
			        		LOG_CONTENT + " TEXT," +
			        		    BACKGROUND_COLOR_SELECTED + " INTEGER," +
				        		LAST_UPDATE + " INTEGER," +
			        		    BACKGROUND_COLOR_UNSELECTED + " INTEGER," +
				        		DISPLAYNAME_COLOR_SELECTED + " INTEGER," +
				        		DISPLAYNAME_COLOR_UNSELECTED + " INTEGER," +
				        		DISPLAYNAME_TYPEFACE + " INTEGER," +
				        		SHORTADDRESS_COLOR_SELECTED + " INTEGER," +
				        		SHORTADDRESS_COLOR_UNSELECTED + " INTEGER," +
				        		SHORTADDRESS_TYPEFACE + " INTEGER," +
				        		LONGADDRESS_COLOR_SELECTED + " INTEGER," +
				        		LONGADDRESS_COLOR_UNSELECTED + " INTEGER," +
				        		LONGADDRESS_TYPEFACE + " INTEGER," +
				        		DISTANCE_COLOR_SELECTED + " INTEGER," +
				        		DISTANCE_COLOR_UNSELECTED + " INTEGER," +
				        		DISTANCE_TYPEFACE + " INTEGER," +
				        		EXTRATEXT_COLOR_SELECTED + " INTEGER," +
				        		EXTRATEXT_COLOR_UNSELECTED + " INTEGER," +
				        		EXTRATEXT_TYPEFACE + " INTEGER," +
				        		BORDER_COLOR_SELECTED + " INTEGER," +
				        		BORDER_COLOR_UNSELECTED + " INTEGER," +
				        		IMAGE_URL + " TEXT, "+
				        		EXTERNAL_URL + " TEXT," +
				        		FACEBOOK_URL + " TEXT, "+
                                LOGO_URL + " TEXT, "+
                                DETAIL_URL + " TEXT);";
		
	/**
	 * Builds "SearchTable INNER JOIN SearchResultTable ON SearchTable.SearchId =
	 * SearchResultTable.SearchId INNER JOIN ResultTable ON SearchResultTable.ResultId =
	 * ResultTable._id". A result row appears once for each search link that points to it, and not
	 * at all if no link exists.
	 */
	private static final String JOINED_TABLES = 
            String.format("%s INNER JOIN %s ON %s.%s = %s.%s INNER JOIN %s ON %s.%s = %s.%s",
                    "SearchTable",
		    		"SearchResultTable",
		    		"SearchTable", "SearchId",
		    		"SearchResultTable", "SearchId",
		    		TABLE_NAME,
		    		"SearchResultTable", "ResultId",
		    		TABLE_NAME, ID
		    		); 
	
	private ResultTable() { }
	
	/**
	 * Runs only the CREATE statement. The Context argument is not used here.
	 */
	static void create(Context context, SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}

	/**
	 * Drops the table and recreates it whatever the two version numbers are, so every stored
	 * result is lost on any upgrade.
	 */
	static void upgrade(Context context,SQLiteDatabase database, int oldVersion, int newVersion) {
	    database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	    create(context,database);
    }

	/**
	 * Returns the row id of the inserted or updated row, or -1 if database.insert fails. For
	 * example, with details id "abc" and only a category banner, the lookup searches for Query
	 * 'abc' with the category type. If row 7 matches, row 7 is updated and 7 is returned.
	 */
	static long insert(Context context,SQLiteDatabase database, SearchResultV15List resultList,
			NormalResultV15 normalResult, GoldenBannerResultV15 goldenResult,
			CategoryBannerResultV15 categoryResult) {
		assert(resultList != null);
		assert(normalResult != null);
		
		long rowId = -1;
		// The lookup returns a null cursor when the details id is null or empty. In that case
		// rowId stays -1 and a new row is always inserted.
		Cursor cursor = select(context,database, normalResult, goldenResult, categoryResult);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				rowId = cursor.getLong(cursor.getColumnIndex(ID));
			}
			cursor.close();
		}
		if (rowId == -1) {
			// updateLog true, so LOG_CONTENT is written on a fresh insert. The non-null resultList
			// means TYPE and BUSINESS_TYPE are set and LAST_UPDATE is not.
			rowId = database.insert(TABLE_NAME, null, buildContentValues(resultList, normalResult,
                    goldenResult, categoryResult, true));
		} else {
			// This path passes updateLog false, so an existing row keeps its LOG_CONTENT.
			update(context,database, rowId, resultList, normalResult, goldenResult, categoryResult);
		}
		return rowId;
	}

    /**
     * Removes the single row whose _id equals resultId. Rows in SearchResultTable that point to it
     * are not touched here.
     */
    static void delete(Context context,SQLiteDatabase database, long resultId)
    {
        database.delete(TABLE_NAME, ID + "='" + resultId + "'",null);
    }
	
	/**
	 * Rewrites the columns that buildContentValues fills but leaves LOG_CONTENT alone. A column
	 * that the value set omits, for example a format block skipped because its text is empty,
	 * keeps its old value.
	 */
	static void update(Context context,SQLiteDatabase database, long rowId, SearchResultV15List resultList,
			NormalResultV15 normalResult, GoldenBannerResultV15 goldenResult,
			CategoryBannerResultV15 categoryResult) {
		assert(normalResult != null);
		
		database.update(TABLE_NAME, buildContentValues(resultList, normalResult, goldenResult, categoryResult, false), ID + " = ?", new String[]{
	                String.valueOf(rowId) });
    }

	/**
	 * Refreshes a row from a normal result alone. With no result list, TYPE and BUSINESS_TYPE keep
	 * their stored values and LAST_UPDATE is stamped with the current time. LOG_CONTENT is
	 * rewritten.
	 */
	static void update(Context context,SQLiteDatabase database, long rowId, NormalResultV15 normalResult) {
		
		database.update(TABLE_NAME, buildContentValues(null, normalResult, null, null, true), ID + " = ?", new String[]{
                String.valueOf(rowId) });
	}
	
	/**
	 * normalResult must be non-null, since it is dereferenced at once. The later puts replace
	 * earlier ones for the same key, so golden-banner colours win over the normal result's
	 * colours.
	 */
	private static ContentValues buildContentValues(SearchResultV15List resultList, 
			NormalResultV15 normalResult, GoldenBannerResultV15 goldenResult, CategoryBannerResultV15 categoryResult, boolean updateLog) {

		ContentValues cv = new ContentValues();
		
		cv.put(QUERY, normalResult.getDetailsId());
        cv.put(DISPLAY_NAME, normalResult.getDisplayName());
        cv.put(SHORT_ADDRESS, normalResult.getDisplayShortAddress());
        cv.put(LONG_ADDRESS, normalResult.getDisplayLongAddress());
        cv.put(LATITUDE, normalResult.getLatitude());
        cv.put(LONGITUDE, normalResult.getLongitude());
        cv.put(FACEBOOK_URL, normalResult.getShareOnFacebookURL());
        cv.put(LOGO_URL, normalResult.getLogo());
        cv.put(EXTRA_TEXT, normalResult.getExtraText());
        cv.put(DETAIL_URL,normalResult.getDetailURL());
        if(updateLog)
        {
            cv.put(LOG_CONTENT,normalResult.getContentBitmask());
        }

        // Both background colours are taken from the normal result only when the selected one is
        // non-null. The unselected one is stored even if it is null.
        if (normalResult.getSelectedBgColor() != null)
        {
            cv.put(BACKGROUND_COLOR_SELECTED, normalResult.getSelectedBgColor());
            cv.put(BACKGROUND_COLOR_UNSELECTED, normalResult.getUnselectedBgColor());
        }
		
        // A format's colours and typeface are stored only if its text is non-empty. A formatted
        // but empty display name therefore leaves these columns unset on insert and unchanged on
        // update.
        if (normalResult.getDisplayNameFormat() != null && StringUtil.isNotEmptyString(normalResult.getDisplayName()))
        {
	        cv.put(DISPLAYNAME_COLOR_SELECTED, normalResult.getDisplayNameFormat().getSelectedColor());
	        cv.put(DISPLAYNAME_COLOR_UNSELECTED, normalResult.getDisplayNameFormat().getUnselectedColor());
	        cv.put(DISPLAYNAME_TYPEFACE, normalResult.getDisplayNameFormat().getTypeface());
        }

        if (normalResult.getDisplayShortAddressFormat() != null && StringUtil.isNotEmptyString(normalResult.getDisplayShortAddress()))
        {
	        cv.put(SHORTADDRESS_COLOR_SELECTED, normalResult.getDisplayShortAddressFormat().getSelectedColor());
	        cv.put(SHORTADDRESS_COLOR_UNSELECTED, normalResult.getDisplayShortAddressFormat().getUnselectedColor());
	        cv.put(SHORTADDRESS_TYPEFACE, normalResult.getDisplayShortAddressFormat().getTypeface());
        }

        if (normalResult.getDisplayLongAddressFormat() != null && StringUtil.isNotEmptyString(normalResult.getDisplayLongAddress()))
        {
	        cv.put(LONGADDRESS_COLOR_SELECTED, normalResult.getDisplayLongAddressFormat().getSelectedColor());
	        cv.put(LONGADDRESS_COLOR_UNSELECTED, normalResult.getDisplayLongAddressFormat().getUnselectedColor());
	        cv.put(LONGADDRESS_TYPEFACE, normalResult.getDisplayLongAddressFormat().getTypeface());
        }
        
        // Distance has no text field in this table, so only the format's presence is checked.
        if (normalResult.getDistanceFormat() != null)
        {
	        cv.put(DISTANCE_COLOR_SELECTED, normalResult.getDistanceFormat().getSelectedColor());
	        cv.put(DISTANCE_COLOR_UNSELECTED, normalResult.getDistanceFormat().getUnselectedColor());
	        cv.put(DISTANCE_TYPEFACE, normalResult.getDistanceFormat().getTypeface());
        }
        
        if (normalResult.getExtraTextFormat() != null && StringUtil.isNotEmptyString(normalResult.getExtraText()))
        {
	        cv.put(EXTRATEXT_COLOR_SELECTED, normalResult.getExtraTextFormat().getSelectedColor());
	        cv.put(EXTRATEXT_COLOR_UNSELECTED, normalResult.getExtraTextFormat().getUnselectedColor());
	        cv.put(EXTRATEXT_TYPEFACE, normalResult.getExtraTextFormat().getTypeface());
        }

        // TYPE takes the first present banner in priority order golden, then category, then
        // listing. The same priority is used by the lookup in select, so insert finds rows of the
        // same type.
        if (resultList != null)
		{
	        cv.put(BUSINESS_TYPE, resultList.getSearchType());
			if (goldenResult != null)
			{
		        cv.put(TYPE, ResultDetails.TYPE_GOLDENBANNER);
			}
			else if (categoryResult != null)
			{
				cv.put(TYPE, ResultDetails.TYPE_CATEGORYBANNER);
			}
			else
			{
		        cv.put(TYPE, ResultDetails.TYPE_LISTING);
			}
		}
		else
		{
			// Reached only when the values come from a bare normal result, as in the single-result
			// update.
			cv.put(LAST_UPDATE, System.currentTimeMillis());
		}
		// A value of -1 from the golden banner means "not given" and leaves any colour set from
		// the normal result above.
		if (goldenResult != null)
        {
			int selectedBackground = goldenResult.getSelectedBackground();
			if(selectedBackground!=-1)
			{
				cv.put(BACKGROUND_COLOR_SELECTED, goldenResult.getSelectedBackground());
			}

			int unselectedBackground = goldenResult.getUnselectedBackground();
			if(unselectedBackground!=-1)
			{
				cv.put(BACKGROUND_COLOR_UNSELECTED, goldenResult.getUnselectedBackground());
			}

			int selectedForeground = goldenResult.getSelectedForeground();
			if(selectedForeground!=-1)
			{
				// The selected foreground colours both the display name and the short address. The
				// selected border colour goes to both the border and the extra text, but only when
				// a selected foreground was given.
				cv.put(DISPLAYNAME_COLOR_SELECTED, goldenResult.getSelectedForeground());
				cv.put(SHORTADDRESS_COLOR_SELECTED, goldenResult.getSelectedForeground());
				cv.put(BORDER_COLOR_SELECTED, goldenResult.getSelectedBorder());
				cv.put(EXTRATEXT_COLOR_SELECTED, goldenResult.getSelectedBorder());
			}

			int unselectedForeground = goldenResult.getUnselectedForeground();
			if(unselectedForeground!=-1)
			{
				// Same as the selected case: one foreground for name and address, and the
				// unselected border colour for border and extra text, gated on the unselected
				// foreground.
				cv.put(DISPLAYNAME_COLOR_UNSELECTED, goldenResult.getUnselectedForeground());
				cv.put(SHORTADDRESS_COLOR_UNSELECTED, goldenResult.getUnselectedForeground());
				cv.put(BORDER_COLOR_UNSELECTED, goldenResult.getUnselectedBorder());
				cv.put(EXTRATEXT_COLOR_UNSELECTED, goldenResult.getUnselectedBorder());
			}
        }
	
		// Only category banners fill these URLs. The detail queries use an empty or null
		// EXTERNAL_URL to keep rows that have no external link.
		if (categoryResult != null)
		{
			cv.put(IMAGE_URL, categoryResult.getBannerImangeURL());
			cv.put(EXTERNAL_URL, categoryResult.getExternalURL());
		}
		return cv;
	}
	
	
	/**
	 * Returns the first joined row matching the batch, vertical header and result id, built into a
	 * ResultDetails, or null if there is none. The cursor is closed before returning.
	 */
	static ResultDetails select(Context context,SQLiteDatabase database, long searchBatchId, int verticalId, long rowId) {
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		query.setTables(JOINED_TABLES);
		
		Cursor c = query.query(database, null, SEARCH_BATCH_ID + " = ? AND VerticalHeaderId = ? AND _id = ?", new String[] {
				String.valueOf(searchBatchId), String.valueOf(verticalId), String.valueOf(rowId) }, null, null, null);
	
		ResultDetails listing = null;
		if (c != null) {
			if (c.moveToFirst()) {
				listing = buildResultDetailsFromCursor(c);
			}
		}
		
		c.close();
		return listing;
	}
	
	static Cursor selectForDetail(Context context,SQLiteDatabase database, long searchBatchId, String businessType, int verticalHeader)
	{
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		query.setTables(JOINED_TABLES);
		
		// Keeps only rows whose external URL is empty or null. A category banner stored with an
		// external URL is therefore left out of the detail list.
		String subQuery = SEARCH_BATCH_ID + " = ? AND " 
		        + BUSINESS_TYPE + " = ? AND VerticalHeaderId = ? AND (" 
		        + ResultTable.EXTERNAL_URL + " = '' OR " + ResultTable.EXTERNAL_URL + " IS NULL" 
		        + ")";
				
		// Orders by higher TYPE value first, then by ascending RankingPosition from
		// SearchResultTable. The caller owns the returned cursor and must close it.
		return query.query(database, null, subQuery, 
				new String[] {String.valueOf(searchBatchId), businessType, String.valueOf(verticalHeader)}, null, null, TYPE + " DESC, "
		        + "RankingPosition ASC");		
	}
	
	/**
	 * Same filter and order as the overload above, but without the vertical-header condition, so
	 * rows from all headers in the batch are returned.
	 */
	static Cursor selectForDetail(Context context,SQLiteDatabase database, long searchBatchId, String businessType)
	{
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		query.setTables(JOINED_TABLES);
				
		return query.query(database, null, SEARCH_BATCH_ID + " = ? AND " 
		        + BUSINESS_TYPE + " = ? AND (" 
		        + ResultTable.EXTERNAL_URL + " = '' OR " + ResultTable.EXTERNAL_URL + " IS NULL" 
		        + ")", new String[] {String.valueOf(searchBatchId), businessType}, null, null, TYPE + " DESC, "
		        + "RankingPosition ASC");		
	}
	
	/**
	 * Returns the VerticalHeaderId of the first joined row for this batch and result id, or -1 if
	 * there is none. A -1 passed on to selectSearch drops the vertical filter.
	 */
	static int selectVerticalId(Context context,SQLiteDatabase database, long searchBatchId, long rowId) {
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		query.setTables(JOINED_TABLES);
		
		Cursor c = query.query(database, null, SEARCH_BATCH_ID + " = ? AND _id = ?", new String[] {
				String.valueOf(searchBatchId), String.valueOf(rowId) }, null, null, null);
	
		int verticalId = -1;
		if (c != null) {
			if (c.moveToFirst()) {
				int columnIndex = c.getColumnIndex(VERTICAL_HEADER_ID);
				verticalId = c.getInt(columnIndex);
			}
		}
		
		c.close();
		return verticalId;	
	}
	
	/**
	 * Like the three-key select, but with no vertical-header condition. When the result is linked
	 * under several headers, the first row SQLite returns is used.
	 */
	static ResultDetails select(Context context,SQLiteDatabase database, long searchBatchId, long rowId) {
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		query.setTables(JOINED_TABLES);
		
		Cursor c = query.query(database, null, SEARCH_BATCH_ID + " = ? AND _id = ?", new String[] {
				String.valueOf(searchBatchId), String.valueOf(rowId) }, null, null, null);
	
		ResultDetails listing = null;
		if (c != null) {
			if (c.moveToFirst()) {
				listing = buildResultDetailsFromCursor(c);
			}
		}
		
		c.close();
		return listing;
	}
	
	/**
	 * Reads this table alone, so the rank, distance and display-distance fields of the result stay
	 * at their defaults.
	 */
	static ResultDetails select(Context context,SQLiteDatabase database, long rowId) {
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		query.setTables(TABLE_NAME);

		Cursor c = query.query(database, null, ID + " = ?", new String[] {
	                String.valueOf(rowId) }, null, null, null);

		ResultDetails listing = null;
		if (c != null) {
			if (c.moveToFirst()) {
				listing = buildResultDetailsFromCursor(c);
			}
        }
		
		c.close();
		return listing;
    }
	
	/**
	 * Returns the joined rows for one result id, with one row per search link. The caller must
	 * close the cursor.
	 */
	static Cursor getCursor(Context context,SQLiteDatabase database, long rowId) {
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		query.setTables(JOINED_TABLES);
		
		return query.query(database, null, ID + " = ?", new String[] {
				String.valueOf(rowId) }, null, null, null);
	}
	
	/**
	 * Takes the first row whose Query column equals queryId. With no ORDER BY, which of several
	 * matching rows (for example a listing and a banner with the same details id) comes back is
	 * not fixed.
	 */
	static ResultDetails select(Context context,SQLiteDatabase database, String queryId) {
		
		Cursor c = database.query(TABLE_NAME, null, QUERY + " = ?", new String[] {
	                queryId }, null, null, null);
		
		ResultDetails listing = null;
		if (c != null) {
			if (c.moveToFirst()) {
				listing = buildResultDetailsFromCursor(c);
			}
		}
		
		c.close();
		return listing;
    }

	/**
	 * Returns every row with this Query value across all types, as a new list. The list is empty
	 * when queryId is null or nothing matches.
	 */
	static List<ResultDetails> selectAll(Context context,SQLiteDatabase database, String queryId) {
		
		List<ResultDetails> records = new ArrayList<ResultDetails>();
		if (queryId != null) {
			Cursor c = database.query(TABLE_NAME, null, QUERY + " = ?", new String[] {
	                queryId }, null, null, null);
		
			ResultDetails listing = null;
			if (c != null) {
				if (c.moveToFirst()) {
					do
					{
						listing = buildResultDetailsFromCursor(c);
						records.add(listing);
					} while (c.moveToNext());
				}
			}
			c.close();
		}
		return records;
    }
	
	static Cursor selectSearch(Context context,SQLiteDatabase database, String businessType, long searchBatchId, int verticalId)
	{
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		query.setTables(JOINED_TABLES);
		
		// A verticalId of -1 means "any header": the first branch leaves out the VerticalHeaderId
		// condition. Both branches sort by higher TYPE first, then RankingPosition, then _id
		// ascending as the final tie-break.
		return verticalId == -1 ? query.query(database, 
					null, 
					BUSINESS_TYPE + " = ? AND SearchBatchId = ?", 
					new String[] {businessType, String.valueOf(searchBatchId)}, 
					null, 
					null, 
					TYPE + " DESC, " 
		        + "RankingPosition ASC, " 
		        + ResultTable.ID + " ASC") :
		        	
		        	query.query(database, 
							null, 
							BUSINESS_TYPE + " = ? AND SearchBatchId = ? AND VerticalHeaderId = ?", 
							new String[] {businessType, String.valueOf(searchBatchId), String.valueOf(verticalId)}, 
							null, 
							null, 
							TYPE + " DESC, " 
			        + "RankingPosition ASC, " 
			        + ResultTable.ID + " ASC");		
	}

	/**
	 * The map's rows, north to south: its overlay draws them in this order, so a pin lower on the
	 * screen is drawn over the one above it. Type and ranking order only break latitude ties.
	 * Columns are qualified with their table because the join brings in more than one table.
	 */
	static Cursor selectSearch(Context context,SQLiteDatabase database, String businessType, long searchBatchId)
	{
        // SQLiteDatabase.query places the join string after FROM, so a join can serve as the table
        // argument. No vertical-header condition is applied, so rows from every header in the
        // batch are returned.
        return database.query(
                JOINED_TABLES,
                null,
                BUSINESS_TYPE + " = ? AND SearchBatchId = ? ",
                new String[] {
                    businessType, 
                    String.valueOf(searchBatchId)
                }, 
                null, 
                null, 
                ResultTable.TABLE_NAME + "." + ResultTable.LATITUDE + " DESC, " 
                + ResultTable.TABLE_NAME + "." + ResultTable.TYPE + " DESC, " 
                + "SearchResultTable.RankingPosition ASC, " 
                + ResultTable.TABLE_NAME + "." + ResultTable.ID + " ASC"
            );		
	}
	
	static Cursor select(Context context,SQLiteDatabase database, long searchId, int type) {
		
		// Joins only SearchResultTable and this table, so SearchId filters directly on the link
		// table. Because TYPE is fixed by the filter, the TYPE DESC term has no effect and rows
		// come back by RankingPosition, then _id.
		return database.query(
                "SearchResultTable INNER JOIN " + TABLE_NAME + " ON ResultId = " + ResultTable.ID,  
		        null, 
                "SearchId = ? AND " + TYPE + " = ?", 
                new String[] { String.valueOf(searchId), String.valueOf(type) }, 
                null, 
                null,  
                TYPE + " DESC, " 
		                + "RankingPosition ASC, " 
		                + ResultTable.ID + " ASC");
	}
	
	static Cursor select(Context context,SQLiteDatabase database, String businessType, long searchId, int type) {
		
		// Same join and ordering as the overload above, with business type as an added filter.
		return database.query("SearchResultTable INNER JOIN " + TABLE_NAME + " ON ResultId = " + ResultTable.ID,  
				null, 
				BUSINESS_TYPE + " = ? AND SearchId = ? AND " + TYPE + " = ?", new String[] {businessType,
		                String.valueOf(searchId), String.valueOf(type) }, 
		        null, 
		        null,  
		        TYPE + " DESC, " 
		                + "RankingPosition ASC, " 
		                + ResultTable.ID + " ASC");
	}
	
	/**
	 * Returns a cursor over rows with this details id and the type implied by which banner is
	 * non-null, the same priority that buildContentValues uses. It returns null, not an empty
	 * cursor, when the details id is null or empty.
	 */
	static Cursor select(Context context,SQLiteDatabase database, NormalResultV15 normalResult,
			GoldenBannerResultV15 goldenResult, CategoryBannerResultV15 categoryResult) {
		Cursor cursor = null;

		String queryId = normalResult.getDetailsId();
		if (queryId != null && queryId.length() != 0) {
			
			String where = QUERY + " = ? AND " + TYPE + " = ?";
			String[] selection = null;
			
			if (goldenResult != null)
			{
				selection = new String[] { queryId, String.valueOf(ResultDetails.TYPE_GOLDENBANNER) };
			}
			else if (categoryResult != null)
			{
				selection = new String[] { queryId, String.valueOf(ResultDetails.TYPE_CATEGORYBANNER) };
			}
			else
			{
				selection = new String[] { queryId, String.valueOf(ResultDetails.TYPE_LISTING) };
			}
			
			cursor = database.query(TABLE_NAME, null, where, selection, null, null,
	                null);
		}
				
		return cursor;
	}
	
	/**
	 * The cursor must contain every column of TABLE_CREATE, because getColumnIndex returns -1 for
	 * a missing column and the getters are called with that index unchecked. The join tables may
	 * add other columns, which are read only if present.
	 */
	public static ResultDetails buildResultDetailsFromCursor(Cursor c) {
		ResultDetails listing = new ResultDetails();

		listing.setListingId(c.getLong(c.getColumnIndex(ID)));
		listing.setQuery(c.getString(c.getColumnIndex(QUERY)));
		// The type is read with getShort and passed to setType.
		listing.setType(c.getShort(c.getColumnIndex(TYPE)));
		listing.setDisplayName(c.getString(c.getColumnIndex(DISPLAY_NAME)));
        listing.setShortAddress(c.getString(c.getColumnIndex(SHORT_ADDRESS)));
        listing.setLongAddress(c.getString(c.getColumnIndex(LONG_ADDRESS)));
        listing.setListingBusinessType(c.getString(c.getColumnIndex(BUSINESS_TYPE)));
        listing.setLatitude(c.getDouble(c.getColumnIndex(LATITUDE)));
        listing.setLongitude(c.getDouble(c.getColumnIndex(LONGITUDE)));
        listing.setExtraText(c.getString(c.getColumnIndex(EXTRA_TEXT)));
        listing.setLogContent(c.getString(c.getColumnIndex(LOG_CONTENT)));
        
        // Each colour pair is stored as two columns and set through one setter, with the flag true
        // for the selected state and false for the unselected state.
        listing.setBackgroundColor(c.getInt(c.getColumnIndex(BACKGROUND_COLOR_SELECTED)), true);
        listing.setBackgroundColor(c.getInt(c.getColumnIndex(BACKGROUND_COLOR_UNSELECTED)), false);
        
        listing.setDisplayNameColor(c.getInt(c.getColumnIndex(DISPLAYNAME_COLOR_SELECTED)), true);
        listing.setDisplayNameColor(c.getInt(c.getColumnIndex(DISPLAYNAME_COLOR_UNSELECTED)), false);
        
        listing.setShortAddressColor(c.getInt(c.getColumnIndex(SHORTADDRESS_COLOR_SELECTED)), true);
        listing.setShortAddressColor(c.getInt(c.getColumnIndex(SHORTADDRESS_COLOR_UNSELECTED)), false);
        
        listing.setLongAddressColor(c.getInt(c.getColumnIndex(LONGADDRESS_COLOR_SELECTED)), true);
        listing.setLongAddressColor(c.getInt(c.getColumnIndex(LONGADDRESS_COLOR_UNSELECTED)), false);
        
        listing.setDistanceColor(c.getInt(c.getColumnIndex(DISTANCE_COLOR_SELECTED)), true);
        listing.setDistanceColor(c.getInt(c.getColumnIndex(DISTANCE_COLOR_UNSELECTED)), false);
        
        listing.setExtraTextColor(c.getInt(c.getColumnIndex(EXTRATEXT_COLOR_SELECTED)), true);
        listing.setExtraTextColor(c.getInt(c.getColumnIndex(EXTRATEXT_COLOR_UNSELECTED)), false);
        
        listing.setBorderColor(c.getInt(c.getColumnIndex(BORDER_COLOR_SELECTED)), true);
        listing.setBorderColor(c.getInt(c.getColumnIndex(BORDER_COLOR_UNSELECTED)), false);

        listing.setDisplayNameTypeFace(c.getInt(c.getColumnIndex(DISPLAYNAME_TYPEFACE)));
        listing.setShortAddressTypeFace(c.getInt(c.getColumnIndex(SHORTADDRESS_TYPEFACE)));
        listing.setLongAddressTypeFace(c.getInt(c.getColumnIndex(LONGADDRESS_TYPEFACE)));
        listing.setDistanceTypeFace(c.getInt(c.getColumnIndex(DISTANCE_TYPEFACE)));
        listing.setExtraTextTypeFace(c.getInt(c.getColumnIndex(EXTRATEXT_TYPEFACE)));

        listing.setImageUrl(c.getString(c.getColumnIndex(IMAGE_URL)));
        listing.setExternalUrl(c.getString(c.getColumnIndex(EXTERNAL_URL)));
        listing.setFacebookUrl(c.getString(c.getColumnIndex(FACEBOOK_URL)));
        listing.setLastUpdate(c.getLong(c.getColumnIndex(LAST_UPDATE)));
        listing.setLogoUrl(c.getString(c.getColumnIndex(LOGO_URL)));
        listing.setDetailUrl(c.getString(c.getColumnIndex(DETAIL_URL)));

        // Joined queries carry these extra columns; plain ResultTable queries do not
        int index = c.getColumnIndex("RankingPosition");
		if (index != -1) {
			listing.setRank(c.getInt(index));
		}
        // Distance is read as a float and DisplayDistance as a string. Both are taken only if the
        // cursor has them, because this table defines neither column.
        index = c.getColumnIndex("Distance");
		if (index != -1) {
			listing.setDistance(c.getFloat(index));
		}
		index = c.getColumnIndex("DisplayDistance");
		if (index != -1) {
			listing.setDisplayDistance(c.getString(index));
		}
		
		return listing;
	}
}
