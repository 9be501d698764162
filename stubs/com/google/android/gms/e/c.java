package com.google.android.gms.e;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services' task, already complete: it succeeded when it has a result.
 * Completion listeners are called through the main looper.
 */
public class c<T> {
    private final T result;

    public c(T result) {
        this.result = result;
    }

    public c<T> a(Activity activity, final a<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(c.this);
            }
        });
        return this;
    }

    public boolean a() {
        return result != null;
    }

    public T b() {
        return result;
    }
}
