/*
 * Mirrors the download service binding into MainActivity's downloadBinder field, set on connect
 * and null after disconnect.
 */
package com.zenrinor.theme.simple_outline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class DownloadServiceConnection implements ServiceConnection {
    private final MainActivity activity;

    public DownloadServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes the bound service hands out a DownloadBinder, as AbcDownloadService
        // does.
        activity.downloadBinder = (DownloadBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.downloadBinder = null;
    }
}
