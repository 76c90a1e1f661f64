package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltenia.ed.domain.response.v15.ReviewV15;

/**
 * The reviews of one ReviewRatingTable row, read back in insert order.
 * @see com.veltenia.ed.domain.response.v15.ReviewV15
 */
public class ReviewTable {

	// Review ID field
	public static final String ID = "_id";

	// Id of the review rating row this review belongs to
	public static final String REVIEW_RATING_ID = "ReviewRatingId";

	// Author
	public static final String AUTHOR = "Author";

	// Title
	public static final String TITLE = "Title";

	// Review text
	public static final String TEXT = "Text";

	// Rating given
	public static final String RATING = "Rating";

	// Table definition
	static final String TABLE_NAME = "ReviewTable";

	// Table creation SQL statement
	private static final String TABLE_CREATE =
			"CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
									REVIEW_RATING_ID + " INTEGER, " +
									AUTHOR + " TEXT, " +
									TITLE + " TEXT, " +
									TEXT + " TEXT, " +
									RATING + " REAL );";

	private ReviewTable() {}

	static void create(Context context, SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}

	static void upgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		create(context, database);
	}

	static long insert(Context context, SQLiteDatabase database, long reviewRatingId, ReviewV15 review) {
		ContentValues cv = new ContentValues();
		cv.put(REVIEW_RATING_ID, reviewRatingId);
		cv.put(AUTHOR, review.getAuthor());
		cv.put(TITLE, review.getTitle());
		cv.put(TEXT, review.getText());
		cv.put(RATING, review.getRating());

		return database.insert(TABLE_NAME, null, cv);
	}

	static Cursor select(Context context, SQLiteDatabase database, long reviewRatingId) {
		return database.query(TABLE_NAME, null,
				REVIEW_RATING_ID + " = ?",
				new String[] { String.valueOf(reviewRatingId) }, null, null, ID);
	}

	/**
	 * Deletes every review of the rating row.
	 */
	static void delete(Context context, SQLiteDatabase database, long reviewRatingId) {
		database.delete(TABLE_NAME, REVIEW_RATING_ID + " = ?", new String[] {String.valueOf(reviewRatingId)});
	}
}
