/*
 * Saves a route's summary (transportation mode, distance, duration) as one row in SQLite and reads
 * or deletes it by the generated id. Only static helpers exist, and the private constructor on the
 * abstract class prevents instances. Upgrading drops the table and every stored route with it.
 */
package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltenia.android.maps.route.Route;

public abstract class RouteTable {

	public static final String ID = "_id";
	public static final String TRANSPORTATION = "transportation";
	public static final String DISTANCE = "distance";
	public static final String DURATION = "duration";

	private static final String TABLE_NAME = "RouteTable";
	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
			+ " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TRANSPORTATION + " NUMERIC, " + DISTANCE + " REAL, " + DURATION
			+ " NUMERIC " + ");";

	private RouteTable() {
	}

	static void create(Context context, SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	static void upgrade(Context context, SQLiteDatabase db, int oldVersion,
			int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		create(context, db);
	}

	/**
	 * The route's own id is not written; AUTOINCREMENT assigns a new _id, which this returns (or
	 * -1 on failure) and which select and delete expect.
	 */
	static long insert(SQLiteDatabase database, Route route) {
		ContentValues v = new ContentValues();
		v.put(TRANSPORTATION, route.getTransportationMode());
		v.put(DISTANCE, route.getDistance());
		v.put(DURATION, route.getDuration());

		return database.insert(TABLE_NAME, null, v);
	}

	/**
	 * Returns null when no row has routeId; otherwise the Route gets the requested id plus the
	 * three stored fields.
	 */
	static Route select(SQLiteDatabase database, long routeId) {
		Route route = null;

		Cursor cursor = database.query(TABLE_NAME, null,
				ID + " = ?", new String[] { String.valueOf(routeId)},
				null, null, null);

		if (cursor.moveToFirst()) {
			route = new Route();
			route.setId(routeId);
			route.setTransportationMode(cursor.getInt(cursor
					.getColumnIndex(TRANSPORTATION)));
			route.setDistance(cursor.getDouble(cursor.getColumnIndex(DISTANCE)));
			route.setDuration(cursor.getLong(cursor.getColumnIndex(DURATION)));
		}

		// Closed on both paths, so the cursor is released whether or not a row was found.
		cursor.close();

		return route;

	}

	/**
	 * Removes only the summary row; rows in RouteWaypointTable with this routeId are not touched
	 * here.
	 */
	static void delete(SQLiteDatabase database, long routeId) {
		database.delete(TABLE_NAME, ID + " = ?",
				new String[] { String.valueOf(routeId)});
	}
}
