/*
 * Stores all points of a route in one SQLite table, tagging each row with a type code so via
 * points, turn instructions and plain geometry points share the same columns. insert writes one
 * Location per call and picks the code from its runtime class; select rebuilds the via points and
 * instructions of a route, and selectGeometry returns the bare geometry points. Rows link to a
 * route only through the routeId column, and delete removes every point of that route at once.
 * Upgrading drops the table and all stored points.
 */
package com.veltenia.ed.verticals.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.veltenia.android.maps.route.Instruction;
import com.veltenia.android.maps.route.ViaPoint;
import com.veltenia.android.maps.util.LocationFactory;

import java.util.LinkedList;
import java.util.List;

public abstract class RouteWaypointTable {

	public static final String ID = "_id";
	public static final String ROUTEID = "routeId";
	public static final String TYPE = "type";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";
	public static final String LISTINGID = "listingId";
	/**
	 * Holds the name of a via point or the text of an instruction; the stored column name comes
	 * from this string, not from the constant's name.
	 */
	public static final String TEXT = "ready";
	public static final String DISTANCE = "distance";
	public static final String DURATION = "duration";

	private static final String TABLE_NAME = "RouteWaypointTable";
	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
			+ " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ROUTEID
			+ " NUMERIC, " + TYPE + " NUMERIC, " + LONGITUDE + " REAL, "
			+ LATITUDE + " REAL, " + LISTINGID + " NUMERIC, " + TEXT
			+ " TEXT, " + DISTANCE + " REAL, " + DURATION + " NUMERIC " + ");";

	/**
	 * Codes written to the TYPE column; select and selectGeometry filter on them, so changing a
	 * value leaves rows already stored under the old value out of those queries.
	 */
	private static final int TYPE_VIAPOINT = 2;
	private static final int TYPE_INSTRUCTION = 4;
	private static final int TYPE_GEOMETRY = 8;

	private RouteWaypointTable() {
	}

	static void create(Context context, SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	static void upgrade(Context context, SQLiteDatabase db, int oldVersion,
			int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		create(context, db);
	}

	static long insert(SQLiteDatabase database, long routeId, Location wayPoint) {
		ContentValues v = new ContentValues();

		v.put(ROUTEID, routeId);
		v.put(LONGITUDE, wayPoint.getLongitude());
		v.put(LATITUDE, wayPoint.getLatitude());

		// ViaPoint is tested before Instruction; any other Location, including a plain one, falls
		// through to the geometry code and keeps only its coordinates.
		if (wayPoint instanceof ViaPoint) {
			ViaPoint viaPoint = (ViaPoint) wayPoint;

			v.put(TYPE, TYPE_VIAPOINT);
			v.put(TEXT, viaPoint.getName());
			v.put(LISTINGID, viaPoint.getId());
		} else if (wayPoint instanceof Instruction) {
			Instruction instruction = (Instruction) wayPoint;

			// Distance and duration are filled only for instructions; via point and geometry rows
			// leave them NULL.
			v.put(TYPE, TYPE_INSTRUCTION);
			v.put(TEXT, instruction.getText());
			v.put(DISTANCE, instruction.getDistance());
			v.put(DURATION, instruction.getDuration());
		} else {
			v.put(TYPE, TYPE_GEOMETRY);
		}

		return database.insert(TABLE_NAME, null, v);
	}

	static List<Location> select(SQLiteDatabase database, long routeId) {
		LinkedList<Location> waypoints = new LinkedList<Location>();

		// Geometry rows are excluded, so only via points and instructions come back; no ORDER BY
		// is given, so the list follows whatever order SQLite returns the rows in.
		Cursor cursor = database.query(TABLE_NAME, null, ROUTEID
				+ " = ? AND (" + TYPE + " = ? OR " + TYPE + " = ?)",
				new String[] { String.valueOf(routeId),
						String.valueOf(TYPE_INSTRUCTION),
						String.valueOf(TYPE_VIAPOINT), }, null, null, null);

		if (cursor.moveToFirst()) {
			// Column indexes are looked up once before the loop rather than for each row.
			int typeColumnIndex = cursor.getColumnIndex(TYPE);
			int latitudeColumnIndex = cursor.getColumnIndex(LATITUDE);
			int longitudeColumnIndex = cursor.getColumnIndex(LONGITUDE);
			int textColumnIndex = cursor.getColumnIndex(TEXT);
			int listingIdColumnIndex = cursor.getColumnIndex(LISTINGID);
			int distanceColumnIndex = cursor.getColumnIndex(DISTANCE);
			int durationColumnIndex = cursor.getColumnIndex(DURATION);
			Location waypoint;
			int type;

			do {
				type = cursor.getInt(typeColumnIndex);

				Location location = LocationFactory.buildLocation(
						cursor.getDouble(longitudeColumnIndex), cursor
								.getDouble(latitudeColumnIndex));

				if (type == TYPE_VIAPOINT) {
					waypoint = new ViaPoint(location,
							cursor.getString(textColumnIndex), cursor
									.getLong(listingIdColumnIndex));

					waypoints.add(waypoint);
				} else if (type == TYPE_INSTRUCTION) {
					// Instruction is built with duration before distance, the reverse of their
					// column order in the table.
					waypoint = new Instruction(location, cursor
							.getString(textColumnIndex), cursor
							.getLong(durationColumnIndex), cursor
							.getDouble(distanceColumnIndex));

					waypoints.add(waypoint);
				}

			} while (cursor.moveToNext());

		}

		// An empty result skips the loop entirely, and the cursor is still closed before the empty
		// list is returned.
		cursor.close();

		return waypoints;

	}

	static List<Location> selectGeometry(SQLiteDatabase database, long routeId) {
		LinkedList<Location> geometries = new LinkedList<Location>();

		// The WHERE clause already limits rows to TYPE_GEOMETRY, so the type check inside the loop
		// passes for every row returned.
		Cursor cursor = database.query(TABLE_NAME, null, ROUTEID + " = ? AND "
				+ TYPE + " = ?", new String[] { String.valueOf(routeId),
				String.valueOf(TYPE_GEOMETRY) }, null, null, null);

		if (cursor.moveToFirst()) {
			int typeColumnIndex = cursor.getColumnIndex(TYPE);
			int latitudeColumnIndex = cursor.getColumnIndex(LATITUDE);
			int longitudeColumnIndex = cursor.getColumnIndex(LONGITUDE);
			int type;

			do {
				type = cursor.getInt(typeColumnIndex);

				if (type == TYPE_GEOMETRY) {
					Location location = LocationFactory.buildLocation(
							cursor.getDouble(longitudeColumnIndex), cursor
									.getDouble(latitudeColumnIndex));
					geometries.add(location);
				}
			} while (cursor.moveToNext());
		}

		cursor.close();

		return geometries;

	}

	/**
	 * Deletes every row carrying this routeId, whatever its type; the summary row in RouteTable
	 * has its own delete.
	 */
	static void delete(SQLiteDatabase database, long routeId) {
		database
				.delete(TABLE_NAME, ROUTEID + " = ?",
						new String[] { String.valueOf(routeId)});
	}

}
