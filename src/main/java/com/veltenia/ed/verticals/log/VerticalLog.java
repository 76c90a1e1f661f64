/*
 * Records user actions as LogInfo entries and writes each one to the application's database
 * through log. Each public method builds an ordered parameter list whose positions carry meaning,
 * picks an action id (often YP or WP by whether the listing's business type is "yp"), and attaches
 * the application's current location. The list-switch methods also log the initially shown results
 * on the search's first switch and then mark the search as switched in the database. Several
 * methods open category cursors and pass them to LogInfo.getBusinessClassification, which closes
 * them.
 */
package com.veltenia.ed.verticals.log;

import android.database.Cursor;
import android.location.Location;
import android.os.Build;

import com.veltenia.ed.domain.response.v15.CommunicationOption;
import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.database.CommunicationTable;
import com.veltenia.ed.verticals.database.ResultDetails;
import com.veltenia.ed.verticals.database.SearchDetails;
import com.veltenia.ed.verticals.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

public class VerticalLog {

	/**
	 * Source of the database, current location, phone helper and vertical mode used by every
	 * method.
	 */
	private VerticalApplication application;

	public VerticalLog(VerticalApplication application) {
		this.application = application;
	}

	/**
	 * Every entry built here goes through this single insert, with the application passed along to
	 * the database.
	 */
	void log(LogInfo logInfo) {
		application.getDatabase().insertLog(application, logInfo);
	}
	// Switch YP to WP in Business List Activity
	public void switchYPToWP(SearchDetails searchDetails) {
		// The switch itself is logged before the first-switch check, so on a first switch the
		// switch entry precedes the initial-results entry.
		log(new LogInfo(LogInfo.LOGID_SWITCH_YP_TO_WP,
				getSwitchLogParams(searchDetails, LogInfo.PAGE_LIST), application.getLocation()));

		if (!searchDetails.isSwitched()) { // First switch: log initial results and mark search as switched
			log(new LogInfo(LogInfo.LOGID_FIRST_WP,
					getResultInitialShownLogParams(searchDetails), application.getLocation()));
			// Saves the switched flag for this search id only after the initial-results entry has
			// been logged.
			application.getDatabase()
					.updateSearch(searchDetails.getSearchId(), true);
		}
	}

	/**
	 * Mirrors switchYPToWP, but the first-switch entry uses LOGID_FIRST_YP.
	 */
	public void switchWPToYP(SearchDetails searchDetails) {
		log(new LogInfo(LogInfo.LOGID_SWITCH_WP_TO_YP,
				getSwitchLogParams(searchDetails, LogInfo.PAGE_LIST), application.getLocation()));

		if (!searchDetails.isSwitched()) {// First switch: log initial results and mark search as switched
			log(new LogInfo(
					LogInfo.LOGID_FIRST_YP,
					getResultInitialShownLogParams(searchDetails), application.getLocation()));

			application.getDatabase()
					.updateSearch(searchDetails.getSearchId(), true);
		}
	}

	// Switch YP to WP in Map Activity
	public void switchYPToWPMap(SearchDetails searchDetails) {
		// Map variant: the page type is PAGE_MAP and the first-switch ids are the _MAP ones.
		log(new LogInfo(LogInfo.LOGID_SWITCH_YP_TO_WP,
				getSwitchLogParams(searchDetails, LogInfo.PAGE_MAP), application.getLocation()));
		if (!searchDetails.isSwitched()) {// First switch: log initial results and mark search as switched
			log(new LogInfo(LogInfo.LOGID_FIRST_WP_MAP,
					getResultInitialShownLogParams(searchDetails), application.getLocation()));
			application.getDatabase()
					.updateSearch(searchDetails.getSearchId(), true);
		}
	}

	// Switch WP to YP in Map Activity
	public void switchWPToYPMap(SearchDetails searchDetails) {
		log(new LogInfo(LogInfo.LOGID_SWITCH_WP_TO_YP,
				getSwitchLogParams(searchDetails, LogInfo.PAGE_MAP), application.getLocation()));
		if (!searchDetails.isSwitched()) { // First switch: log initial results and mark search as switched
			log(new LogInfo(LogInfo.LOGID_FIRST_YP_MAP,
					getResultInitialShownLogParams(searchDetails), application.getLocation()));
			application.getDatabase()
					.updateSearch(searchDetails.getSearchId(), true);
		}
	}

