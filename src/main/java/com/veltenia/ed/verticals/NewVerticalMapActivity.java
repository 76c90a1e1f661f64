/*
 * Drives a map screen that starts searches, routes and reverse-geocoding lookups and shows their
 * results as overlays on a MapViewFacade. onCreate wires the views, map listeners, location
 * listener and overlays, then hands the launching intent, merged with any saved state, to the
 * private onNewIntent. That method picks one action from the intent: place a pin, run one of
 * several kinds of search, compute a route, draw a stored route or draw a stored result batch.
 * Each SearchTask reports back only through this class's sendBroadcast, whose receiver dismisses
 * the loading dialog, relaunches the activity with the new batch id or shows the service-down
 * dialog. Fields such as searchBatchId, searchType, verticalHeaderId, listingId, moved and
 * mIsLockedMyLocation are shared by the listeners, the menu and onSaveInstanceState, and the
 * receiver is registered only between onResume and onPause.
 */
package com.veltenia.ed.verticals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltenia.android.maps.MapViewFacade;
import com.veltenia.android.maps.adapters.MapAdapter;
import com.veltenia.android.maps.google.GoogleMapActivity;
import com.veltenia.android.maps.listeners.MapAdapterListener;
import com.veltenia.android.maps.listeners.SimpleMapClickListener;
import com.veltenia.android.maps.listeners.SimpleMapPositionListener;
import com.veltenia.android.maps.listeners.SimpleMapRouteListener;
import com.veltenia.android.maps.overlays.AnnotaionOverlay;
import com.veltenia.android.maps.overlays.DrawableOverlay;
import com.veltenia.android.maps.overlays.GpsOverlay;
import com.veltenia.android.maps.overlays.MapAdapterOverlay;
import com.veltenia.android.maps.overlays.RouteAdapterOverlay;
import com.veltenia.android.maps.route.Route;
import com.veltenia.android.maps.util.Anchor;
import com.veltenia.android.maps.util.LocationFactory;
import com.veltenia.android.maps.util.SystemUtils;
import com.veltenia.ed.domain.Address;
import com.veltenia.ed.domain.response.v15.CommunicationOption;
import com.veltenia.ed.verticals.adapter.ResultMapAdapter;
import com.veltenia.ed.verticals.adapter.RouteMapAdapter;
import com.veltenia.ed.verticals.data.Disambiguation;
import com.veltenia.ed.verticals.database.Database;
import com.veltenia.ed.verticals.database.MapBoundingBox;
import com.veltenia.ed.verticals.database.ResultDetails;
import com.veltenia.ed.verticals.database.SearchDetails;
import com.veltenia.ed.verticals.dialog.StatefulProgressDialog;
import com.veltenia.ed.verticals.intents.EditRouteIntent;
import com.veltenia.ed.verticals.intents.MapPositionIntent;
import com.veltenia.ed.verticals.intents.OpenSearchScreenIntent;
import com.veltenia.ed.verticals.intents.ShowResultsIntent;
import com.veltenia.ed.verticals.intents.ShowRouteIntent;
import com.veltenia.ed.verticals.intents.ShowSettingsIntent;
import com.veltenia.ed.verticals.intents.StartRouteIntent;
import com.veltenia.ed.verticals.intents.StartSearchIntent;
import com.veltenia.ed.verticals.listener.DisambiguationDialogListener;
import com.veltenia.ed.verticals.location.VerticalLocationListener;
import com.veltenia.ed.verticals.log.LogInfo;
import com.veltenia.ed.verticals.tasks.LogTask;
import com.veltenia.ed.verticals.tasks.ReverseGeoCodeTask;
import com.veltenia.ed.verticals.tasks.SearchTask;
import com.veltenia.ed.verticals.util.DialogHelper;
import com.veltenia.ed.verticals.util.ErrorMessageFactory;
import com.veltenia.ed.verticals.util.OpCo;
import com.veltenia.ed.verticals.util.SearchCriteria;
import com.veltenia.ed.verticals.util.StringUtil;
import com.veltenia.ed.verticals.util.UserSelectedSuggestion;

import java.util.List;
import java.util.UUID;

public class NewVerticalMapActivity extends GoogleMapActivity {

	/**
	 * Saved-state key for the address text of the linger popup; onSaveInstanceState writes an
	 * empty string while the popup is still loading, and onCreate then shows the popup again for
	 * the map's current location.
	 */
	private static final String LOCATION_UPDATED_NAME = "locationUpdated";

	/**
	 * Saved-state key for the top address label, written only when no linger popup is visible and
	 * the label has text.
	 */
	private static final String LOCATION_UPDATED_NAME_TOP = "locationUpdatedTop";

	/**
	 * Request codes for startActivityForResult; all three are handled the same way in
	 * onActivityResult, by relaunching this activity with the returned intent when the result is
	 * RESULT_OK.
	 */
	private static final int REQUEST_REFINEMENT = 4;

	private static final int REQUEST_SETTING = 8;

	/**
	 * Put on the current intent once a search task finishes, so that a later pass through
	 * onNewIntent with the same intent (for example after recreation) skips the search branches
	 * and shows the stored results instead of searching again.
	 */
	private static final String EXTRA_IS_PROCESSED = "isProcessed";

	/**
	 * Marks that the search behind the loading dialog has finished; onResume uses it to dismiss a
	 * loading dialog that is still showing, or was showing before recreation, after the task is
	 * gone.
	 */
	private static final String EXTRA_LOADING_TASK_FINISH = "loadingTaskFinish";
	
	/**
	 * Format template with two %s placeholders, filled with latitude then longitude, used by the
	 * long-press pin's direction button when the map does not support routes.
	 */
	public static final String GOOGLE_MAPS_URL = "http://maps.google.com/maps?daddr=%s,%s";

	/**
	 * Id of the result batch being shown, or -1 when the screen shows no results; -1 hides the
	 * list button and list menu item and skips the title lookup at the end of onNewIntent.
	 */
	private long searchBatchId = -1;

	/**
	 * -1 means no vertical header is chosen; getSearchDetails and showList each resolve it to a
	 * real id when they need one.
	 */
	private int verticalHeaderId = -1;

	private boolean searchNearMe = false;

	/**
	 * Database id of the selected listing, -1 when none; while it is set, location updates no
	 * longer move the map to the user's position.
	 */
	private long listingId = -1;

	/**
	 * Label of the place a nearby search was run around; used as the top title when the stored
	 * search has no location name.
	 */
	private String searchNearByAddress = null;

	/**
	 * Id of the stored route being drawn, -1 when none; showRouteList does nothing at -1.
	 */
	private long routeId = -1;

	/**
	 * Becomes true when the user pans the map and is reset when a result is selected; when true,
	 * restored selections are only highlighted instead of moving the map, and the crosshair is
	 * drawn.
	 */
	private boolean moved = false;

	/**
	 * Either "yp" or "wp" in practice; onNewIntent defaults it to "yp", and it picks the result
	 * table, the search bar background and the type-toggle menu entry.
	 */
	private String searchType;

	private VerticalApplication application;

	private VerticalLocationListener locationListener;

	private LongClickOverlay longClickOverlay;

	/**
	 * Static, so it is shared by every instance of this activity in the process; onCreate replaces
	 * it on restore with a dialog that remembers whether it was visible before recreation, and
	 * onCreateDialog replaces it whenever the loading or routing dialog is built.
	 */
	private static StatefulProgressDialog loadingDialog;

	private BroadcastReceiver broadcastReceiver;

	private static final String ACTION_DISMISS_DIALOG = "dismissDialog";

	private static final String ACTION_SHOWRESULT = "showResult";

	private static final String ACTION_SERVICE_DOWN_DIALOG = "serviceDownDialog";

	private static final String EXTRA_BROADCAST_TOKEN = "broadcastToken";

	/**
	 * Random per loaded class, so it is the same for every instance in one process; the receiver
	 * ignores any broadcast that does not carry it.
	 */
	private static final String BROADCAST_TOKEN = UUID.randomUUID().toString();

	/**
	 * True between onResume and onPause; sendBroadcast reads it to decide between calling the
	 * receiver directly and going through the system.
	 */
	private boolean broadcastReceiverRegistered = false;

	/**
	 * Carried across a configuration change by onRetainNonConfigurationInstance and picked up
	 * again at the start of onCreate.
	 */
	private SearchTask searchTask;

	private MapAdapterOverlay mapAdapterOverlay;

	private RouteAdapterOverlay routeAdapterOverlay;

	private static final String EXTRA_LAST_MAP_LOCATION = "lastMapLocation";

	private static final String STATE_MOVED = "moved";

	/**
	 * Used both by the change-location button and by the search screen opened from the search key,
	 * the menu or the long-press pin.
	 */
	private static final int REQUEST_LOCATIONNAME = 2;

	/**
	 * Passed both to the VerticalLocationListener constructor and to its start call in onResume.
	 */
	private static final int LOCATION_UPDATE_TIME = 2000;

	private static final String STATE_LISTING_ID = "listingId";

	/**
	 * The five long-click keys are written together in onSaveInstanceState only when the pin has a
	 * location, and read back at the end of onNewIntent; a saved latitude and longitude of both 0
	 * is treated as no pin.
	 */
	private static final String STATE_LONGCLICK_DISPLAYED = "longClickDisplayed";

	private static final String STATE_LONGCLICK_LATITUDE = "longClickLatitude";

	private static final String STATE_LONGCLICK_LONGITUDE = "longClickLongitude";

	private static final String STATE_LONGCLICK_TITLE = "longClickTitle";

	private static final String STATE_LONGCLICK_LOCATIONFOUND = "longClickLocationFound";

	/**
	 * Saved visibility of the loading dialog; onCreate passes it into the new
	 * StatefulProgressDialog so onNewIntent can avoid starting the same search again.
	 */
	private static final String EXTRA_SEARCH_DIALOG_VISIBLE = "searchDialogVisible";

	/**
	 * Returned to the map as the linger timeout and linger distance; the map uses them to decide
	 * when to call onLocationLinger.
	 */
	private static final int NEAR_HERE_TIMEOUT = 800;

	private static final int NEAR_HERE_DISTANCE = 30;

	/**
	 * Set by a failed search before it broadcasts the service-down request; the service-down
	 * dialog's cancel listener closes the screen only when it is set.
	 */
	private boolean needToCloseActivity = false;

	/**
	 * Position of the last near-me search, taken from the stored search details; location updates
	 * compare new fixes against it to offer a refresh.
	 */
	private Location lastSearchLocation;

	/**
	 * True while the map follows the user's position; toggled off when the map lingers elsewhere,
	 * restored from saved state and from ShowResultsIntent extras, and reflected in the lock
	 * button icon.
	 */
	private boolean mIsLockedMyLocation = false;

