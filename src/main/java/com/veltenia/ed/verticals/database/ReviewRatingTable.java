/*
 * Stores one rating summary per result, an average and a review count, whose _id is the key that
 * ReviewTable rows point at. insert returns that _id. update rewrites the summary in place by the
 * same _id, and select finds it again from the result id. delete removes a result's reviews before
 * its summary rows. A schema change drops and rebuilds this table, losing its rows.
 */
package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltenia.ed.domain.response.v15.ReviewAndRatingV15;

/**
 * The rating summary of a result (one row per result); its reviews are in ReviewTable.
 * @see com.veltenia.ed.domain.response.v15.ReviewAndRatingV15
 */
public class ReviewRatingTable {

	// Review rating ID field
	public static final String ID = "_id";

	// Id of the result this rating belongs to
	public static final String RESULT_ID = "ResultId";

	// Average rating
	public static final String AVERAGE_RATING = "AverageRating";

	// Number of reviews
	public static final String NUMBER_OF_REVIEW = "NumberofReview";

	// Table definition
	static final String TABLE_NAME = "ReviewRatingTable";

	// Table creation SQL statement
	private static final String TABLE_CREATE =
			"CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
									RESULT_ID + " INTEGER, " +
									AVERAGE_RATING + " REAL, " +
									NUMBER_OF_REVIEW + " INTEGER );";

	private ReviewRatingTable() {}

	static void create(Context context, SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}

	static void upgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
		// Only this table is dropped here; ReviewTable is rebuilt by its own upgrade.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		create(context, database);
	}

	/**
	 * Nothing checks for an existing row with the same result id, so inserting twice leaves two
	 * summaries, and select then returns both.
	 */
	static long insert(Context context, SQLiteDatabase database, long resultId, ReviewAndRatingV15 reviewAndRating) {
		ContentValues cv = new ContentValues();
		cv.put(RESULT_ID, resultId);
		cv.put(AVERAGE_RATING, reviewAndRating.getAverageRating());
		cv.put(NUMBER_OF_REVIEW, reviewAndRating.getNumberOfReviews());

		return database.insert(TABLE_NAME, null, cv);
	}

	static void update(Context context, SQLiteDatabase database, long reviewRatingId, ReviewAndRatingV15 reviewAndRating) {
		ContentValues cv = new ContentValues();
		cv.put(AVERAGE_RATING, reviewAndRating.getAverageRating());
		cv.put(NUMBER_OF_REVIEW, reviewAndRating.getNumberOfReviews());

		// The update is keyed by the row's own _id, not the result id, so callers first get that
		// _id from insert or select.
		database.update(TABLE_NAME, cv, ID + " = ?", new String[] {String.valueOf(reviewRatingId)});
	}

	static Cursor select(Context context, SQLiteDatabase database, long resultId) {
		return database.query(TABLE_NAME, null,
				RESULT_ID + " = ?",
				new String[] { String.valueOf(resultId) }, null, null, null);
	}

	/**
	 * Deletes the rating rows of the result together with their reviews.
	 */
	static void delete(Context context, SQLiteDatabase database, long resultId) {
		String[] whereArgs = new String[] {String.valueOf(resultId)};
		// Reviews must go first: the subquery finds their rating rows by result id, and it would
		// match nothing once those summary rows were deleted.
		database.delete(ReviewTable.TABLE_NAME, ReviewTable.REVIEW_RATING_ID + " IN (SELECT " + ID +
				" FROM " + TABLE_NAME + " WHERE " + RESULT_ID + " = ?)", whereArgs);
		// Removes every summary row of the result, including duplicates left by repeated inserts.
		database.delete(TABLE_NAME, RESULT_ID + " = ?", whereArgs);
	}
}
