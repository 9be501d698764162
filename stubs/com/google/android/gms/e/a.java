package com.google.android.gms.e;

/**
 * Stand-in for Google Play services' task completion listener.
 */
public interface a<T> {
    void a(c<T> task);
}