	/**
	 * The four switches between a list and the map carry null params, so no search data is logged
	 * with them.
	 */
	public void switchYPToMap() {// Switched from YP to MP
		log(new LogInfo(LogInfo.LOGID_SWITCH_YP_TO_MAP, null, application
				.getLocation()));
	}

	public void switchWPToMap() {// Switched from WP to MP
		log(new LogInfo(LogInfo.LOGID_SWITCH_WP_TO_MAP, null, application
				.getLocation()));
	}
	
	public void switchMapToWP() {//Switched from MP to WP
		log(new LogInfo(LogInfo.LOGID_SWITCH_MAP_TO_WP, null,
				application.getLocation()));
	}

	public void switchMapToYP() {// Switched from MP to YP
		log(new LogInfo(LogInfo.LOGID_SWITCH_MAP_TO_YP, null,
				application.getLocation()));
	}

	/**
	 * Get the log parameters of switching between YP and WP.
	 * 
	 * @param searchDetail
	 *            The search detail.
	 * @param pageType
	 *            the page the switch happened on
	 * @return The string list of YP and WP log parameters.
	 */
	private List<String> getSwitchLogParams(SearchDetails searchDetail,
			String pageType) {
		// Builds eight fields in a fixed order. Missing or empty category and location keys become
		// "-"; the other search fields are added as they are.
		List<String> params = new LinkedList<String>();
		params.add(pageType); // [0] page type
		params.add(String.valueOf(searchDetail.getPage())); // [1] page number
		params.add(searchDetail.getSearchType()); // [2] search type
		params.add(searchDetail.getSearchCategory()); // [3] search category
		params.add(isEmpty(searchDetail.getSearchCatKey()) ? "-" : searchDetail.getSearchCatKey()); // [4] category key
		params.add(searchDetail.getSearchLocation()); // [5] search location
		params.add(isEmpty(searchDetail.getSearchLocKey()) ? "-" : searchDetail.getSearchLocKey()); // [6] location key
		// Compares without regard to case, so "YP" or "yp" gives COMPANY_LIST, while "wp" or a
		// null search type gives SUBSCR_LIST.
		params.add("yp".equalsIgnoreCase(searchDetail
				.getSearchType()) ? LogInfo.COMPANY_LIST : LogInfo.SUBSCR_LIST); // [7] list type
		return params;
	}

	private List<String> getResultInitialShownLogParams(
			SearchDetails searchDetail) {
		List<String> params = new LinkedList<String>();

		params.add(String.valueOf(searchDetail.getPage())); // [0] page number
		// For 3 yellow and 5 white items this gives "[Y:3,W:5]".
		params.add("[Y:" + searchDetail.getTotalYellowItems() + ",W:"
				+ searchDetail.getTotalWhiteItems() + "]"); // [1] result count

		StringBuffer logAllBizIDAndRank = new StringBuffer();
		logAllBizIDAndRank.append("[");

		// Reads the stored results of this search batch and vertical header to list every business
		// shown.
		Cursor results = application.getDatabase().selectSearchResults(searchDetail.getSearchType(),
				searchDetail.getSearchBatchId(), searchDetail.getVerticalHeaderId());

		if (results.moveToFirst()) {
			do {
				// Rebuilds the same inputs that getAdvertType(ResultDetails) uses, but from raw
				// columns, since only a cursor is available here.
				int type = results.getShort(results.getColumnIndex("Type"));
				boolean backgroundColor = results.getInt(results.getColumnIndex("BackgroundColorSelected")) != 0
						|| results.getInt(results.getColumnIndex("BackgroundColorUnselected")) != 0;
				boolean extraText = StringUtil.isNotEmptyString(results.getString(results.getColumnIndex("ExtraText")));
				int rank = results.getInt(results.getColumnIndex("RankingPosition"));

				String adType = LogInfo.getAdvertType(type, backgroundColor, extraText);
				// Each row becomes "(query,adType,rank)" with a rank of 0 written as "-", e.g.
				// "(123,TopRank,1)," or "(456,-,-),".
				logAllBizIDAndRank.append("(" + results.getString(results.getColumnIndex("Query")) + "," + adType + "," + (rank == 0 ? "-" : rank) + "),");
			} while (results.moveToNext());
		}
		// The cursor is opened and closed within this method.
		results.close();

		// drop the trailing comma, if any entry was appended
		if (logAllBizIDAndRank.length() > 1) {
			// With no rows the buffer holds only "[", so nothing is deleted and the result is
			// "[]".
			logAllBizIDAndRank.deleteCharAt(logAllBizIDAndRank.length() - 1);
		}
		logAllBizIDAndRank.append("]");
		params.add(logAllBizIDAndRank.toString()); // [2] business ids and ranks

		return params;
	}

