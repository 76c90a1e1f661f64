/*
 * Shows the step list for a route stored in the application database. The route id comes from
 * saved state or the launching ShowRouteIntent, and the header shows the first and last waypoint
 * names plus distance and duration totals. Tapping a step opens the map activity at that step,
 * while the map menu item just finishes this screen.
 */
package com.veltenia.ed.verticals;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltenia.android.maps.route.Route;
import com.veltenia.android.maps.route.ViaPoint;
import com.veltenia.ed.verticals.adapter.RouteListAdapter;
import com.veltenia.ed.verticals.intents.ShowRouteIntent;

import java.util.List;

public class DirectionsListActivity extends Activity
{

  private Route route;
  /**
   * -1 until onCreate reads the id from saved state or the intent.
   */
  private long routeId = -1;
  private static final String STATE_ROUTEID = "routeId";
  private VerticalApplication application;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Let the superclass handle the state
    super.onCreate(savedInstanceState);

    application = (VerticalApplication) getApplication();
    // A saved id takes precedence so recreation reloads the same route.
    if (savedInstanceState != null)
      routeId = savedInstanceState.getLong(STATE_ROUTEID);
    else
      routeId = ShowRouteIntent.getRouteId(getIntent());

    route = application.getDatabase().selectRoute(routeId);
    setContentView(R.layout.directionslist);

    ListView listView = (ListView) findViewById(R.id.instructions);

    listView.setAdapter(new RouteListAdapter(this, route));
    listView.setOnItemClickListener(new ListView.OnItemClickListener()
      {

        @Override
        public void onItemClick(AdapterView< ? > listView, View itemView, int position, long id)
        {
          // The clicked position is passed on so the map can show that step of the same route.
          ShowRouteIntent intent = new ShowRouteIntent(DirectionsListActivity.this, NewVerticalMapActivity.class, routeId, position);
          startActivity(intent);
        }
        
      });
    
    // Only the first and last waypoints are named; intermediate via points are not shown, and both
    // are assumed to be ViaPoints.
    List<Location> waypoints = route.getWaypoints();
    ViaPoint start = (ViaPoint)waypoints.get(0);
    // The totals use the duration divided by 60 as a double, e.g. 900 gives 15.0.
    ViaPoint end = (ViaPoint)waypoints.get(waypoints.size()-1);
    
    ((TextView) findViewById(R.id.fromtext)).setText(start.getName());
    ((TextView) findViewById(R.id.totext)).setText(end.getName());
    ((TextView) findViewById(R.id.total)).setText(getResources().getString(R.string.totals, (route.getDistance()), route.getDuration()/60d));
        
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Only the id is saved; onCreate reloads the full route from the database.
    outState.putLong(STATE_ROUTEID, routeId);
  }
  

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Inflate the menu; this adds items to the action bar if it is present.
    MenuInflater inflater = new MenuInflater(this);
    inflater.inflate(R.menu.directionsmenu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled;
    switch (item.getItemId())
    {
      case R.id.menumap:
        // Finishing returns to the activity that opened this list.
        finish();
        handled = true;
        break;

      default:
        handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  @Override
  protected void onResume()
  {
    // Important: Call Application's onResume() method.
    super.onResume();
    // The application's own onResume runs after the activity's and is paired with onPause below.
    application.onResume();
    
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Important: Call ED Application's onPause() method.
    application.onPause();
  }
}
