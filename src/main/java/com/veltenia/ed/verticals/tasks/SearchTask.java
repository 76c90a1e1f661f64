package com.veltenia.ed.verticals.tasks;

import android.database.Cursor;
import android.location.Location;
import android.util.Log;

import com.veltenia.ed.client.v15.RequestAPIV15;
import com.veltenia.ed.domain.command.v15.SearchV15Command;
import com.veltenia.ed.domain.response.v15.SearchV15Response;
import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.data.Disambiguation;
import com.veltenia.ed.verticals.database.Database;
import com.veltenia.ed.verticals.database.SearchDetails;
import com.veltenia.ed.verticals.util.StringUtil;
import com.veltenia.ed.verticals.util.UserSelectedSuggestion;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Creates one search per enabled vertical header in the early run and stores it in the
 * database, so that the search batch id is available at once.
 * <p/>
 * In the background the searches are run against the server and the search results are
 * stored in the database.
 */
public abstract class SearchTask extends ErrorCheckingEarlyResultTask<Long, Long> {

    /**
     * Value for showInView that selects the map view; LIST_VIEW selects the list view.
     */
    public static final String MAP_VIEW = "map";
    public static final String LIST_VIEW = "list";
    /**
     * Results requested per page; each page number passed in fetches this many.
     */
    public static final int PAGE_SIZE = 10;
    private static final String LOG_TAG = SearchTask.class.getSimpleName();
    private static final String SEARCHTYPE_ALL = "all";
    private final VerticalApplication application;

    /**
     * Identifies the context the search was initiated from.
     */
    private final String context;

    /**
     * If the search result should be shown in the list view "list" or
     * in the map view "map".
     */
    private final String showInView;

    /**
     * Free text search keywords.
     */
    private String freeText;

    /**
     * Location name
     */
    private String locationName;

    /**
     * Geographic location
     */
    private Location location;

    /**
     * Search type
     */
    private String searchType = "yp";

    /**
     * Batch search id
     */
    private long searchBatchId = -1;

    /**
     * SearchId of the existing Search.
     */
    private long searchId = -1;

    /**
     * Search commands keyed by their search id.
     */
    private Map<Long, SearchV15Command> searches = new HashMap<Long, SearchV15Command>();

    /**
     * Vertical headers to search in.
     */
    private int[] verticalHeaderIds;

    /**
     * Disambiguation applied to the search.
     */
    private Disambiguation mDisambiguation;
    private UserSelectedSuggestion userSelectedSuggestion;
    /**
     * Category key to search on.
     */
    private String categoryKey;
    /**
     * Page to retrieve.
     */
    private int page;
    /**
     * Whether a further page of an existing search is fetched.
     */
    private boolean isNextTenListings = false;
    /**
     * What have been refined on.
     */
    private List<String> refineIds;
    private String refineText;
    /**
     * Was the suggested location picked by the user.
     */
    private boolean locationImproved = false;

    /**
     * Constructor used to perform search with detailed parameters
     */
    private SearchTask(VerticalApplication application, String context, String showInView, String searchType, int[] verticalHeaderIds, int page) {
        // All public constructors end up here, so the refine and header handling below applies to
        // every search.
        this.application = application;
        this.context = context;
        this.showInView = showInView;
        this.page = page;
        this.searchType = searchType;
        if (verticalHeaderIds != null) {
            // Copied so later changes to the caller's array do not change which headers get
            // searched.
            this.verticalHeaderIds = verticalHeaderIds.clone();
        }
        // Only set if refine enabled.
        if (application.isRefineSupport()) {
            String[] configuredRefineIds = application.getRefineIds();
            if (configuredRefineIds != null && configuredRefineIds.length > 0) {
                // A LinkedList is used because earlyRun may append the refine-text id to it.
                // refineIds stays null unless refine is supported and at least one id is
                // configured.
                refineIds = new LinkedList<String>();
                for (String refineId : configuredRefineIds) {
                    refineIds.add(refineId);
                }
                refineText = application.getRefineText();
            }
        }
    }

