/*
 * Rechecks MainActivity's install state on every broadcast it gets, whatever its action or
 * package; the filter it is registered with decides what arrives.
 */
package com.zenrinor.theme.simple_outline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageChangeReceiver extends BroadcastReceiver {
    private final MainActivity activity;

    public PackageChangeReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.checkInstallState();
    }
}
