/*
 * Lists a search batch's results, or first runs a search and then reopens itself on the finished
 * batch. handleIntent picks the path. A ShowResultsIntent with a batch id and no refine or setting
 * flag goes straight to showResults, a refinement or settings search goes through settingSearch,
 * and a new search builds a SearchTask, waiting for a location report first when it searches near
 * me. Search tasks report back through sendBroadcast, tagged with this class's random token. The
 * receiver then dismisses the loading dialog, starts a fresh HomeActivity on the new batch and
 * finishes this one, or shows the service-down dialog. The static loadingDialog and the retained
 * searchTask carry a running search across a configuration change, and reaching the footer row
 * fetches further pages through pageTask.
 */
package com.veltenia.ed.verticals;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.veltenia.ed.verticals.adapter.ResultListAdapter;
import com.veltenia.ed.verticals.data.Disambiguation;
import com.veltenia.ed.verticals.database.Database;
import com.veltenia.ed.verticals.database.ResultDetails;
import com.veltenia.ed.verticals.database.SearchDetails;
import com.veltenia.ed.verticals.dialog.StatefulProgressDialog;
import com.veltenia.ed.verticals.intents.ShowDetailsIntent;
import com.veltenia.ed.verticals.intents.ShowResultsIntent;
import com.veltenia.ed.verticals.intents.ShowSettingsIntent;
import com.veltenia.ed.verticals.intents.StartSearchIntent;
import com.veltenia.ed.verticals.intents.TermsIntent;
import com.veltenia.ed.verticals.listener.DisambiguationDialogListener;
import com.veltenia.ed.verticals.location.VerticalLocationListener;
import com.veltenia.ed.verticals.log.LogInfo;
import com.veltenia.ed.verticals.tasks.LogTask;
import com.veltenia.ed.verticals.tasks.SearchTask;
import com.veltenia.ed.verticals.util.DialogHelper;
import com.veltenia.ed.verticals.util.ErrorMessageFactory;
import com.veltenia.ed.verticals.util.StringUtil;

import java.net.URLDecoder;
import java.util.UUID;

/**
 * Result list screen. It shows the results of a search batch (ShowResultsIntent, from the map) or
 * runs the search of a StartSearchIntent (widget, refinement, settings, disambiguation) and then
 * shows its batch, as the map screen does.
 */
public class HomeActivity extends TitleActivity {

	/**
	 * Request codes for startActivityForResult; onActivityResult treats both the same way.
	 */
	private static final int REQUEST_REFINEMENT = 4;

	private static final int REQUEST_SETTING = 8;

	/**
	 * Intent extra set once this intent's search has run or its no-hits dialog has shown, so
	 * handleIntent and showResults do not repeat either for the same intent.
	 */
	private static final String EXTRA_IS_PROCESSED = "isProcessed";

	/**
	 * Intent extra set when a search task finishes; onResume reads it to dismiss a loading dialog
	 * that was left open while the screen was paused.
	 */
	private static final String EXTRA_LOADING_TASK_FINISH = "loadingTaskFinish";

	/**
	 * Saved-state key for whether the loading dialog was showing; onCreate reads it back into the
	 * rebuilt StatefulProgressDialog.
	 */
	private static final String EXTRA_SEARCH_DIALOG_VISIBLE = "searchDialogVisible";

	private static final String URL_EXPRESSION = "[a-z]+://.+";

	/**
	 * -1 means no batch: handleIntent does not take the showResults path, the map menu item is
	 * hidden and showMap does nothing.
	 */
	private long searchBatchId = -1;

	/**
	 * -1 means no header was chosen; showResults replaces it with the application's first header
	 * id, and a new search then runs over all enabled headers.
	 */
	private int verticalHeaderId = -1;

	/**
	 * Read from the intent and passed on unchanged to the map and settings screens; searchNearMe
	 * also makes a new search wait for a location.
	 */
	private boolean searchNearMe = false;

	private boolean mIsLockedMyLocation = false;

	private String searchNearByAddress = null;

	/**
	 * Either "yp" or "wp". handleIntent defaults it to "yp", and showResults switches it when only
	 * the other type has rows.
	 */
	private String searchType;

	/**
	 * True while the list shows place candidates instead of results; a row tap then picks a
	 * candidate, and paging is off because listedSearch returns null.
	 */
	private boolean showingDisambiguation = false;

