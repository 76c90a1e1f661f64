/*
 * Stores and reads back an app's search data in one SQLite database: search batches and searches,
 * their results, and each result's categories, reviews, photos, videos, cards, contact options and
 * text, plus suggestion lists, settings, usage logs, routes and refinement groups. Most work is
 * handed to per-table handler classes, and this class decides the order of calls and which writes
 * share a transaction. Every handler call receives the same Context and the connection the helper
 * hands out, so helpers called inside another method's transaction join it instead of committing
 * on their own. Parent rows are written first because their returned ids key the child rows, for
 * example search then result then result children.
 */
package com.veltenia.ed.verticals.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.provider.BaseColumns;

import com.veltenia.android.maps.route.Route;
import com.veltenia.ed.domain.BoundingBox;
import com.veltenia.ed.domain.Category;
import com.veltenia.ed.domain.PhotoURL;
import com.veltenia.ed.domain.RefineGroups;
import com.veltenia.ed.domain.RefineOption;
import com.veltenia.ed.domain.RefineSuggestionList;
import com.veltenia.ed.domain.Refinement;
import com.veltenia.ed.domain.Suggestion;
import com.veltenia.ed.domain.SuggestionList;
import com.veltenia.ed.domain.command.v15.SearchV15Command;
import com.veltenia.ed.domain.response.v15.CategoryBannerResultV15;
import com.veltenia.ed.domain.response.v15.CommunicationOption;
import com.veltenia.ed.domain.response.v15.DisambiguationV15;
import com.veltenia.ed.domain.response.v15.GoldenBannerResultV15;
import com.veltenia.ed.domain.response.v15.NormalResultV15;
import com.veltenia.ed.domain.response.v15.ReviewAndRatingV15;
import com.veltenia.ed.domain.response.v15.ReviewV15;
import com.veltenia.ed.domain.response.v15.SearchResultV15List;
import com.veltenia.ed.domain.response.v15.SearchV15Response;
import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.data.Disambiguation;
import com.veltenia.ed.verticals.log.LogInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Database helper class. Class defines methods to help with database operations
 * Database initialisation and opening is handled in the database constructor
 * Callbacks for creating a table or upgrading a table
 * Table handlers are invoked through this class
 */
public class Database extends SQLiteOpenHelper {
    /**
     * Passed unchanged to every table handler that takes a Context; set once in the constructor
     * and never replaced.
     */
    private final Context context;

    /**
     * Database id - must be incremented when table is updated
     */
    public static final int DATABASE_VERSION = 6;
    /**
     * Database string id
     */
    public static final String DATABASE_NAME = "EDVerticalsDatabase";