	// Cancelling the loading dialog stops a running search and closes the screen
	private OnCancelListener dialogCancelListener = new OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			// When no task is running, cancelling only closes the dialog and the screen stays
			// open.
			if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
				searchTask.cancel(true);
				finish();
			}
		}
	};

	/**
	 * Closes the screen only after a failed search; the flag is cleared first, so a later
	 * service-down dialog that did not come from a failed search leaves the screen open.
	 */
	private OnCancelListener mServiceDownCancelListener = new OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			if (needToCloseActivity) {
				needToCloseActivity = false;
				finish();
			}
		}
	};

	/**
	 * Order matters here: the map view must be set before any overlay or listener is added,
	 * onNewIntent runs after all listeners and overlays exist, and the saved labels are restored
	 * after onNewIntent because it sets the top title too.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Null on a fresh start; after a configuration change it is the task the previous instance
		// returned, so its callbacks now run against this activity's fields.
		searchTask = (SearchTask) getLastNonConfigurationInstance();

		application = (VerticalApplication) getApplication();
		setContentView(R.layout.map);

		// Restore whether the loading dialog was visible before
		if (savedInstanceState != null) {
			loadingDialog = new StatefulProgressDialog(this,
					savedInstanceState.getBoolean(EXTRA_SEARCH_DIALOG_VISIBLE,
							false));
		}

		// Handles the three actions that search tasks send through sendBroadcast; every action
		// first needs the process token.
		this.broadcastReceiver = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {
				// Broadcasts from outside this process, or sent without this class's
				// sendBroadcast, lack the token and are ignored.
				if (!BROADCAST_TOKEN.equals(intent.getStringExtra(EXTRA_BROADCAST_TOKEN))) {
					return;
				}

				if (ACTION_DISMISS_DIALOG.equals(intent.getAction())) {
					try {
						// dismissDialog throws IllegalArgumentException when the loading dialog was never
						// shown through showDialog in this instance.
						dismissDialog(DialogHelper.DIALOG_LOADING_RESULT);
					} catch (IllegalArgumentException e) {
						// not an error
					}
				} else if (ACTION_SHOWRESULT.equals(intent.getAction())) {
					// Relaunches this activity with the task's result extras (searchBatchId,
					// searchType, verticalHeaderId and the near-me flags) and closes this one; the
					// token is removed so it is not carried in the new intent's extras.
					Intent showMapIntent = new Intent(NewVerticalMapActivity.this, NewVerticalMapActivity.class);
					showMapIntent.putExtras(intent.getExtras());
					showMapIntent.removeExtra(EXTRA_BROADCAST_TOKEN);
					showMapIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(showMapIntent);
					finish();
				} else if (ACTION_SERVICE_DOWN_DIALOG.equals(intent.getAction())) {
					// Shown on request of a failed search; mServiceDownCancelListener then
					// finishes the screen because the failure set needToCloseActivity.
					DialogHelper.showDialog(NewVerticalMapActivity.this, DialogHelper.DIALOG_SERVICE_DOWN);
				}
			}

		};

		

		setMapView((MapViewFacade) findViewById(R.id.mapview));

		// Only the classic vertical reacts to long presses: it clears the result and route
		// selections and replaces any earlier pin with a new one at the pressed location, so at
		// most one long-press pin is on the map.
		if (application.isVerticalClassic()) {
			getMapView().setMapClickListener(new SimpleMapClickListener() {
				public void onLongClick(Location location) {
					MapViewFacade map = getMapView();

					if (routeAdapterOverlay != null) {
						routeAdapterOverlay.setSelected(map, -1);
					}

					if (mapAdapterOverlay != null) {
						mapAdapterOverlay.setSelected(map, -1);
					}

					if (longClickOverlay != null) {
						map.removeOverlay(longClickOverlay);
					}

					longClickOverlay = new LongClickOverlay(location);
					map.addOverlay(longClickOverlay);
					longClickOverlay.moveTo(map);
				}
			});
		}

		getMapView().setMapPositionListener(new SimpleMapPositionListener() {
			ViewGroup mapContainer = (ViewGroup) findViewById(R.id.backgroundWrapper);

			// Only user-driven moves set the flag; moves caused by code leave it unchanged.
			public boolean onLocationChanged(Location location, boolean user) {
				if (user) {
					moved = true;
				}

				// Remove the search location popup from the view if it is displayed
				View oldPopup;

				// findViewById returns only the first match, so the loop keeps removing popups
				// until none is left in the view tree.
				do {
					oldPopup = findViewById(R.id.map_location_popup);

					if (oldPopup != null) {
						mapContainer.removeView(oldPopup);
					}
				} while (oldPopup != null);

				return true;
			}

			// Called by the map once it has lingered according to getLingerTimeout and
			// getLingerDistance; clears every overlay selection, stops following the user and
			// shows the address popup for that location.
			public boolean onLocationLinger(Location location) {
				if (NewVerticalMapActivity.this.mapAdapterOverlay != null) {
					NewVerticalMapActivity.this.mapAdapterOverlay.setSelected(getMapView(), -1);
				}

				if (NewVerticalMapActivity.this.routeAdapterOverlay != null) {
					NewVerticalMapActivity.this.routeAdapterOverlay.setSelected(getMapView(), -1);
				}

				if (NewVerticalMapActivity.this.longClickOverlay != null) {
					NewVerticalMapActivity.this.longClickOverlay.deselect(getMapView());
				}
				
				// The user has panned away from their position, so following stops and the lock
				// button shows the unlocked icon.
				if (mIsLockedMyLocation) {
					mIsLockedMyLocation = false;
					updateLockLocationButton(mIsLockedMyLocation);
				}

				showMapLocationPopup(location, null);

				return true;
			}

			public int getLingerTimeout() {
				return NEAR_HERE_TIMEOUT;
			}

			public long getLingerDistance() {
				return NEAR_HERE_DISTANCE;
			}
		});

		// locationListener is an instance field and starts as null, so each activity instance
		// creates its own listener here; onResume starts it and onPause stops it.
		if (locationListener == null) {
			locationListener = new VerticalLocationListener(application,
					LOCATION_UPDATE_TIME) {
				public void onLocationUpdated(Location location) {
					updateAccuracy(location);
					// The map follows the fix only while location is locked and no listing is
					// selected.
					if (mIsLockedMyLocation && location != null
							&& NewVerticalMapActivity.this.listingId == -1) {
						getMapView().animateTo(location);
						
						// We want to show alert if user moved
						if (lastSearchLocation != null && !application.isVerticalClassic()) {
							// The refresh offer appears only after the user has moved
							// farther than the update distance and waited longer than the update
							// time since the last search. Both conditions must hold. Resetting
							// lastSearchLocation means the next offer needs another such move.
							float distance = lastSearchLocation.distanceTo(location);
							// With an update distance of 500 and update time of 60000, a fix 600 m
							// away taken 90000 ms after the last search shows the dialog, while
							// one 400 m away or 30000 ms later does not.
							long timeDiff  = location.getTime() - lastSearchLocation.getTime();
							if (distance > application.getUpdateDistance() && 
									timeDiff > application.getUpdateTime()) {
								lastSearchLocation = location;
								DialogHelper.showDialog(NewVerticalMapActivity.this, DialogHelper.DIALOG_LOCATIONUPDATE);
							}
						}
					}
					
					getMapView().invalidate();
				}
			};
		}

		// Strips the alpha byte, leaving RGB; with 0xff0000ff this gives 0x0000ff, so the overlay
		// gets 0xff0000ff (opaque) and 0x440000ff (alpha 0x44).
		int myLocationColor = getResources().getColor(R.color.blue) & 0xffffff;

		getMapView().addOverlay(
				new GpsOverlay(this, R.drawable.mapme, 0xff000000
						| myLocationColor, 0x44000000 | myLocationColor) {
					public boolean onClick() {
						return !searchNearMe;
					}

					// No location is reported while the listener is stopped, for example between
					// onPause and onResume.
					public Location getLocation() {
						return locationListener.isActive() ? application
								.getLocation() : null;
					}
				});

		// Hides refine button if needed and checks for
		// refine support.
		if (!application.isVerticalClassic()) {
			try {
				// Resolved by name through reflection; if R.id has no such field, or the view is
				// missing and refineButton is null, the exception is caught and the refine button
				// setup is skipped.
				int refineButtonId = R.id.class.getField("refineButton").getInt(null);
				final Button refineButton = (Button) findViewById(refineButtonId);

				if (!application.isRefineSupport()) {
					refineButton.setVisibility(View.GONE);
				} else {
					refineButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Opens the refinement screen for the current batch and header; a
							// RESULT_OK answer relaunches this activity with the returned intent
							// through onActivityResult.
							Intent intent = new ShowSettingsIntent(
									NewVerticalMapActivity.this, searchBatchId,
									verticalHeaderId, searchNearMe,
									mIsLockedMyLocation, RefinementActivity.PAGE_MAP, RefinementActivity.class);

							startActivityForResult(intent, REQUEST_REFINEMENT);
						}
					});
				}
			} catch (Exception e) {
				// The refine button is optional in the layout.
			}

			// Crosshair overlay for the non-classic vertical, centred on the map.
			getMapView().addOverlay(
					new DrawableOverlay(this, R.drawable.map_crosshair,
							Anchor.PARENT_MAP | Anchor.ALIGN_CENTER | Anchor.ANCHOR_CENTER) {
						public boolean draw() {
							// Because && binds tighter than ||, this reads as moved || (no result
							// selected && no route step selected && pin not selected): the
							// crosshair shows after a user pan or whenever nothing is selected.
							return NewVerticalMapActivity.this.moved
									|| (NewVerticalMapActivity.this.mapAdapterOverlay == null || NewVerticalMapActivity.this.mapAdapterOverlay
											.getSelected() < 0)
									&& (NewVerticalMapActivity.this.routeAdapterOverlay == null || NewVerticalMapActivity.this.routeAdapterOverlay
											.getSelected() < 0)
									&& (NewVerticalMapActivity.this.longClickOverlay == null || !NewVerticalMapActivity.this.longClickOverlay
											.selected());
						}
					});
		}

		if (application.isVerticalClassic()) {
			TextView searchInput = (TextView) findViewById(R.id.searchinput);
			ImageView showOnMap = (ImageView) findViewById(R.id.showonmap);
			showOnMap.setImageDrawable(getResources()
					.getDrawable(R.drawable.locate_me));

			showOnMap.setVisibility(View.VISIBLE);
			findViewById(R.id.searchdivider).setVisibility(View.VISIBLE);

			searchInput.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					openSearchScreen();
				}
			});

			// The search bar shows the text of the most recent stored search, if any exists;
			// onNewIntent may overwrite it with the intent's own search text.
			List<SearchDetails> searchDetails = application.getDatabase()
					.getLastSearch();
			if (searchDetails != null && searchDetails.size() > 0) {
				SearchDetails searchDetail = searchDetails.get(0);
				searchInput.setText(SearchCriteria.getSearchText(
						getResources(), searchDetail));
			}
		}

		Button changeLocation = (Button) findViewById(R.id.changelocation);

		if (changeLocation != null) {
			changeLocation.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Opens the search screen focused on the location field; NO_HISTORY keeps it
					// off the back stack and its result comes back under REQUEST_LOCATIONNAME.
					OpenSearchScreenIntent intent = new OpenSearchScreenIntent(
							NewVerticalMapActivity.this, null, null,
							application.getLocale(), "where");

					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(intent, REQUEST_LOCATIONNAME);
				}
			});
		}

		OnClickListener locateMeListener = new OnClickListener() {
			public void onClick(View v) {
				// In the classic vertical this only recentres on the current fix. Otherwise it
				// starts a new near-me search. With no fix, the no-fix dialog is shown while the
				// listener is active and the GPS-disabled dialog when it is not.
				if (application.isVerticalClassic()) {
					if (application.getLocation() != null) {
						application.getLog().logLockLocation();

						MapViewFacade mapView = getMapView();

						if (routeAdapterOverlay != null) {
							routeAdapterOverlay.setSelected(mapView, -1);
						}

						if (mapAdapterOverlay != null) {
							mapAdapterOverlay.setSelected(mapView, -1);
						}

						if (longClickOverlay != null) {
							longClickOverlay.deselect(mapView);
						}

						mapView.animateTo(application.getLocation());
					} else {
						if (locationListener != null
								&& locationListener.isActive()) {
							DialogHelper.showDialog(NewVerticalMapActivity.this,
									DialogHelper.DIALOG_NO_GPS_LOCATION);
						} else {
							DialogHelper.showDialog(NewVerticalMapActivity.this,
									DialogHelper.DIALOG_GPS_DISABLED);
						}
					}
				} else {
					// When location is already locked, the press does nothing; otherwise a current
					// fix starts a new search of the current type through a StartSearchIntent to
					// this activity.
					if (!mIsLockedMyLocation) {
						application.getLog().logLockLocation();
						
						Location location = application.getLocation();
						if (location != null) {
							StartSearchIntent intent = new StartSearchIntent(NewVerticalMapActivity.this, NewVerticalMapActivity.class, searchType);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(intent);
						} else {
							if (locationListener != null
									&& locationListener.isActive()) {
								DialogHelper.showDialog(NewVerticalMapActivity.this,
										DialogHelper.DIALOG_NO_GPS_LOCATION);
							} else {
								DialogHelper.showDialog(NewVerticalMapActivity.this,
										DialogHelper.DIALOG_GPS_DISABLED);
							}
						}
					}
				}
			}
		};

		View myLocation = findViewById(R.id.mylocation);

		if (myLocation != null) {
			myLocation.setOnClickListener(locateMeListener);
		}

		if (application.isVerticalClassic()) {
			// The classic search bar's show-on-map icon gets the same locate-me behaviour as the
			// my-location button.
			myLocation = findViewById(R.id.showonmap);

			if (myLocation != null) {
				myLocation.setOnClickListener(locateMeListener);
			}
		}

		// Devices without multi-touch get visible zoom buttons instead of pinch zoom.
		if (!SystemUtils.supportsMultiTouch(this)) {
			ViewGroup zoomButtons = (ViewGroup) findViewById(R.id.zoom_buttons);

			zoomButtons.setVisibility(View.VISIBLE);

			final View zoomIn = zoomButtons.findViewById(R.id.zoomin);
			final View zoomOut = zoomButtons.findViewById(R.id.zoomout);

			zoomIn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					MapViewFacade mapView = getMapView();

					mapView.zoomIn();

					// Zoom in disables itself at the maximum level and re-enables zoom out; zoom
					// out below mirrors this at the minimum level.
					zoomIn.setEnabled(mapView.getZoomLevel() != mapView
							.getMaxZoomLevel());
					zoomOut.setEnabled(true);
				}
			});

			zoomOut.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					MapViewFacade mapView = getMapView();

					getMapView().zoomOut();

					zoomOut.setEnabled(mapView.getZoomLevel() != mapView
							.getMinZoomLevel());
					zoomIn.setEnabled(true);
				}
			});
		}

		// Treats the launching intent like a new one, with the saved state merged in so restored
		// values take effect.
		onNewIntent(getIntent(), savedInstanceState);

		if (savedInstanceState != null) {
			String value = savedInstanceState
					.getString(LOCATION_UPDATED_NAME);
			// The popup was visible when the state was saved.
			if (value != null) {
				// Update the top address label
				View topAddressCandidate = findViewById(R.id.searchLocation);
				if (topAddressCandidate != null
						&& topAddressCandidate instanceof TextView) {					
					((TextView) topAddressCandidate).setText(value);
				}
				
				// A saved address is passed as the title so the popup shows it without a new
				// lookup; an empty string, saved while the lookup was running, makes
				// showMapLocationPopup geocode again.
				showMapLocationPopup(getMapView().getLocation(), value);
			} else {
				// May be null when nothing was saved; a null text leaves the TextView empty.
				String topValue = savedInstanceState
						.getString(LOCATION_UPDATED_NAME_TOP);

				// Update the top address label
				View topAddressCandidate = findViewById(R.id.searchLocation);
				if (topAddressCandidate != null
						&& topAddressCandidate instanceof TextView) {
					((TextView) topAddressCandidate).setText(topValue);
				}
			}
			
			// Same key that onSaveInstanceState writes the lock flag under.
			String EXTRA_LOCKED_MY_LOCATION = "lockedMyLocation";
			if (savedInstanceState.containsKey(EXTRA_LOCKED_MY_LOCATION)) {
				mIsLockedMyLocation = savedInstanceState.getBoolean(EXTRA_LOCKED_MY_LOCATION, mIsLockedMyLocation);
				updateLockLocationButton(mIsLockedMyLocation);
			}
		}
	}

	/**
	 * Builds the linger popup and puts it into the map container, replacing any earlier one. A
	 * non-empty titleArg is shown at once and enables the search button; otherwise a reverse
	 * geocode fills the address later. Both the popup and the top label receive the address, and
	 * the accuracy line is hidden. The classic vertical shows nothing.
	 */
	private void showMapLocationPopup(final Location location, final String titleArg) {
		final ViewGroup mapContainer = (ViewGroup) findViewById(R.id.backgroundWrapper);

		// Show a popup with the address of the location the map lingers on;
		// the classic vertical doesn't show it.
		if (!this.application.isVerticalClassic()) {
			final View popup = LayoutInflater.from(this).inflate(R.layout.map_location_popup, mapContainer, false);

			ViewGroup popupBox = (ViewGroup) popup.findViewById(R.id.map_location_popup);
			// Consumes every touch on the popup box so it does not reach the map beneath.
			popupBox.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			final View loading = popup.findViewById(R.id.loadingNewLocation);
			final TextView address = (TextView) popup.findViewById(R.id.address);

			final Button search = (Button) popup.findViewById(R.id.search);

			final View topAccuracy = findViewById(R.id.fixaccuracycontainer);
			View topAddressCandidate = findViewById(R.id.searchLocation);
			// instanceof is false for null, so topAddress is null when the view is missing or is
			// not a TextView.
			final TextView topAddress = (topAddressCandidate instanceof TextView ? (TextView) topAddressCandidate
					: null);

			// we have a title for the location
			if (titleArg != null && titleArg.length() != 0) {

				loading.setVisibility(View.GONE);
				address.setVisibility(View.VISIBLE);
				address.setText(titleArg);
				address.setSelected(true);

				if (topAddress != null) {
					topAddress.setText(titleArg);
					topAddress.setSelected(true);
					if (topAccuracy != null) {
						topAccuracy.setVisibility(View.GONE);
					}
				}

				search.setEnabled(true);
				search.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The search button starts a search of the current type around this
						// location, with the shown title as its location name.
						StartSearchIntent intent = new StartSearchIntent(NewVerticalMapActivity.this, NewVerticalMapActivity.class, searchType, titleArg, location.getLatitude(), location.getLongitude());
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intent);
					}
				});

			} else { // we have to retrieve the corresponding title for the location
				loading.setVisibility(View.VISIBLE);
				address.setVisibility(View.GONE);
				// The search button stays disabled until the lookup gives an address, so no search
				// starts without a location name.
				search.setEnabled(false);

				new ReverseGeoCodeTask(this.application, location) {
					@Override
					public void onSuccess(Address result) {
						loading.setVisibility(View.GONE);
						address.setVisibility(View.VISIBLE);

						// A null result, a null address or one made only of whitespace all fall
						// through to the not-found text, and the search button stays disabled.
						if (result != null
								&& OpCo.getFormattedAddress(result) != null
								&& OpCo.getFormattedAddress(result).trim()
								.length() > 0) {
							final String addr = OpCo.getFormattedAddress(result);
							address.setText(addr);
							address.setSelected(true);

							if (topAddress != null) {
								topAddress.setText(addr);
								topAddress.setSelected(true);
								if (topAccuracy != null) {
									topAccuracy.setVisibility(View.GONE);
								}
							}

							search.setEnabled(true);
							search.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									StartSearchIntent intent = new StartSearchIntent(NewVerticalMapActivity.this, NewVerticalMapActivity.class, searchType, addr, location.getLatitude(), location.getLongitude());
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									startActivity(intent);
								}
							});
						} else {
							address.setText(R.string.noLocationFound);
							if (topAddress != null) {
								topAddress.setText(R.string.noLocationFound);
								if (topAccuracy != null) {
									topAccuracy.setVisibility(View.GONE);
								}
							}
						}
					}

					@Override
					public void onFailure(Exception exception) {
						// A failed lookup is shown the same way as a lookup that found no address.
						loading.setVisibility(View.GONE);
						address.setVisibility(View.VISIBLE);
						address.setText(R.string.noLocationFound);

						if (topAddress != null) {
							topAddress.setText(R.string.noLocationFound);
							if (topAccuracy != null) {
								topAccuracy.setVisibility(View.GONE);
							}
						}
					}
				}.execute();
			}

			// Remove the search location popup from the view if it is displayed
			View oldPopup;

			// The old popup is removed before the new one is added, so the loop cannot remove the
			// new one.
			do {
				oldPopup = findViewById(R.id.map_location_popup);

				if (oldPopup != null) {
					mapContainer.removeView(oldPopup);
				}
			} while (oldPopup != null);

			// Add the search location popup to the view
			mapContainer.addView(popup);
		}
	}

	/**
	 * Hands the search task, which may still be running, to the next instance across a
	 * configuration change.
	 */
	public Object onRetainNonConfigurationInstance() {
		return searchTask;
	}

	/**
	 * Saves the selection, pan flag, map position, search flags, popup or top label text,
	 * long-press pin and loading dialog visibility; onCreate and onNewIntent read these back under
	 * the same keys.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putLong(STATE_LISTING_ID, listingId);
		outState.putBoolean(STATE_MOVED, moved);
		outState.putParcelable(EXTRA_LAST_MAP_LOCATION, getMapView()
				.getLocation());

		outState.putBoolean("searchNearMe", searchNearMe);
		outState.putBoolean("lockedMyLocation", mIsLockedMyLocation);
		outState.putString("searchType", searchType);

		// Save location popup state
		View mapPopup = findViewById(R.id.map_location_popup);
		if (mapPopup != null && mapPopup.getVisibility() == View.VISIBLE) {
			// An empty value means the popup was still loading; the popup is then rebuilt on
			// restore and the address is looked up again.
			String value = "";
			View loading = mapPopup.findViewById(R.id.loadingNewLocation);
			if (loading == null || loading.getVisibility() != View.VISIBLE) {
				TextView address = (TextView) mapPopup.findViewById(R.id.address);
				value = address.getText().toString();
			}
			outState.putString(LOCATION_UPDATED_NAME, value);
		} else {
			View title = findViewById(R.id.searchLocation);
			if (title instanceof TextView) {
				String value = ((TextView) title).getText().toString();
				if (value != null && value.length() > 0) {
					outState.putString(LOCATION_UPDATED_NAME_TOP, value);
				}
			}
		}

		// The pin is saved only when it has a location, so a restored pin always has coordinates.
		if (longClickOverlay != null) {
			Location location = longClickOverlay.getLocation();

			if (location != null) {
				outState.putDouble(STATE_LONGCLICK_LONGITUDE,
						location.getLongitude());
				outState.putDouble(STATE_LONGCLICK_LATITUDE,
						location.getLatitude());
				outState.putString(STATE_LONGCLICK_TITLE,
						longClickOverlay.getTitle());
				outState.putBoolean(STATE_LONGCLICK_DISPLAYED,
						longClickOverlay.selected());
				outState.putBoolean(STATE_LONGCLICK_LOCATIONFOUND,
						longClickOverlay.isLocationFound());
			}
		}

		outState.putBoolean(EXTRA_SEARCH_DIALOG_VISIBLE, loadingDialog != null
				&& loadingDialog.isShowing());
	}

	/**
	 * setIntent comes after processing, so while onNewIntent runs, getIntent still returns the
	 * previous intent; callbacks that run later see the new one.
	 */
	public void onNewIntent(Intent intent) {
		onNewIntent(intent, (Bundle) null);

		setIntent(intent);
	}

	/**
	 * Chooses what the screen shows from the intent. A map-position intent places a pin.
	 * Otherwise, unless a search was already in progress or the intent was already processed, it
	 * starts a refine, setting, near-me, nearby or text search, or computes a route. When no
	 * search or route is started, it draws a stored route and/or a stored result batch, or centres
	 * the map with no results. It then restores the long-press pin and sets the top title.
	 */
	private void onNewIntent(Intent intent, Bundle savedInstanceState) {
		super.onNewIntent(intent);

		Bundle extras = intent.getExtras();
		if (extras == null) {
			extras = new Bundle();
		}

		// Saved values overwrite intent extras with the same key; for example a saved "moved" of
		// true wins over the intent's value.
		if (savedInstanceState != null) {
			extras.putAll(savedInstanceState);
		}

		final boolean fMoved = extras.getBoolean(STATE_MOVED, false);
		this.moved = fMoved;

		// A missing or empty search type falls back to "yp".
		searchType = StartSearchIntent.getSearchType(intent);
		if (!StringUtil.isNotEmptyString(searchType)) {
			searchType = "yp";
		}

		if (application.isVerticalClassic()) {
			switchSearchBarBackground();
		}

		TextView searchInput = (TextView) findViewById(R.id.searchinput);
		String title = SearchCriteria.getSearchText(getResources(), intent);
		
		if (searchInput != null && title != null && title.length() != 0) {
			searchInput.setText(title);
		}

		searchBatchId = ShowResultsIntent.getSearchBatchId(intent);

		// The list button only appears when there is a batch to list.
		if (searchBatchId != -1) {
			View showList = findViewById(R.id.showList);
			showList.setVisibility(View.VISIBLE);
			showList.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showList();
				}
			});
		}

		// Places a pin with the intent's label, marked as found so its search and direction
		// buttons are enabled, selects it and moves the map to it.
		if (MapPositionIntent.isValid(intent)) {
			Location location = MapPositionIntent.getLocation(intent);
			
			MapViewFacade mapView = getMapView();
			
			mapView.addOverlay(longClickOverlay = new LongClickOverlay(location, MapPositionIntent.getLabel(intent), true));
			longClickOverlay.select(mapView);
			longClickOverlay.moveTo(mapView);
		} else if ((loadingDialog == null || !loadingDialog
				.isVisibleInPreviousInstance())
				&& !intent.getBooleanExtra(EXTRA_IS_PROCESSED, false)) {
			if (StartSearchIntent.isRefineSearch(intent)) {
				startRefineSearch(intent);
			} else if (StartSearchIntent.isSettingSearch(intent)) {
				startSettingSearch(intent);
			} else if (StartSearchIntent.isSearchMyLocation(intent)) {
				// Near-me search at the current fix with location locked; the label becomes the
				// current-location text through the four-argument runSearchTask.
				runSearchTask(application.getLocation(), null, true, true);
				new LogTask(application).execute();
			} else if (StartSearchIntent.isSearchNearBy(intent)) {
				doSearchNearBy(intent);
			} else if (StringUtil.isNotEmptyString(StartSearchIntent.getLocationName(intent)) ||
					StringUtil.isNotEmptyString(StartSearchIntent.getTypeName(intent))) {
				String locationName = StartSearchIntent.getLocationName(intent);
				String typeName = StartSearchIntent.getTypeName(intent);
				searchNearMe = StartSearchIntent.isSearchNearMe(intent);
				// Read from the merged extras, so a saved value of the same key would take
				// precedence.
				UserSelectedSuggestion userSelectedSuggestion = extras.getParcelable("UserSelectedSuggestion");				

				if (StringUtil.isNotEmptyString(locationName) ||
						StringUtil.isNotEmptyString(typeName)) {

					Location location = null;
 
					// A near-me search needs a current fix. Without one, the GPS-disabled dialog is shown
					// instead of searching.
					if (searchNearMe) {
						location = application.getLocation();
					}

					if (!searchNearMe || location != null) {
						// True only for a near-me search with a fix whose location name, trimmed,
						// is exactly the current-location text; this value, not searchNearMe, is
						// broadcast as the result's near-me flag.
						final boolean isSearchWithCurrentLocation = location != null && locationName != null && locationName.trim().equals(getString(R.string.currentLocationText));
						
						
						// A search that is not near-me uses the location stored in the intent
						// instead of the fix.
						if (!searchNearMe) {
							location = StartSearchIntent.getLocation(intent);
						}

						
						// With no stored disambiguation for the id, an empty one is used; a
						// category key from the intent then overrides its key and text.
						long disambiguationId = StartSearchIntent.getDisambiguationId(intent);
						Disambiguation disambiguation = application.getDatabase().getDisambiguationById(disambiguationId);
						
						
						if(disambiguation == null){
							disambiguation = new Disambiguation();
						}
						
						if ( StartSearchIntent.getCategoryKey(intent) != null){
							disambiguation.setKey(StartSearchIntent.getCategoryKey(intent));
							disambiguation.setText(StartSearchIntent.getTypeName(intent));
						}
						
						String categoryKey = StartSearchIntent.getCategoryKey(intent);
						this.searchTask = null;
						// Shows the loading dialog before running; onFinish marks the intent
						// processed and dismisses the dialog, onSuccess asks the receiver to
						// relaunch with the new batch, and onFailure flags the screen to close and
						// asks for the service-down dialog.
						searchTask = new SearchTask(application, LogInfo.PAGE_MAP, SearchTask.MAP_VIEW, searchType, application.getEnabledVerticalHeaderIds(), location, typeName, locationName, userSelectedSuggestion, disambiguation, categoryKey) {
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								DialogHelper.showDialog(NewVerticalMapActivity.this, DialogHelper.DIALOG_LOADING_RESULT);
							}

							@Override
							public void onFinish() {
								getIntent().putExtra(EXTRA_IS_PROCESSED,
										true);
								getIntent().putExtra(EXTRA_LOADING_TASK_FINISH, true);
								Intent intent = new Intent(
										ACTION_DISMISS_DIALOG);
								sendBroadcast(intent);
							}

							@Override
							public void onSuccess(Long searchBatchId) {
								Intent intent = new Intent(ACTION_SHOWRESULT);
								intent.putExtra("searchBatchId", searchBatchId);
								intent.putExtra("searchType", searchType);
								intent.putExtra("verticalHeaderId", verticalHeaderId);
								intent.putExtra("searchNearMe", isSearchWithCurrentLocation);
								sendBroadcast(intent);
							}

							@Override
							public void onFailure(Exception exception) {
								needToCloseActivity = true;

								Intent intent = new Intent(ACTION_SERVICE_DOWN_DIALOG);
								sendBroadcast(intent);
							}
						};
						
						searchTask.executeForEarlyResult();
						new LogTask(application).execute();
					} else {
						// A near-me search without a fix shows the GPS-disabled dialog instead of
						// searching.
						DialogHelper.showDialog(this, DialogHelper.DIALOG_GPS_DISABLED);
					}
				}
			} else if (StartRouteIntent.isValid(intent)) {
				// The route is computed asynchronously; on success it is stored and this activity
				// relaunches to draw it by its new id, and on failure a toast is shown. In both
				// cases this instance finishes.
				DialogHelper.showDialog(this, DialogHelper.DIALOG_ROUTING);

				getMapView().getRoute(StartRouteIntent.getRoute(intent), new SimpleMapRouteListener() {
					public void onRouteReady(Route route) {
						long routeId = application.getDatabase().insertRoute(route);
						startActivity(new ShowRouteIntent(NewVerticalMapActivity.this, NewVerticalMapActivity.class, routeId));

						finish();
					}

					public void onRouteFailed() {
						ErrorMessageFactory.toast(NewVerticalMapActivity.this);
						
						finish();
					}
				});
			} else {
				// No search or route was started, so the intent may carry a stored route to draw,
				// a result batch, or both.
				routeId = ShowRouteIntent.getRouteId(intent);

				if (routeId != -1) {
					Database database = application.getDatabase();
					final Route route = database.selectRoute(routeId);

					routeAdapterOverlay = new RouteAdapterOverlay(new RouteMapAdapter(this, route));

					getMapView().addOverlay(routeAdapterOverlay);

					// A selected instruction index is applied after the current UI work has run,
					// through post; after a pan it is only highlighted, otherwise the map moves to
					// it.
					final int selected = ShowRouteIntent.getRouteInstructionIndex(intent);

					if (selected != -1) {
						((View) getMapView()).post(new Runnable() {
							public void run() {
								// fMoved holds the value read from the intent and saved state,
								// while the field can have changed by the time the runnable runs;
								// either one being true prevents moving the map.
								if (fMoved || NewVerticalMapActivity.this.moved) {
									routeAdapterOverlay.setSelected(getMapView(), selected);
								} else {
									routeAdapterOverlay.moveToSelected(getMapView(), selected);
								}
							}
						});
					}

					try {
						// The route menu ids are looked up by name; if any is missing, one of the
						// caught reflection exceptions ends the setup and the route is drawn
						// without a menu.
						final View routeMenuContainer = findViewById(R.id.class.getField("routemenucontainer").getInt(null));
						routeMenuContainer.setVisibility(View.VISIBLE);

						final View routeMenu = routeMenuContainer.findViewById(R.id.class.getField("routemenu").getInt(null));
						final View showRoute = routeMenuContainer.findViewById(R.id.class.getField("showroute").getInt(null));

						// The slide-out animations hide their view when they end and the slide-in
						// ones show it when they start, so hideroute swaps the route menu for the
						// show-route button and showroute swaps them back.
						final Animation slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slideoutleft);
						slideOutLeft.setAnimationListener(new AnimationListener() {
							public void onAnimationStart(Animation animation) {
							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
								routeMenu.setVisibility(View.GONE);
							}
						});

						final Animation slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slideoutright);
						slideOutRight.setAnimationListener(new AnimationListener() {
							public void onAnimationStart(Animation animation) {
							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
								showRoute.setVisibility(View.GONE);
							}
						});

						final Animation slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slideinleft);
						slideInLeft.setAnimationListener(new AnimationListener() {
							public void onAnimationStart(Animation animation) {
								showRoute.setVisibility(View.VISIBLE);
							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
							}
						});

						final Animation slideInRight = AnimationUtils.loadAnimation(this, R.anim.slideinright);
						slideInRight.setAnimationListener(new AnimationListener() {
							public void onAnimationStart(Animation animation) {
								routeMenu.setVisibility(View.VISIBLE);
							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
							}
						});

						View hideRoute = routeMenu.findViewById(R.id.class.getField("hideroute").getInt(null));
						hideRoute.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								routeMenu.startAnimation(slideOutLeft);
								showRoute.startAnimation(slideInLeft);
							}
						});

						showRoute.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								routeMenu.startAnimation(slideInRight);
								showRoute.startAnimation(slideOutRight);
							}
						});

						View editRoute = routeMenu.findViewById(R.id.class.getField("editroute").getInt(null));
						editRoute.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								startActivity(new EditRouteIntent(NewVerticalMapActivity.this, route));
							}
						});

						View showInstructions = routeMenu.findViewById(R.id.class.getField("showinstructions").getInt(null));
						showInstructions.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								showRouteList();
							}
						});

						View next = routeMenu.findViewById(R.id.class.getField("routenext").getInt(null));
						next.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								if (routeAdapterOverlay != null) {
									routeAdapterOverlay.selectNext(getMapView());
								}
							}
						});

						View prev = routeMenu.findViewById(R.id.class.getField("routeprev").getInt(null));
						prev.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								if (routeAdapterOverlay != null) {
									routeAdapterOverlay.selectPrev(getMapView());
								}
							}
						});

						// Clearing the route shows the current batch's results again on this
						// screen, keeping the search type and location flags.
						View clearRoute = routeMenu.findViewById(R.id.class.getField("clearroute").getInt(null));
						clearRoute.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								startActivity(new ShowResultsIntent(
										NewVerticalMapActivity.this,
										NewVerticalMapActivity.class,
										searchBatchId,
										1,
										searchType,
										searchNearMe,
										mIsLockedMyLocation));
							}
						});
					} catch (IllegalArgumentException e) {
						// The route menu is optional in the layout.
					} catch (SecurityException e) {
						// The route menu is optional in the layout.
					} catch (IllegalAccessException e) {
						// The route menu is optional in the layout.
					} catch (NoSuchFieldException e) {
						// The route menu is optional in the layout.
					}
				}

				// Draws the stored result batch: restores the flags from the intent, opens the
				// results cursor, falls back to the other search type when the current one has no
				// rows, then either asks about missing coordinates, draws the results, shows
				// disambiguation choices or reports no results.
				if (searchBatchId != -1) {
					if (application.isVerticalClassic()) {
						Database database = application.getDatabase();
						List<SearchDetails> searchDetails = database.selectSearch(searchBatchId);
						if (searchDetails != null && searchDetails.size() > 0) {
							SearchDetails searchDetail = searchDetails.get(0);
							TextView top = (TextView) findViewById(R.id.searchinput);
							top.setText(SearchCriteria.getSearchText(getResources(),
									searchDetail));
						}
					}

					verticalHeaderId = ShowResultsIntent.getVerticalHeaderId(intent);
					searchNearMe = ShowResultsIntent.isSearchNearMe(intent);
					mIsLockedMyLocation = ShowResultsIntent.isLockedMyLocation(intent);
					listingId = ShowResultsIntent.getListingId(intent);
					searchNearByAddress = ShowResultsIntent.getSearchNearByAddress(intent);

					// For a near-me batch, the stored search position becomes the reference point
					// for refresh offers, and its accuracy is shown.
					if (searchNearMe) {
						SearchDetails searchDetails = getSearchDetails();
						lastSearchLocation = searchDetails.getLocation();
						updateAccuracy(lastSearchLocation);
					}

					// A saved listing id wins over the one in the intent, so the selection made
					// before recreation is kept.
					if (savedInstanceState != null
							&& savedInstanceState.containsKey(STATE_LISTING_ID)) {
						listingId = savedInstanceState.getLong(STATE_LISTING_ID);
					}

					Database database = application.getDatabase();
					Cursor searchResults = database.selectSearchResults(searchType, searchBatchId);

					if (searchResults.getCount() == 0) {
						searchResults.close();

						// With searchType "yp" and no rows, "wp" is tried, and the other way
						// round; searchType changes only when the other type has rows, otherwise
						// the empty cursor for the other type is used below.
						String type = "yp".equals(searchType) ? "wp"
								: "yp";

						searchResults = database.selectSearchResults(type,
								searchBatchId);

						if (searchResults.getCount() > 0) {
							searchType = type;
						}
					}

					// Results exist but none has coordinates. The no-coordinates dialog is shown, and
					// dismissing it opens the list.
					if (searchResults.getCount() > 0 && !businessHasLocation(searchResults)) {
						searchResults.close();
						DialogHelper.showDialog(this, DialogHelper.DIALOG_NO_COORDINATE);
					} else if (searchResults.getCount() > 0) {
						int listingPosition = -1;

						// Finds the cursor position of the selected listing; it stays -1 when
						// listingId is -1 or not in the batch, and then nothing is selected after
						// drawing.
						if (searchResults.moveToFirst()) {
							int idIndex = searchResults
									.getColumnIndex("_id");
							int lonIndex = searchResults
									.getColumnIndex("Longitude");
							int latIndex = searchResults
									.getColumnIndex("Latitude");

							do {
								double lon = searchResults.getDouble(lonIndex);
								double lat = searchResults.getDouble(latIndex);

								if (searchResults.getLong(idIndex) == listingId) {
									listingPosition = searchResults.getPosition();

									Location listingLocation = new Location(
											getClass().getSimpleName());

									listingLocation.setLatitude(lat);
									listingLocation.setLongitude(lon);

									break;
								}
							} while (searchResults.moveToNext());

							// Only one result overlay is on the map at a time, so the previous one
							// is removed before the new one is built.
							if (mapAdapterOverlay != null) {
								getMapView().removeOverlay(mapAdapterOverlay);
							}

							ResultMapAdapter mapAdapter = new ResultMapAdapter(this,
									searchResults);
							mapAdapter
							.setMapAdapterListener(new MapAdapterListener() {
								// Called with the newly selected position. A ResultDetails item
								// becomes the selected listing: the title is set, the footer shows
								// its main or mobile phone number and slides in, or is hidden when
								// there is none. Any other item clears the selection and hides the
								// footer.
								public void onChangeSelected(MapAdapter mapAdapter, int position) {
									Object item = mapAdapter.getItem(position);
									final View footer = findViewById(R.id.footer);

									if (item instanceof ResultDetails) {
										final ResultDetails resultDetails = (ResultDetails) item;

										moved = false;
										listingId = resultDetails.getListingId();

										try {
											TextView title = (TextView) findViewById(R.id.class.getField("business_title").getInt(null));
											title.setText(resultDetails.getDisplayName());
										} catch (Exception ignore) {
										}

										final CommunicationOption commOption = application.getDatabase().selectCommunication(
												resultDetails.getListingId(), 
												new String[] {"mainPhone", "mobilePhone"});

										if (commOption != null) {
											Button callButton = (Button) footer.findViewById(R.id.call);
											// Without phone support the number is still shown but
											// the button is not clickable.
											if (application.isSupportPhoneCall()) {
												callButton.setClickable(true); 
												callButton.setOnClickListener(new OnClickListener() {
													public void onClick(View v) {
														application.getLog().call(resultDetails, LogInfo.PAGE_MAP);

														Intent intent = new Intent(Intent.ACTION_DIAL, 
																Uri.parse("tel:" + application.getPhoneHelper().addCountryCode(commOption.getUseValue())));
														startActivity(intent);
													}
												});
											} else {
												callButton.setClickable(false);
											}

											callButton.setText(commOption.getDisplayText());

											// The footer slides up from one own height below its
											// place to its place, over 400 ms after an 800 ms
											// delay.
											Animation animation = new TranslateAnimation(
													TranslateAnimation.ABSOLUTE, 0.0f,
													TranslateAnimation.ABSOLUTE, 0.0f,
													TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
													TranslateAnimation.ABSOLUTE, 0.0f);
											animation.setInterpolator(new DecelerateInterpolator());
											animation.setDuration(400);
											animation.setStartOffset(800);
											footer.startAnimation(animation);
											footer.setVisibility(View.VISIBLE);
											footer.requestLayout();
										} else {
											footer.setVisibility(View.GONE);
										}

										// Removing and re-adding the overlay makes it the last one
										// added to the map.
										getMapView().removeOverlay(mapAdapterOverlay);
										getMapView().addOverlay(mapAdapterOverlay);
									} else {
										listingId = -1;
										footer.setVisibility(View.GONE);
									}
								}
							});
							// Clears the selection on the previous result overlay before the new
							// one replaces it.
							if (mapAdapterOverlay != null) {
								mapAdapterOverlay.setSelected(getMapView(), -1);
							}
							mapAdapterOverlay = new MapAdapterOverlay(mapAdapter, true);
							getMapView().addOverlay(mapAdapterOverlay);

							final MapBoundingBox boundingBox = getCurrentBoundingBox(searchBatchId);
							final int fListingPosition = listingPosition;
							final Bundle fSavedInstanceState = savedInstanceState;

							((View) getMapView()).post(new Runnable() {
								public void run() {
									// The box stays at its -Double.MAX_VALUE sentinels when no
									// search has a bounding box, and then no zoom happens; on
									// restore the zoom is skipped so the saved map position is
									// kept.
									if (boundingBox.getMaxLongitude() != -Double.MAX_VALUE
											&& boundingBox.getMaxLatitude() != -Double.MAX_VALUE) {
										if(fSavedInstanceState == null){
											getMapView()
											.zoomTo(boundingBox.getMinLongitude(),
													boundingBox.getMaxLongitude(),
													boundingBox.getMinLatitude(),
													boundingBox.getMaxLatitude());
										}
									}

									// After a pan the listing is only highlighted; otherwise the
									// map moves to it and the overlay moves to the selection.
									if (fListingPosition != -1) {
										if (fMoved || NewVerticalMapActivity.this.moved) {
											mapAdapterOverlay.setSelected(getMapView(), fListingPosition);
										} else {
											MapAdapter mapAdapter = mapAdapterOverlay.getAdapter();

											getMapView().moveTo(mapAdapter.getLocation(fListingPosition));
											mapAdapterOverlay.moveToSelected(getMapView(), fListingPosition);
										}
									}
								}
							});
						}
					} else {
						searchResults.close();
						// Neither search type has rows. Disambiguation candidates are offered in a
						// dialog; without any, the no-results dialog is shown once per intent,
						// guarded by EXTRA_IS_PROCESSED.
						Cursor searchDisambiguationResults = database.selectSearchDisambiguationResults(searchBatchId);
						if (searchDisambiguationResults.moveToFirst()) {
							// The dialog's list reads the candidates until the screen closes them.
							startManagingCursor(searchDisambiguationResults);
							showDisambiguationList(searchDisambiguationResults);
						} else {
							searchDisambiguationResults.close();
							if (!getIntent().getBooleanExtra(EXTRA_IS_PROCESSED, false)) {
								getIntent().putExtra(EXTRA_IS_PROCESSED, true);
								setIntent(getIntent());
								// The classic and refine-capable variants show the plain message;
								// the others show the message that names the search distance.
								if (application.isVerticalClassic() || application.isRefineSupport()) {
									DialogHelper.showDialog(this, DialogHelper.DIALOG_NORESULTFOUND);
								} else {
									DialogHelper.showDialog(this, DialogHelper.DIALOG_NORESULTFOUNDINKM);
								}
							}
						}
					}

					updateLockLocationButton(mIsLockedMyLocation);
					if (application.isVerticalClassic()) {
						switchSearchBarBackground();
					}
				} else {
					// No batch: the map moves to the saved position on restore, or to the default
					// location otherwise, at level (max - min) / 2, for example 10 for levels 1 to
					// 21.
					MapViewFacade mapView = getMapView();

					if (savedInstanceState != null) {
						Location lastMapLocation = savedInstanceState
								.getParcelable(EXTRA_LAST_MAP_LOCATION);

						mapView.moveTo(lastMapLocation);
					} else {
						mapView.moveTo(application.getDefaultLocation());
					}				
					mapView.setZoomLevel((mapView.getMaxZoomLevel() - mapView.getMinZoomLevel()) / 2);
				}
			}
		}

		if (savedInstanceState != null) {
			double longClickLongitude = savedInstanceState.getDouble(STATE_LONGCLICK_LONGITUDE, 0);
			double longClickLatitude = savedInstanceState.getDouble(STATE_LONGCLICK_LATITUDE, 0);
			String longClickTitle = savedInstanceState.getString(STATE_LONGCLICK_TITLE);
			boolean longClickDisplayed = savedInstanceState.getBoolean(STATE_LONGCLICK_DISPLAYED, false);
			boolean longLocationFound = savedInstanceState.getBoolean(STATE_LONGCLICK_LOCATIONFOUND, false);

			// A saved pin at latitude 0 and longitude 0 cannot be told apart from no saved pin, so
			// none is restored.
			if (longClickLatitude != 0 || longClickLongitude != 0) {
				Location location = LocationFactory.buildLocation(longClickLongitude, longClickLatitude);

				longClickOverlay = new LongClickOverlay(location, longClickTitle, longLocationFound);

				getMapView().addOverlay(longClickOverlay);

				// The map recentres on the pin only if it was selected when the state was saved.
				if (longClickDisplayed) {
					getMapView().moveTo(location);
					longClickOverlay.moveTo(getMapView());
				}
			}
		}

		// Set location top text
		View titleViewCandidate = findViewById(R.id.searchLocation);
		if (titleViewCandidate instanceof TextView) {
			final TextView titleView = ((TextView) titleViewCandidate);
			// The title prefers the stored location name unless it is the current-location text,
			// then the nearby address, then a reverse lookup of the stored coordinates;
			// coordinates of 0 and 0 show the not-found text.
			if (titleView != null && searchBatchId != -1) {
				Database database = application.getDatabase();
				List<SearchDetails> searchDetailsList = database.selectSearch(searchBatchId);
				SearchDetails searchDetails = searchDetailsList.get(0);
				String locName = searchDetails.getSearchLocation();

				if (StringUtil.isNotEmptyString(locName) && !locName.equals(getString(R.string.currentLocationText))) {
					titleView.setText(locName);			
				} else if (searchNearByAddress != null && searchNearByAddress.length() > 0) {
					titleView.setText(searchNearByAddress);
				} else {
					double lon = searchDetails.getSearchLongitude();
					double lat = searchDetails.getSearchLatitude();
					if (lon == 0 && lat == 0) {
						titleView.setText(R.string.noLocationFound);
					} else { 
						new ReverseGeoCodeTask(application, LocationFactory.buildLocation(lon, lat)) {
							@Override
							protected void onPreExecute() {
								super.onPreExecute();

								// A placeholder is shown only when the label is still empty: the
								// locking text for searches not tied to the user's position, the
								// current-location text otherwise.
								if (!StringUtil.isNotEmptyString(titleView.getText().toString())) {
									if (!searchNearMe && !mIsLockedMyLocation) {
										titleView.setText(R.string.lockingLocation);
									} else {
										titleView.setText(R.string.currentLocationText);
									}							
								}
							}

							@Override
							public void onSuccess(Address result) {
								String address = OpCo.getFormattedAddress(result);
								if (!searchNearMe && !mIsLockedMyLocation) {
									// The looked-up address is written back to the stored search,
									// so a later pass finds it as the location name and skips the
									// lookup.
									application.getDatabase().updateSearchLocation(searchBatchId, address);
									titleView.setText(address);
								} else {
									// Searches around the user always show the current location text
									titleView.setText(R.string.currentLocationText);
								}
							}

							@Override
							public void onFailure(Exception exception) {
								titleView.setText(R.string.noLocationFound);
							}
						}.execute();
					}
				}
			}
		}
	}

	/**
	 * Picks the search bar background from searchType: one drawable for "yp", the other for every
	 * other value.
	 */
	@SuppressWarnings("deprecation")
	private void switchSearchBarBackground() {
		View searchBar = findViewById(R.id.searchbar);

		if (searchType.equals("yp")) {
			searchBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_header_yp_background));
		}else {
			searchBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_header_wp_background));
		}
	}

	/**
	 * Runs a search around the coordinates in the intent with the nearby address as its label; the
	 * search is neither near-me nor locked. searchType is replaced by the intent's value here.
	 */
	private void doSearchNearBy(Intent intent) {
		searchType = StartSearchIntent.getSearchType(intent);
		searchNearByAddress = StartSearchIntent.getSearchNearByAddress(intent);
		final double latitude = StartSearchIntent.getLatitude(intent);
		final double longitude = StartSearchIntent.getLongitude(intent);
		
		Location location = new Location(getClass().getSimpleName());
		location.setLatitude(latitude);
		location.setLongitude(longitude);

		runSearchTask(location, null, false, false, searchNearByAddress);
	}

	private SearchDetails getSearchDetails() {
		return getSearchDetails(searchType);
	}

	/**
	 * Without a header, the first stored search of the batch is returned with its type set to the
	 * argument and its header set to -1. With a header, the matching search is returned; when none
	 * matches, the first search of the batch is used and its header id is adopted.
	 */
	private SearchDetails getSearchDetails(String searchType) {

		SearchDetails sd;
		
		if (verticalHeaderId == -1) {
			sd = application.getDatabase().selectSearch(
					searchBatchId).get(0);

			sd.setSearchType(searchType);
			sd.setVerticalHeaderId(-1);
		} else {
			sd = application
				.getDatabase().selectSearch(
					searchBatchId,  
					verticalHeaderId);

			if(sd == null){
				sd = application.getDatabase().selectSearch(
					searchBatchId).get(0);
				
				verticalHeaderId = sd.getVerticalHeaderId();
			}
		}
		return sd;
	}
	
	/**
	 * Shows the lock icon when locked and the unlock icon otherwise; layouts without the
	 * my-location button are skipped.
	 */
	private void updateLockLocationButton(boolean locked) {
		final ImageButton lockButton = (ImageButton) findViewById(R.id.mylocation);
		
		if(lockButton != null){
			if (locked) {
				lockButton.setImageResource(R.drawable.lock_icon);
			}else{
				lockButton.setImageResource(R.drawable.unlock_icon);
			}
		}
	}
	
	/**
	 * Combines the bounding boxes of every search in the batch for the current type: minimum NW
	 * longitude, maximum SE longitude, minimum NW latitude and maximum SE latitude. For two boxes
	 * with NW longitudes 10 and 11 and SE longitudes 12 and 14, the result spans 10 to 14.
	 * Searches without a box row are skipped, and with none at all the sentinels remain.
	 */
	private MapBoundingBox getCurrentBoundingBox(long searchBatchId) {
		double minLongitude = Double.MAX_VALUE;
		double maxLongitude = -Double.MAX_VALUE;
		double minLatitude = Double.MAX_VALUE;
		double maxLatitude = -Double.MAX_VALUE;

		Database database = application.getDatabase();
		List<SearchDetails> searchDetailsList = database
				.selectSearch(searchBatchId);

		if (searchDetailsList != null) {
			for (SearchDetails searchDetails : searchDetailsList) {
				Cursor cursor = application.getDatabase().getBoundingBox(
						searchDetails.getSearchId(), searchType);

				if(cursor.moveToFirst()){
					double NWLatitude = cursor.getDouble(cursor.getColumnIndex("NWLatitude"));
					double NWLongitude = cursor.getDouble(cursor.getColumnIndex("NWLongitude"));
					double SELatitude = cursor.getDouble(cursor.getColumnIndex("SELatitude"));
					double SELongitude = cursor.getDouble(cursor.getColumnIndex("SELongitude"));
					
					minLongitude = Math.min(minLongitude, NWLongitude);
					maxLongitude = Math.max(maxLongitude, SELongitude);
					minLatitude  = Math.min(minLatitude, NWLatitude);
					maxLatitude  = Math.max(maxLatitude, SELatitude);
				}
				
				cursor.close();
			}
		}

		MapBoundingBox box = new MapBoundingBox();
		box.setMinLatitude(minLatitude);
		box.setMinLongitude(minLongitude);
		box.setMaxLatitude(maxLatitude);
		box.setMaxLongitude(maxLongitude);

		return box;

	}


	/**
	 * Reruns the stored search of a batch for the given headers; negative batch ids do nothing.
	 * Success always reports "yp" and the first enabled vertical header id, passing the near-me
	 * and lock flags through.
	 */
	private void settingSearch(long searchBatchId,
			int[] verticalHeaderIds, final boolean searchNearMe, final boolean lockedMyLocation, int verticalId) {


		if (searchBatchId > -1) {
			Database database = application.getDatabase();
			SearchDetails searchDetails = database.selectSearch(searchBatchId, verticalId);

			this.searchTask = null;
			searchTask = new SearchTask(application, LogInfo.PAGE_MAP, SearchTask.MAP_VIEW, 
					verticalHeaderIds, searchDetails) {
				@Override
				protected void onPreExecute() {
					DialogHelper.showDialog(NewVerticalMapActivity.this,
							DialogHelper.DIALOG_LOADING_RESULT);
				}

				public void onFinish() {
					super.onFinish();

					getIntent().putExtra(EXTRA_IS_PROCESSED, true);
					getIntent().putExtra(EXTRA_LOADING_TASK_FINISH, true);
					Intent intent = new Intent(ACTION_DISMISS_DIALOG);
					sendBroadcast(intent);
				}

				public void onSuccess(Long searchBatchId) {
					Intent intent = new Intent(ACTION_SHOWRESULT);								
					intent.putExtra("searchBatchId", searchBatchId);
					intent.putExtra("searchType", "yp");
					intent.putExtra("verticalHeaderId", application.getEnabledVerticalHeaderIds()[0]);
					intent.putExtra("searchNearMe", searchNearMe);
					intent.putExtra("lockedMyLocation", lockedMyLocation);
					sendBroadcast(intent);
				}

				public void onFailure(Exception exception) {
					needToCloseActivity = true;

					Intent intent = new Intent(ACTION_SERVICE_DOWN_DIALOG);
					sendBroadcast(intent);
				}
			};
			searchTask.executeForEarlyResult();
			new LogTask(application).execute();
		}
	}

	/**
	 * A refine search reruns over all enabled vertical headers, while a setting search below uses
	 * the header ids chosen in the intent.
	 */
	private void startRefineSearch(Intent intent) {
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

	/**
	 * The base class gets the first chance to build each dialog. The loading and routing dialogs
	 * share the static loadingDialog and the cancel listener that stops a running search; ids not
	 * listed here return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = super.onCreateDialog(id);

		if (dialog == null) {
			switch (id) {
			case DialogHelper.DIALOG_GPS_DISABLED:
			case DialogHelper.DIALOG_NO_GPS_LOCATION:
			case DialogHelper.DIALOG_NORESULTFOUND:
				dialog = DialogHelper.createDialog(this, id);
				break;
			case DialogHelper.DIALOG_LOADING_RESULT:
			case DialogHelper.DIALOG_ROUTING:
				loadingDialog = DialogHelper.createProgressDialog(this, id);
				dialog = loadingDialog;
				loadingDialog.setOnCancelListener(dialogCancelListener);
				break;
			case DialogHelper.DIALOG_NO_COORDINATE:
				dialog = DialogHelper.createDialog(this, DialogHelper.DIALOG_NO_COORDINATE);
				// Dismissing the no-coordinate dialog opens the result list, since there is
				// nothing to draw on the map.
				dialog.setOnDismissListener(new OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						showList();
					}
				});
				break;
			case DialogHelper.DIALOG_SERVICE_DOWN:
				dialog = ErrorMessageFactory.build(this);
				dialog.setOnCancelListener(this.mServiceDownCancelListener);
				break;		
			case DialogHelper.DIALOG_NORESULTFOUNDINKM:
			{
				StringBuilder sb = new StringBuilder();

				// With a search distance of 5 the distance is formatted as "5 km"; when it equals
				// the maximum the user is asked to specify a location, otherwise to increase the
				// radius.
				sb.append(String.format(getResources().getString(R.string.msgSearchReturnedNoHits), 
						String.format("%d km", application.getSearchDistance()))).append(' ');

				if (application.getSearchDistance() == application.getMaxSearchDistance()) {
					sb.append(getResources().getString(R.string.msgSpecifyLocation));
				} else {
					sb.append(getResources().getString(R.string.msgIncreaseSearchRadius));
				}				

				dialog = DialogHelper.createDialog(this, sb.toString());

				break;
			}
			case DialogHelper.DIALOG_LOCATIONUPDATE:
				dialog = createNewLocationDialog();
				break;
			}

		}

		return dialog;
	}

	/**
	 * Near-me searches are labelled with the current-location text; other searches get no label.
	 */
	private void runSearchTask(Location location, String type, final boolean searchNearMe, final boolean lockedMyLocation) {
		runSearchTask(location, type, searchNearMe, lockedMyLocation, searchNearMe ? getString(R.string.currentLocationText) : null);
	}
	
	/**
	 * Reads searchType and verticalHeaderId from the fields when the task is built and again when
	 * onSuccess runs, so a change in between reaches the relaunch intent.
	 */
	private void runSearchTask(Location location, String type, final boolean searchNearMe, final boolean lockedMyLocation, final String nearByAddress) {		
		this.searchTask = null;
		
		searchTask = new SearchTask(application, LogInfo.PAGE_MAP, SearchTask.MAP_VIEW, searchType, 
				application.getEnabledVerticalHeaderIds(),
				location, nearByAddress, type) {
			@Override
			protected void onPreExecute() {
				DialogHelper.showDialog(NewVerticalMapActivity.this, DialogHelper.DIALOG_LOADING_RESULT);
			}

			public void onFinish() {
				getIntent().putExtra(EXTRA_IS_PROCESSED, true);
				getIntent().putExtra(EXTRA_LOADING_TASK_FINISH, true);
				Intent intent = new Intent(ACTION_DISMISS_DIALOG);
				sendBroadcast(intent);
			}

			public void onSuccess(Long searchBatchId) {
				Intent intent = new Intent(ACTION_SHOWRESULT);									
				intent.putExtra("searchBatchId", searchBatchId);
				intent.putExtra("searchType", searchType);
				intent.putExtra("verticalHeaderId", verticalHeaderId);
				intent.putExtra("searchNearMe", searchNearMe);
				intent.putExtra("lockedMyLocation", lockedMyLocation);
				intent.putExtra("searchNearByAddress", nearByAddress);
				sendBroadcast(intent);
			}

			@Override
			public void onFailure(Exception exception) {
				needToCloseActivity = true;

				Intent intent = new Intent(ACTION_SERVICE_DOWN_DIALOG);
				sendBroadcast(intent);
			}
		};
		searchTask.executeForEarlyResult();
	}


	/**
	 * Offers a new search at the user's current position; refresh starts it with the current
	 * search type when a fix exists, or shows the GPS-disabled dialog when none exists.
	 */
	private Dialog createNewLocationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.msgLocationUpdate);
		builder.setNegativeButton(R.string.cancel, null);
		builder.setPositiveButton(R.string.refresh, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Location location = application.getLocation();
				if (location != null) {
					StartSearchIntent intent = new StartSearchIntent(NewVerticalMapActivity.this, NewVerticalMapActivity.class, searchType);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
				} else {
					DialogHelper.showDialog(NewVerticalMapActivity.this, DialogHelper.DIALOG_GPS_DISABLED);
				}
			}
		});
		return builder.create();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu, menu);

		return true;
	}
	
	/**
	 * The map item is always hidden. With a batch, the list item is shown; in the classic vertical
	 * the type toggle appears only when the other type has results, titled with their count, and
	 * refine is hidden. Without a batch, list and type are hidden.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menumap).setVisible(false);
		
		if (searchBatchId != -1) {
			menu.findItem(R.id.menulist).setVisible(true);

			MenuItem searchType = menu.findItem(R.id.menutype);
			searchType.setVisible(false);

			if (application.isVerticalClassic()) {  
				Database database = application.getDatabase();
				List<SearchDetails> searchDetailsList = database.selectSearch(searchBatchId);
				SearchDetails searchDetails = searchDetailsList.get(0);					

				if ("yp".equals(this.searchType)) {						
					if (searchDetails.getTotalWhiteItems() > 0) {
						searchType.setVisible(true);
						searchType.setTitle(getResources().getString(R.string.whitePages, Integer.valueOf(searchDetails.getTotalWhiteItems())));
						searchType.setIcon(R.drawable.white_page_menu_icon);
					}
				} else {
					if (searchDetails.getTotalYellowItems() > 0) {
						searchType.setVisible(true);
						searchType.setTitle(getResources().getString(R.string.yellowPages, Integer.valueOf(searchDetails.getTotalYellowItems())));
						searchType.setIcon(R.drawable.yellow_page_menu_icon);
					}
				}	

				menu.findItem(R.id.menurefine).setVisible(false);
			}
		} else {
			menu.findItem(R.id.menulist).setVisible(false);
			menu.findItem(R.id.menutype).setVisible(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

		switch (item.getItemId()) {
		case R.id.menutype:
			// Switching type reprocesses a results intent for the other type in place through
			// onNewIntent, so the screen is redrawn without a new activity.
			if (searchType.equals("yp")) {
				String type = "wp";
				SearchDetails searchDetails = getSearchDetails(type);
				application.getLog().switchYPToWPMap(searchDetails);

				Intent intent = new ShowResultsIntent(
						NewVerticalMapActivity.this, NewVerticalMapActivity.class, searchBatchId, verticalHeaderId, type, searchNearMe, mIsLockedMyLocation);

				onNewIntent(intent);
			} else {
				String type = "yp";
				SearchDetails searchDetails = getSearchDetails(type);
				application.getLog().switchWPToYPMap(searchDetails);
				
				Intent intent = new ShowResultsIntent(
						NewVerticalMapActivity.this, NewVerticalMapActivity.class, searchBatchId, verticalHeaderId, type, searchNearMe, mIsLockedMyLocation);

				onNewIntent(intent);
			}
			handled = true;
			break;
		case R.id.menulist:
			showList();
			// Returns false after opening the list, so the selection still goes on to normal menu
			// handling.
			handled = false;
			break;
		case R.id.menurefine:
			// Check if the version supports refine or not
			if (this.application.isRefineSupport()) {
				Intent intent = new ShowSettingsIntent(
						NewVerticalMapActivity.this, 
						searchBatchId,
						verticalHeaderId, 
						searchNearMe, 
						mIsLockedMyLocation, 
						RefinementActivity.PAGE_MAP,
						RefinementActivity.class);

				startActivityForResult(intent, REQUEST_REFINEMENT);
			} else {
				Intent intent = new ShowSettingsIntent(
						NewVerticalMapActivity.this, 
						searchBatchId,
						verticalHeaderId, 
						searchNearMe, 
						mIsLockedMyLocation, 
						SettingsActivity.PAGE_MAP,
						SettingsActivity.class);

				startActivityForResult(intent, REQUEST_SETTING);
			}
			handled = true;
			break;
		case R.id.menutsandcs:
			// The classic vertical uses this menu item to open the search screen.
			if (!application.isVerticalClassic()) {
				application.getLog().logHelpPageAccess(LogInfo.PAGE_MAP);
				Intent intent = new Intent(this, TermsAndConditionsActivity.class);
				startActivity(intent);
			} else {
				openSearchScreen();
			}
			handled = true;
			break;
		default:
			handled = false;
		}

		return handled;
	}

	/**
	 * The receiver is registered before the check below, so the dismiss broadcast reaches it
	 * directly; the check dismisses a loading dialog whose search finished while this screen was
	 * not resumed.
	 */
	protected void onResume() {
		super.onResume();

		application.onResume();

		if (application.isVerticalClassic()) {
			findViewById(R.id.searchinput).clearFocus();
		}
		
		if (locationListener != null) {
			locationListener.start(LOCATION_UPDATE_TIME);
		}

		if (broadcastReceiver != null) {
			registerBroadcastReceiver(new String[] { ACTION_DISMISS_DIALOG,
					ACTION_SHOWRESULT, ACTION_SERVICE_DOWN_DIALOG });

			broadcastReceiverRegistered = true;
		}

		if (loadingDialog != null
				&& (loadingDialog.isShowing() || loadingDialog
						.isVisibleInPreviousInstance())
				&& getIntent().getBooleanExtra(EXTRA_LOADING_TASK_FINISH, false)) {
			Intent dismissDialogIntent = new Intent(ACTION_DISMISS_DIALOG);
			sendBroadcast(dismissDialogIntent);
		}
	}

	/**
	 * Every local broadcast reaches this activity's receiver directly, stamped with the process
	 * token, unless a new instance replaces this one after a configuration change. While the
	 * receiver is registered, that direct call is the only delivery. After onPause has
	 * unregistered it, the intent also goes through the system, so any other registered instance
	 * of this activity, such as the replacing one, can act on it.
	 */
	@Override
	public void sendBroadcast(Intent intent) {
		intent.putExtra(EXTRA_BROADCAST_TOKEN, BROADCAST_TOKEN);
		// Registered: direct call only. Unregistered and not changing configuration: direct call
		// and system broadcast. Unregistered during a configuration change: system broadcast only.
		if (broadcastReceiverRegistered || !isChangingConfigurations()) {
			this.broadcastReceiver.onReceive(this, intent);
		}

		if (!broadcastReceiverRegistered) {
			super.sendBroadcast(intent);
		}
	}

	/**
	 * Registers the same receiver once for each action; the single unregisterReceiver call in
	 * onPause removes all of these registrations.
	 */
	private void registerBroadcastReceiver(String[] filterNames) {
		for (String filterName : filterNames) {
			registerReceiver(this.broadcastReceiver, new IntentFilter(
					filterName));
		}
	}

	/**
	 * The flag is cleared before unregistering, so broadcasts sent from here on also go through
	 * the system.
	 */
	protected void onPause() {
		super.onPause();

		if (locationListener != null) {
			locationListener.stop();
		}

		application.onPause();

		if (broadcastReceiver != null) {
			broadcastReceiverRegistered = false;
			unregisterReceiver(broadcastReceiver);
		}
	}

	/**
	 * The cursor must already be on a row, because the LocationImproved flag passed to the
	 * listener is read from its current row; the caller moves it to the first one. Cancelling
	 * closes the screen, and the search key opens the search screen instead.
	 */
	private void showDisambiguationList(Cursor disambiguationResults) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.disambiguationResultsTitle));
		builder.setCursor(
				disambiguationResults,
				new DisambiguationDialogListener(searchBatchId, this, application.getDatabase(), 
						searchType, 
						disambiguationResults.getInt(disambiguationResults.getColumnIndex("LocationImproved")) > 0),
						"DisplayText");
		builder.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		builder.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled = false;

				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					dialog.dismiss();
					openSearchScreen();

					handled = true;
				}

				return handled;
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Does nothing without a batch. Logs the switch for the current type, resolves a missing
	 * header to the first configured header id, and opens the result list with the same search
	 * flags.
	 */
	private void showList() {
		if (searchBatchId != -1) {						
			if ("yp".equals(searchType)) {
				application.getLog().switchMapToYP();
			} else {
				application.getLog().switchMapToWP();
			}
			
			if (verticalHeaderId == -1) {
				verticalHeaderId = application.getVerticalHeaderIds()[0];
			}

			startActivity(new ShowResultsIntent(this, HomeActivity.class,
					searchBatchId, verticalHeaderId, searchType, searchNearByAddress, searchNearMe, mIsLockedMyLocation));
		}
	}

	/**
	 * Opens the step list for the route on the map; without a route id nothing happens.
	 */
	private void showRouteList() {
		if (routeId != -1) {
			startActivity(new ShowRouteIntent(this, DirectionsListActivity.class, routeId));
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;

		// The search key opens the search screen and is consumed; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			openSearchScreen();

			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * Opens the search screen with the current search type; NO_HISTORY keeps it off the back
	 * stack, and its result returns under REQUEST_LOCATIONNAME.
	 */
	private void openSearchScreen() {			
		OpenSearchScreenIntent intent = new OpenSearchScreenIntent(
				NewVerticalMapActivity.this, null, searchType,
				application.getLocale(), null);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, REQUEST_LOCATIONNAME);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Every RESULT_OK answer is retargeted at this activity and started without animation, so
		// its extras go through onCreate or onNewIntent as a new search or result; other result
		// codes are ignored.
		if (requestCode == REQUEST_LOCATIONNAME) {
			if (resultCode == RESULT_OK) {
				data.setClass(this, NewVerticalMapActivity.class);
				data.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(data);
			}
		} else if (requestCode == REQUEST_REFINEMENT) {
			if (resultCode == RESULT_OK) {
				data.setClass(this, NewVerticalMapActivity.class);
				data.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(data);
			}
		} else if (requestCode == REQUEST_SETTING) {
			if (resultCode == RESULT_OK) {
				data.setClass(this, NewVerticalMapActivity.class);
				data.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(data);
			}
		}
	}

	/**
	 * True at the first row with both coordinates non-zero; a row at longitude 0 and latitude 52.1
	 * does not count. The cursor is left on that row, or past the last row, so callers move it
	 * again before reading.
	 */
	private boolean businessHasLocation(Cursor searchResults) {
		boolean hasLocation = false;

		int lonIndex = searchResults.getColumnIndex("Longitude");
		int latIndex = searchResults.getColumnIndex("Latitude");

		if (searchResults.moveToFirst()) {
			do {
				if (searchResults.getDouble(lonIndex) != 0.0
						&& searchResults.getDouble(latIndex) != 0.0) {
					hasLocation = true;

					break;
				}
			} while (searchResults.moveToNext());
		}

		return hasLocation;
	}

	/**
	 * Outside the classic vertical, shows the fix accuracy only for near-me or locked searches; an
	 * accuracy of 12.7 is shown as 12 m, and no location or no accuracy hides the line.
	 */
	private void updateAccuracy(Location location) {
		View accuracyContainer = findViewById(R.id.fixaccuracycontainer);

		if (!application.isVerticalClassic() && accuracyContainer != null) {
			TextView accuracy = (TextView) accuracyContainer.findViewById(R.id.fixaccuracy);

			if (location == null
					|| !location.hasAccuracy()
					|| !(searchNearMe || mIsLockedMyLocation)) {
				accuracyContainer.setVisibility(View.GONE);
			} else {
				accuracyContainer.setVisibility(View.VISIBLE);
				accuracy.setText(String.format("%s %d m",
						getResources().getString(R.string.locationAccuracy),
						(int) location.getAccuracy()));
			}
		}
	}

	/**
	 * Pin placed by a long press or a map-position intent. It carries the location, an address
	 * title and whether that address was found; the details view is built once and resolves the
	 * address when the title is empty.
	 */
	private class LongClickOverlay extends AnnotaionOverlay {

		private Location location;

		private String title;

		/**
		 * Enables the details view's search and direction buttons; set by the constructor or by a
		 * successful address lookup.
		 */
		private Boolean locationFound = false;

		/**
		 * Built on the first getDetailsView call and reused afterwards.
		 */
		private View detailsView = null;

		public LongClickOverlay(Location location) {
			this.location = location;
		}

		public LongClickOverlay(Location location, String title, Boolean locationFound) {
			this(location);

			this.title = title;
			this.locationFound = locationFound;
		}

		public Location getLocation() {
			return this.location;
		}

		public String getTitle() {
			return this.title;
		}

		public Boolean isLocationFound() {
			return this.locationFound;
		}

		/**
		 * Inflates a new pin view on each call; a missing layout field becomes a RuntimeException.
		 */
		public View getView() {
			try {
				return LayoutInflater.from(NewVerticalMapActivity.this).inflate(R.layout.class.getField("mappin_long").getInt(null), null);
			} catch (Exception shouldntHappen) {
				throw new RuntimeException(shouldntHappen);
			}
		}

		/**
		 * Removing and re-adding after selecting makes this pin the last overlay added to the map.
		 */
		public void select(MapViewFacade mapView) {
			super.select(mapView);

			mapView.removeOverlay(this);
			mapView.addOverlay(this);
		}

		public View getDetailsView() {
			final TextView address;

			try {
				if (this.detailsView == null) {
					this.detailsView = LayoutInflater.from(NewVerticalMapActivity.this).inflate(R.layout.class.getField("map_overlay_long").getInt(null), null);
					address = (TextView) this.detailsView.findViewById(R.id.address);
					this.detailsView.findViewById(R.id.detailsMainLayout).setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Consumes clicks on the details box
						}
					});

					final View searchButton = this.detailsView.findViewById(R.id.search);
					final View directionButton = this.detailsView.findViewById(R.id.direction);


					// A known title is shown as it is, and the buttons follow locationFound.
					if (this.title != null && this.title.length() != 0) {
						address.setText(this.title);
						
						searchButton.setEnabled(locationFound);
						directionButton.setEnabled(locationFound);
					} else {
						// Without a title, the buttons stay disabled until the lookup succeeds;
						// success stores the address as the title and marks it found, so
						// onSaveInstanceState saves both.
						new ReverseGeoCodeTask(application, this.location) {
							@Override
							protected void onPreExecute() {
								super.onPreExecute();

								searchButton.setEnabled(false);
								directionButton.setEnabled(false);
							}

							@Override
							public void onSuccess(Address result) {
								final String formattedAddress = OpCo.getFormattedAddress(result);
								
								if (formattedAddress != null && formattedAddress.length() > 0) {
									searchButton.setEnabled(true);
									directionButton.setEnabled(true);
									
									address.setText(formattedAddress);
									title = formattedAddress;
									locationFound = true;
								} else {
									address.setText(getResources().getString(R.string.unknownLocation));
								}

								// After the address text changes, a selected pin calls moveTo on
								// the map again and both views are redrawn.
								if (longClickOverlay != null && longClickOverlay.selected()) {
									longClickOverlay.moveTo(getMapView());
								}

								detailsView.invalidate();
								getMapView().invalidate();
							}

							@Override
							public void onFailure(Exception exception) {
								searchButton.setEnabled(false);
								directionButton.setEnabled(false);
								// On failure the error text becomes the title while locationFound
								// stays false, so a restored pin shows the error with its buttons
								// disabled.
								address.setText(getResources().getString(R.string.msgServiceTemporarilyUnavailable));
								title = address.getText().toString();

								if (longClickOverlay != null && longClickOverlay.selected()) {
									longClickOverlay.moveTo(getMapView());
								}

								detailsView.invalidate();
								getMapView().invalidate();
							}
						}.execute();
					}

					this.detailsView.findViewById(R.id.search).setOnClickListener(new OnClickListener() {
						public void onClick(View view) {
							// Opens the search screen prefilled with the shown address and the
							// pin's location, focused on the location field.
							OpenSearchScreenIntent intent = new OpenSearchScreenIntent(
									NewVerticalMapActivity.this, 
									address.getText().toString(),
									searchType,
									application.getLocale(),
									"where",
									location);

							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivityForResult(intent, REQUEST_LOCATIONNAME);
						}
					});

					this.detailsView.findViewById(R.id.direction).setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// With route support the route editor opens for the pin's location;
							// otherwise the maps URL is opened with the pin's coordinates, and a
							// failure to start it, for example when no app handles it, is only
							// logged.
							if (supportsRoutes()) {
								startActivity(new EditRouteIntent(NewVerticalMapActivity.this, location));
							} else {
								try {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(GOOGLE_MAPS_URL, location.getLatitude(), location.getLongitude()))));
								} catch (Exception ignore) {
									Log.e(getClass().getSimpleName(), "", ignore);
								}
							}
						}
					});
				}

				return this.detailsView;
			} catch (Exception shouldntHappen) {
				throw new RuntimeException(shouldntHappen);
			}
		}

		/**
		 * The pin is centred horizontally on its point with its bottom edge there; the details
		 * view also uses the point as parent and is aligned to the top.
		 */
		public int getViewAnchor() {
			return Anchor.PARENT_POINT | Anchor.ANCHOR_CENTER_HORIZONTAL | Anchor.ANCHOR_BOTTOM;
		}

		public int getDetailsViewAnchor() {
			return Anchor.PARENT_POINT | Anchor.ALIGN_TOP | Anchor.ANCHOR_CENTER_HORIZONTAL | Anchor.ANCHOR_BOTTOM;
		}
	}
}