	/**
	 * 
	 * @param resultDetail
	 *            resultDetail details
	 * @param pageTypeFromDetail
	 *            page that the logging function called from
	 */
	public void saveToContact(ResultDetails resultDetail,
			String pageTypeFromDetail) {
		// The YP branch logs seven fields and the other branch logs five; positions [0] to [2] are
		// the same in both.
		List<String> params = new LinkedList<String>();
		params.add(pageTypeFromDetail); // [0] page log before save to contact function call 
		params.add("" + resultDetail.getRank()); // [1] business rank (0 if no rank)
		params.add(resultDetail.getLogContent() == null ? "-" : resultDetail.getLogContent()); // [2] log content

		// Looked up before branching because both branches log the main phone number.
		List<CommunicationOption> commOpts = application.getDatabase()
				.selectAllCommunications(resultDetail.getListingId());

		// An exact, case-sensitive match on "yp"; any other value takes the WP branch.
		if (resultDetail.getListingBusinessType().equals("yp")) {
			params.add(LogInfo.getAdvertType(resultDetail)); // [3]
			// The cursor is closed inside getBusinessClassification, so it must not be used after
			// that call.
			Cursor categories = application.getDatabase().selectCategories(resultDetail.getListingId());
			params.add(LogInfo.getBusinessClassification(categories)); // [4]
			params.add(resultDetail.getQuery()); // [5] businessId
			
			// Get correct number for contact saving
			params.add(CommunicationTable.getContactOptionValue(commOpts,
					CommunicationTable.MAIN_PHONE)); // [6] phoneNumber
			log(new LogInfo(LogInfo.LOGID_YP_SAVETOCONTACT, params, application.getLocation()));
		} else {
			params.add(resultDetail.getDisplayName()); // [3] business name
			
			// Get correct number for contact saving
			params.add(CommunicationTable.getContactOptionValue(commOpts,
					CommunicationTable.MAIN_PHONE)); // [4] phoneNumber
			
			log(new LogInfo(LogInfo.LOGID_WP_SAVETOCONTACT, params, application.getLocation()));
		}
	}

	public void sendToFriend(ResultDetails resultDetail,
			String pageTypeFromDetail, String sendMethod) {

		List<String> params = new LinkedList<String>();
		// A null resultDetail logs nothing at all.
		if (resultDetail != null){
			params.add(pageTypeFromDetail); // [0] page type
			params.add(isEmpty(resultDetail.getQuery()) ? "-" : resultDetail.getQuery()); // [1] businessId
            params.add(sendMethod); // [2] sending method
			// Only the action id depends on the business type; both branches log the same three
			// fields.
			if (resultDetail.getListingBusinessType().equals(
					"yp")) {
                log(new LogInfo(LogInfo.LOGID_YP_SENDTOFRIEND, params, application.getLocation()));
            } else {
				log(new LogInfo(LogInfo.LOGID_WP_SENDTOFRIEND, params, application.getLocation()));
            }

        }
	}

	public void shareFacebook(ResultDetails resultDetail,
			String pageTypeFromDetail) {

		List<String> params = new LinkedList<String>();
		// A null resultDetail logs nothing; otherwise the YP id is used whatever the business
		// type.
		if (resultDetail != null) {
			params.add(pageTypeFromDetail); // [0] page type
			params.add(LogInfo
					.getAdvertType(resultDetail)); // [1]
			Cursor categories = application.getDatabase().selectCategories(
					resultDetail.getListingId());
			params.add(LogInfo
					.getBusinessClassification(categories)); // [2] BusinessClassification
			params.add(isEmpty(resultDetail.getQuery()) ? "-" : resultDetail.getQuery()); // [3] businessId
            // Added as it is, so a null URL is stored as null here, unlike in shareTwitter.
            params.add(resultDetail.getFacebookUrl()); // [4] Facebook URL
            log(new LogInfo(LogInfo.LOGID_YP_SHAREFACEBOOK, params, application.getLocation()));
        }
	}

