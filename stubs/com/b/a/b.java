/*
 * Stand-in for the analytics service's client: nothing is sent anywhere, each call writes one log line.
 */
package com.b.a;

import android.content.Context;
import android.util.Log;

public class b {
    static final String TAG = "Analytics";

    public static void b(Context context) {
        Log.i(TAG, "session resumed: " + context.getClass().getSimpleName());
    }

    public static void a(Context context) {
        Log.i(TAG, "session paused: " + context.getClass().getSimpleName());
    }

    public static void a(Context context, String event) {
        Log.i(TAG, "event: " + event);
    }

    public static void a(Context context, String event, String value) {
        Log.i(TAG, "event: " + event + " = " + value);
    }
}
