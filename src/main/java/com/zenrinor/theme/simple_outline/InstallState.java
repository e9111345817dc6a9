/*
 * Reports whether the launcher is installed and whether the theme was applied, and hands the theme
 * to the launcher or locker app by a broadcast carrying this app's package name. Only the launcher
 * apply stores the applied flag in ThemeLoader's preferences, so isApplied reflects launcher
 * applies alone. The enable methods start the target app's launch activity when the package
 * manager has one.
 */
package com.zenrinor.theme.simple_outline;

import android.content.Context;
import android.content.Intent;

import com.zenrinor.theme.install.PackageInstallMonitor;

public class InstallState {
    static final String LAUNCHER = "com.zenrinor.launcher";
    static final String LOCKER = "com.zenrinor.locker";
    static final String KEY_APPLIED = "launcher_applied";

    // the launcher is installed, so the theme can be applied to it
    public static boolean isReady(Context context) {
        PackageInstallMonitor monitor = PackageInstallMonitor.getInstance(context);
        monitor.checkInstalledPackages(context);
        return monitor.isLauncherInstalled();
    }

    public static boolean isApplied(Context context) {
        return ThemeLoader.preferences(context).getBoolean(KEY_APPLIED, false);
    }

    public static void applyLauncher(Context context) {
        applyTheme(context, LAUNCHER);
        // The flag is set after the broadcast goes out; apply() writes it to disk asynchronously.
        ThemeLoader.preferences(context).edit().putBoolean(KEY_APPLIED, true).apply();
    }

    public static void applyLocker(Context context) {
        applyTheme(context, LOCKER);
    }

    public static void enableLauncher(Context context) {
        open(context, LAUNCHER);
    }

    public static void enableLocker(Context context) {
        open(context, LOCKER);
    }

    // hands this theme's package to the app with a broadcast addressed to it
    private static void applyTheme(Context context, String packageName) {
        Intent intent = new Intent(packageName + ".APPLY_THEME");
        // setPackage limits delivery to that one app.
        intent.setPackage(packageName);
        intent.putExtra("theme", context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static void open(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Null when the package is absent or has no launcher activity, and then nothing opens.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
