/*
 * Lets the user choose a start and a destination plus a transport mode, then resolves both to
 * coordinates and opens the route screen. The route comes from saved state or the launching intent
 * and is trimmed or padded to exactly two waypoints, one per location field. Typing in either
 * field filters one shared suggestion list, whose tag records which field a picked suggestion goes
 * into. On search the fields are read back into via points and validated, and each point is
 * resolved from the current fix, by geocoding or from its stored coordinates. Each successful
 * resolution calls showRoute, which opens the route only once both points have usable locations.
 */
package com.veltenia.ed.verticals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.veltenia.android.maps.route.Route;
import com.veltenia.android.maps.route.ViaPoint;
import com.veltenia.ed.verticals.adapter.SuggestionAdapter;
import com.veltenia.ed.verticals.intents.EditRouteIntent;
import com.veltenia.ed.verticals.intents.StartRouteIntent;
import com.veltenia.ed.verticals.location.VerticalLocationListener;
import com.veltenia.ed.verticals.tasks.GeoCodeTask;
import com.veltenia.ed.verticals.util.DialogHelper;
import com.veltenia.ed.verticals.util.ErrorMessageFactory;
import com.veltenia.ed.verticals.util.LocationUtil;
import com.veltenia.ed.verticals.view.LocationEditText;

import java.util.List;

public class DirectionsActivity extends Activity
{
  private VerticalApplication application;
  private static final int LOCATION_UPDATE_TIME = 2000;
  private VerticalLocationListener locationListener;
  private SuggestionAdapter locationAdapter;
  private Route route;
  /**
   * Id of the static "current location" suggestion; it is also passed to the adapter, and clicks
   * on an entry with this id fill in the current location instead of text.
   */
  private static final int CURRENT_LOCATION = -1;
  /**
   * Last dialog built by onCreateDialog, kept so dismisDialog can close it when a geocode fails or
   * a new dialog replaces it.
   */
  private Dialog dialog;
  
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    // Your application is a singleton. 
    application = (VerticalApplication) getApplication();    

    setContentView(R.layout.directions);
  
    if (locationListener == null)
    {
      // We will be listening for location changes.
      locationListener = new VerticalLocationListener(application, LOCATION_UPDATE_TIME);
    }
    
    // Saved state wins over the intent; onSaveInstanceState writes the current field contents into
    // the route first, so text the user typed survives recreation.
    if (savedInstanceState != null)
    {
      route =  EditRouteIntent.unbundleRoute(savedInstanceState);
    }
    else
    {
      route =  EditRouteIntent.getRoute(getIntent());
    }
    //the list should always have two entries for to and from. 
    List<Location> waypoints = route.getWaypoints();
    // Keeps the first and last points: [A,B,C,D] loses index 1 twice and becomes [A,D]; [A]
    // becomes [A, blank], and an empty list gets two blank via points.
    if (waypoints.size()>2)
    {
      while (waypoints.size()>2)
        waypoints.remove(1);
    }
    else
    {
      while (waypoints.size()<2)
        waypoints.add(new ViaPoint());
    }
    
    // Fields are filled before the text watchers below are attached, so these initial locations
    // are not cleared by a watcher; the casts assume every waypoint is a ViaPoint.
    setText((LocationEditText)findViewById(R.id.from), (ViaPoint)waypoints.get(0));
    setText((LocationEditText)findViewById(R.id.to), (ViaPoint)waypoints.get(1));
    setTransport(route.getTransportationMode());
    
