/*
 * Loads full details for one stored result in the background. It builds a details command from the
 * application's identity, session, locale and optional device location, and sends it through the
 * request API. The first non-null normal result in the response is written into the database row
 * with the given id. A null or empty detailsId skips the request entirely, and the task always
 * returns null.
 */
package com.veltenia.ed.verticals.tasks;

import android.util.Log;

import com.veltenia.ed.domain.command.v15.GetDetailsV15Command;
import com.veltenia.ed.domain.response.v15.NormalResultV15;
import com.veltenia.ed.domain.response.v15.SearchResultV15List;
import com.veltenia.ed.domain.response.v15.SearchV15Response;
import com.veltenia.ed.verticals.VerticalApplication;

import java.io.IOException;
import java.util.List;

public abstract class DetailsTask extends ErrorCheckingTask<Void> {
	
	private static final String LOG_TAG = DetailsTask.class.getSimpleName();
	
	private VerticalApplication application;
	private String detailsId;
	/**
	 * Database row id that receives the details; detailsId is what the server is asked for.
	 */
	private long id;
	private String context;
	private int ranking;
	private String advertType;
	private String type;
	
	public DetailsTask(VerticalApplication application, String context, long id, String detailsId, int ranking, String advertType, String type) {
		this.application = application;
		this.context = context;
		this.id = id;
		this.detailsId = detailsId;
		this.ranking = ranking;
		this.advertType = advertType;
		this.type = type;
	}

	@Override
	public Void tryInBackground() throws IOException {
		Log.i(LOG_TAG, "starting details load");
		
		// Without a detailsId there is nothing to request, so the database is left untouched.
		if(detailsId != null && detailsId.length() > 0) {
			GetDetailsV15Command command = new GetDetailsV15Command();
			command.setApplicationId(application.getApplicationId());
			command.setApplicationType(application.getApplicationType());
			command.setApplicationVersion(application.getApplicationVersion());
			command.setSessionId(application.getSessionManager().getSessionId());
			command.setLocale(application.getLocale());
			command.setOpco(application.getOpco());
			command.setSearchType(type);
			// Current time in milliseconds, sent as text.
			command.setClientTime(String.valueOf(System.currentTimeMillis()));
			command.setChannelId(application.getChannelId());
			command.setDetailsId(detailsId);
			command.setDetailScreenWidth(application.getScreenWidth());			
			command.setContext(context);
			command.setRanking(String.valueOf(ranking));
			command.setAdvertType(advertType);
			
			// Coordinates are set only when the application has a location.
			if(application.getLocation() != null) {
				command.setDeviceLatitude(String.valueOf(application.getLocation().getLatitude()));
				command.setDeviceLongitude(String.valueOf(application.getLocation().getLongitude()));
			}
			
			SearchV15Response response = application.getRequestAPI().getDetails(command);
			
			// Stays null when the response, its lists or their entries are missing, in which case
			// nothing is written.
			NormalResultV15 result = null;
			if(response != null) {
				List<SearchResultV15List> results = response.getSearchResultLists();
				if(results != null) {
					for(SearchResultV15List list : results) {
						List<NormalResultV15> resultList = list.getNormalResults();
						if(resultList != null) {
							for(NormalResultV15 normalResult : resultList) {
								// Null entries are passed over; the inner break fires on the first
								// non-null one, and the outer break then leaves the list loop too.
								result = normalResult;
								
								// assume the first result is the only one
								if(result != null) {
									break;
								}
							}
						}
						
						// assume the first result is the only one
						if(result != null) {
							break;
						}
					}
				}
			}

			if(result != null) {
				// Only the one result found above is stored; further results in the response are
				// ignored.
				application.getDatabase().updateDetailedResult(id, result);
			}
		}
		
		Log.i(LOG_TAG, "finished details load");
		
		return null;
	}
	
}
