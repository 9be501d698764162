package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' marker icon: a drawable resource, or a coloured disc with a
 * count for a cluster.
 */
public class BitmapDescriptor {
    public final int drawableId;
    public final int color;
    public final String text;

    BitmapDescriptor(int drawableId, int color, String text) {
        this.drawableId = drawableId;
        this.color = color;
        this.text = text;
    }

    public static BitmapDescriptor disc(int color, String text) {
        return new BitmapDescriptor(0, color, text);
    }
}
