/*
 * Handles the install prompt's buttons. Only the positive button acts: it opens the Play Store
 * page for the package and, for either of the two known companion packages, sets the matching
 * request flag on the shared monitor. Any other button does nothing.
 */
package com.zenrinor.theme.install;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class InstallDialogClickListener implements DialogInterface.OnClickListener {
    final PackageInstallMonitor monitor;
    final String packageName;
    final Activity activity;

    InstallDialogClickListener(PackageInstallMonitor monitor, String packageName, Activity activity) {
        this.monitor = monitor;
        this.packageName = packageName;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        if (which == DialogInterface.BUTTON_POSITIVE) {
            Uri uri = Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", packageName));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // Pinned to the Play Store app, so startActivity throws ActivityNotFoundException when
            // that app is absent.
            intent.setPackage("com.android.vending");
            // NEW_TASK is required because the launch goes through the application context rather
            // than the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(intent);

            // These flags let the monitor's onReceive and MainActivity.updateSelections react when
            // the package later appears.
            if(packageName.equals("com.zenrinor.locker")) {
                monitor.lockerInstallRequested = true;
            }else if(packageName.equals("com.zenrinor.launcher")) {
                monitor.launcherInstallRequested = true;
            }
        }
    }
}
