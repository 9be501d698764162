package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' location callback.
 */
public abstract class d {
    public void a(LocationResult result) {
    }
}
