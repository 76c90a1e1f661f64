/*
 * A plain holder for one disambiguation choice: an id, key, value to use, latitude and longitude
 * as text, display text, type and replace key. Each field has a getter and setter that store or
 * return it without checks.
 */
package com.veltenia.ed.verticals.data;

/**
 * One choice of a disambiguation ("what", "where" or "coordinate"), as stored in
 * DisambiguationResultTable, applied to a search by SearchTask.
 */
public class Disambiguation {

    /**
     * Stays 0 until setId runs; every String field stays null until its own setter runs, and no
     * getter supplies a default.
     */
    private long id;
    private String key;
    private String useValue;
    /**
     * Coordinates are kept as strings, so nothing here parses them or checks their range.
     */
    private String latitude;
    private String longitude;
    /**
     * Written by both setDisplayText and setText, so whichever of them runs last decides the text.
     */
    private String displayText;
    private String type;
    private String replaceKey;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUseValue() {
        return useValue;
    }

    public void setUseValue(String useValue) {
        this.useValue = useValue;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    /**
     * The text shown for this choice; same as setDisplayText.
     */
    public void setText(String text) {
        this.displayText = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReplaceKey() {
        return replaceKey;
    }

    public void setReplaceKey(String replaceKey) {
        this.replaceKey = replaceKey;
    }
}
