/*
 * Caches whether the launcher, the locker and the Play Store are installed, and keeps that cache
 * current by listening for package added and removed broadcasts. One lazily built instance lives
 * in a static field: getInstance checks the packages and registers the receiver, while release
 * unregisters it and drops the instance, so the next getInstance builds a fresh one. When a
 * broadcast names either companion app, all three packages are rechecked, MainActivity refreshes
 * its toggles, and the matching request flag is cleared once that app is installed.
 */
package com.zenrinor.theme.install;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.zenrinor.theme.Pink_Coco.R;
import com.zenrinor.theme.simple_outline.MainActivity;

public class PackageInstallMonitor extends BroadcastReceiver {
    private static PackageInstallMonitor instance;
    private boolean lockerInstalled;
    private boolean launcherInstalled;
    private boolean playStoreInstalled;

    /**
     * Package-private so InstallDialogClickListener can set them when the user taps install; they
     * stay true until onReceive sees the app installed.
     */
    boolean lockerInstallRequested;
    boolean launcherInstallRequested;

    private PackageInstallMonitor(Context context) {
        checkInstalledPackages(context);
        registerPackageReceiver(context);
    }

    public static PackageInstallMonitor getInstance(Context context) {
        if(instance == null) {
            instance = new PackageInstallMonitor(context);
        }
        return instance;
    }


    /**
     * getPackageInfo throws NameNotFoundException for a missing package, so the catch is the
     * normal not-installed path.
     */
    private boolean isPackageInstalled(PackageManager pm, String packageName) {
        try {
            return pm.getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), packageName + " not installed");
        }
        return false;
    }


    public static void release(Context context) {
        if(instance != null) {
            instance.unregisterPackageReceiver(context);
            instance = null;
        }
    }

    public void promptLauncherInstall(Activity activity) {
        promptInstall(activity, R.string.launcher, R.string.launcher_name, "com.zenrinor.launcher");
    }

    public void promptInstall(Activity activity, int titleResId, int messageResId, String packageName) {
        Resources resources = activity.getResources();
        // install_tips is formatted with the resolved title and message strings as its two
        // arguments.
        String tips = resources.getString(R.string.install_tips, resources.getString(titleResId), resources.getString(messageResId));

        DialogHelper.showDialog(activity, tips, R.string.install, R.string.cancel,
                new InstallDialogClickListener(this, packageName, activity));
    }

    public boolean isPlayStoreInstalled() {
        return playStoreInstalled;
    }

    public void promptLockerInstall(Activity activity) {
        promptInstall(activity, R.string.locker, R.string.locker_name, "com.zenrinor.locker");
    }

    /**
     * Overwrites all three flags at once; onReceive calls this again on every relevant broadcast.
     */
    public void checkInstalledPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        launcherInstalled = isPackageInstalled(pm, "com.zenrinor.launcher");
        lockerInstalled = isPackageInstalled(pm, "com.zenrinor.locker");
        playStoreInstalled = isPackageInstalled(pm, "com.android.vending");
    }

    public boolean isLauncherInstalled() {
        return launcherInstalled;
    }

    public void registerPackageReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry package: URIs, so without this scheme the filter would match
        // none of them.
        intentFilter.addDataScheme("package");

        try {
            // Registered on the application context so it outlives the creating activity;
            // unregisterPackageReceiver uses the same context.
            context.getApplicationContext().registerReceiver(this, intentFilter);
        } catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    public boolean isLauncherInstallRequested() {
        return launcherInstallRequested;
    }

    public boolean isLockerInstalled() {
        return lockerInstalled;
    }

    public void unregisterPackageReceiver(Context context) {
        try {
            context.getApplicationContext().unregisterReceiver(this);
        } catch(Exception e) {
            Log.e(instance.getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    public boolean isLockerInstallRequested() {
        return lockerInstallRequested;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getData();
        // For package URIs the scheme-specific part is the package name, e.g.
        // package:com.zenrinor.locker gives com.zenrinor.locker.
        String encodedSchemeSpecificPart = uri.getEncodedSchemeSpecificPart();

        if (encodedSchemeSpecificPart.equals("com.zenrinor.launcher") ||
                encodedSchemeSpecificPart.equals("com.zenrinor.locker")) {

            checkInstalledPackages(context);

            MainActivity mainActivity = MainActivity.getInstance();
            // Request flags are cleared only while MainActivity exists, and updateSelections runs
            // first so it still sees them set.
            if(mainActivity != null) {
                mainActivity.updateSelections();
                if(launcherInstallRequested && launcherInstalled) {
                    launcherInstallRequested = false;
                }
                if(lockerInstallRequested && lockerInstalled) {
                    lockerInstallRequested = false;
                }
            }
        }
    }

}
