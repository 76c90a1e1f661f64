/*
 * Holds one search result entry for a list: identity and position data, text to show, per-state
 * colors and typefaces, and related links, all as plain fields set and read through accessors.
 * Each color has a selected and an unselected value; the paired getters and setters take a boolean
 * that picks which one, so a renderer can pass its current selection state straight through. Two
 * location checks exist: hasLocation only tests that both coordinates stay under 900, while
 * getLocation also asks LocationUtil to accept them and rejects the 0,0 point, so the two can
 * disagree.
 */
package com.veltenia.ed.verticals.database;

import android.location.Location;

import com.veltenia.ed.verticals.util.LocationUtil;

/**
 * The ResultDetails class holds all the information needed to display a list
 * item.
 * 
 */
public class ResultDetails
{

  /**
   * Codes stored through setType; nothing in this class reads them, so what each code means is
   * decided by the callers that build and display entries.
   */
  public static final int TYPE_LISTING = 0;
  public static final int TYPE_CATEGORYBANNER = 1;
  public static final int TYPE_GOLDENBANNER = 2;
  public static final int TYPE_DISAMBIGUATION = 3;

  private long searchId;
  private double longitude;
  private double latitude;
  /**
   * Starts at -1 rather than 0, so an entry whose listing id was never set can be told apart from
   * one with id 0.
   */
  private long listingId = -1;
  private String displayName;
  private String shortAddress;
  private String longAddress;
  private int rank;
  /**
   * The numeric distance is kept separately from displayDistance, the text shown; setting one does
   * not update the other.
   */
  private float distance;
  private String displayDistance;
  private String listingBusinessType;
  private String query;
  private String extraText;
  /**
   * Stays null until setLogContent is called.
   */
  private String logContent = null;

  //Colors
  private int backgroundColorSelected;
  private int backgroundColorUnselected;
  
  private int displayNameColorSelected;
  private int displayNameColorUnselected;
  
  private int shortAddressColorSelected;
  private int shortAddressColorUnselected;
  
  private int longAddressColorSelected;
  private int longAddressColorUnselected;
  
  private int distanceColorSelected;
  private int distanceColorUnselected;
  
  private int extraTextColorSelected;
  private int extraTextColorUnselected;
  
  private int borderColorSelected;
  private int borderColorUnselected;
  
  //Fonts
  private int displayNameTypeFace;
  private int shortAddressTypeFace;
  private int longAddressTypeFace;
  private int distanceTypeFace;
  private int extraTextTypeFace;
  
  /**
   * Meant to hold one of the TYPE_ constants, but setType accepts any int without checking.
   */
  private int type;
  private long lastUpdate;
  
  // Image
  private String imageUrl;
  private String logoUrl;
  private String externalUrl;
  private String facebookUrl;
  private String detailUrl;
  
  private int verticalHeaderId;
  
  public void setSearchId( long searchId )
  {
    this.searchId = searchId;
  }

  public long getSearchId()
  {
    return this.searchId;
  }

  public double getLatitude()
  {
    return this.latitude;
  }

  public void setLatitude( double latitude )
  {
    this.latitude = latitude;
  }

  public double getLongitude()
  {
    return this.longitude;
  }

  public void setLongitude( double longitude )
  {
    this.longitude = longitude;
  }

