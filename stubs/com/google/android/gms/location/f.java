package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Google Play services' location services entry point.
 */
public class f {
    public static b a(Context context) {
        return new b(context);
    }
}
