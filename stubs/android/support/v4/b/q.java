/*
 * Stand-in for the host that the support library's Fragment returns (its FragmentActivity):
 * here the plain Activity that the fragment is attached to; f() gives its FragmentManager.
 */
package android.support.v4.b;

import android.app.Activity;
import android.app.FragmentManager;

public class q {
    private final Activity activity;

    q(Activity activity) {
        this.activity = activity;
    }

    public FragmentManager f() {
        return activity.getFragmentManager();
    }
}
