/*
 * Stand-in for the analytics service's campaign tracking: nothing is sent anywhere, the campaign is logged.
 */
package com.b.a;

import android.util.Log;

public class a_2 {

    public static void a(String campaign) {
        Log.i(b.TAG, "install campaign: " + campaign);
    }
}
