/*
 * Stand-in for the image loader's entry point: f_2.a(context) gives the i_2 of that activity,
 * kept by the activity's lifecycle fragment com.a.a.e.r.
 */
package com.a.a;

import android.app.Activity;
import android.content.Context;

import com.a.a.e.o;

public class f_2 {

    public static i_2 a(Context context) {
        return o.a().a((Activity) context);
    }
}
