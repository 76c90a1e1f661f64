/*
 * Carries the current search text and suggestion settings to ChangeLocationActivity. It can also
 * carry a point to search near, stored as two separate doubles rather than a Location.
 * getNearLocation rebuilds that point, treating latitude and longitude both zero as no point.
 */
package com.veltenia.ed.verticals.intents;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.veltenia.ed.verticals.ChangeLocationActivity;

public class OpenSearchScreenIntent extends Intent{
	
	private final static String EXTRA_SEARCH_LOCATION = "searchLocation";

	private final static String EXTRA_SEARCH_TYPE = "searchType";
	
	private final static String EXTRA_SUGGESTION_LOCALE = "suggestionLocale";
	
	private final static String EXTRA_SUGGESTION_TYPE = "suggestionType";
	
	private final static String EXTRA_NEAR_LAT = "nearLat";
	
	private final static String EXTRA_NEAR_LON = "nearLon";

	public OpenSearchScreenIntent(Context packageContext, String searchLocation, String searchType, String suggestionLocale, String typeSuggestion) {
		super(packageContext, ChangeLocationActivity.class);
		
		putExtra(EXTRA_SEARCH_LOCATION, searchLocation);
		putExtra(EXTRA_SEARCH_TYPE, searchType);
		putExtra(EXTRA_SUGGESTION_LOCALE, suggestionLocale);
		putExtra(EXTRA_SUGGESTION_TYPE, typeSuggestion);
		// NO_HISTORY keeps this screen out of the back stack once the user leaves it, and
		// NO_ANIMATION skips the transition.
		addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
	
	}
	
	public OpenSearchScreenIntent(Context packageContext, String searchLocation, String searchType, String suggestionLocale, String typeSuggestion, Location searchNearLocation){
		this(packageContext, searchLocation, searchType, suggestionLocale, typeSuggestion);
		
		// The near point is stored only when a location string is also given; with a null
		// searchLocation the point is dropped and getNearLocation later returns null.
		if(searchLocation!=null && searchNearLocation!=null){
			putExtra(EXTRA_NEAR_LAT,searchNearLocation.getLatitude());
			putExtra(EXTRA_NEAR_LON, searchNearLocation.getLongitude());
		}
	}
	
	public static String getSearchType(Intent intent){
		return intent.getStringExtra(EXTRA_SEARCH_TYPE);
	}
	
	public static String getSearchLocation(Intent intent){
		return intent.getStringExtra(EXTRA_SEARCH_LOCATION);
	}
	public static String getSearchSuggestionType(Intent intent){
		return intent.getStringExtra(EXTRA_SUGGESTION_TYPE);
	}
	public static String getSearchSuggestionLocale(Intent intent){
		return intent.getStringExtra(EXTRA_SUGGESTION_LOCALE);
	}
	
	public static Location getNearLocation(Intent intent){
		Location result=null;
		
		// One nonzero coordinate is enough to rebuild a point: latitude 0 with longitude 10 comes
		// back as a Location, but a real point exactly at 0,0 comes back as null.
		double lat = intent.getDoubleExtra(EXTRA_NEAR_LAT, 0);
		double lon = intent.getDoubleExtra(EXTRA_NEAR_LON, 0);
		// 0,0 means no near location was stored
		if(lat!=0 || lon!=0){
			// The rebuilt Location's provider is just the class's simple name; only latitude and
			// longitude are set on it.
			result = new Location(OpenSearchScreenIntent.class.getSimpleName());
			result.setLatitude(lat);
			result.setLongitude(lon);
		}
		
		return result;
	}
}