	/**
	 * Owns the list's cursor, which is closed when the adapter is replaced and in onDestroy.
	 */
	private ResultListAdapter resultListAdapter;

	/**
	 * The first search of this screen, handed across a configuration change by
	 * onRetainNonConfigurationInstance.
	 */
	private SearchTask searchTask;

	/**
	 * The list's last row while the search has more hits than are listed, and the task that lists
	 * the next page. After a failed page only a tap on the row tries again.
	 */
	private View listLoading;

	private SearchTask pageTask;

	/**
	 * Set by a failed page and cleared by a tap on the footer row; while it is set, scrolling
	 * requests no pages.
	 */
	private boolean pageFailed = false;

	/**
	 * Keeps the application's location current, as on the map. A near-me search waits for its
	 * first report: it is searched once the listener has reported since this screen started it.
	 */
	private VerticalLocationListener locationListener;

	/**
	 * Set on this instance's first location report and never cleared, so later near-me searches
	 * take the application's location at once.
	 */
	private boolean locationReported = false;

	/**
	 * True while the looking-for-location dialog is up for a near-me search; the next report
	 * clears it and runs handleIntent again.
	 */
	private boolean waitingForLocation = false;

	/**
	 * Set by a failed first or settings search so that cancelling the service-down dialog closes
	 * the screen; a failed page leaves it unset.
	 */
	private boolean needToCloseActivity = false;

	/**
	 * Static as in the map screen: it carries whether the previous instance showed the loading
	 * dialog, so a recreated screen does not start the search again.
	 */
	private static StatefulProgressDialog loadingDialog;

	private BroadcastReceiver broadcastReceiver;

	/**
	 * Actions of the intents this screen sends to itself; sendBroadcast adds EXTRA_BROADCAST_TOKEN
	 * to each of them.
	 */
	private static final String ACTION_DISMISS_DIALOG = "dismissDialog";

	private static final String ACTION_SHOWRESULT = "showResult";

	private static final String ACTION_SERVICE_DOWN_DIALOG = "serviceDownDialog";

	private static final String EXTRA_BROADCAST_TOKEN = "broadcastToken";

	/**
	 * Random for each process and shared by all instances, so the receiver ignores broadcasts with
	 * these action names that came from elsewhere.
	 */
	private static final String BROADCAST_TOKEN = UUID.randomUUID().toString();

	/**
	 * True from registration in onResume until onPause; sendBroadcast sends through the system
	 * only while it is false.
	 */
	private boolean broadcastReceiverRegistered = false;