    public SearchTask(VerticalApplication application, String context, String showInView, String searchType, int[] verticalHeaderIds, Location location, String what, String where,
                      UserSelectedSuggestion userSelectedSuggestion) {
        // Passes where before what, which fills locationName and freeText in that order.
        this(application, context, showInView, searchType, verticalHeaderIds, location, where, what);
        this.locationName = where;
        this.userSelectedSuggestion = userSelectedSuggestion;
    }

    public SearchTask(VerticalApplication application, String context, String showInView, String searchType, int[] verticalHeaderIds, Location location, String freeText, String locationName,
                      UserSelectedSuggestion userSelectedSuggestion, Disambiguation disambiguation, String categoryKey) {
        this(application, context, showInView, searchType, verticalHeaderIds, location, freeText, disambiguation);
        this.locationName = locationName;
        this.userSelectedSuggestion = userSelectedSuggestion;
        this.categoryKey = categoryKey;
    }

    public SearchTask(VerticalApplication application, String context, String searchView, String searchType, int[] verticalHeaderIds, Location location, String locationName, String freeText) {
        this(application, context, searchView, searchType, verticalHeaderIds, location);
        this.locationName = locationName;
        this.freeText = freeText;
    }

    public SearchTask(VerticalApplication application, String context, String searchView, int[] verticalHeaderIds, SearchDetails searchDetail) {
        // A search built from stored details always starts again at page 1.
        this(application, context, searchView, searchDetail.getSearchType(), verticalHeaderIds, 1);
        this.location = searchDetail.getLocation();
        this.locationName = searchDetail.getSearchLocation();
        this.freeText = searchDetail.getSearchCategory();
    }

    public SearchTask(VerticalApplication application, String context, String showInView, String searchType, int[] verticalHeaderIds, Location location, String what, Disambiguation disambiguation) {
        this(application, context, showInView, searchType, verticalHeaderIds, location, disambiguation);
        this.freeText = what;
    }

    public SearchTask(VerticalApplication application, String context, String showInView, String searchType, int[] verticalHeaderIds, Location location) {
        this(application, context, showInView, searchType, verticalHeaderIds, 1);
        this.location = location;
    }

    public SearchTask(VerticalApplication application, String context, String showInView, String searchType, int[] verticalHeaderIds, Location location, Disambiguation disambiguation) {
        this(application, context, showInView, searchType, verticalHeaderIds, location);
        mDisambiguation = disambiguation;
    }

    /**
     * Used when disambiguation was performed.
     */
    public SearchTask(VerticalApplication application, String context, String showInView, String searchType, int[] verticalHeaderIds, Location location, Disambiguation disambiguation, boolean locationImproved) {
        this(application, context, showInView, searchType, verticalHeaderIds, location);
        mDisambiguation = disambiguation;
        this.locationImproved = locationImproved;
    }

    /**
     * Reuse search batch id.
     */
    public SearchTask(VerticalApplication application, String context, String searchType, String showInView, SearchDetails searchDetail) {
        // The parameter order here is context, searchType, showInView. It differs from the other
        // constructors, but they are passed on in the usual order.
        this(application, context, showInView, searchType, new int[]{searchDetail.getVerticalHeaderId()}, searchDetail.getPage());
        // Marks a further page of an existing search. earlyRun then keeps the given search type,
        // adds no new batch or search row, and reuses the stored bounding box.
        this.isNextTenListings = true;
        this.searchBatchId = searchDetail.getSearchBatchId();
        this.searchId = searchDetail.getSearchId();
        this.location = searchDetail.getLocation();
        this.locationName = searchDetail.getSearchLocation();
        freeText = searchDetail.getSearchCategory();
        locationImproved = searchDetail.isLocationImproved();
    }

