/*
 * Holds the parameters and outcome of one search as plain mutable fields, with a getter and setter
 * for each. Beyond storage, two methods compute values: getTotalItems sums the two item counts,
 * and getLocation builds an Android Location from the stored coordinates and accuracy. Fields keep
 * their Java defaults until set, except page, which starts at 1, and the two booleans, which start
 * false.
 */
package com.veltenia.ed.verticals.database;

import android.location.Location;

public class SearchDetails
{
	private String searchType;
	private String searchCategory;
	private String searchLocation;
	/**
	 * Latitude and longitude both left at 0.0 mean "no location": getLocation returns null in that
	 * case.
	 */
	private double searchLatitude;
	private double searchLongitude;
	private String searchCatKey;
	private String searchLocKey;
	private String status;
	private int responseType;
	private int totalYellowItems;
	private int totalWhiteItems;
	/**
	 * Applied to the built Location only when greater than 0, so the default of 0 leaves the
	 * Location without an accuracy.
	 */
	private float accuracy;
	private long searchId;
	private long searchBatchId;
	private int verticalHeaderId;
	private int locationType;
	private int page = 1;
	private boolean locationImproved = false;
	/**
	 * Both refine arrays are stored and returned by reference, so a caller changing an element
	 * changes what later getters return.
	 */
	private String[] refineIds;
	private String[] refineTexts;
	private boolean switched = false;

	public void setSearchType( String type )
	{
		searchType = type;
	}

	public String getSearchType()
	{
		return searchType;
	}

	public void setSearchCategory( String category )
	{
		searchCategory = category;
	}

	public String getSearchCategory()
	{
		return searchCategory;
	}

	public void setSearchLocation( String location )
	{
		searchLocation = location;
	}

	public String getSearchLocation()
	{
		return searchLocation;
	}

	public void setSearchLatitude( double searchLat )
	{
		searchLatitude = searchLat;
	}
	public double getSearchLatitude()
	{
		return searchLatitude;
	}

	public void setSearchLongitude( double searchLon )
	{
		searchLongitude = searchLon;
	}

	public double getSearchLongitude()
	{
		return searchLongitude;
	}

	public float getAccuracy()
	{
		return accuracy;
	}
	
	public void setAccuracy( float accuracy )
	{
		this.accuracy = accuracy;
	}
	
	public void setSearchCatKey( String key )
	{
		searchCatKey = key;
	}

	public String getSearchCatKey()
	{
		return searchCatKey;
	}	

	public void setSearchLocKey( String key )
	{
		searchLocKey = key;
	}

	public String getSearchLocKey()
	{
		return searchLocKey;
	}	
	public void setStatus( String status )
	{
		this.status = status;
	}

	public String getStatus()
	{
		return status;
	}

	public void setResponseType( int type )
	{
		responseType = type;
	}

	public int getResponseType()
	{
		return responseType;
	}

	/**
	 * Worked out on each call rather than stored, so it tracks later setter calls; for example, 3
	 * yellow and 5 white items give 8.
	 */
	public int getTotalItems()
	{
		return getTotalWhiteItems() + getTotalYellowItems();
	}

	public void setTotalYellowItems( int totalYellowItems )
	{
		this.totalYellowItems = totalYellowItems;
	}

	public int getTotalYellowItems()
	{
		return totalYellowItems;
	}

	public void setTotalWhiteItems( int totalWhiteItems )
	{
		this.totalWhiteItems = totalWhiteItems;
	}

	public int getTotalWhiteItems()
	{
		return totalWhiteItems;
	}
	
	public void setLocationType( int locationType )
	{
		this.locationType = locationType;
	}
	
	public int getLocationType()
	{
		return locationType;
	}
	
	public void setSearchId( long searchId )
	{
		this.searchId = searchId;
	}

	public long getSearchId()
	{
		return searchId;
	}
	
	public void setSearchBatchId( long searchBatchId )
	{
		this.searchBatchId = searchBatchId;
	}

	public long getSearchBatchId()
	{
		return searchBatchId;
	}
	
	public void setVerticalHeaderId( int verticalHeaderId )
	{
		this.verticalHeaderId = verticalHeaderId;
	}
	
	public int getVerticalHeaderId()
	{
		return verticalHeaderId;
	}

	public void setPage( int page )
	{
		this.page = page;
	}

	public int getPage()
	{
		return page;
	}
	
	public boolean isLocationImproved()
	{
		return locationImproved;
	}

	public void setLocationImproved( boolean locationImproved )
	{
		this.locationImproved = locationImproved;
	}

	/**
	 * Builds a new Location on every call, with this class's name as the provider and the current
	 * time as its timestamp, so two calls give objects with different times. It returns null only
	 * when both coordinates are exactly 0. A point with latitude 0 and longitude 12.5 still yields
	 * a Location.
	 */
	public Location getLocation()
	{
		Location loc = null;
		// A location exists only when at least one coordinate is set
		if( searchLongitude != 0 || searchLatitude != 0 )
		{
			loc = new Location( this.getClass().getName() );
			loc.setLongitude( searchLongitude );
			loc.setLatitude( searchLatitude );
			loc.setTime( System.currentTimeMillis() );
			// A non-positive accuracy is skipped, so the Location reports no accuracy rather than
			// a zero one.
			if( accuracy > 0 )
				loc.setAccuracy(accuracy);

		}
		return loc;
	}

	public String[] getRefineIds()
	{
		return refineIds;
	}

	public void setRefineIds( String[] refineIds )
	{
		this.refineIds = refineIds;
	}

	public String[] getRefineTexts()
	{
		return refineTexts;
	}

	public void setRefineTexts( String[] refineTexts )
	{
		this.refineTexts = refineTexts;
	}

	public void setSwitched( boolean switched )
	{
		this.switched = switched;
	}

	public boolean isSwitched()
	{
		return switched;
	}
}
