/*
 * Holds one log entry (an action id, an optional list of string parameters, a location and the
 * moment the entry was created) together with the page, advert-type and list-type labels and the
 * action ids that VerticalLog uses to fill entries. getAdvertType turns a listing's type,
 * background colours and extra text into one advert label, and getBusinessClassification joins a
 * listing's category rows into one string.
 */
package com.veltenia.ed.verticals.log;

import android.database.Cursor;
import android.location.Location;

import com.veltenia.ed.verticals.database.ResultDetails;

import java.util.Date;
import java.util.List;

public class LogInfo {

	/**
	 * Page names written as the page-type parameter of entries; VerticalLog puts PAGE_LIST or
	 * PAGE_MAP first in its switch entries.
	 */
	public static final String PAGE_HOME = "search";
	public static final String PAGE_LIST = "result";
	public static final String PAGE_MAP = "map";
	public static final String PAGE_NEARBY = "near me";
	public static final String PAGE_WIDGET_TEXT_FIELD = "widgetTextField";
	public static final String PAGE_WIDGET_VERTICAL_BUTTON = "widgetVerticalButton";
	public static final String PAGE_PHONE_GLOBAL_SEARCH = "phoneGlobalSearch";
	public static final String PAGE_HELP = "help";
	public static final String PAGE_TERMS = "terms";
	public static final String PAGE_CALL = "call";
	public static final String PAGE_DETAIL = "resultDetails";
	


	/**
	 * Labels that getAdvertType returns; a listing that matches none of its cases gets "-"
	 * instead.
	 */
	public static final String ADVERTTYPE_TOPRANK = "TopRank";
	public static final String ADVERTTYPE_GOLDSL = "GoldSL";
	public static final String ADVERTTYPE_CATBAN = "CatBan";
	public static final String ADVERTTYPE_SETUPFEE = "SetupFee";

	/**
	 * List-type labels picked by search type: COMPANY_LIST for "yp" searches and SUBSCR_LIST for
	 * every other type.
	 */
	public static final String SUBSCR_LIST = "SUBSCR_LIST";
	public static final String COMPANY_LIST = "COMPANY_LIST";

	/**
	 * Action ids are package-private, so only classes in this package, such as VerticalLog, can
	 * build entries with them.
	 */
	static final int LOGID_APP_LAUNCH = 0;
	static final int LOGID_FIRST_YP = 10;
	static final int LOGID_SWITCH_WP_TO_YP = 11;
	static final int LOGID_SWITCH_YP_TO_MAP = 12;

	static final int LOGID_FIRST_YP_MAP = 15;
	static final int LOGID_FIRST_WP_MAP = 25;
	static final int LOGID_SWITCH_MAP_TO_YP = 17;
	static final int LOGID_SWITCH_MAP_TO_WP = 27;
	static final int LOGID_FIRST_WP = 20;
	static final int LOGID_SWITCH_WP_TO_MAP = 22;
	static final int LOGID_SWITCH_YP_TO_WP = 21;

	static final int LOGID_LOCATION_SENDTOFRIEND = 505;
	static final int LOGID_LOCATION_SEARCH_ON_MAP = 55;

	static final int LOGID_YP_CALL = 101;
	static final int LOGID_YP_WEBLINK = 102;
	static final int LOGID_YP_EMAIL = 103;
	static final int LOGID_YP_SAVETOCONTACT = 104;
	static final int LOGID_YP_SENDTOFRIEND = 105;
	static final int LOGID_YP_SHAREFACEBOOK = 109;
	static final int LOGID_YP_WRITE_REVIEW_AND_RATING = 108;
	static final int LOGID_YP_SHARETWITTER = 110;

	static final int LOGID_WP_CALL = 201;
	static final int LOGID_WP_SAVETOCONTACT = 204;
	static final int LOGID_WP_SENDTOFRIEND = 205;

	static final int LOGID_LOCK_MY_LOCATION = 1000;

	static final int LOGID_EMERGENCY_PAGE = 8000;
	static final int LOGID_EMERGENCY = 8001;
	static final int LOGID_REGISTRATION = 8500;
	static final int LOGID_HELP = 9000;

	static final int LOGID_PUBLISHING_RESULTS_TO_UNIVERSAL_SEARCH = 7030;

	static final int LOGID_DISPLAYING_RESULT_FROM_UNIVERSAL_SEARCH = 7031;

	private final int actionId;
	private final Location location;
	private final Date date;
	private final List<String> params;

	static final int LOGID_YPDETAIL_SHOW_ON_MAP = 150;
	static final int LOGID_WPDETAIL_SHOW_ON_MAP = 250;

	/**
	 * Stamps the entry with the time of construction, not the time of insertion, and keeps the
	 * given params list itself rather than a copy; params may be null.
	 */
	public LogInfo(int actionId, List<String> params, Location location) {
		this.actionId = actionId;
		this.date = new Date();
		this.params = params;
		this.location = location;
	}

	public int getActionId() {
		return actionId;
	}

	public Date getDate() {
		return date;
	}

	public List<String> getParams() {
		return params;
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * Get all business classification and return them in one string separated
	 * by comma. The cursor ownership is taken over by this call and the
	 * cursor is closed by this method.
	 * 
	 * @param cursor
	 *            The business listing classification cursor.
	 * @return The all business classification comma separated.
	 */
	public static String getBusinessClassification(Cursor cursor) {
		// Starts as "-" so that a cursor with no rows yields "-"; once a row exists, the text is
		// reset and each Value is appended followed by ", ".
		String res = "-";
		if (cursor.moveToFirst()) {
			res = "";
			do {
				String value = cursor
						.getString(cursor
								.getColumnIndex("Value"));
				res += (value + ", ");
			} while (cursor.moveToNext());
		}
		cursor.close();
		// Cuts the final ", " from a filled result: rows A and B give "A, B, " and then "A, B".
		// The "-" default has length 1 and is kept as it is.
		if (res.length() > 1) {
			res = res.substring(0, res.length() - 2);
		}
		return res;
	}

	/**
	 * Getting the advertisement type of the result
	 * 
	 * @param resultDetail
	 *            the detail of the result, useful to return the advertisement
	 *            type (AD_TYPE)
	 * @return the type of display (AD_TYPE)
	 */
	public static String getAdvertType(ResultDetails resultDetail) {
		// Reduces the listing to the three inputs of the overload: whether either background
		// colour (selected or unselected) is non-zero, and whether the extra text is non-null and
		// non-empty.
		return getAdvertType(resultDetail.getType(), resultDetail.getBackgroundColor(true) != 0 || resultDetail.getBackgroundColor(false) != 0, resultDetail
				.getExtraText() != null && resultDetail.getExtraText().length() > 0);

	}

		
	/**
	 * Banner types take precedence over everything else. For other types, a background colour
	 * gives TopRank before extra text is checked, so a listing with both counts as TopRank and one
	 * with only extra text counts as SetupFee.
	 */
	public static String getAdvertType(int type, boolean backgroundColor, boolean extraText) {
		if (type == ResultDetails.TYPE_CATEGORYBANNER)
			return ADVERTTYPE_CATBAN;
		else if (type == ResultDetails.TYPE_GOLDENBANNER)
			return ADVERTTYPE_GOLDSL;

		else {
			if (backgroundColor)
				return ADVERTTYPE_TOPRANK;
			else if (extraText)
				return ADVERTTYPE_SETUPFEE;
			else
				return "-";
		}

	}

	
}