    /**
     * @see ErrorCheckingEarlyResultTask#earlyRun()
     */
    @Override
    public Long earlyRun() {
        Database db = application.getDatabase();
        // Captured before the classic override below, so the command reports the caller's type as
        // the shown type while searching on "all".
        String currentSearchType = searchType;
        /*
         * If vertical classic all enabled categories needs to
		 * be searched for.
		 */
        if (application.isVerticalClassic() && !isNextTenListings) {
            searchType = SEARCHTYPE_ALL;
        }

        // Pre-save the search batch.
        if (searchId == -1) {
            // A new batch is created only for a fresh search. When paging, the batch id comes from
            // the stored SearchDetails.
            searchBatchId = db.insertSearchBatch();
        }

        /*
         * Loop for each vertical id.
		 */
        for (int index = 0; index < verticalHeaderIds.length; index++) {
            int verticalId = verticalHeaderIds[index];
            /*
             * Only run if the vertical have been enabled.
			 */
            if (application.isVerticalHeaderEnabled(verticalId)) {
                SearchV15Command search = new SearchV15Command();
                search.setApplicationId(application.getApplicationId());
                search.setApplicationType(application.getApplicationType());
                search.setApplicationVersion(application.getApplicationVersion());
                search.setSessionId(application.getSessionManager().getSessionId());
                search.setLocale(application.getLocale());
                search.setOpco(application.getOpco());
                search.setChannelId(application.getChannelId());
                // Client time is sent as epoch milliseconds in decimal text.
                search.setClientTime(String.valueOf(System.currentTimeMillis()));
                search.setShowInView(showInView);
                search.setSearchRadius(application.getSearchDistance());
                search.setDetailScreenWidth(application.getScreenWidth());
                search.setContext(context);
                search.setShowSearchType(currentSearchType);
                search.setSearchType(searchType);
                search.setLocationImproved(locationImproved);
                if (categoryKey != null && categoryKey.length() > 0) {
                    search.setCategoryKeys(new String[]{categoryKey});
                }
                /**
                 * Add support for refining.
                 */
                if (refineIds != null && refineIds.size() > 0) {
                    // If the user added a refine text we need to use it.
                    if (refineText != null) {
                        refineText = refineText.trim();
                        // The list is shared by the commands of all headers, so the id goes in once.
                        if (refineText.length() > 0 && !refineIds.contains(String.valueOf(application.getRefineTextId()))) {
                            // A non-blank refine text is sent as one more refine option, the id
                            // returned by getRefineTextId, together with the trimmed text.
                            refineIds.add(String.valueOf(application.getRefineTextId()));
                        }
                    }
                    search.setRefineOptionIds(refineIds.toArray(new String[refineIds.size()]));
                    search.setRefineTexts(new String[]{refineText});
                }
                // A zero or negative id adds no header filter to the command.
                if (verticalId > 0) {
                    search.setVerticalHeaderIds(new int[]{verticalId});
                }
                // The device position is sent separately from the searched location, and only when
                // the application has a fix.
                if (application.getLocation() != null) {
                    search.setDeviceLatitude(String.valueOf(application.getLocation().getLatitude()));
                    search.setDeviceLongitude(String.valueOf(application.getLocation().getLongitude()));
                }
                search.setResultsPerPage(PAGE_SIZE);
                search.setPageNumber(page);

                // Stays 0 when no location is given. It is stored with the search row.
                float accuracy = 0;
                if (location != null) {
                    search.setLatitude(String.valueOf(location.getLatitude()));
                    search.setLongitude(String.valueOf(location.getLongitude()));
                    accuracy = location.getAccuracy();
                }
                if (locationName != null && locationName.length() > 0) {
                    search.setLocations(new String[]{locationName});
                }
                /**
                 * Only insert search phrase if it exists.
                 */
                if (StringUtil.isNotEmptyString(freeText)) {
                    search.setKeywords(new String[]{freeText});
                }
                /**
                 * If we searched on a suggestion, then use that information.
                 */
                if (mDisambiguation != null) {
                    // Applied after keywords and locations are set, so the disambiguation values
                    // replace them where they overlap.
                    updateSearchCommandWithDisambiguation(search, mDisambiguation);
                }
                if (userSelectedSuggestion != null) {
                    search.setWhatSuggestionSelections(userSelectedSuggestion.getWhatSuggestionList());
                    search.setWhereSuggestionSelections(userSelectedSuggestion.getWhereSuggestionList());
                }

                if (searchId != -1) {
                    // use the existing bounding box to fill the search command.
                    Cursor boundingBoxCursor = db.getBoundingBox(searchId, searchType);
                    if (boundingBoxCursor.moveToFirst()) {
                        search.setBbNwLatitude(boundingBoxCursor.getString(boundingBoxCursor.getColumnIndex("NWLatitude")));
                        search.setBbNwLongitude(boundingBoxCursor.getString(boundingBoxCursor.getColumnIndex("NWLongitude")));
                        search.setBbSeLatitude(boundingBoxCursor.getString(boundingBoxCursor.getColumnIndex("SELatitude")));
                        search.setBbSeLongitude(boundingBoxCursor.getString(boundingBoxCursor.getColumnIndex("SELongitude")));
                    }
                    boundingBoxCursor.close();
                }

                /*
                 * Store the search information.
                 */
                long currentSearchId;
                // Only a fresh search inserts a row. A further page reuses the id of the existing
                // search.
                if (searchId == -1) {
                    currentSearchId = db.insertSearch(searchBatchId, search, null, accuracy);
                } else {
                    currentSearchId = searchId;
                }

                // searchId is set only by the paging constructor, which passes one header, so a
                // reused id gives a single entry.
                searches.put(currentSearchId, search);
            }
        }
        return searchBatchId;
    }

