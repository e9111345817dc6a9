/*
 * Stand-in for the image loader's retriever: finds the r fragment of an activity, or adds one,
 * and gives the i_2 that the fragment keeps.
 */
package com.a.a.e;

import android.app.Activity;
import android.app.FragmentManager;

import com.a.a.i_2;

public class o {
    static final String TAG = "com.a.a.e.r";
    private static final o INSTANCE = new o();

    public static o a() {
        return INSTANCE;
    }

    public r a(FragmentManager fragmentManager) {
        r fragment = (r) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new r();
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    public i_2 a(Activity activity) {
        r fragment = a(activity.getFragmentManager());
        if (fragment.I() == null) {
            fragment.a(new i_2(activity, fragment.H()));
        }
        return fragment.I();
    }
}