	// Cancelling the loading dialog stops a running search and closes the screen
	private OnCancelListener dialogCancelListener = new OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			// Only a running task is cancelled and the screen finished; after the task ends,
			// cancelling just closes the dialog.
			if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
				searchTask.cancel(true);
				finish();
			}
		}
	};

	private OnCancelListener mServiceDownCancelListener = new OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			if (needToCloseActivity) {
				// Reset before finishing, so the flag applies to one service-down dialog only.
				needToCloseActivity = false;
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Null on a first start; after a configuration change it is the search the previous
		// instance retained.
		searchTask = (SearchTask) getLastNonConfigurationInstance();

		setContentView(R.layout.results);

		if (savedInstanceState != null) {
			// The rebuilt static dialog records whether the old one was showing, so handleIntent
			// leaves the retained search running instead of starting another.
			loadingDialog = new StatefulProgressDialog(this,
					savedInstanceState.getBoolean(EXTRA_SEARCH_DIALOG_VISIBLE, false));
		}

		this.broadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// A broadcast without this class's token, such as one with the same action from
				// another app, is ignored.
				if (!BROADCAST_TOKEN.equals(intent.getStringExtra(EXTRA_BROADCAST_TOKEN))) {
					return;
				}

				if (ACTION_DISMISS_DIALOG.equals(intent.getAction())) {
					DialogHelper.dismissDialog(HomeActivity.this, DialogHelper.DIALOG_LOADING_RESULT);
				} else if (ACTION_SHOWRESULT.equals(intent.getAction())) {
					// The finished search is shown by a new instance of this screen.
					Intent showListIntent = new Intent(HomeActivity.this, HomeActivity.class);
					// The copied extras hold the batch id, type, header and near-me flag, so the
					// new screen's handleIntent takes the showResults path.
					showListIntent.putExtras(intent.getExtras());
					// The token is only for the receiver and is not passed on to the new screen.
					showListIntent.removeExtra(EXTRA_BROADCAST_TOKEN);
					showListIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(showListIntent);
					// The instance that ran the search closes in favour of the one that lists its
					// result.
					finish();
				} else if (ACTION_SERVICE_DOWN_DIALOG.equals(intent.getAction())) {
					DialogHelper.showDialog(HomeActivity.this, DialogHelper.DIALOG_SERVICE_DOWN);
				}
			}
		};

		// A report that arrives before any near-me search is waiting only sets locationReported.
		locationListener = new VerticalLocationListener(application, application.getUpdateTime()) {
			public void onLocationUpdated(Location location) {
				locationReported = true;
				if (waitingForLocation) {
					waitingForLocation = false;
					DialogHelper.dismissDialog(HomeActivity.this, DialogHelper.DIALOG_LOOKING_LOCATION);
					// By the time a report arrives, getIntent returns the intent whose search
					// started the wait, because onNewIntent stores it right after handleIntent
					// returns.
					handleIntent(getIntent());
				}
			}
		};

		ListView resultsList = (ListView) findViewById(R.id.resultslist);
		resultsList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (showingDisambiguation) {
					// The listener restarts this screen with the chosen candidate.
					Cursor cursor = (Cursor) parent.getItemAtPosition(position);
					// A candidate's LocationImproved column above 0 is passed as true.
					new DisambiguationDialogListener(searchBatchId, HomeActivity.this, application.getDatabase(),
							searchType, cursor.getInt(cursor.getColumnIndex("LocationImproved")) > 0)
							.onClick(null, position);
				} else if (view == listLoading) {
					// A tap on the footer row clears a failed page and tries it again.
					pageFailed = false;
					showNextPage();
				} else {
					showDetails(id);
				}
			}
		});
		// Inflated with the list as parent but not attached; updateListLoading adds it as the
		// footer or removes it.
		listLoading = getLayoutInflater().inflate(R.layout.listloading, resultsList, false);
		resultsList.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last visible row is the list's last row, e.g. rows 10 to 19
				// visible of 20 gives 10 + 10 >= 20; visibleItemCount > 0 skips calls made before
				// layout.
				if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !pageFailed) {
					showNextPage();
				}
			}
		});

		handleIntent(getIntent());
	}

	/**
	 * Keeps the search task alive across a configuration change; onCreate takes it back.
	 */
	public Object onRetainNonConfigurationInstance() {
		return searchTask;
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Read back in onCreate to rebuild the static dialog with this visibility.
		outState.putBoolean(EXTRA_SEARCH_DIALOG_VISIBLE, loadingDialog != null
				&& loadingDialog.isShowing());
	}

	@Override
	public long getSearchbatchId() {
		return searchBatchId;
	}

	/**
	 * handleIntent runs before setIntent, so during it getIntent still returns the previous
	 * intent, while callbacks that run later read the new one.
	 */
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		handleIntent(intent);

		setIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// A missing or empty type becomes "yp".
		searchType = StartSearchIntent.getSearchType(intent);
		if (!StringUtil.isNotEmptyString(searchType)) {
			searchType = "yp";
		}

		searchBatchId = ShowResultsIntent.getSearchBatchId(intent);
		verticalHeaderId = ShowResultsIntent.getVerticalHeaderId(intent);
		searchNearMe = ShowResultsIntent.isSearchNearMe(intent);
		mIsLockedMyLocation = ShowResultsIntent.isLockedMyLocation(intent);
		searchNearByAddress = ShowResultsIntent.getSearchNearByAddress(intent);

		// A batch id without a refine or setting flag means the search is done and only needs
		// listing.
		if (!StartSearchIntent.isRefineSearch(intent) && !StartSearchIntent.isSettingSearch(intent)
				&& searchBatchId != -1) {
			showResults(intent);
		} else if ((loadingDialog == null || !loadingDialog.isVisibleInPreviousInstance())
				&& !intent.getBooleanExtra(EXTRA_IS_PROCESSED, false)) {
			// Reached only when no previous instance's loading dialog was showing and this
			// intent's search has not run, so a recreated screen leaves the retained search to
			// finish.
			if (StartSearchIntent.isRefineSearch(intent)) {
				startRefineSearch(intent);
			} else if (StartSearchIntent.isSettingSearch(intent)) {
				startSettingSearch(intent);
			} else {
				// A search is run by this screen and shown once it finishes.
				String locationName = StartSearchIntent.getLocationName(intent);
				String typeName = StartSearchIntent.getTypeName(intent);

				// Nothing is searched when both the location name and the type name are empty.
				if (StringUtil.isNotEmptyString(locationName) ||
						StringUtil.isNotEmptyString(typeName)) {
					Location location = null;

					// A near-me search needs a current fix, once the location listener has reported.
					if (searchNearMe && (locationReported || !locationListener.isActive())) {
						// With searchNearMe false this is skipped, and the intent's own location
						// is used below.
						location = application.getLocation();
					}

					// Example: for a near-me search whose listener is active but has not reported,
					// location stays null and the waiting branch below runs.
					if (!searchNearMe || location != null) {
						// True only for a near-me search whose location text is the
						// current-location string; it becomes the result's searchNearMe extra.
						final boolean isSearchWithCurrentLocation = location != null && locationName != null
								&& locationName.trim().equals(getString(R.string.currentLocationText));

						if (!searchNearMe) {
							location = StartSearchIntent.getLocation(intent);
						}

						// An unknown disambiguation id yields null, which is replaced by an empty
						// Disambiguation, so SearchTask always gets one.
						Disambiguation disambiguation = application.getDatabase()
								.getDisambiguationById(StartSearchIntent.getDisambiguationId(intent));

						if (disambiguation == null) {
							disambiguation = new Disambiguation();
						}

						String searchContext = StartSearchIntent.getSearchContext(intent);
						if (searchContext == null) {
							searchContext = LogInfo.PAGE_LIST;
						}

						this.searchTask = null;
						// a search in one vertical (a widget button) runs and is listed in that vertical
						searchTask = new SearchTask(application, searchContext, SearchTask.LIST_VIEW, searchType,
								verticalHeaderId != -1 ? new int[] { verticalHeaderId } : application.getEnabledVerticalHeaderIds(),
								location, typeName, locationName,
								StartSearchIntent.getUserSelectedSuggestion(intent), disambiguation,
								StartSearchIntent.getCategoryKey(intent)) {
							// Shows the loading dialog, whose cancel listener stops this task.
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								DialogHelper.showDialog(HomeActivity.this, DialogHelper.DIALOG_LOADING_RESULT);
							}

							@Override
							public void onFinish() {
								// Marking the intent processed keeps handleIntent from running its
								// search again, and the finish flag lets onResume dismiss a dialog
								// left up while paused.
								getIntent().putExtra(EXTRA_IS_PROCESSED, true);
								getIntent().putExtra(EXTRA_LOADING_TASK_FINISH, true);
								sendBroadcast(new Intent(ACTION_DISMISS_DIALOG));
							}

							@Override
							public void onSuccess(Long searchBatchId) {
								// These extras are the ones handleIntent reads for the showResults
								// path of the new screen.
								Intent intent = new Intent(ACTION_SHOWRESULT);
								intent.putExtra("searchBatchId", searchBatchId);
								intent.putExtra("searchType", searchType);
								intent.putExtra("verticalHeaderId", verticalHeaderId);
								intent.putExtra("searchNearMe", isSearchWithCurrentLocation);
								sendBroadcast(intent);
							}

							@Override
							public void onFailure(Exception exception) {
								// Cancelling the service-down dialog then closes the screen.
								needToCloseActivity = true;

								sendBroadcast(new Intent(ACTION_SERVICE_DOWN_DIALOG));
							}
						};

						searchTask.executeForEarlyResult();
						new LogTask(application).execute();
					} else if (!locationReported && locationListener.isActive()) {
						// A fix the device already has is reported by the next message; the
						// application's location is taken when the listener keeps its own.
						waitingForLocation = true;
						DialogHelper.showDialog(this, DialogHelper.DIALOG_LOOKING_LOCATION);
						// Posted, so a report the listener delivers in the meantime clears
						// waitingForLocation first and the search does not start twice.
						new Handler().post(new Runnable() {
							public void run() {
								if (waitingForLocation && application.getLocation() != null) {
									locationListener.onLocationUpdated(application.getLocation());
								}
							}
						});
					} else {
						// Reached when the listener has reported without giving the application a
						// location, or when the listener is inactive: an active listener gets the
						// no-fix dialog, an inactive one the GPS-disabled dialog.
						DialogHelper.showDialog(this, locationListener.isActive()
								? DialogHelper.DIALOG_NO_GPS_LOCATION : DialogHelper.DIALOG_GPS_DISABLED);
					}
				}
			}
		}
	}

	/**
	 * Lists the results of the batch. A batch without results lists its place candidates, or
	 * shows the no-hits dialog once per intent.
	 */
	private void showResults(Intent intent) {
		// With no header chosen, the application's first vertical header id is used.
		if (verticalHeaderId == -1) {
			verticalHeaderId = application.getVerticalHeaderIds()[0];
		}

		Database database = application.getDatabase();
		Cursor searchResults = database.selectSearchResults(searchType, searchBatchId, verticalHeaderId);

		// When the requested type has no rows, the other of "yp"/"wp" is tried.
		if (searchResults.getCount() == 0) {
			// Example: "yp" with no rows tries "wp", and searchType switches to "wp" only when
			// that has rows.
			String type = "yp".equals(searchType) ? "wp" : "yp";
			Cursor otherResults = database.selectSearchResults(type, searchBatchId, verticalHeaderId);

			if (otherResults.getCount() > 0) {
				// Each branch closes the cursor it does not keep, so only one stays open.
				searchResults.close();
				searchResults = otherResults;
				searchType = type;
			} else {
				otherResults.close();
			}
		}

		showingDisambiguation = false;

		if (searchResults.getCount() == 0) {
			// With no results of either type, the batch's place candidates are listed instead.
			Cursor searchDisambiguationResults = database.selectSearchDisambiguationResults(searchBatchId);

			if (searchDisambiguationResults.getCount() > 0) {
				searchResults.close();
				searchResults = searchDisambiguationResults;
				showingDisambiguation = true;
			} else {
				searchDisambiguationResults.close();

				// Shown once for each intent, so handling the same intent again just lists an
				// empty list.
				if (!intent.getBooleanExtra(EXTRA_IS_PROCESSED, false)) {
					intent.putExtra(EXTRA_IS_PROCESSED, true);
					// Classic or refine-capable builds show the plain no-hits dialog; others show
					// a message with the search radius.
					if (application.isVerticalClassic() || application.isRefineSupport()) {
						DialogHelper.showDialog(this, DialogHelper.DIALOG_NORESULTFOUND);
					} else {
						DialogHelper.showDialog(this, DialogHelper.DIALOG_NORESULTFOUNDINKM);
					}
				}
			}
		}

		findViewById(R.id.didyoumean).setVisibility(showingDisambiguation ? View.VISIBLE : View.GONE);

		if (resultListAdapter != null) {
			// The previous adapter's cursor is closed before the new adapter replaces it.
			resultListAdapter.getCursor().close();
		}

		resultListAdapter = new ResultListAdapter(getLayoutInflater(), application, this, searchResults,
				searchBatchId);
		((ListView) findViewById(R.id.resultslist)).setAdapter(resultListAdapter);
		// Must come after setAdapter, because it compares the new adapter's row count with the
		// total.
		updateListLoading();

		updateHeaderTitleText(getApplicationTitle());
	}

	/**
	 * The search of the listed batch and type, or null when place candidates are listed.
	 */
	private SearchDetails listedSearch() {
		return showingDisambiguation ? null
				: application.getDatabase().selectSearch(searchBatchId, verticalHeaderId);
	}

	/**
	 * Ends the list in the listloading row while it lists fewer rows than the search's total of
	 * the shown type.
	 */
	private void updateListLoading() {
		ListView resultsList = (ListView) findViewById(R.id.resultslist);
		SearchDetails search = listedSearch();
		// Example: 20 listed yellow rows against a total of 45 add the footer, and 45 listed rows
		// remove it. Place candidates count as a total of 0, so they never get a footer.
		int total = search == null ? 0
				: "wp".equals(searchType) ? search.getTotalWhiteItems() : search.getTotalYellowItems();

		// Removed first, so the footer is never added twice.
		resultsList.removeFooterView(listLoading);
		if (resultListAdapter.getCount() < total) {
			resultsList.addFooterView(listLoading);
		}
	}

	/**
	 * Adds the next page of the listed search to its batch, then requeries the list.
	 */
	private void showNextPage() {
		SearchDetails search = listedSearch();

		// Skips while candidates are listed, while a page is still loading, or when the list has
		// no footer because every row is listed.
		if (search == null || (pageTask != null && pageTask.getStatus() != AsyncTask.Status.FINISHED)
				|| ((ListView) findViewById(R.id.resultslist)).getFooterViewsCount() == 0) {
			return;
		}
		// For n listed rows the page is n / PAGE_SIZE + 1, rounded down, so 2 × PAGE_SIZE rows ask
		// for page 3.
		search.setPage(resultListAdapter.getCount() / SearchTask.PAGE_SIZE + 1);
		// The footer's spinner shows while the page loads, and onFinish hides it.
		listLoading.findViewById(R.id.loading).setVisibility(View.VISIBLE);

		// Built from the stored search, so the page goes into the same batch that the adapter
		// requeries.
		pageTask = new SearchTask(application, LogInfo.PAGE_LIST, searchType, SearchTask.LIST_VIEW, search) {
			@Override
			public void onSuccess(Long searchBatchId) {
				// The requery shows the new rows, and updateListLoading then keeps or drops the
				// footer against the new count.
				resultListAdapter.requery();
				updateListLoading();
			}

			@Override
			public void onFailure(Exception exception) {
				// Stops scroll-triggered paging until the footer is tapped; needToCloseActivity
				// stays unset, so the screen stays open.
				pageFailed = true;
				sendBroadcast(new Intent(ACTION_SERVICE_DOWN_DIALOG));
			}

			@Override
			public void onFinish() {
				listLoading.findViewById(R.id.loading).setVisibility(View.GONE);
			}
		};
		pageTask.executeForEarlyResult();
	}

	/**
	 * A category banner with an external URL opens the browser; any other row opens the details
	 * screen, as the map's details bubble does.
	 */
	private void showDetails(long resultId) {
		// Null when the row is not in the batch, and the tap then does nothing.
		ResultDetails details = application.getDatabase().selectSearchResult(searchBatchId, resultId);

		if (details == null) {
			return;
		}

		String externalUrl = details.getExternalUrl();

		if (details.getType() == ResultDetails.TYPE_CATEGORYBANNER && externalUrl != null && externalUrl.length() > 0) {
			if (!externalUrl.matches(URL_EXPRESSION)) {
				externalUrl = URLDecoder.decode(externalUrl);
			}
			if (externalUrl.matches(URL_EXPRESSION)) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl)));
			}
		} else {
			// The listing's own business type, not the listed searchType, becomes the details
			// screen's search type.
			startActivity(new ShowDetailsIntent(this, DetailsActivity.class, searchBatchId, verticalHeaderId,
					details.getListingBusinessType(), resultId, LogInfo.PAGE_LIST));
		}
	}

	/**
	 * Nothing runs when searchBatchId is below 0.
	 */
	private void settingSearch(long searchBatchId,
			int[] verticalHeaderIds, final boolean searchNearMe, final boolean lockedMyLocation, int verticalId) {

		if (searchBatchId > -1) {
			// The stored search of that batch and vertical is run again over the given headers.
			SearchDetails searchDetails = application.getDatabase().selectSearch(searchBatchId, verticalId);

			this.searchTask = null;
			searchTask = new SearchTask(application, LogInfo.PAGE_LIST, SearchTask.LIST_VIEW,
					verticalHeaderIds, searchDetails) {
				@Override
				protected void onPreExecute() {
					DialogHelper.showDialog(HomeActivity.this, DialogHelper.DIALOG_LOADING_RESULT);
				}

				public void onFinish() {
					super.onFinish();

					// As for a new search, this marks the intent done and lets onResume dismiss a
					// dialog left up while paused.
					getIntent().putExtra(EXTRA_IS_PROCESSED, true);
					getIntent().putExtra(EXTRA_LOADING_TASK_FINISH, true);
					sendBroadcast(new Intent(ACTION_DISMISS_DIALOG));
				}

				public void onSuccess(Long searchBatchId) {
					Intent intent = new Intent(ACTION_SHOWRESULT);
					intent.putExtra("searchBatchId", searchBatchId);
					// The new batch is always listed as "yp" under the first enabled header;
					// showResults switches to "wp" when only that type has rows.
					intent.putExtra("searchType", "yp");
					intent.putExtra("verticalHeaderId", application.getEnabledVerticalHeaderIds()[0]);
					intent.putExtra("searchNearMe", searchNearMe);
					intent.putExtra("lockedMyLocation", lockedMyLocation);
					sendBroadcast(intent);
				}

				public void onFailure(Exception exception) {
					needToCloseActivity = true;

					sendBroadcast(new Intent(ACTION_SERVICE_DOWN_DIALOG));
				}
			};
			searchTask.executeForEarlyResult();
			new LogTask(application).execute();
		}
	}

	private void startRefineSearch(Intent intent) {
		// A refinement runs over all enabled headers; a settings search uses the headers its
		// intent carries.
		settingSearch(StartSearchIntent.getSearchBatchId(intent),
				application.getEnabledVerticalHeaderIds(),
				StartSearchIntent.isSearchNearMe(intent),
				StartSearchIntent.isLockedMyLocation(intent),
				StartSearchIntent.getVerticalHeaderId(intent));
	}

	private void startSettingSearch(Intent intent) {
		settingSearch(StartSearchIntent.getSearchBatchId(intent),
				StartSearchIntent.getVerticalHeaderIds(intent),
				StartSearchIntent.isSearchNearMe(intent),
				StartSearchIntent.isLockedMyLocation(intent),
				StartSearchIntent.getVerticalHeaderId(intent));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialogs the base class builds come first; only ids it returns null for are built here.
		Dialog dialog = super.onCreateDialog(id);

		if (dialog == null) {
			switch (id) {
			case DialogHelper.DIALOG_GPS_DISABLED:
			case DialogHelper.DIALOG_NO_GPS_LOCATION:
			case DialogHelper.DIALOG_NORESULTFOUND:
				dialog = DialogHelper.createDialog(this, id);
				break;
			case DialogHelper.DIALOG_LOOKING_LOCATION:
				dialog = DialogHelper.createProgressDialog(this, id);
				break;
			case DialogHelper.DIALOG_LOADING_RESULT:
				// Kept in the static field so that onSaveInstanceState and a recreated instance
				// can see whether it is showing.
				loadingDialog = DialogHelper.createProgressDialog(this, id);
				dialog = loadingDialog;
				loadingDialog.setOnCancelListener(dialogCancelListener);
				break;
			case DialogHelper.DIALOG_SERVICE_DOWN:
				dialog = ErrorMessageFactory.build(this);
				// Cancelling closes the screen when a failed search set needToCloseActivity.
				dialog.setOnCancelListener(this.mServiceDownCancelListener);
				break;
			case DialogHelper.DIALOG_NORESULTFOUNDINKM:
			{
				StringBuilder sb = new StringBuilder();

				// Example: a search distance of 5 puts "5 km" into the no-hits message.
				sb.append(String.format(getResources().getString(R.string.msgSearchReturnedNoHits),
						String.format("%d km", application.getSearchDistance()))).append(' ');

				// At the maximum radius the message asks for a location; below it, for a wider
				// radius.
				if (application.getSearchDistance() == application.getMaxSearchDistance()) {
					sb.append(getResources().getString(R.string.msgSpecifyLocation));
				} else {
					sb.append(getResources().getString(R.string.msgIncreaseSearchRadius));
				}

				dialog = DialogHelper.createDialog(this, sb.toString());

				break;
			}
			}
		}

		return dialog;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu, menu);

		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// The list and type items are always hidden here; the map item shows only when there is a
		// batch to map.
		menu.findItem(R.id.menulist).setVisible(false);
		menu.findItem(R.id.menutype).setVisible(false);
		menu.findItem(R.id.menumap).setVisible(searchBatchId != -1);

		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

		switch (item.getItemId()) {
		case R.id.menumap:
			showMap();
			handled = true;
			break;
		case R.id.menurefine:
			// Check if the version supports refine or not
			if (this.application.isRefineSupport()) {
				// Both screens get the same batch, header and location flags; only the target
				// class, page and request code differ.
				Intent intent = new ShowSettingsIntent(
						HomeActivity.this,
						searchBatchId,
						verticalHeaderId,
						searchNearMe,
						mIsLockedMyLocation,
						RefinementActivity.PAGE_LIST,
						RefinementActivity.class);

				startActivityForResult(intent, REQUEST_REFINEMENT);
			} else {
				Intent intent = new ShowSettingsIntent(
						HomeActivity.this,
						searchBatchId,
						verticalHeaderId,
						searchNearMe,
						mIsLockedMyLocation,
						SettingsActivity.PAGE_LIST,
						SettingsActivity.class);

				startActivityForResult(intent, REQUEST_SETTING);
			}
			handled = true;
			break;
		case R.id.menutsandcs:
			application.getLog().logHelpPageAccess(LogInfo.PAGE_LIST);
			startActivity(new TermsIntent(this, TermsIntent.TYPE_TERMS));
			handled = true;
			break;
		default:
			handled = false;
		}

		return handled;
	}

	private void showMap() {
		if (searchBatchId != -1) {
			// Any type other than "yp" is logged as a switch from white pages.
			if ("yp".equals(searchType)) {
				application.getLog().switchYPToMap();
			} else {
				application.getLog().switchWPToMap();
			}

			startActivity(new ShowResultsIntent(this, NewVerticalMapActivity.class,
					searchBatchId, verticalHeaderId, searchType, searchNearByAddress, searchNearMe, mIsLockedMyLocation));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// An accepted refinement or setting search is run by a new list screen.
		if (requestCode == REQUEST_REFINEMENT || requestCode == REQUEST_SETTING) {
			if (resultCode == RESULT_OK) {
				// The returned intent is retargeted to this class, and its extras make the new
				// screen's handleIntent run the refinement or settings search.
				data.setClass(this, HomeActivity.class);
				data.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(data);
			}
		}
	}

	protected void onResume() {
		super.onResume();

		application.onResume();
		// Restarts location updates, which onPause stops.
		locationListener.start(application.getUpdateTime());

		if (broadcastReceiver != null) {
			// While the receiver is registered, sendBroadcast skips the system, so the receiver
			// does not handle the same intent twice.
			registerBroadcastReceiver(new String[] { ACTION_DISMISS_DIALOG,
					ACTION_SHOWRESULT, ACTION_SERVICE_DOWN_DIALOG });

			broadcastReceiverRegistered = true;
		}

		// A search that finished while the screen was paused left its dialog up.
		if (loadingDialog != null
				&& (loadingDialog.isShowing() || loadingDialog
						.isVisibleInPreviousInstance())
				&& getIntent().getBooleanExtra(EXTRA_LOADING_TASK_FINISH, false)) {
			sendBroadcast(new Intent(ACTION_DISMISS_DIALOG));
		}
	}

	/**
	 * As in the map screen: delivered to this instance directly, and through the system as well
	 * while paused, so a recreated instance receives the result of the search.
	 */
	@Override
	public void sendBroadcast(Intent intent) {
		// The token is static and so the same in every instance, so a recreated instance's
		// receiver accepts the intent.
		intent.putExtra(EXTRA_BROADCAST_TOKEN, BROADCAST_TOKEN);
		// Called directly, so this instance handles the intent even while paused.
		this.broadcastReceiver.onReceive(this, intent);

		if (!broadcastReceiverRegistered) {
			super.sendBroadcast(intent);
		}
	}

	private void registerBroadcastReceiver(String[] filterNames) {
		// The same receiver is registered once for each action name.
		for (String filterName : filterNames) {
			registerReceiver(this.broadcastReceiver, new IntentFilter(
					filterName));
		}
	}

	protected void onPause() {
		super.onPause();

		application.onPause();
		// Stops location updates while the screen is not in front.
		locationListener.stop();

		if (broadcastReceiver != null) {
			// Cleared before unregistering, so broadcasts sent from now on also go through the
			// system.
			broadcastReceiverRegistered = false;
			unregisterReceiver(broadcastReceiver);
		}
	}

	protected void onDestroy() {
		super.onDestroy();

		if (resultListAdapter != null) {
			// The list's cursor is closed together with the screen.
			resultListAdapter.getCursor().close();
		}
	}
}