    @Override
    public Long tryInBackground() throws IOException {
        Log.i(LOG_TAG, "starting search");

        Database db = application.getDatabase();
        RequestAPIV15 requestAPI = application.getRequestAPI();

        // Searches run one after another. An IOException stops the loop, and searches handled
        // before it stay stored. HashMap order does not follow header order.
        for (Map.Entry<Long, SearchV15Command> entry : searches.entrySet()) {

            long currentSearchId = entry.getKey();

            // Fetch the search result from the server.
            SearchV15Response searchResponse = requestAPI.search(entry.getValue());

            /*
             * Update the search with the information returned by the server.
			 */
            db.updateSearch(currentSearchId, searchResponse, isNextTenListings);

            /*
             * Remove any old search results from the search.
			 */
            db.clearFancyResults(currentSearchId);

            // Runs after the clear above, so the stored results and bounding box reflect only this
            // response.
            db.insertBoundingBox(currentSearchId, searchResponse);

            /*
             * Insert the search result into the database.
             */
            db.insertSearchResults(currentSearchId, searchResponse);

        }

        Log.i(LOG_TAG, "finished search");

        return searchBatchId;
    }

    /**
     * Fill the searchCommand with the information from the disambiguation object.
     */
    private void updateSearchCommandWithDisambiguation(SearchV15Command searchCommand, Disambiguation disambiguation) {
        // Only "what", "where" and "coordinate" are handled; any other type leaves the command
        // unchanged.
        if ("what".equals(disambiguation.getType())) {
            if (disambiguation.getReplaceKey() != null) {
                searchCommand.setLocationKeys(new String[]{disambiguation.getReplaceKey()});
            }
            if (disambiguation.getKey() != null) {
                searchCommand.setCategoryKeys(new String[]{disambiguation.getKey()});
            }
            // Keywords are always replaced by the use value, even when it is null.
            searchCommand.setKeywords(new String[]{disambiguation.getUseValue()});
        } else if ("where".equals(disambiguation.getType())) {
            if (disambiguation.getReplaceKey() != null) {
                searchCommand.setLocationKeys(new String[]{disambiguation.getReplaceKey()});
            } else {
                // Falls back to the plain key when there is no replace key.
                searchCommand.setLocationKeys(new String[]{disambiguation.getKey()});
            }
            searchCommand.setLocations(new String[]{disambiguation.getUseValue()});
        } else if ("coordinate".equals(disambiguation.getType())) {
            searchCommand.setLatitude(disambiguation.getLatitude());
            searchCommand.setLongitude(disambiguation.getLongitude());
            searchCommand.setLocations(new String[]{disambiguation.getUseValue()});
        }
    }
}
