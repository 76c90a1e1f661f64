/*
 * Persists contact options (display text, value, type and group) for results in an SQLite table,
 * and picks options of a given type out of in-memory lists. Rows point to a result through
 * ResultId, so delete, select and count act on all options of one result at once, while update
 * targets a single row by its own id. The two lookup helpers read CommunicationOption lists rather
 * than the database. Both fall back from the main phone type to the mobile phone type when no
 * option of the main type is present.
 */
package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.veltenia.ed.domain.response.v15.CommunicationOption;

import java.util.List;

/**
 * This class encapsulates operations on CommunicationTable object. Use static methods
 * to modify database.
 * @see com.veltenia.ed.domain.response.v15.CommunicationOption
 */
public class CommunicationTable {
	
	/**
     * Value type representing url.
     */
	public static final String URL = "url";
	
	/**
     * Value type representing email.
     */
	public static final String EMAIL = "email";
	
	
	/**
     * Group representing main communication options.
     */
	public static final String MAIN_COMM = "main";
	
	/**
     * Value type representing additional communication option
     */
	public static final String ADDTIONAL_COMM = "additional";
	
	/**
     * Value type representing main communication phone option
     */
	public static final String MAIN_PHONE = "mainPhone";
	
	/**
     * Value type representing mobile phone option
     */
	public static final String MOBILE_PHONE = "mobilePhone";
	
	
	/**
     * Value type representing fax number.
     */
	public static final String FAX = "fax";
	
	
	// ID field
	static final String ID = "_id";
	
	//
	// ************ Linked data ************ //
	//
	
	// Id of the result this option belongs to
	static final String RESULT_ID = "ResultId";
	
	// Display text
	static final String DISPLAY_TEXT = "DisplayText";
	
	// Value to use
	static final String USE_VALUE = "UseValue";
	
	// Value type (url, email, fax)
	static final String TYPE = "CommType";
	
	// Group: main, additional
	static final String GROUP = "CommGroup";

	// Table definition
	private static final String TABLE_NAME = "CommunicationTable";	
	
	// Table creation SQL statement
	private static final String TABLE_CREATE = 
			"CREATE TABLE CommunicationTable (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +					 
									RESULT_ID + " INTEGER," +
									DISPLAY_TEXT + " TEXT, " +
									USE_VALUE + " TEXT," +
									TYPE + " TEXT," + 
									GROUP + " TEXT )";

	/**
	 * The private constructor means only the static members are ever used.
	 */
	private CommunicationTable() {}
	
	static void create(Context context, SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}
	
	static void upgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
		// Every stored option is lost on upgrade, and create rebuilds an empty table.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		create(context, database);
	}
	
	static long insert(SQLiteDatabase database, 
		long resultId, String displayText, String useValue,	String type, String group) {
		
		ContentValues cv = new ContentValues();
		cv.put(RESULT_ID, resultId);
		cv.put(DISPLAY_TEXT, displayText);
		cv.put(USE_VALUE, useValue);
		cv.put(TYPE, type);
		cv.put(GROUP, group);
		
		// Returns the new row id, or -1 if the insert fails.
		return database.insert(TABLE_NAME, null, cv);
	}
	
	static void update(SQLiteDatabase database, long id,
			long resultId, String displayText, String useValue, String type, String group) {
		ContentValues cv = new ContentValues();
		cv.put(RESULT_ID, resultId);
		cv.put(DISPLAY_TEXT, displayText);
		cv.put(USE_VALUE, useValue);
		cv.put(TYPE, type);
		cv.put(GROUP, group);
		
		// Every column except the id is overwritten, so callers must pass all values and not just
		// the changed ones.
		database.update(TABLE_NAME, cv, ID + "=?", new String[]{String.valueOf(id)});
	}
	
	static void delete(SQLiteDatabase database, long resultId) {
		// Removes all options of the result in one statement.
		database.delete(TABLE_NAME, RESULT_ID + "=?", new String[] {String.valueOf(resultId)});
	}
	
	static Cursor select(SQLiteDatabase database, long resultId) {
		return database.query(TABLE_NAME, null, RESULT_ID + "=?", new String[] {String.valueOf(resultId) }, null, null, null);
	}
	
	static Cursor select(SQLiteDatabase database, long resultId, String group) {
		// For example, group MAIN_COMM returns only the "main" rows of that result.
		return database.query(TABLE_NAME, null, 
				RESULT_ID + "=? AND " + GROUP + "=?", 
				new String[] { String.valueOf(resultId), group }, null, null, null);	
	}
	
	
	static long count(SQLiteDatabase database, long resultId) {
		// resultId is a long and is concatenated straight into the SQL. COUNT(*) always yields one
		// row, so simpleQueryForLong gives 0 when the result has no options.
		final String sqlCount = "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + RESULT_ID + "=" + resultId;
		final SQLiteStatement st = database.compileStatement(sqlCount);
		final long count = st.simpleQueryForLong();
		st.close();
		
		return count;
	}
	
	public static String getContactOptionValue(List<CommunicationOption> commOptions, String communicationOptionType)
	{
		// Starts as the empty string, which is what the method returns when nothing matches and no
		// fallback applies.
		String result = "";

		for(CommunicationOption commOpt : commOptions)
		{
			// The first matching option wins and is returned at once, even if its value is empty.
			// A null list, or an option whose type is null, throws NullPointerException.
			if(commOpt.getType().equals(communicationOptionType))
			{
				result = commOpt.getUseValue();
				return result;
			}
		}
		// This is reached only when no option of the requested type exists, so result is still
		// empty here. For MAIN_PHONE the lookup repeats with MOBILE_PHONE: for example, options
		// [fax, mobilePhone] asked for mainPhone yield the mobile value.
		if(MAIN_PHONE.equals(communicationOptionType) && 
			(result == null || result.length() == 0))
		{
			result = getContactOptionValue(commOptions, MOBILE_PHONE);
		}

		return result;
	}

	public static CommunicationOption getContactOption(List<CommunicationOption> commOptions, String communicationOptionType)
	{
		CommunicationOption result = null;

		for(CommunicationOption commOpt : commOptions)
		{
			// The loop does not stop at a match, so with duplicates the last option of the type is
			// returned, whereas getContactOptionValue takes the first.
			if(commOpt.getType().compareTo(communicationOptionType) == 0)
			{
				result = commOpt;
			}
		}
		
		// Falls back to the mobile phone only when no main phone option exists. The recursion ends
		// because MOBILE_PHONE is not MAIN_PHONE.
		if(MAIN_PHONE.equals(communicationOptionType) && result == null)
		{
			result = getContactOption(commOptions, MOBILE_PHONE);
		}

		return result;
	}

}