  /**
   * Get the location of this item.
   * 
   * @return Either the location, or null if no location was provided.
   */
  public Location getLocation()
  {
    // Stays null unless every check below passes, which is how callers learn the entry has no
    // usable point.
    Location location = null;

    // Both coordinates must pass the LocationUtil checks and at least one must be non-zero; for
    // example latitude 0 with longitude 0 returns null, while latitude 0 with longitude 12.5
    // yields a Location as long as LocationUtil accepts those values.
    if ( LocationUtil.latOk( latitude ) && LocationUtil.lonOk( longitude ) && ( 0 != longitude || 0 != latitude ) )
    {
      // The provider name of the Location is this class's fully qualified name, which marks where
      // the point came from.
      location = new Location( this.getClass().getName() );
      location.setLatitude( latitude );
      location.setLongitude( longitude );
    }

    return location;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  public void setDisplayName( String displayName )
  {
    this.displayName = displayName;
  }

  public String getShortAddress()
  {
    return shortAddress;
  }

  public void setShortAddress( String shortAddress )
  {
    this.shortAddress = shortAddress;
  }

  public String getLongAddress()
  {
    return longAddress;
  }

  public void setLongAddress( String longAddress )
  {
    this.longAddress = longAddress;
  }
  
  public String getListingBusinessType()
  {
    return listingBusinessType;
  }

  public void setListingBusinessType( String listingBusinessType )
  {
    this.listingBusinessType = listingBusinessType;
  }
  
  public String getQuery()
  {
    return query;
  }

  public void setQuery( String query )
  {
    this.query = query;
  }

  public String getExtraText()
  {
    return extraText;
  }

  public void setExtraText( String extraText )
  {
    this.extraText = extraText;
  }

  /**
   * Picks the color for the given selection state; a slot never set reads as 0, the default of an
   * int field.
   */
  public int getBackgroundColor( boolean sel )
  {
    return sel ? backgroundColorSelected : backgroundColorUnselected;
  }
  
  /**
   * Writes only the slot for the given state, so filling both colors takes one call per state.
   */
  public void setBackgroundColor( int backgroundColor, boolean sel )
  {
    if( sel )
      backgroundColorSelected = backgroundColor;
    else
      backgroundColorUnselected = backgroundColor;
  }
  
  public int getDisplayNameColor( boolean sel )
  {
    return sel ? displayNameColorSelected : displayNameColorUnselected;
  }

  public void setDisplayNameColor( int displayNameColor, boolean sel )
  {
    if( sel )
      displayNameColorSelected = displayNameColor;
    else
      displayNameColorUnselected = displayNameColor;
  }

  public int getShortAddressColor( boolean sel )
  {
    return sel ? shortAddressColorSelected : shortAddressColorUnselected;
  }

  public void setShortAddressColor( int shortAddressColor, boolean sel )
  {
    if( sel )
      shortAddressColorSelected = shortAddressColor;
    else
      shortAddressColorUnselected = shortAddressColor;
  }

  public int getLongAddressColor( boolean sel )
  {
    return sel ? longAddressColorSelected : longAddressColorUnselected;
  }
  
  public void setLongAddressColor( int longAddressColor, boolean sel )
  {
    if( sel )
      longAddressColorSelected = longAddressColor;
    else
      longAddressColorUnselected = longAddressColor;
  }

  public int getDistanceColor( boolean sel )
  {
    return sel ? distanceColorSelected : distanceColorUnselected;
  }

  public void setDistanceColor( int distanceColor, boolean sel )
  {
    if( sel )
      distanceColorSelected = distanceColor;
    else
      distanceColorUnselected = distanceColor;
  }

  public int getExtraTextColor( boolean sel )
  {
    return sel ? extraTextColorSelected : extraTextColorUnselected;
  }
  
  public void setExtraTextColor( int extraTextColor, boolean sel )
  {
    if( sel )
      extraTextColorSelected = extraTextColor;
    else
      extraTextColorUnselected = extraTextColor;
  }

  public int getBorderColor( boolean sel )
  {
    return sel ? borderColorSelected : borderColorUnselected;
  }
  
  public void setBorderColor( int borderColor, boolean sel )
  {
    if( sel )
      borderColorSelected = borderColor;
    else
      borderColorUnselected = borderColor;
  }

  /**
   * Typeface values are plain ints stored as given; what they select is up to whoever renders the
   * entry.
   */
  public int getDisplayNameTypeFace()
  {
    return displayNameTypeFace;
  }

  public void setDisplayNameTypeFace( int displayNameTypeFace )
  {
    this.displayNameTypeFace = displayNameTypeFace;
  }

  public int getShortAddressTypeFace()
  {
    return shortAddressTypeFace;
  }

  public void setShortAddressTypeFace( int shortAddressTypeFace )
  {
    this.shortAddressTypeFace = shortAddressTypeFace;
  }

  public int getLongAddressTypeFace()
  {
    return longAddressTypeFace;
  }
  
  public void setLongAddressTypeFace( int longAddressTypeFace )
  {
    this.longAddressTypeFace = longAddressTypeFace;
  }
  
  public int getDistanceTypeFace()
  {
    return distanceTypeFace;
  }
  
  public void setDistanceTypeFace( int distanceTypeFace )
  {
    this.distanceTypeFace = distanceTypeFace;
  }

  public int getExtraTextTypeFace()
  {
    return extraTextTypeFace;
  }

  public void setExtraTextTypeFace( int extraTextTypeFace )
  {
    this.extraTextTypeFace = extraTextTypeFace;
  }
  
  public String getLogContent()
  {
    return logContent;
  }

  public void setLogContent( String logContent )
  {
    this.logContent = logContent;
  }
  
  public float getDistance()
  {
    return distance;
  }

  public void setDistance( float distance )
  {
    this.distance = distance;
  }

  public String getDisplayDistance()
  {
    return displayDistance;
  }

  public void setDisplayDistance( String displayDistance )
  {
    this.displayDistance = displayDistance;
  }
  
  /**
   * Returns -1 when setListingId was never called.
   */
  public long getListingId()
  {
    return listingId;
  }
  
  public void setListingId( long listingId )
  {
    this.listingId = listingId;
  }

  /**
   * Determines if it has a location or not.
   * 
   * @return True if it has a location, false otherwise.
   */
  public boolean hasLocation()
  {
    // Tests only the upper bound: 900 or more on either axis counts as missing, so latitude 900
    // with any longitude gives false, while zero or negative coordinates give true even where
    // getLocation returns null.
    return getLatitude() < 900 && getLongitude() < 900;
  }

  public void setType( int type )
  {
    this.type = type;
  }

  public int getType()
  {
    return type;
  }

  public void setLastUpdate( long lastUpdate )
  {
    this.lastUpdate = lastUpdate;
  }

  public long getLastUpdate()
  {
    return lastUpdate;
  }

  public int getRank()
  {
    return rank;
  }

  /**
   * The parameter named ranking is stored in rank with no range check.
   */
  public void setRank( int ranking )
  {
    this.rank = ranking;
  }

  public String getImageUrl()
  {
    return imageUrl;
  }

  public void setImageUrl( String imageUrl )
  {
    this.imageUrl = imageUrl;
  }

  public String getLogoUrl()
  {
    return logoUrl;
  }

  public void setLogoUrl( String logoUrl )
  {
    this.logoUrl = logoUrl;
  }
  
  public String getExternalUrl()
  {
    return externalUrl;
  }

  public void setExternalUrl( String externalUrl )
  {
    this.externalUrl = externalUrl;
  }

  public String getFacebookUrl()
  {
    return facebookUrl;
  }

  public void setFacebookUrl( String facebookUrl )
  {
    this.facebookUrl = facebookUrl;
  }
  
  public int getVerticalHeaderId()
  {
    return verticalHeaderId;
  }

  public void setVerticalHeaderId( int verticalHeaderId )
  {
    this.verticalHeaderId = verticalHeaderId;
  }

  public String getDetailUrl() {
	  return detailUrl;
  }
  
  public void setDetailUrl(String detailUrl) {
	  this.detailUrl = detailUrl;
  }
}
