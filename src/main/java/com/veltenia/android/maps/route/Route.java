package com.veltenia.android.maps.route;

import android.location.Location;

import java.util.LinkedList;
import java.util.List;

public class Route {

    /**
     * Values for transportationMode.
     */
    public static final int BY_FOOT = 0;
    
    public static final int BY_CAR = 1;
    
    /**
     * Stays -1 until setId is called.
     */
    private long id = -1;

    private List<Location> waypoints; 
    
    private List<Location> geometry;
    
    private int transportationMode;
    
    private double distance;
    
    private long duration;

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }
    
    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @param waypoints the waypoints to set
     */
    public void setWaypoints(List<Location> waypoints) {
        // The list is stored as given, so later addWayPoint calls modify the caller's list.
        this.waypoints = waypoints;
    }
    
    /**
     * @return the waypoints
     */
    public List<Location> getWaypoints() {
        return this.waypoints;
    }

    /**
     * @param geometry the geometry to set
     */
    public void setGeometry(List<Location> geometry) {
        this.geometry = geometry;

    }

    /**
     * @return the geometry
     */
    public List<Location> getGeometry() {
        return this.geometry;
    }

    
    /**
     * @param transportationMode the mode to set
     */
    public void setTransportationMode(int transportationMode) {
        this.transportationMode = transportationMode;
    }

    /**
     * @return the mode
     */
    public int getTransportationMode() {
        return transportationMode;
    }
    
    /**
     * @param distance the distance to set
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * @return the distance
     */
    public double getDistance() {
        return this.distance;
    }
 
    /**
     * @param duration the duration to set
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * @return the duration
     */
    public long getDuration() {
        return this.duration;
    }
    
    /**
     * The list is created lazily as a LinkedList on the first add.
     */
    public void addWayPoint(Location wayPoint) {
        if (waypoints == null) {
            waypoints = new LinkedList<Location>();
        }
        waypoints.add(wayPoint);
    }

    /**
     * With no list yet, the position is ignored and the point is appended. Otherwise List.add
     * throws if the position is outside 0..size.
     */
    public void addWayPoint(Location wayPoint, int position) {
        if (waypoints == null) {
            addWayPoint(wayPoint);
        } else {
            waypoints.add(position, wayPoint);
        }
    }

}
