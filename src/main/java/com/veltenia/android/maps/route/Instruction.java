/*
 * Extends a Location with instruction text, a duration and a distance, so each instruction carries
 * its own position; the three extra values are set only by a constructor.
 */
package com.veltenia.android.maps.route;

import android.location.Location;

public class Instruction extends Location {

    private String text;
    
    private long duration;
    
    private double distance;
    
    /**
     * Copies only the given location, leaving text null and duration and distance zero.
     */
    public Instruction(Location other) {
        super(other);
    }

    public Instruction(Location other, String text, long duration, double distance) {
        super(other);
        this.text = text;
        this.duration = duration;
        this.distance = distance;
    }

    public String getText() {
        return text;
    }

    public long getDuration() {
        return duration;
    }

    public double getDistance() {
        return distance;
    }
}