    findViewById(R.id.togglemode).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          swapFromTo();          
        }
      });
    
    findViewById(R.id.toggletransport).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Flips between car and foot; any mode other than BY_CAR switches to car.
        setTransport(route.getTransportationMode() == Route.BY_CAR ? Route.BY_FOOT : Route.BY_CAR);          
      }
    });
    
    findViewById(R.id.search).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        prepareRoute();
      }
    });
    
    
    locationAdapter = new SuggestionAdapter(LayoutInflater.from(this), application.getDatabase(), "where", application.getLocale(), CURRENT_LOCATION);
    locationAdapter.addStaticSuggestion(getResources().getString(R.string.currentLocationText), CURRENT_LOCATION);
    
    final ListView suggestionsList = (ListView)findViewById(R.id.suggestions); 

    suggestionsList.setAdapter(locationAdapter);
    suggestionsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {

      @Override
      public void onItemClick(AdapterView< ? > parent, View view, int position, long id)
      {
        // The tag is set only by the text watchers to the field last edited, so a suggestion lands
        // in that field; before any edit the tag is null and clicks do nothing.
        Object tag = parent.getTag();
        if (tag instanceof EditText)
        {
          LocationEditText editText = (LocationEditText) tag;
          SuggestionAdapter adapter = (SuggestionAdapter)parent.getAdapter();
          SuggestionAdapter.Entry entry = (SuggestionAdapter.Entry) adapter.getItem(position);
          if (entry.getId() == CURRENT_LOCATION)
          {
            //use current location.
            editText.setLocation(LocationEditText.CURRENTLOCATION);
            
          }
          else
          {
            // setText fires that field's watcher, which clears its location and refilters on the
            // merged text; the cursor is then moved to the end.
            editText.setText(getFinalString(editText.getText().toString(), entry.getText()));
            Editable etext = editText.getText();
            Selection.setSelection(etext, etext.length());
          
          }
          editText.requestFocus();
        }
      }

    });
    
    final LocationEditText from = (LocationEditText)findViewById(R.id.from);
    final LocationEditText to = (LocationEditText)findViewById(R.id.to);
    
    to.addTextChangedListener(new TextWatcher()
    {
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
      }
      
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }
      
      @Override
      public void afterTextChanged(Editable s)
      {
        // Any edit drops the resolved location so old coordinates are never paired with new text;
        // getViaPoint then builds a name-only point that prepareLocation geocodes.
        to.setLocation(null);
        suggestionsList.setTag(to);
        locationAdapter.getFilter().filter(s);
      }
    });
    
    from.addTextChangedListener(new TextWatcher()
    {
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
      }
      
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }
      
      @Override
      public void afterTextChanged(Editable s)
      {
        from.setLocation(null);
        suggestionsList.setTag(from);
        locationAdapter.getFilter().filter(s);
      }
    });
  
    
  }

  /**
   * Make sure we only get one piece of text to the end, here's a hint:
   * Input    = "mill"
   * Applied  = "millstreet"
   * Does not become millstreetstreet
   */
  private String getFinalString(String input, String suggestion)
  {
    //works by looking of an overlap between the end of the input string and the start of the suggestion e.g. end of mill is start of millstreet.
    int il = input.length();
    int sl = suggestion.length();
    // Starts no earlier than il - sl so the tail being compared is never longer than the
    // suggestion. Example: input "go to mill", suggestion "millstreet" gives il=10, sl=10, ml=0;
    // tails fail until ml=6 ("mill"), giving "go to millstreet ". With no overlap ml reaches il
    // and the whole input is kept: "abc" + "xyz" gives "abcxyz ". Empty input skips the loop and
    // returns the suggestion plus a space.
    int ml = Math.max(0, il - sl);

    for (; ml<il; ml++)
    {
      String s = input.substring(ml);
      if (s.equalsIgnoreCase(suggestion.substring(0, s.length())))
        break;
    }
    
    return input.substring(0, ml)+suggestion+" ";
  }

  private void prepareRoute()
  {
    LocationEditText fromText = (LocationEditText)findViewById(R.id.from);
    LocationEditText toText = (LocationEditText)findViewById(R.id.to);

    ViaPoint from = getViaPoint(fromText);
    ViaPoint to = getViaPoint(toText);
    
    List<Location> waypoints = route.getWaypoints();
    // The route's waypoints are replaced with the field contents before validation, so even
    // rejected input is stored in the route.
    waypoints.clear();
    waypoints.add(from);
    waypoints.add(to);
    
    // A point is acceptable if it is the current location, has a non-empty name, or already has a
    // location that LocationUtil.locationOk accepts.
    if (from == null || !(from.isCurrentLocation() || (from.getName() != null && from.getName().length() != 0) || LocationUtil.locationOk(from)))
    {
      //sorry not ok.
      ErrorMessageFactory.toast(this, R.string.msgToAndFrom);
    }
    else if (to == null || (!(to.isCurrentLocation() || (to.getName() != null && to.getName().length() != 0) || LocationUtil.locationOk(to))))
    {
      //sorry not ok.
      ErrorMessageFactory.toast(this, R.string.msgToAndFrom);
    }
    else if (from.isCurrentLocation() && to.isCurrentLocation())
    {
      // Both ends set to the current location would describe the same place, so the search is
      // refused.
      ErrorMessageFactory.toast(this, R.string.msgSameLocations);
    }
    else
    {
      //ok, prepare the route.
      
      
      DialogHelper.showDialog(this, DialogHelper.DIALOG_LOADING_RESULT);
      
      // Each call may finish at once or later from a listener or geocode task; showRoute acts only
      // when both points are ready, so whichever resolution finishes last opens the route.
      prepareLocation(from);
      prepareLocation(to);
      
    }
    
  }

  private void prepareLocation(final ViaPoint point)
  {
    

    if (point.isCurrentLocation())
    {
      // With no known fix, the running listener is replaced by one whose first non-null update
      // fills in the point.
      if (application.getLocation() == null)
      {
        // looks like that we are unable to get our current location for some reason,
        // maybe there have been no new location announcements. So, let's force a location
        // update.

        locationListener.stop();
        // The new listener fills in the point on its first update. A null update shows the no-fix
        // dialog if the listener is registered, otherwise the GPS-disabled dialog.
        locationListener = new VerticalLocationListener(application, LOCATION_UPDATE_TIME) {
          @Override
          public void onLocationUpdated(Location location)
          {
            if (location == null)
            {
              if (isActive()) // Have I been registered with GPS/Network
              {
                DialogHelper.showDialog(DirectionsActivity.this, DialogHelper.DIALOG_NO_GPS_LOCATION);
              }
              else
              {
                DialogHelper.showDialog(DirectionsActivity.this, DialogHelper.DIALOG_GPS_DISABLED);
              }
            }
            else
            {
              point.set(location);
              showRoute();
            }
          }
        };
      }
      else
      {
        // Copies the application's last known fix into the point.
        point.set(application.getLocation());
        showRoute();
      }
    }
    else if (!LocationUtil.locationOk(point))
    {
      // Resolves the typed name asynchronously; on failure the loading dialog is dismissed and an
      // error toast shown, and no route is opened.
      new GeoCodeTask(application, point.getName()){
        @Override
        public void onSuccess(Location result)
        {
          point.set(result);
          showRoute();
        }
        
        @Override
        public void onFailure(Exception exception)
        {
          dismisDialog();
          ErrorMessageFactory.toast(DirectionsActivity.this);
        }
        
      }.execute();
    }
    else
    {
      // The point already holds coordinates, for example from a chosen listing.
      showRoute();
    }
  }

  private void showRoute()
  {
    List<Location> waypoints = route.getWaypoints();
    if (waypoints != null && waypoints.size() == 2)
    {
      ViaPoint from = (ViaPoint)route.getWaypoints().get(0);
      ViaPoint to = (ViaPoint)route.getWaypoints().get(1);
      
      // If either point is still unresolved nothing happens; the pending resolution calls this
      // again. finish() removes this screen from the back stack.
      if (LocationUtil.locationOk(from)  && LocationUtil.locationOk(to))
      {
        Intent routeIntent = new StartRouteIntent(this, route);  
        startActivity(routeIntent);
        finish();
      }
    }
  }

  private void swapFromTo()
  {

    LocationEditText fromText = (LocationEditText)findViewById(R.id.from);
    // Both fields are read before either is written, because setText on the first field would
    // change what the second swap step reads.
    ViaPoint from = getViaPoint(fromText);
    LocationEditText toText = (LocationEditText)findViewById(R.id.to);
    ViaPoint to = getViaPoint(toText);
    
    setText(fromText, to);
    setText(toText, from);
  }
  
  
  /**
   * Set the the texts into the Location Edit Text, using and extracting extra information such as listing id and location specific info.
   * @param editText
   * @param viaPoint
   */
  private void setText(LocationEditText editText, ViaPoint viaPoint)
  {
    if (viaPoint.isCurrentLocation())
    {
      editText.setLocation(LocationEditText.CURRENTLOCATION);
    }
    else
    {
      // The text is set before the location because setText triggers the field's watcher, which
      // clears the location; the later setLocation restores it.
      editText.setText(viaPoint.getName());
      editText.setListingId(viaPoint.getId());
      editText.setLocation(viaPoint);
    }
    
  }

  /**
   * Stores the mode in the route and swaps the on/off icons; any value other than BY_CAR shows the
   * walking state.
   */
  private void setTransport(int transport)
  {
    route.setTransportationMode(transport);
    if (transport == Route.BY_CAR)
    {
      //we're driving
      findViewById(R.id.car_on).setVisibility(View.VISIBLE);
      findViewById(R.id.walk_off).setVisibility(View.VISIBLE);
      
      findViewById(R.id.car_off).setVisibility(View.GONE);
      findViewById(R.id.walk_on).setVisibility(View.GONE);
    }
    else
    {
      findViewById(R.id.walk_on).setVisibility(View.VISIBLE);
      findViewById(R.id.car_off).setVisibility(View.VISIBLE);
      
      findViewById(R.id.walk_off).setVisibility(View.GONE);
      findViewById(R.id.car_on).setVisibility(View.GONE);
    }

  }
  
  // These are dialog helper methods
  @Override
  protected Dialog onCreateDialog(int id)
  {
    // The previous dialog is closed before a new one is made; ids that createDialog returns null
    // for fall back to a progress dialog.
    dismisDialog();
    dialog = DialogHelper.createDialog(this, id);
    if (dialog == null)
    {
      dialog = DialogHelper.createProgressDialog(this, id);
    }
    return dialog;
  }
  
  /**
   * Exceptions from dismiss are ignored, and the field is cleared only after a dismiss that does
   * not throw.
   */
  private void dismisDialog()
  {
    //let's just be extra safe.
    try
    {
      if (dialog != null)
      {
        
        dialog.dismiss();
        dialog = null;
      }
    }
    catch (Exception ex)
    {
      //don't be to bothered.
    }
  }
 
  
  @Override 
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    //save all the things.
    List<Location> waypoints = route.getWaypoints();
    LocationEditText fromText = (LocationEditText)findViewById(R.id.from);
    LocationEditText toText = (LocationEditText)findViewById(R.id.to);
    // Rebuilds the waypoints from the fields so onCreate's unbundleRoute restores the edited
    // state, not the route as it was launched.
    waypoints.clear();
    waypoints.add(getViaPoint(fromText));
    waypoints.add(getViaPoint(toText));
    outState.putAll(EditRouteIntent.bundleRoute(route));
  }
  
  
  private ViaPoint getViaPoint(LocationEditText editText)
  {
    ViaPoint viaPoint;
    if (editText.isCurrentLocation())
    {
      // Current location is stored as a no-argument ViaPoint, the same form onCreate uses to pad
      // the list.
      viaPoint = new ViaPoint();
    }
    else
    {
      Location location = editText.getLocation();
      long listingId  = editText.getListingId();
      String text = editText.getText().toString();
      
      // Coordinates are kept only with both a location and a listing id other than -1; otherwise
      // only the text is kept and the point will be geocoded again.
      if (location == null || listingId == -1)
        viaPoint = new ViaPoint(text);
      else
        viaPoint = new ViaPoint(location, text, listingId);
    }
    
    return viaPoint;
  }
  
  

  @Override
  protected void onResume()
  {
    // Important: Call Application's onResume() method.
    super.onResume();
    application.onResume();
    // Location updates run only while visible: started here and stopped in onPause.
    if (locationListener != null)
      locationListener.start(LOCATION_UPDATE_TIME);
   
  }

  @Override
  protected void onPause()
  {
    // Don't update the location when the activity is not visible.
    super.onPause();

    if (locationListener != null)
      locationListener.stop();
    // Important: Call ED Application's onPause() method.
    application.onPause();
  }

  

}
