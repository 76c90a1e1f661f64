/*
 * Serves Android search suggestions. query() matches the suggestion URI and opens the Database on
 * first use. It then runs one UNION query over ResultTable and CategoryTable that returns up to
 * five rows whose title starts with the typed text. The returned rows are scanned so their
 * non-empty Query values can be reported through the application's log before the cursor goes back
 * to the search framework. Insert, update and delete are refused.
 */
package com.veltenia.ed.verticals.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.database.Database;

// supplies search suggestions from the result and category tables;
// the flavour-specific providers extend this
public class SearchProvider extends ContentProvider {

    /**
     * Row limit for the whole union, kept as a string because buildUnionQuery takes its limit as
     * text.
     */
    private static final String MAXIMUM_ELEMENTS = "5";

    /**
     * Column aliases the search framework reads from a suggestion cursor: row id, intent data, and
     * the two text lines.
     */
    private static final String ID = "_id";
    private static final String INTENT_DATA_ID = "suggest_intent_data_id";
    private static final String SUGGESTION_TITLE = "suggest_text_1";
    private static final String SUGGESTION_DETAIL = "suggest_text_2";

    /**
     * Template shared by both subqueries so they produce the same five columns in the same order,
     * which a UNION needs; the single ? takes the prefix pattern.
     */
    private static final String QUERY_SEARCH =
            "SELECT %s + %d AS %s, %s AS %s, %s AS %s, %s AS %s, %s as %s FROM %s WHERE %s LIKE ?";

    /**
     * Added to result ids so that, for example, result row 7 becomes 100007 and stays apart from
     * category ids, which get an offset of 0.
     */
    private static final int BASE_NUMBER = 100000;
    /**
     * Result rows use the display name as title, the short address as second line and the raw id
     * as intent data, and carry the Query column through for logging.
     */
    private static final String QUERY_NAME =
            String.format(QUERY_SEARCH,
                ID, BASE_NUMBER, ID,
                "DisplayName", SUGGESTION_TITLE,
                "ShortAddress", SUGGESTION_DETAIL,
                ID, INTENT_DATA_ID,
                "Query", "Query",
                "ResultTable", "DisplayName");
    /**
     * Category rows use the category value as both title and intent data, with an empty second
     * line and empty Query, so they add nothing to the logged id list.
     */
    private static final String QUERY_CATEGORY =
            String.format(QUERY_SEARCH,
                    ID, 0, ID,
                    "Value", SUGGESTION_TITLE,
                    "''", SUGGESTION_DETAIL,
                    "Value", INTENT_DATA_ID,
                    "''", "Query",
                    "CategoryTable", "Value");

    private static final int SEARCH_SUGGEST= 0;
    private Database database;
    /**
     * Built in onCreate; getType and query both match against it.
     */
    private UriMatcher mUriMatcher;

    /**
     * Not allowed
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // Only the suggestion paths registered in buildUriMatch are known; anything else is
        // rejected.
        switch (mUriMatcher.match(uri)) {
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    /**
     * Not possible
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    /**
     * Build the Uri Matchers for the search suggestion paths
     */
    private void buildUriMatch() {
        // The authority is the app's package name, so the provider must be declared under that
        // authority for any URI to match.
        String packageName = getContext().getPackageName();
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(packageName, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        // The second pattern also accepts one trailing path segment after the suggestion path;
        // both map to the same code.
        mUriMatcher.addURI(packageName, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
    }

    @Override
    public boolean onCreate() {
        // Only the matcher is built here; the database waits for the first query.
        buildUriMatch();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (database == null) {
            // the database is opened lazily on the first query
            database = new Database(getContext());
        }
        switch (mUriMatcher.match(uri)) {
            case SEARCH_SUGGEST:
                // The typed text is expected in selectionArgs[0], and the same value is passed on
                // to logging.
                Cursor cursor = getSearchSuggestionList(selectionArgs[0]);
                logSuggestionPublishing(selectionArgs[0], cursor);
                return cursor;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    private Cursor getSearchSuggestionList(String searchString) {
        // Prefix match: typing "pi" becomes the pattern "pi%".
        String searchPattern = searchString + "%";
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String subQueries[] = { QUERY_NAME, QUERY_CATEGORY };
        // No sort order is given, so only the limit of five is appended after the union.
        String queryString = queryBuilder.buildUnionQuery(subQueries, null, MAXIMUM_ELEMENTS);
        // Two copies of the pattern are bound, one for the ? in each subquery.
        return database.getReadableDatabase().rawQuery(queryString, new String[]{searchPattern, searchPattern});
    }

    private void logSuggestionPublishing(String searchString, Cursor cursor) {
        StringBuffer listingIds = new StringBuffer();
        // A null or empty cursor logs nothing.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String qid = cursor.getString(cursor.getColumnIndex("Query"));
                    // Category rows carry an empty Query and are skipped; the rest are joined with
                    // commas, for example "12,15".
                    if (qid != null && qid.length() > 0) {
                        if (listingIds.length() > 0) {
                            listingIds.append(',');
                        }
                        listingIds.append(qid);
                    }
                } while(cursor.moveToNext());
            }
            ((VerticalApplication) getContext().getApplicationContext()).getLog()
                    .logPublishingResultsToUniversalSearch(searchString, listingIds.toString());
        }
    }

    /**
     * Update is not possible
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

}