	public void shareTwitter(ResultDetails resultDetail, String pageTypeFromDetail) {

		List<String> params = new LinkedList<String>();
		if (resultDetail != null) {
			params.add(pageTypeFromDetail); // [0] page type
			params.add(LogInfo.getAdvertType(resultDetail)); // [1]
			Cursor categories = application.getDatabase().selectCategories(
					resultDetail.getListingId());
			params.add(LogInfo
					.getBusinessClassification(categories)); // [2] BusinessClassification
			params.add(isEmpty(resultDetail.getQuery()) ? "-" : resultDetail.getQuery()); // [3] businessId
			// Position [4] holds getFacebookUrl, and a null value is written as "-".
			params.add(resultDetail.getFacebookUrl() == null ? "-" : resultDetail.getFacebookUrl()); // [4] Facebook URL
            log(new LogInfo(LogInfo.LOGID_YP_SHARETWITTER, params, application.getLocation()));
        }
	}

	public void call(ResultDetails resultDetail, String pageTypeFromDetail) {
		List<String> params = new LinkedList<String>();
		params.add(pageTypeFromDetail); // [0] page Type log before call
		params.add(String.valueOf(resultDetail.getRank())); // [1] business rank (0 if no rank)
		params.add(resultDetail.getLogContent() == null ? "-" : resultDetail.getLogContent()); // [2] list, log content (lcont)

		List<CommunicationOption> commOpts = application.getDatabase().selectAllCommunications(resultDetail.getListingId());

		// The YP branch is also taken for any listing when the application is not in classic
		// vertical mode, so such WP listings are logged as YP calls with seven fields.
		if (resultDetail.getListingBusinessType().equals("yp") || !application.isVerticalClassic()) {
			params.add(LogInfo.getAdvertType(resultDetail)); // [3]
			Cursor categories = application.getDatabase().selectCategories(resultDetail.getListingId());
			params.add(LogInfo.getBusinessClassification(categories)); // [4]
			params.add(resultDetail.getQuery()); // [5] businessId
			// The main phone number goes through addCountryCode before being logged, which
			// saveToContact does not do.
			params.add(application.getPhoneHelper().addCountryCode(CommunicationTable.getContactOptionValue(commOpts,
					CommunicationTable.MAIN_PHONE))); // [6] phoneNumber
			log(new LogInfo(LogInfo.LOGID_YP_CALL, params, application.getLocation()));
		} else {
			params.add(resultDetail.getDisplayName()); // [3] businessName
			params.add(application.getPhoneHelper().addCountryCode(CommunicationTable.getContactOptionValue(commOpts, CommunicationTable.MAIN_PHONE))); // [4] phoneNumber
			log(new LogInfo(LogInfo.LOGID_WP_CALL, params, application.getLocation()));
		}
	}

	public void email(ResultDetails resultDetail, String pageTypeFromDetail,
			String email) {
		List<String> params = new LinkedList<String>();
		params.add(pageTypeFromDetail); // [0] page Type log before call

		// The business id and address follow at positions [1] and [2]; the YP email id is used for
		// every listing.
		params.add(resultDetail.getQuery()); // businessId
		params.add(email); // mail address (from contact details)

		log(new LogInfo(LogInfo.LOGID_YP_EMAIL, params, application
				.getLocation()));
	}

	public void web(ResultDetails resultDetail, String pageTypeFromDetail,
			String website) {
		
		List<String> params = new LinkedList<String>();
		
		params.add(pageTypeFromDetail); // [0] page Type log before call
		// Five fields, logged with the YP web-link id whatever the business type.
		params.add(LogInfo.getAdvertType(resultDetail)); // [1]
		Cursor categories = application.getDatabase().selectCategories(
				resultDetail.getListingId());
		params.add(LogInfo.getBusinessClassification(categories)); // [2] BusinessClassification
		params.add(resultDetail.getQuery()); // [3] businessId
		params.add(website); // [4] web address

		log(new LogInfo(LogInfo.LOGID_YP_WEBLINK, params, application
				.getLocation()));
	}

	/**
	 * Takes the page type as its first argument, before the listing, unlike the other detail
	 * methods.
	 */
	public void logWriteReview(String pageTypeFromDetail,
			ResultDetails resultDetail, String reviewURL) {
		List<String> params = new LinkedList<String>();
		params.add(pageTypeFromDetail); // [0] page type
		params.add(LogInfo.getAdvertType(resultDetail)); // [1]
		Cursor categories = application.getDatabase().selectCategories(resultDetail.getListingId());
		params.add(LogInfo.getBusinessClassification(categories)); // [2] BusinessClassification
		params.add(resultDetail.getQuery()); // [3] businessId
		params.add(reviewURL); // [4] Review URL
		log(new LogInfo(LogInfo.LOGID_YP_WRITE_REVIEW_AND_RATING, params,
				application.getLocation()));
	}

