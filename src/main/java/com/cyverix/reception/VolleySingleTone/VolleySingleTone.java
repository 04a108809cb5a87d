/*
 * Creates one Volley RequestQueue on first use and hands every request given to it to that queue.
 */
package com.cyverix.reception.VolleySingleTone;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the app, made on the application context.
 */
public class VolleySingleTone {

    public static final int VOLLEY_TIMEOUT = 10000;

    private static VolleySingleTone mInstance;
    private final RequestQueue requestQueue;

    private VolleySingleTone(Context context) {
        // The application context is used instead of the caller's, so the queue does not hold on
        // to an activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that racing first calls make only one instance; later calls ignore their
     * context.
     */
    public static synchronized VolleySingleTone getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleTone(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQue(Request<T> request) {
        requestQueue.add(request);
    }
}
