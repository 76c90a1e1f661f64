package com.veltenia.ed.verticals.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.tasks.Delay;

/**
 * a location listener which waits for location updates and then puts
 * them in the main application where anything that needs to know 
 * the current location can find it - it assumes you have checked
 * you have certain location permissions.
 */
public class VerticalLocationListener implements LocationListener {
	
	private static final String LOG_TAG = VerticalLocationListener.class.getSimpleName();
	
		
	/**
	 * Wait up to 10 seconds for a fresh fix before reporting the best known one.
	 */
	private static final int LOCATION_TIMEOUT = 10 * 1000;
	/**
	 * A last known fix no older than two minutes is reported straight away.
	 */
	private static final int MAX_LOCATION_AGE = 2 * 60 * 1000;
	
	/**
	 * Created on the constructing thread, which therefore needs a Looper; the early fix is
	 * delivered on that thread.
	 */
	private Handler handler = new Handler();
	
	private static final String[] PROVIDERS = new String [] {
        LocationManager.GPS_PROVIDER,
        LocationManager.NETWORK_PROVIDER,
	};
	
	private final VerticalApplication application; 
	private final LocationManager locationManager;
	
	private boolean active;	
	private Delay timeout;
	
	private long updateTime;
	
	private long lastUpdate;

	private boolean started;
	
	public VerticalLocationListener(VerticalApplication application, long updateTime) {
		
		Log.i(LOG_TAG, "creating location listener");
		this.application = application;
		
		this.locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
		
		this.start(updateTime);
	}
	
	/**
	 * Does nothing while already started. It is final because the constructor calls it.
	 */
	public final void start(long updateTime) {
		
		if (!this.started) {
			Log.i(LOG_TAG, "starting location listener");
			this.started = true;
			
			this.lastUpdate = 0;
			this.updateTime = updateTime;
			
			Location bestLocation = null;
			
			this.active = false;
			
			if (this.locationManager != null) {
				// Last known fixes are read from every provider, even disabled ones or ones
				// outside PROVIDERS; updates are requested only from enabled GPS and network.
				for(String provider : this.locationManager.getAllProviders()) {
					
					Log.i(LOG_TAG, "found provider " + provider);
					
					if (this.locationManager.isProviderEnabled(provider)) {
						
						// only listen to the providers we want to use
						for (String use : PROVIDERS) {
							if (use.equals(provider)) {
								Log.i(LOG_TAG, "using provider " + provider);
								this.active = true;
								// A minimum distance of 0 means updates are limited only by
								// updateTime.
								this.locationManager.requestLocationUpdates(provider, updateTime, 0, this);
								break;
							}
						}
					}
					
					Location possibleBestLocation = this.locationManager.getLastKnownLocation(provider);
					
					Log.i(LOG_TAG, "provider " + provider + "'s last location is " + possibleBestLocation);
					
					// let's just check if we've got a location yet and use whatever we find
					if (this.isBetterLocation(possibleBestLocation, bestLocation)) {
						Log.i(LOG_TAG, "and that's a better location, so we're going to remember it");
						bestLocation = possibleBestLocation;
					}
					
				}
			}
			
			// With neither provider enabled, a null location is reported synchronously, which also
			// happens inside the constructor.
			if (!this.active) {
				this.onLocationChanged((Location) null);
			} else {
				final Location lastKnown = bestLocation;
				
				if (bestLocation != null 
						&& bestLocation.getTime() >= System.currentTimeMillis() - MAX_LOCATION_AGE) {
					
					// Posting delivers the recent fix after the current call, and so the
					// constructor, has returned.
					this.handler.post(new Runnable() {
						

						@Override
						public void run() {
							// Nothing is reported once stop has been called.
							if (VerticalLocationListener.this.started) {
								VerticalLocationListener.this.onLocationChanged(lastKnown);
							}
						}
					});
					
				} else {
					
					// Only one pending timeout is kept.
					if (this.timeout != null) {
						this.timeout.cancel(true);
						this.timeout = null;
					}

					// If no update arrives within the timeout, the best known fix, possibly stale
					// or null, is reported; any real update cancels this first.
					this.timeout = (Delay) new Delay(LOCATION_TIMEOUT) {
						
						@Override
						public void onSuccess(Void d) {
							VerticalLocationListener.this.onLocationChanged(lastKnown);
						}
						
					}.execute();
				}
			}
		}
    }
    