    /**
     * The database file is not opened here; SQLiteOpenHelper opens or creates it on the first
     * getWritableDatabase or getReadableDatabase call, and that is when onCreate or onUpgrade
     * runs. The null argument selects the default cursor factory.
     */
    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Wraps the single batch insert in a transaction; if the insert throws, the transaction ends
     * without being marked successful, the write rolls back and the exception reaches the caller.
     * The returned id is what searches are later filed under.
     */
    public long insertSearchBatch() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        long searchBatchId = -1;
        try {
            searchBatchId = SearchBatchTable.insert(context, db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return searchBatchId;
    }



    /**
     * Writes the search row and, when a response is present, its bounding boxes and all result
     * rows as one unit. The helpers below call beginTransaction again on the same connection,
     * which nests inside this transaction, so a failure anywhere rolls back the search row and
     * every child row together. A null response still stores the search row with no results.
     */
    public long insertSearch(long searchBatchId, SearchV15Command searchCommand,
                             SearchV15Response searchResponse, float accuracy) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        long searchId = -1;
        try {
            searchId = SearchTable.insert(context, db, searchBatchId, searchCommand,
                    searchResponse, accuracy);
            // The search row must exist first because its id is the key every bounding box and
            // result link below is filed under.
            if(searchResponse != null) {
                insertBoundingBox(searchId, searchResponse);
                insertSearchResults(searchId, searchResponse);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return searchId;
    }

    /**
     * Only a replace updates the stored search; when append is true nothing is written, so the row
     * keeps the values from the first page.
     */
    public void updateSearch(long searchId, SearchV15Response searchResponse, boolean append) {
        if (append == false) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();

            try {
                SearchTable.update(context, db, searchId, searchResponse);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Records the switched flag on an existing search row in its own transaction.
     */
    public void updateSearch(long searchId, boolean switched ) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        try {
                SearchTable.update(context, db, searchId, switched);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Opens a readable connection and returns whatever SearchTable.select builds from it.
     */
    public List<SearchDetails> getLastSearch() {
        SQLiteDatabase db = this.getReadableDatabase();
        return SearchTable.select(context, db);
    }

    /**
     * Keeps one bounding box per search id and search type: an existing row is updated, otherwise
     * a new one is inserted. It has no transaction of its own, so when called from insertSearch it
     * joins that transaction. Lists without a box are skipped.
     */
    public void insertBoundingBox(long searchId, SearchV15Response searchResponse) {
        if(searchResponse != null && searchResponse.getSearchResultLists() != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            for (SearchResultV15List searchResultList : searchResponse.getSearchResultLists()) {
                if(searchResultList.getBoundingBox() != null) {
                    BoundingBox boundingBox = searchResultList.getBoundingBox();
                    // The cursor only tells whether a box already exists; it is closed in both
                    // branches before the write so no cursor stays open.
                    Cursor cursor = getBoundingBox(searchId, searchResultList.getSearchType());
                    if(cursor.moveToFirst() == true) {
                        BoundingBoxTable.update(db, searchId, searchResultList.getSearchType(),
                                boundingBox.getSeLatitude(), boundingBox.getNwLongitude(),
                                boundingBox.getNwLatitude(), boundingBox.getSeLongitude());
                        cursor.close();
                    } else {
                        cursor.close();
                        BoundingBoxTable.insert(db, searchId, searchResultList.getSearchType(),
                                boundingBox.getSeLatitude(), boundingBox.getNwLongitude(),
                                boundingBox.getNwLatitude(), boundingBox.getSeLongitude());
                    }
                }
            }
        }
    }

    /**
     * Detaches category-banner and golden-banner results from one search by removing their link
     * rows in SearchResultTable. Only the link rows are removed; the ResultTable rows found here
     * are left in place. All removals for both types commit together or not at all.
     */
    public void clearFancyResults( long searchId ) {
        SQLiteDatabase database = getWritableDatabase( );
        database.beginTransaction();
        try {
            // Both banner types go through the same select-and-unlink loop; a type with no rows
            // just closes its empty cursor.
            int types[] = new int[] { ResultDetails.TYPE_CATEGORYBANNER, ResultDetails.TYPE_GOLDENBANNER };
            for ( int type : types ) {
                Cursor cursor = ResultTable.select(context, database, searchId, type);
                if ( cursor.moveToFirst( ) ) {
                    int column = cursor.getColumnIndex( BaseColumns._ID );
                    do {
                        SearchResultTable.removeResultId(context, database, searchId, cursor.getLong( column ) );
                    } while( cursor.moveToNext( ) );
                }
                cursor.close( );
            }
            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes every result list of a response under one search. For each list, disambiguations are
     * replaced first, then banner results, then normal listings; each result gets a ResultTable
     * row, a SearchResultTable link carrying its display order and distance, and its child rows.
     * Everything runs in one transaction, which nests inside the caller's when there is one.
     */
    public void insertSearchResults(long searchId, SearchV15Response searchResponse) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            long resultId;

            // A response without result lists writes nothing, yet the transaction still commits
            // successfully.
            if (searchResponse.getSearchResultLists() != null) {
                for (SearchResultV15List searchResultList : searchResponse.getSearchResultLists()) {
                    //Disambiguation
                    if (searchResultList.getDisambiguationResult() != null) {
                        if(searchResultList.getDisambiguationResult().getDisambiguations() != null) {
                            // Old disambiguations for this search are deleted before the new set
                            // is inserted, so they are replaced rather than accumulated; a list
                            // with no disambiguations leaves the stored ones alone.
                            DisambiguationResultTable.delete(db, searchId);
                            for (DisambiguationV15 disambiguation : searchResultList.getDisambiguationResult().getDisambiguations()) {
                                DisambiguationResultTable.insert(context, db, searchId,
                                        searchResultList.getDisambiguationResult(), disambiguation);
                            }
                        }
                    }

                    //Category banner results
                    if (searchResultList.getCategoryBannerResults() != null) {
                        for (CategoryBannerResultV15 categoryBannerResult : searchResultList.getCategoryBannerResults()) {
                            NormalResultV15 normalResult = categoryBannerResult.getNormalResult();
                            // Banner results are linked with display order 0, which keeps them
                            // apart from normal listings, whose order starts at 1.
                            resultId = ResultTable.insert(context, db, searchResultList,
                                    normalResult, null, categoryBannerResult);
                            SearchResultTable.insert(context, db, searchId,
                                    searchResultList.getSearchType(), resultId, 0,
                                    normalResult.getDistance(), normalResult.getDisplayDistance());
                            insertCategories(resultId, normalResult.getCategories());
                            if (normalResult.getReviewAndRating() != null) {
                                insertReviewAndRating(resultId, normalResult.getReviewAndRating());
                            }

                            if (normalResult.getPhotoURLs() != null) {
                                for (PhotoURL photoURL : normalResult.getPhotoURLs()) {
                                    insertPhoto(resultId, photoURL);
                                }
                            }
                            // Each child list is written only when the result has none yet, so
                            // rows already stored for this result id are kept as they are; on a
                            // fresh result every count is 0 and all lists are written.
                            if (countVideoUrls(resultId) == 0) {
                                insertVideoUrls(resultId, normalResult.getVideoURLs());
                            }
                            if (countCreditCard(resultId) == 0) {
                                insertCreditCards(resultId, normalResult.getCreditCardsAccepted());
                            }
                            if (countCommOptions(resultId) == 0) {
                                insertCommOptions(resultId, normalResult.getMainCommOption(),
                                        normalResult.getAdditionalCommOptions());
                            }
                            if (countFormattedText(resultId) == 0) {
                                insertFormattedTexts(resultId, normalResult.getFormattedText());
                            }
                        }
                    }

                    //Golden banner results
                    if (searchResultList.getGoldenBannerResults() != null) {
                        for (GoldenBannerResultV15 goldenBannerResult : searchResultList.getGoldenBannerResults()) {
                            NormalResultV15 normalResult = goldenBannerResult.getNormalResult();
                            resultId = ResultTable.insert(context, db, searchResultList,
                                    normalResult, goldenBannerResult, null);
                            SearchResultTable.insert(context, db, searchId,
                                    searchResultList.getSearchType(), resultId, 0,
                                    normalResult.getDistance(), normalResult.getDisplayDistance());
                            insertCategories(resultId, normalResult.getCategories());
                            if (normalResult.getReviewAndRating() != null) {
                                insertReviewAndRating(resultId, normalResult.getReviewAndRating());
                            }

                            if (normalResult.getPhotoURLs() != null) {
                                for (PhotoURL photoURL : normalResult.getPhotoURLs()) {
                                    insertPhoto(resultId, photoURL);
                                }
                            }

                            if (countVideoUrls(resultId) == 0) {
                                insertVideoUrls(resultId, normalResult.getVideoURLs());
                            }
                            if (countCreditCard(resultId) == 0) {
                                insertCreditCards(resultId, normalResult.getCreditCardsAccepted());
                            }
                            if (countCommOptions(resultId) == 0) {
                                insertCommOptions(resultId, normalResult.getMainCommOption(),
                                        normalResult.getAdditionalCommOptions());
                            }
                            if (countFormattedText(resultId) == 0) {
                                insertFormattedTexts(resultId, normalResult.getFormattedText());
                            }
                        }
                    }

                    //Normal results.
                    if (searchResultList.getNormalResults() != null) {
                        // Normal listings continue the numbering of listings already stored for
                        // this search type. Example: with 10 stored listings the count is 10, and
                        // the pre-increment below gives the new rows 11, 12 and so on; with none
                        // stored the first new row gets 1.
                        Cursor c = ResultTable.select(context, db, searchResultList.getSearchType(),
                                searchId, ResultDetails.TYPE_LISTING);
                        int displayOrder = c.getCount();
                        c.close();
                        for (NormalResultV15 normalResult : searchResultList.getNormalResults()) {
                            resultId = ResultTable.insert(context, db, searchResultList,
                                    normalResult, null, null);
                            // The increment happens before the value is passed, which is why
                            // numbering begins one above the stored count.
                            SearchResultTable.insert(context, db, searchId,
                                    searchResultList.getSearchType(), resultId, ++displayOrder,
                                    normalResult.getDistance(), normalResult.getDisplayDistance());
                            insertCategories(resultId, normalResult.getCategories());
                            if (normalResult.getReviewAndRating() != null) {
                                insertReviewAndRating(resultId, normalResult.getReviewAndRating());
                            }

                            if (normalResult.getPhotoURLs() != null) {
                                for (PhotoURL photoURL : normalResult.getPhotoURLs()) {
                                    insertPhoto(resultId, photoURL);
                                }
                            }

                            if (countVideoUrls(resultId) == 0) {
                                insertVideoUrls(resultId, normalResult.getVideoURLs());
                            }
                            if (countCreditCard(resultId) == 0) {
                                insertCreditCards(resultId, normalResult.getCreditCardsAccepted());
                            }
                            if (countCommOptions(resultId) == 0) {
                                insertCommOptions(resultId, normalResult.getMainCommOption(),
                                        normalResult.getAdditionalCommOptions());
                            }
                            if (countFormattedText(resultId) == 0) {
                                insertFormattedTexts(resultId, normalResult.getFormattedText());
                            }
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    //Update detailed result
    public void updateDetailedResult(long rowId, NormalResultV15 normalResult) {
        // Refreshes the stored detail data of every listing row that shares this result's details
        // id. Review data is upserted and its reviews replaced, photos are replaced only when the
        // new list is non-null, categories are only added, and videos, cards, contact options and
        // formatted text are always replaced, so a null list there clears what was stored.
        SQLiteDatabase db = this.getWritableDatabase();
        try  {
            db.beginTransaction();
            long resultId;

            // One details id can back several stored listing rows, for example the same business
            // found by two searches; each returned row is refreshed in the loop.
            List<ResultDetails> listResultDetails = ResultTable.selectAll(context,
                        db, normalResult.getDetailsId());

            for (ResultDetails resultDetails : listResultDetails) {
                    resultId = resultDetails.getListingId();
                //Normal result
                    ResultTable.update(context, db, rowId, normalResult);

                //Review And Rating
                    ReviewAndRatingV15 reviewAndRating = normalResult.getReviewAndRating();
                if (reviewAndRating != null) {
                    // At most one review-and-rating row is looked up per result: an existing one
                    // is updated in place, otherwise a new one is inserted, and either way its id
                    // keys the reviews below.
                    Cursor cursor = ReviewRatingTable.select(context, db, resultId);
                    long reviewRatingId;
                    if(cursor.moveToFirst() == true) {
                        reviewRatingId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                        ReviewRatingTable.update(context, db, reviewRatingId, reviewAndRating);
                    } else {
                        reviewRatingId = ReviewRatingTable.insert(context, db, resultId, reviewAndRating);
                    }
                    cursor.close();
                    // Reviews are deleted and reinserted under the rating id so the stored set
                    // matches the new list exactly, with no duplicates from earlier loads.
                    ReviewTable.delete(context, db, reviewRatingId);
                    if (reviewAndRating.getReviews() != null) {
                        for (ReviewV15 review : reviewAndRating.getReviews()) {
                            ReviewTable.insert(context, db, reviewRatingId, review);
                        }
                    }
                }

                //Photo Urls
                if (normalResult.getPhotoURLs() != null) {
                    // Photos are replaced only when the new data carries a photo list; a null list
                    // keeps the stored photos.
                    PhotoTable.delete(context, db, resultId);
                    for (PhotoURL photoURL : normalResult.getPhotoURLs()) {
                        insertPhoto(resultId, photoURL);
                    }
                }

                //Categories
                long categoryId;
                if (normalResult.getCategories() != null) {
                    for (Category category : normalResult.getCategories()) {
                        // Categories are found by key or created, then linked only when not yet
                        // linked; links for categories missing from the new data are not removed.
                        Cursor c = CategoryTable.select(context, db, category.getKey());
                        if (c.moveToFirst() == true) {
                            categoryId = c.getLong(c.getColumnIndex(BaseColumns._ID));
                        } else {
                            categoryId = CategoryTable.insert(context, db, category);
                        }
                        Cursor cResultCat = ResultCategoryTable.select(context, db,
                                resultId, categoryId);
                        if (cResultCat.moveToFirst() == false) {
                            ResultCategoryTable.insert(context, db, resultId, categoryId);
                        }
                        cResultCat.close();
                        c.close();
                    }
                }

                //Video URLs
                insertVideoUrls(resultId, normalResult.getVideoURLs());

                //Credit Card
                insertCreditCards(resultId, normalResult.getCreditCardsAccepted());

                //Communication Options
                insertCommOptions(resultId, normalResult.getMainCommOption(),
                        normalResult.getAdditionalCommOptions());

                //Formatted Text
                insertFormattedTexts(resultId, normalResult.getFormattedText());
            }
            db.setTransactionSuccessful( );
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes one result and what hangs off it: its ResultTable row, its search links, the
     * category rows selected for it, its review-and-rating data and its photos, all in one
     * transaction.
     */
    public void removeCategoryBannerResults( long resultId ) {
        SQLiteDatabase database = getWritableDatabase(); database.beginTransaction( );
        try {
            ResultTable.delete(context, database, resultId);
            SearchResultTable.removeResultId(context, database, resultId);

            // Category ids are collected first and deleted only after the cursor has been fully
            // read, so the deletes do not change rows the cursor is still walking.
            List<Long> categoryIds = new ArrayList<Long>();
            Cursor cursor = CategoryTable.select(context, database, resultId);
            if (cursor.moveToFirst()) {
                do {
                    categoryIds.add(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
                } while (cursor.moveToNext());

                for (long categoryId : categoryIds) {
                    CategoryTable.delete(context, database, categoryId);
                }
            }
            cursor.close();

            // Review-and-rating and photo rows are removed by result id after the category rows.
            ReviewRatingTable.delete( context, database, resultId );
            PhotoTable.delete( context, database, resultId );

            database.setTransactionSuccessful( );
        } finally {
            database.endTransaction( );
        }
    }

    /**
     * Reads the search stored for one batch and vertical through SearchTable.select.
     */
    public SearchDetails selectSearch(long searchBatchId, int vertical) {
        SQLiteDatabase db = this.getReadableDatabase();
        return SearchTable.select(context, db, searchBatchId, vertical);
    }

    /**
     * Reads every search stored for the batch, with no vertical filter.
     */
    public List<SearchDetails> selectSearch(long searchBatchId) {
        SQLiteDatabase db = this.getReadableDatabase();
        return SearchTable.select(context, db, searchBatchId);
    }

    /**
     * Returns an open cursor of results for the search type, batch and vertical; the caller must
     * close it.
     */
    public Cursor selectSearchResults(String searchType, long searchBatchId, int vertical) {
        SQLiteDatabase db = this.getReadableDatabase();

        return ResultTable.selectSearch(context, db, searchType, searchBatchId, vertical);
    }

    /**
     * Same as the overload above without the vertical filter; the caller closes the cursor.
     */
    public Cursor selectSearchResults(String searchType, long searchBatchId ) {
        SQLiteDatabase db = this.getReadableDatabase();

        return ResultTable.selectSearch(context, db, searchType, searchBatchId );
    }

    /**
     * Returns an open cursor of disambiguations for the batch and vertical; the caller closes it.
     */
    public Cursor selectSearchDisambiguationResults(long searchBatchId, int vertical)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        return DisambiguationResultTable.selectSearch(context, db, searchBatchId, vertical);
    }

    /**
     * Disambiguations for the whole batch, no vertical filter; the caller closes the cursor.
     */
    public Cursor selectSearchDisambiguationResults(long searchBatchId)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        return DisambiguationResultTable.selectSearch(context, db, searchBatchId);
    }

    /**
     * Builds the ResultDetails for one result within a batch and vertical through
     * ResultTable.select.
     */
    public ResultDetails selectSearchResult(long searchBatchId, int vertical, long resultId) {
        SQLiteDatabase db = this.getReadableDatabase();
        return ResultTable.select(context, db, searchBatchId, vertical, resultId);
    }

    /**
     * Steps forward one row in the detail ordering; returns -1 at the last row or when resultId is
     * not found.
     */
    public long selectNextSearchResult( long searchBatchId, String searchType, int vertical, long resultId ) {
        return selectAdjacentSearchResult( searchBatchId, searchType, vertical, resultId, 1 );
    }

    /**
     * Steps back one row in the detail ordering; returns -1 at the first row or when resultId is
     * not found.
     */
    public long selectPrevSearchResult( long searchBatchId, String searchType, int vertical, long resultId ) {
        return selectAdjacentSearchResult( searchBatchId, searchType, vertical, resultId, -1 );
    }

    /**
     * Returns the ResultId of the row offSet positions away from the row whose ResultId equals
     * resultId. Returns -1 when no row matches or the move leaves the cursor. Example: for
     * ResultIds 7, 9, 12 and resultId 9, offSet 1 gives 12 and offSet -1 gives 7. For resultId 12
     * and offSet 1 the move fails and -1 comes back.
     */
    private long selectAdjacentSearchResult(long searchBatchId, String searchType, int vertical, long
            resultId, int offSet ) {
        SQLiteDatabase database = getReadableDatabase( );
        long adjacentResultId = -1;
        Cursor cursor = null;
        // A vertical of -1 selects the overload without a vertical filter, so every vertical in
        // the batch takes part in the ordering.
        if ( vertical == -1 ) {
            cursor = ResultTable.selectForDetail(context, database, searchBatchId, searchType);
        } else {
            cursor = ResultTable.selectForDetail(context, database, searchBatchId, searchType, vertical);
        }
        // The column is looked up by name once, before the scan, and reused for every row.
        int resultIdColumn = cursor.getColumnIndex( "ResultId" );
        if ( cursor.moveToFirst( ) ) {
            do {
                long curResultId = cursor.getLong( resultIdColumn );
                if ( curResultId == resultId ) {
                    // The move is relative to the matching row; the loop stops after the first
                    // match whether or not the move succeeds, so a later duplicate ResultId is
                    // never reached.
                    if( cursor.move( offSet ) ) {
                        adjacentResultId = cursor.getLong( resultIdColumn );
                    }
                    break;
                }
            } while( cursor.moveToNext( ) );
        }
        cursor.close();
        return adjacentResultId;
    }

    /**
     * Builds one result's details within a batch, with no vertical filter.
     */
    public ResultDetails selectSearchResult(long searchBatchId, long resultId) {
        SQLiteDatabase db = this.getReadableDatabase();
        return ResultTable.select(context, db, searchBatchId, resultId);
    }

    /**
     * Builds one result's details by its id alone.
     */
    public ResultDetails selectSearchResult( long resultId ) {
        SQLiteDatabase db = this.getReadableDatabase();
        return ResultTable.select(context, db, resultId);
    }

    /**
     * Returns an open cursor on one result row; the caller closes it.
     */
    public Cursor getSearchResultCursor(long resultId) {
        SQLiteDatabase db = this.getReadableDatabase();
        return ResultTable.getCursor(context, db, resultId);
    }

    /**
     * A null list writes nothing; each category goes through insertCategory, which finds or
     * creates it and links it once.
     */
    public void insertCategories(long resultId, List<Category> categories) {
        if(categories != null) {
            for(Category category : categories) {
                insertCategory(resultId, category);
            }
        }
    }

    /**
     * Finds the category by key or creates it, then links it to the result only if that link does
     * not exist yet, so calling this twice with the same pair leaves one link. Returns the
     * category id, either existing or new.
     */
    public long insertCategory( long resultId, Category category ) {
        long categoryId = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            Cursor c = CategoryTable.select(context, db, category.getKey());
            if(c.moveToFirst() == true) {
                categoryId = c.getLong(c.getColumnIndex(BaseColumns._ID));
            } else {
                categoryId = CategoryTable.insert(context, db, category);
            }
            c.close();
            Cursor cResultCat = ResultCategoryTable.select(context, db, resultId, categoryId);
            if(cResultCat.moveToFirst() == false) {
                ResultCategoryTable.insert(context, db, resultId, categoryId);
            }
            cResultCat.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return categoryId;
    }

    /**
     * Returns an open cursor of the categories selected for one result; the caller closes it.
     */
    public Cursor selectCategories( long resultId ) {
        SQLiteDatabase db = this.getReadableDatabase();
        return CategoryTable.select( context, db, resultId );
    }

    /**
     * Always inserts a new review-and-rating row, with no lookup of an existing one, then files
     * each review under the new id. Returns that id.
     */
    public long insertReviewAndRating(long resultId,
                                      ReviewAndRatingV15 reviewAndRating) {
        long reviewRatingId = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
         try {
             reviewRatingId = ReviewRatingTable.insert(context, db, resultId, reviewAndRating);
             if (reviewAndRating.getReviews() != null) {
                 for (ReviewV15 review : reviewAndRating.getReviews()) {
                     ReviewTable.insert(context, db, reviewRatingId, review);
                 }
             }
             db.setTransactionSuccessful();
         } finally {
             db.endTransaction();
         }
         return reviewRatingId;
     }

     /**
      * Returns an open cursor of review-and-rating rows for one result; the caller closes it.
      */
     public Cursor selectReviewAndRating(long resultId) {
         SQLiteDatabase db = this.getReadableDatabase();
         return ReviewRatingTable.select(context, db, resultId);
     }

     /**
      * Returns an open cursor of reviews filed under one rating id; the caller closes it.
      */
     public Cursor selectReview(long reviewRatingId) {
         SQLiteDatabase db = this.getReadableDatabase();
         return ReviewTable.select(context, db, reviewRatingId);
     }

    /**
     * Inserts one photo row in its own transaction, which nests inside the caller's when there is
     * one, and returns the new id.
     */
    public long insertPhoto(long resultId, PhotoURL photoURL) {
        long photoId = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            photoId = PhotoTable.insert(context, db, resultId, photoURL);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return photoId;
    }

    /**
     * Returns an open cursor of one result's photos; the caller closes it.
     */
    public Cursor selectPhotos(long resultId) {
        SQLiteDatabase db = this.getReadableDatabase();
        return PhotoTable.select(context, db, resultId);
    }

    /**
     * Returns an open cursor of suggestion lists matching type, locale and header id; the caller
     * closes it.
     */
    public Cursor selectSuggestionList(String type, String locale, int verticalHeaderId) {
        SQLiteDatabase db = this.getReadableDatabase();
        return SuggestionListTable.select(context, db, type, locale, verticalHeaderId);
    }

    /**
     * Writes a suggestion-list row and then its suggestions in one transaction, so readers never
     * see the list without its entries.
     */
    public void insertSuggestionList(String type, String locale, int verticalHeaderId,
                                      long lastUpdated, List<Suggestion> suggestions) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            long suggestionListId = SuggestionListTable.insert(context, db, type, locale,
                    verticalHeaderId, lastUpdated);
            // Suggestions already filed under the returned list id are cleared first, so the
            // stored entries match the new list and are not appended to old ones.
            SuggestionTable.deleteAll(context, this.getWritableDatabase(),suggestionListId);
            for(Suggestion suggestion : suggestions) {
                SuggestionTable.insert(context, db, suggestionListId, suggestion);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Plain suggestion lists are stored with header id -1.
     */
    public void insertSuggestionList(SuggestionList suggestionList, long lastUpdated) {
        insertSuggestionList(suggestionList.getSuggestionType(), suggestionList.getLocale(),
                -1, lastUpdated,
                suggestionList.getSuggestions());
    }

    /**
     * Refinement suggestions are stored under the type "refine" with the list's own header id,
     * which keeps them apart from plain lists.
     */
    public void insertSuggestionList(RefineSuggestionList suggestionList, long lastUpdated) {
        insertSuggestionList("refine", suggestionList.getLocale(), suggestionList.getHeaderId(),
                lastUpdated, suggestionList.getSuggestions());
    }

    /**
     * Returns an open cursor of the suggestions of one list; the caller closes it.
     */
    public Cursor selectSuggetions(long suggestionListId) {
        SQLiteDatabase db = this.getReadableDatabase();
        return SuggestionTable.select(context, db, suggestionListId);
    }

    /**
     * Returns an open cursor of suggestions matched by type, locale and header id; the caller
     * closes it.
     */
    public Cursor selectSuggetions(String suggestionType, String suggestionLocale, int verticalHeaderId) {
        SQLiteDatabase db = this.getReadableDatabase();
        return SuggestionTable.select(context, db, suggestionType, suggestionLocale, verticalHeaderId);
    }

    /**
     * Adds one user-entered suggestion to a known list without a transaction of its own.
     */
    public void insertUserSuggestion(long suggestionListId, String suggestion) {
        SQLiteDatabase db = this.getWritableDatabase();
        SuggestionTable.insert(context, db, suggestionListId, suggestion);
    }

    /**
     * Looks up the list by type, locale and header id and adds the suggestion to the first match.
     */
    public void insertUserSuggestion(String suggestionType, String suggestionLocale,
                                        int verticalHeaderId, String suggestion) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = SuggestionListTable.select(context, db, suggestionType, suggestionLocale,
                verticalHeaderId);

        long suggestionListId = -1;

        if(cursor.moveToFirst() == true) {
            suggestionListId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        }
        cursor.close();

        // When no list matches, the id stays -1 and the suggestion is not stored.
        if(suggestionListId != -1 ) {
            SuggestionTable.insert( context, db, suggestionListId, suggestion );
        }
    }

    /**
     * Deletes one suggestion row by id.
     */
    public void deleteUserSuggestion(long suggestionId) {
        SQLiteDatabase db = this.getWritableDatabase();
        SuggestionTable.delete(context, db, suggestionId);
    }

    /**
     * Upserts one setting: update when the key exists, insert otherwise. The lookup and write
     * share a transaction so they commit as one step.
     */
    public void saveSetting(String key, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = SettingsTable.select(context, db, key);
            if(cursor.moveToFirst() == true) {
                SettingsTable.update(context, db, key, value);
            } else {
                SettingsTable.insert(context, db, key, value);
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Upserts every entry of the map with the same per-key lookup, all in one transaction, so
     * either all settings are written or none.
     */
    public void saveSettings(Map<String,String> settings){
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try{
            Set<Entry<String, String>> entries = settings.entrySet();
            Iterator<Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()){
                Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                Cursor cursor = SettingsTable.select(context, db, key);
                if(cursor.moveToFirst()){
                    SettingsTable.update(context, db, key, entry.getValue());
                }else{
                    SettingsTable.insert(context, db, key, entry.getValue());
                }
                cursor.close();
            }

            db.setTransactionSuccessful();
        } finally{
            db.endTransaction();
        }
    }

    /**
     * Returns the Value column of the first row for the key, or null when the key is not stored.
     */
    public String retreiveSetting(String key){
        String settingValue = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = SettingsTable.select(context, db, key);
        if(cursor.moveToFirst() == true) {
            int columnIndex = cursor.getColumnIndex("Value");
            settingValue = cursor.getString(columnIndex);
        }
        cursor.close();
        return settingValue;
    }

    /**
     * SettingsTable.select is called with a null key here, and every row the cursor yields is
     * copied into the map; when two rows share a key, the later row's value wins.
     */
    public Map<String,String> retreiveSettings(){
        Map<String, String> settings = new HashMap<String, String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = SettingsTable.select(context, db, null);
        if(cursor.moveToFirst()){
            int keyIndex = cursor.getColumnIndex("Key");
            int valueIndex = cursor.getColumnIndex("Value");
            do{
                settings.put(cursor.getString(keyIndex), cursor.getString(valueIndex));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return settings;
    }

    /**
     * Save registration status
     * 
     * @param isComplete true if registration is complete, false otherwise
     */
    public void saveRegistrationSetting(Boolean isComplete) {
        // Same update-or-insert rule as saveSetting, using the registration-status key and the
        // flag's string form, without a transaction.
        Cursor cursor = SettingsTable.select(context, this.getReadableDatabase(),
                SettingsTable.REGISTRATION_STATUS);
        if (cursor.moveToFirst()) {
            SettingsTable.update(context, this.getReadableDatabase(),
                    SettingsTable.REGISTRATION_STATUS, String.valueOf(isComplete));
        } else {
            SettingsTable
                    .insert(context, this.getReadableDatabase(),
                            SettingsTable.REGISTRATION_STATUS,
                            String.valueOf(isComplete));
        }
        cursor.close();
    }

    /**
     * Does the DB say that the current user has completed registration
     */
    public Boolean isRegistrationComplete() {
        // A missing row gives false, and Boolean.parseBoolean also gives false for null or for any
        // text other than "true" in any case.
        boolean registrationComplete = false;
        Cursor cursor = SettingsTable.select(context, this.getReadableDatabase(),
                SettingsTable.REGISTRATION_STATUS);
        if (cursor.moveToFirst()) {
            registrationComplete = Boolean.parseBoolean(cursor.getString(cursor
                    .getColumnIndex("Value")));
        }
        cursor.close();
        return registrationComplete;
    }

    /* Database callbacks */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /* Get table handlers to create their table */
        BoundingBoxTable.create(context, db);
        // SQLiteOpenHelper calls onCreate once, when the file has no schema yet; each table
        // handler then creates its own table on this connection.
        CategoryTable.create(context, db);
        CommunicationTable.create(context, db);
        CreditCardsAcceptedTable.create(context, db);
        DisambiguationResultTable.create(context, db);
        FormattedTextTable.create(context, db);
        LogParamTable.create(context, db);
        LogTable.create(context, db);
        PhotoTable.create(context, db);
        RefineGroupTable.create(context, db);
        RefineOptionTable.create(context, db);
        ResultCategoryTable.create(context, db);
        ResultTable.create(context, db);
        ReviewRatingTable.create(context, db);
        ReviewTable.create(context, db);
        RouteTable.create(context, db);
        RouteWaypointTable.create(context, db);
        SearchBatchTable.create(context, db);
        SearchResultTable.create(context, db);
        SearchTable.create(context, db);
        SettingsTable.create(context, db);
        SuggestionListTable.create(context, db);
        SuggestionTable.create(context, db);
        VideoTable.create(context, db);
    }

    /**
     * Runs when the stored version is below DATABASE_VERSION; each table handler receives both
     * versions and decides what its table needs, one after another on the same connection.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /* Get table upgrade handlers to allow tables to update one by one */
        BoundingBoxTable.upgrade(context, db, oldVersion, newVersion);
        CategoryTable.upgrade(context, db, oldVersion, newVersion);
        CommunicationTable.upgrade(context, db, oldVersion, newVersion);
        CreditCardsAcceptedTable.upgrade(context, db, oldVersion, newVersion);
        DisambiguationResultTable.upgrade(context, db, oldVersion, newVersion);
        FormattedTextTable.upgrade(context, db, oldVersion, newVersion);
        LogParamTable.upgrade(context, db, oldVersion, newVersion);
        LogTable.upgrade(context, db, oldVersion, newVersion);
        PhotoTable.upgrade(context, db, oldVersion, newVersion);
        RefineGroupTable.upgrade(context, db, oldVersion, newVersion);
        RefineOptionTable.upgrade(context, db, oldVersion, newVersion);
        ResultCategoryTable.upgrade(context, db, oldVersion, newVersion);
        ResultTable.upgrade(context, db, oldVersion, newVersion);
        ReviewRatingTable.upgrade(context, db, oldVersion, newVersion);
        ReviewTable.upgrade(context, db, oldVersion, newVersion);
        RouteTable.upgrade(context, db, oldVersion, newVersion);
        RouteWaypointTable.upgrade(context, db, oldVersion, newVersion);
        SearchBatchTable.upgrade(context, db, oldVersion, newVersion);
        SearchResultTable.upgrade(context, db, oldVersion, newVersion);
        SearchTable.upgrade(context, db, oldVersion, newVersion);
        SettingsTable.upgrade(context, db, oldVersion, newVersion);
        SuggestionListTable.upgrade(context, db, oldVersion, newVersion);
        SuggestionTable.upgrade(context, db, oldVersion, newVersion);
        VideoTable.upgrade(context, db, oldVersion, newVersion);
    }

    /**
     * Stores one log row with location, locale, session id, action id and time, and then its
     * parameters, all in one transaction.
     */
    public void insertLog(VerticalApplication application, LogInfo logInfo) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Read before the transaction: the application's lock is not taken while the database is held.
        String sessionId = application.getSessionManager().getSessionId();

        db.beginTransaction();
        try {
            // Without a location the coordinates are stored as empty strings rather than left out.
            String latitude = "";
            String longitude = "";
            if(logInfo.getLocation() != null) {
                latitude = String.valueOf(logInfo.getLocation().getLatitude());
                longitude = String.valueOf(logInfo.getLocation().getLongitude());
            }
            // The log time is stored as milliseconds from Date.getTime; the returned log id keys
            // every parameter row.
            long logId = LogTable.insert(context, db, latitude, longitude, application.getLocale(),
                    sessionId, logInfo.getActionId(),
                    logInfo.getDate().getTime());
            // Parameter rows are written only when the list is non-null and not empty.
            if(logInfo.getParams() != null && logInfo.getParams().size() > 0) {
                for (String param : logInfo.getParams()) {
                    LogParamTable.insert(context, db, logId, param);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns an open cursor of all log rows; the caller closes it.
     */
    public Cursor selectAllLogs() {
        return LogTable.select(context, this.getReadableDatabase());
    }

    /**
     * Returns an open cursor of one log's parameters; the caller closes it.
     */
    public Cursor selectLogParams(long logId) {
        return LogParamTable.select(context, this.getReadableDatabase(), logId);
    }

    /**
     * Deletes one log row by id, outside any transaction.
     */
    public void deleteLog(long logId) {
        SQLiteDatabase db = this.getWritableDatabase();
        LogTable.delete(context, db, logId);
    }

    /**
     * The count is the number of rows the cursor returns; the cursor is closed before returning.
     */
    public int getSearchResultCount(long searchBatchId, String searchType, int vertical) {
        Cursor cursor = SearchResultTable.select(context,this.getReadableDatabase(), searchBatchId,
                searchType, vertical);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Same count without the vertical filter.
     */
    public int getSearchResultCount(long searchBatchId, String searchType) {
        Cursor cursor = SearchResultTable.select(context,this.getReadableDatabase(), searchBatchId,
                searchType);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Delegates to ResultTable.selectVerticalId for the result within the batch.
     */
    public int getVerticalId(long searchBatchId, long resultId) {
        return ResultTable.selectVerticalId(context,this.getReadableDatabase(), searchBatchId, resultId);
    }

    /**
     * Writes the location name for the batch's search outside any transaction.
     */
    public void updateSearchLocation(long searchBatchId, String locationName) {
        SearchTable.update(context,this.getWritableDatabase(), searchBatchId, locationName);
    }

    /**
     * Video table handling
     */
    public void insertVideoUrls(long resultId, List<String> videoUrls) {
        // Replace semantics: existing video rows for the result are deleted first, so a null list
        // clears them. With no transaction here, this joins the caller's transaction when one is
        // open on the same connection.
        VideoTable.delete(this.getWritableDatabase(), resultId);
        if(videoUrls != null) {
            for(String videoUrl : videoUrls) {
                VideoTable.insert(this.getWritableDatabase(), resultId, videoUrl);
            }
        }
    }

    /**
     * Returns how many video rows the result has; insertSearchResults writes videos only when this
     * is 0.
     */
    public long countVideoUrls(long resultId) {
        return VideoTable.count(this.getWritableDatabase(), resultId);
    }

    /**
     * Credit card handling
     */

    public void insertCreditCards(long resultId,
                                  List<String> creditCards) {
        // Same replace semantics as insertVideoUrls: delete first, then insert each card, so a
        // null list leaves none stored.
        CreditCardsAcceptedTable.delete(this.getWritableDatabase(), resultId);
        if(creditCards != null) {
            for (String creditCard : creditCards) {
                CreditCardsAcceptedTable.insert(this.getWritableDatabase(), resultId, creditCard);
            }
        }

    }

    /**
     * Returns the stored card count for the result; insertSearchResults uses 0 as the signal to
     * write.
     */
    public long countCreditCard(long resultId) {
        return CreditCardsAcceptedTable.count(this.getWritableDatabase(), resultId);
    }

    /**
     * Communication hadling
     */
    public CommunicationOption selectCommunication( long resultId) {
        // Reads only the first row stored with the MAIN_COMM kind and returns null when the result
        // has none.
        CommunicationOption communicationOption = null;
        Cursor cursor = CommunicationTable.select(this.getWritableDatabase(), resultId, CommunicationTable.MAIN_COMM);
        if(cursor.moveToFirst()==true) {
            communicationOption = new CommunicationOption();
            communicationOption.setDisplayText(cursor.getString(cursor.getColumnIndex("DisplayText")));
            communicationOption.setUseValue(cursor.getString(cursor.getColumnIndex("UseValue")));
            communicationOption.setType(cursor.getString(cursor.getColumnIndex("CommType")));
        }
        cursor.close();
        return communicationOption;
    }

    public CommunicationOption selectCommunication(long resultId,
                                          String[] commTypes) {
        // The requested types are tried in array order, and for each type all rows are scanned
        // from the first. Example: types {A, B} with stored rows B then A return the A row,
        // because A is checked before B. An empty array or no match returns null.
        Cursor cursor = CommunicationTable.select(this.getWritableDatabase(), resultId);
        for(String type : commTypes) {
            if(cursor.moveToFirst()==true) {
                do {
                    CommunicationOption option = new CommunicationOption();
                    option.setDisplayText(cursor.getString(cursor.getColumnIndex("DisplayText")));
                    option.setUseValue(cursor.getString(cursor.getColumnIndex("UseValue")));
                    option.setType(cursor.getString(cursor.getColumnIndex("CommType")));
                    if (option.getType().equals(type) == true) {
                        cursor.close();
                        return option;
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return null;
    }

    /**
     * Builds one option per stored row, main and additional alike, in cursor order; an empty list
     * when none are stored.
     */
    public List<CommunicationOption> selectAllCommunications(long resultId) {
        Cursor cursor = CommunicationTable.select(this.getWritableDatabase(), resultId);
        List<CommunicationOption> communicationOptions = new ArrayList<CommunicationOption>();
        if(cursor.moveToFirst()==true) {
            do {
                CommunicationOption option = new CommunicationOption();
                option.setDisplayText(cursor.getString(cursor.getColumnIndex("DisplayText")));
                option.setUseValue(cursor.getString(cursor.getColumnIndex("UseValue")));
                option.setType(cursor.getString(cursor.getColumnIndex("CommType")));
                communicationOptions.add(option);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return communicationOptions;
    }

    public void insertCommOptions(long resultId,
                                  CommunicationOption mainCommOption,
                                  List<CommunicationOption> additionalCommOptions) {
        // Replace semantics: all stored options for the result are deleted first, then the main
        // option is written with MAIN_COMM and each additional one with ADDTIONAL_COMM. A null
        // main option or list is just skipped.
        CommunicationTable.delete(this.getWritableDatabase(), resultId);
        if(mainCommOption != null) {
            CommunicationTable.insert(this.getWritableDatabase(), resultId,
                    mainCommOption.getDisplayText(),
                    mainCommOption.getUseValue(),
                    mainCommOption.getType(),
                    CommunicationTable.MAIN_COMM);
        }

        if(additionalCommOptions != null) {
            for(CommunicationOption option : additionalCommOptions) {
                CommunicationTable.insert(this.getWritableDatabase(), resultId,
                        option.getDisplayText(),
                        option.getUseValue(),
                        option.getType(),
                        CommunicationTable.ADDTIONAL_COMM);
            }
        }
    }

    /**
     * Returns the stored option count; insertSearchResults writes options only when it is 0.
     */
    public long countCommOptions(long resultId) {
        return CommunicationTable.count(this.getWritableDatabase(), resultId);
    }

    /**
     * Formatted Text Handling
     */
    public void insertFormattedTexts(long resultId, List<String> formattedTexts) {
        // Delete first, then insert each text, so a null list clears the stored texts. The single
        // connection is fetched once and reused.
        SQLiteDatabase db = this.getWritableDatabase();
        FormattedTextTable.delete(db, resultId);
        if(formattedTexts != null) {
            for(String formattedText : formattedTexts) {
                FormattedTextTable.insert(db, resultId, formattedText);
            }
        }
    }

    /**
     * Collects the "text" column of every stored row in cursor order; an empty list when none
     * exist.
     */
    public List<String> selectAllFormattedText( long resultId ) {
        List<String> textList = new ArrayList<String>();
        Cursor cursor = FormattedTextTable.select(this.getWritableDatabase(), resultId);
        if(cursor.moveToFirst()==true) {
            do {
                String text = cursor.getString(cursor.getColumnIndex("text"));
                textList.add(text);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return textList;
    }

    /**
     * Returns the stored text count; insertSearchResults writes texts only when it is 0.
     */
    public long countFormattedText(long resultId) {
        return FormattedTextTable.count(this.getWritableDatabase(), resultId);
    }

    /*******************************************************************************************
     * Route manipulations
     *******************************************************************************************/

    public long insertRoute(Route route) {
        // Stores a route and its points in one transaction. When no route with the route's own id
        // is stored, a new row is inserted and its returned id is used from then on, so the
        // returned id can differ from route.getId().
        long routeId = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();

            routeId = route.getId();
            Route selected = RouteTable.select(db, routeId);
            if(selected == null) {
                routeId = RouteTable.insert(db, route);
            }
            // All point rows for the route are deleted before writing, then waypoints and geometry
            // points are both inserted into the same table, waypoints first.
            RouteWaypointTable.delete(db, routeId);
            for(Location waypoint : route.getWaypoints()) {
                RouteWaypointTable.insert(db, routeId, waypoint);
            }
            for(Location geometry : route.getGeometry()) {
                RouteWaypointTable.insert(db, routeId, geometry);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return routeId;
    }

    public Route selectRoute(long routeId) {
        SQLiteDatabase database = this.getReadableDatabase();

        Route route = null;

        try {
            // Route and points are read in one transaction so they come from one consistent state;
            // a missing route returns null and no points are read.
            database.beginTransaction();
            route = RouteTable.select(database, routeId);
            if (route != null) {
                route.setWaypoints(RouteWaypointTable.select(database, routeId));
                route.setGeometry(RouteWaypointTable.selectGeometry(database, routeId));
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return route;
    }

    /**
     * Replaces the stored refinement groups. Across all refinements, only the first text-field
     * group and the first group of any other type are kept, each with its options.
     */
    public void insertRefinement(List<Refinement> listRefinement){
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();

        try {
            // countRefineGroup returns -1 for an empty table, so the old options and groups are
            // deleted only when groups exist; options are deleted before the groups they belong
            // to.
            if(countRefineGroup() != -1){
                RefineOptionTable.deleteAllRefineOption(database);
                RefineGroupTable.deleteAllRefineGroup(database);
            }

            boolean isInsertedTextField = false;
            boolean isInsertedMultipleField = false;

            for (Refinement refinement : listRefinement) {
                List<RefineGroups> listRefineGroup = refinement.getRefineGroups();
                for (RefineGroups refineGroup : listRefineGroup) {
                    // A group is stored when its kind is not stored yet: a text field while none
                    // is stored, or a non-text-field group while none of those is stored. Example:
                    // groups [text T1, list M1, text T2] store T1 and M1, and T2 reaches the
                    // break.
                    if((isInsertedTextField == false && refineGroup.getRefineType().equals(RefineGroupTable.TYPE_TEXTFIELD)) || (isInsertedMultipleField == false && !refineGroup.getRefineType().equals(RefineGroupTable.TYPE_TEXTFIELD))){
                        insertRefineGroupAndOption(database, refineGroup);

                        if(refineGroup.getRefineType().equals(RefineGroupTable.TYPE_TEXTFIELD)){
                            isInsertedTextField = true;
                        } else {
                            isInsertedMultipleField = true;
                        }
                    } else if(isInsertedTextField == true && isInsertedMultipleField == true) {
                        // The break only leaves the inner loop; groups of later refinements still
                        // run the same check and break again.
                        break;
                    }
                }
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void insertRefineGroupAndOption(SQLiteDatabase database, RefineGroups refineGroups){
        // The group row is written first because its id keys every option row below.
        long refineGroupID = RefineGroupTable.insert(database, refineGroups.getDisplayTextEnglish(), refineGroups.getDisplayTextNative(), refineGroups.getRefineType());
        // Without a default option id the value stays -1, so no option is marked checked unless an
        // option's id is -1.
        int defaultId = -1;
        if(refineGroups.getDefaultOptionId() != null){
            defaultId = refineGroups.getDefaultOptionId();
        }
        List<RefineOption> listRefineOption = refineGroups.getRefineOptions();
        for(RefineOption refineOption : listRefineOption){
            boolean isChecked = false;
            // Exactly the options whose id equals the group's default are stored as checked.
            if(defaultId == refineOption.getId()){
                isChecked = true;
            }
            RefineOptionTable.insert(database, refineGroupID, refineOption.getId(), refineOption.getDisplayTextEnglish(), refineOption.getDisplayTextNative(), refineOption.getIconUrl(), isChecked);
        }
    }

    private int countRefineGroup(){
        // Returns -1 rather than 0 for an empty table; otherwise the number of group rows.
        int count = -1;
        Cursor cursor = RefineGroupTable.getAllRefineGroup(this.getReadableDatabase());
        if(cursor.moveToFirst() == true){
            count = cursor.getCount();
        }
        cursor.close();
        return count;
    }

    /**
     * Returns an open cursor of groups of the given type; the caller closes it.
     */
    public Cursor getRefinementGroupByType(int type){
        return RefineGroupTable.getRefineGroupByType(this.getReadableDatabase(), type);
    }

    /**
     * Returns the _ID of the first group of the type, or -1 when none is stored.
     */
    public long getRefineGroupId(int type){
        long id = -1;
        Cursor cursor = getRefinementGroupByType(type);
        if(cursor.moveToFirst()){
            id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        }
        cursor.close();
        return id;
    }

    /**
     * Returns an open cursor of one group's options; the caller closes it.
     */
    public Cursor getRefineOptionsByGroupId(long groupId){
        return RefineOptionTable.getRefineOptions(this.getReadableDatabase(), groupId);
    }

    /**
     * Sets the checked flag of one option through RefineOptionTable.
     */
    public void updateRefineOptionChecked(long optionId, boolean isChecked){
        RefineOptionTable.updateIsCheckedStatus(this.getReadableDatabase(), optionId, isChecked);
    }

    /**
     * Sets the checked flag for the options of one group through RefineOptionTable.
     */
    public void updateRefineGroupChecked(long groupId, boolean isChecked){
        RefineOptionTable.updateGroupIsCheckedStatus(this.getReadableDatabase(), groupId, isChecked);
    }

    /**
     * Returns an open cursor of a group's options filtered by checked state; the caller closes it.
     */
    public Cursor getRefineOptionsByCheckedStatus(long groupId, boolean isChecked){
        return RefineOptionTable.getRefineOptions(this.getReadableDatabase(), groupId, isChecked);
    }

    public Cursor getRefineOptionsByCheckedStatus(int groupType, boolean isChecked){
        // Resolves the type to a group id first; when no group of that type is stored, null is
        // returned instead of a cursor, so callers must check for null.
        long groupId = getRefineGroupIdByType(groupType);
        if(groupId != -1){
            return getRefineOptionsByCheckedStatus(groupId, isChecked);
        }
        return null;
    }

    public String[] getRefineOptionIdsByCheckedStatus(int groupType, boolean isChecked){
        // Starts as an empty array so callers get no ids rather than null when the group or its
        // matching options are missing.
        String[] ids = new String[0];
        Cursor cursor = getRefineOptionsByCheckedStatus(groupType, isChecked);
        if(cursor != null && cursor.moveToFirst()){
            // The array is sized from the cursor's row count and filled with each row's _ID as a
            // string, in cursor order.
            ids = new String[cursor.getCount()];
            int index = 0;
            do{
                ids[index] = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
                index++;
            }while(cursor.moveToNext());
        }

        if(cursor != null){
            cursor.close();
        }
        return ids;
    }

    public long getRefineGroupIdByType(int type){
        long groupId = -1;
        Cursor cursor = getRefinementGroupByType(type);
        if(cursor.moveToFirst()){
            groupId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        }
        cursor.close();
        return groupId;
    }

    /**
     * Reads the first option of the text-field group; the English text is read first and replaced
     * by the native text when requested. Returns an empty string when the group or its option is
     * missing.
     */
    public String getRefineText(boolean isNativeDisplayText){
        long typeGroupId = getRefineGroupIdByType(RefineGroupTable.TEXTFIELD);
        String refineText = "";
        if(typeGroupId != -1){
            Cursor cursor = RefineOptionTable.getRefineOptions(this.getReadableDatabase(), typeGroupId);
            if(cursor.moveToFirst()){
                refineText = cursor.getString(cursor.getColumnIndex("english_text"));
                if(isNativeDisplayText){
                    refineText = cursor.getString(cursor.getColumnIndex("native_text"));
                }
            }
            cursor.close();
        }

        return refineText;
    }

    /**
     * Returns the _ID of the first option of the group, or -1 when the group id is -1 or the group
     * has no options.
     */
    public long getTextRefineOptionId(long groupId){
        long textOptionId = -1;
        if(groupId != -1){
            Cursor cursor = getRefineOptionsByGroupId(groupId);
            if(cursor.moveToFirst()){
                textOptionId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
            }
            cursor.close();
        }
        return textOptionId;
    }

    /**
     * Reads one disambiguation by id and returns null when no row matches.
     */
    public Disambiguation getDisambiguationById( long disambiguationId ) {
        Disambiguation disambiguation = null;
        Cursor cursor = DisambiguationResultTable.selectById( context, getReadableDatabase(), disambiguationId );
        if( cursor.moveToFirst() ) {
            disambiguation = getDisambiguation( cursor );
        }
        cursor.close();
        return disambiguation;
    }

    /**
     * Maps the cursor's current row into a Disambiguation, so the caller must have moved the
     * cursor onto a row first; a null cursor gives null. Column names are used exactly as the
     * table stores them.
     */
    public Disambiguation getDisambiguation( Cursor cursor ){

        Disambiguation disambiguation = null;
        if ( cursor != null ) {
            disambiguation = new Disambiguation();
            disambiguation.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
            disambiguation.setKey(cursor.getString(cursor.getColumnIndex("SuggestionKey")));

            disambiguation.setUseValue(cursor.getString(cursor.getColumnIndex("UseValue")));

            disambiguation.setLatitude(cursor.getString(cursor.getColumnIndex("Latitude")));

            disambiguation.setLongitude(cursor.getString(cursor.getColumnIndex("Longtitude")));

            disambiguation.setDisplayText(cursor.getString(cursor.getColumnIndex("DisplayText")));

            disambiguation.setType(cursor.getString(cursor.getColumnIndex("DisambiguationType")));
            disambiguation.setReplaceKey(cursor.getString(cursor.getColumnIndex("ReplaceLocationKey")));
        }

        return disambiguation;

    }

    /**
     * Returns an open cursor that the caller closes.
     */
    public Cursor getBoundingBox(long searchId, String searchType) {
        return BoundingBoxTable.select(this.getReadableDatabase(), searchId, searchType);
    }

}
