package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' location request: priority, interval and fastest interval.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * Starts at 0 here; in Play services the default priority is balanced power accuracy.
     */
    int priority;
    long interval = 3600000L;
    long fastestInterval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long intervalMillis) {
        interval = intervalMillis;
        return this;
    }

    public LocationRequest setFastestInterval(long fastestIntervalMillis) {
        fastestInterval = fastestIntervalMillis;
        return this;
    }
}