	public void logCallCenterAccess() {
		// Both call-centre entries carry null params.
		log(new LogInfo(LogInfo.LOGID_EMERGENCY_PAGE, null, application.getLocation()));
	}

	public void logCallCenterCall() {
		log(new LogInfo(LogInfo.LOGID_EMERGENCY, null, application.getLocation()));
	}

	public void logHelpPageAccess(String pageTypeFromDetail) {
		// The entry carries only the help id and location, with null params.
		log(new LogInfo(LogInfo.LOGID_HELP, null, application.getLocation()));
	}
	
	public void logPublishingResultsToUniversalSearch(String searchTerm, String listingIds) {
		List<String> params = new LinkedList<String>();
		params.add(searchTerm);
		// The listing ids are logged as one string, in whatever format the caller passes.
		params.add(listingIds);

		log(new LogInfo(LogInfo.LOGID_PUBLISHING_RESULTS_TO_UNIVERSAL_SEARCH,
				params, application.getLocation()));
	}


	public void logDisplayingResultFromUniversalSearch(String listingId) {
		List<String> params = new LinkedList<String>();
		params.add(listingId);

		log(new LogInfo(LogInfo.LOGID_DISPLAYING_RESULT_FROM_UNIVERSAL_SEARCH,
				params, application.getLocation()));
	}

	public void logGotoMapFromDetail(
			String pageTypeFromDetail, ResultDetails resultDetail) {
		// Both branches log the same five fields; only the action id differs by business type.
		List<String> params = new LinkedList<String>();
        params.add(pageTypeFromDetail); // [0] page type
        params.add(String.valueOf(resultDetail.getRank())); // [1] business rank (0 if no rank)
        params.add(LogInfo.getAdvertType(resultDetail)); // [2]
		Cursor categories = application.getDatabase().selectCategories(resultDetail.getListingId());
		params.add(LogInfo.getBusinessClassification(categories)); // [3] BusinessClassification
		params.add(resultDetail.getQuery()); // [4] BusinessID

		if (resultDetail.getListingBusinessType().equals("yp")) {
			log(new LogInfo(LogInfo.LOGID_YPDETAIL_SHOW_ON_MAP, params, application.getLocation()));
		} else {
			log(new LogInfo(LogInfo.LOGID_WPDETAIL_SHOW_ON_MAP, params, application.getLocation()));
		}

	}

	public void logLocationSearchOnMap(
			Location searchLocation) {
		List<String> params = new LinkedList<String>();

        // Logs the searched point as "(lat,lng)", e.g. "(52.5,13.4)", while the entry's own
        // location is the application's current location.
        params.add("(" + searchLocation.getLatitude() + ","
				+ searchLocation.getLongitude()
				+ ")"); // coordinate of the searched location
		log(new LogInfo(LogInfo.LOGID_LOCATION_SEARCH_ON_MAP, params,
				application.getLocation()));

	}

	private boolean isEmpty(String value) {
		// Treats null and "" alike, which is the test used for the "-" fallbacks above.
		return value == null||value.length()==0;
			
	}
	
	public void logStartup() {
		List<String> params = new LinkedList<String>();
		// Device model, a "-" placeholder and the SDK level string, in that order, the same three
		// fields that logRegistration logs.
		params.add(Build.MODEL);
		params.add("-");
		params.add(Build.VERSION.SDK);
		
		log(new LogInfo(LogInfo.LOGID_APP_LAUNCH, params, application.getLocation()));
	}

	public void logLockLocation() {
		// Carries null params.
		log(new LogInfo(LogInfo.LOGID_LOCK_MY_LOCATION, null, application.getLocation()));
	}
	
	/**
	 * Log the automatic registration of a new phone 
	 */
	public void logRegistration() {
		List<String> logParams = new LinkedList<String>();
		logParams.add(Build.MODEL);
		logParams.add("-");
		logParams.add(Build.VERSION.SDK);

		// Routed through the application's log instance instead of calling log directly, so it
		// goes through whichever VerticalLog the application holds.
		application.getLog().log(new LogInfo(LogInfo.LOGID_REGISTRATION, logParams,
	        application.getLocation()));
	}
}
