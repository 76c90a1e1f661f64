/*
 * Mutable holder for one search request's parameters: batch id, names, category and location keys,
 * vertical header ids, search type, location, near-me and improved-location flags, page number,
 * free text and a Disambiguation. It has only getters and setters, with no validation and no links
 * between fields. Unset references stay null, and the page number and flags default to 0 and false
 * until set.
 */
package com.veltenia.ed.verticals.data;

import android.location.Location;

public class SearchBatch {

    // Batch ID
    private long searchId;

    private String typeName;
    private String locationName;
    private String categoryKey;
    private String locationKey;
    /**
     * The setter stores the caller's array itself, so later changes to that array show through the
     * getter.
     */
    private int[] verticalHeaderIds;

    private String searchType;
    /**
     * Stays null until set, and nothing here ties it to searchNearMe.
     */
    private Location searchLocation;
    private boolean searchNearMe;
    private boolean locationImproved;
    private int pageNumber;
    private String freeText;

    private Disambiguation mDisambiguation;

    public long getSearchId() {
        return searchId;
    }

    public void setSearchId(long searchId) {
        this.searchId = searchId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getLocationKey() {
        return locationKey;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public int[] getVerticalHeaderIds() {
        return verticalHeaderIds;
    }

    public void setVerticalHeaderIds(int[] verticalHeaderIds) {
        this.verticalHeaderIds = verticalHeaderIds;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public Location getSearchLocation() {
        return searchLocation;
    }

    public void setSearchLocation(Location searchLocation) {
        this.searchLocation = searchLocation;
    }

    public boolean isSearchNearMe() {
        return searchNearMe;
    }

    public void setSearchNearMe(boolean searchNearMe) {
        this.searchNearMe = searchNearMe;
    }

    public boolean isLocationImproved() {
        return locationImproved;
    }

    public void setLocationImproved(boolean locationImproved) {
        this.locationImproved = locationImproved;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getFreeText() {
        return freeText;
    }

    public void setFreeText(String freeText) {
        this.freeText = freeText;
    }

    public Disambiguation getmDisambiguation() {
        return mDisambiguation;
    }

    public void setmDisambiguation(Disambiguation mDisambiguation) {
        this.mDisambiguation = mDisambiguation;
    }
}