    public void stop() {
    	
    	if (this.started) {
    		
			Log.i(LOG_TAG, "stopping location listener");
			
	    	this.started = false;
	    	this.active = false;
	    	
			if (this.timeout != null) {
				this.timeout.cancel(true);
				this.timeout = null;
			}
	    	
			if (this.locationManager != null) {
				this.locationManager.removeUpdates(this);
			}
    	}
    }

    
    public boolean isActive() {
    	return this.active;
    }
    
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // ignore
    }

    @Override
    public void onProviderEnabled(String provider) {
        // start listening to the newly enabled provider
        Log.i(LOG_TAG, "provider enabled " + provider);
        this.locationManager.requestLocationUpdates(provider, this.updateTime, 0, this);
    }

    @Override
    public void onProviderDisabled(String provider) {
		Log.i(LOG_TAG, "provider disabled " + provider);
    	
    	// restart so the providers in use are worked out again
    	this.stop();
    	// stop has to come first because start does nothing while started.
    	this.start(this.updateTime);
    }
    
    @Override
    public synchronized final void onLocationChanged(Location updateLocation) {

		Log.i(LOG_TAG, "got new location");
		
        if (this.timeout != null) {
        	this.timeout.cancel(true);
        	this.timeout = null;
        }
        
        long time = System.currentTimeMillis();
        
        // A null clears the application's location, and resetting lastUpdate lets the next real
        // fix through at once.
        if (updateLocation == null) {
        	
			this.application.setLocation(null);
        	this.onLocationUpdated(null);
			
        	// ensure that we try again next time
        	this.lastUpdate = 0;
			
        } else {
			
			// Throttles accepted fixes, e.g. with updateTime 30000 a fix 20 s after the last
			// accepted one is dropped.
			if (time - this.lastUpdate > this.updateTime
					// and this isn't worse than the location we have so far
					&& this.isBetterLocation(updateLocation, this.application.getLocation())) {
				
				this.application.setLocation(updateLocation);
				this.onLocationUpdated(updateLocation);
								
				this.lastUpdate = time;
			}
        }
    }

    /**
     * Called after each location stored in the application, including null.
     */
    public void onLocationUpdated(Location location) {
    	// you can override this if you want to do something when
    	// the location is updated
    }
    
    /**
     * determine whether one Location reading is better than the current Location fix
     * @param location  The new Location that you want to evaluate
     * @param currentBestLocation  The current Location fix, to which you want to compare the new one
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
    	
    	if (location == null) {
    		
    		return false;
    		
    	} else if (currentBestLocation == null) {
    		
        	// A new location is always better than no location
            return true;
        }
    	
        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // Two minutes either way decides on time alone, before accuracy is considered.
        boolean isSignificantlyNewer = timeDelta > 2 * 60 * 1000;
        boolean isSignificantlyOlder = timeDelta < -2 * 60 * 1000;
        
        boolean isNewer = timeDelta > 0;

        // If it's been more than two minutes since the current location, use the new location
        // because the user has likely moved
        if (isSignificantlyNewer) {
            return true;
        // If the new location is more than two minutes older, it must be worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isSameAccuracy = accuracyDelta == 0;
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        // An equally accurate fix counts only when it is not older.
        if (isMoreAccurate || isSameAccuracy && timeDelta >= 0) {
        	return true;
        } else if (isNewer && (!isLessAccurate || isSameAccuracy)) {
        	return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
        	return true;
        }
        
        return false;
    }

    /** Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2) {
        // A null provider matches only another null.
        if (provider1 == null) {
          return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    
}
