/*
 * Wraps the system DownloadManager for one APK on behalf of the bound download service.
 * startDownload enqueues the file, findDownloadState scans existing downloads to recover a
 * pending, running or recently finished one, and getDownloadStatus and getDownloadUri then query
 * the id that either call stored. The state codes match MainActivity.setStatus: 2 means nothing
 * found, 3 downloading, 4 ready to install. The DownloadManager is fetched from the service once
 * and then reused.
 */
package com.zenrinor.theme.simple_outline;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadBinder extends Binder {
    final AbcDownloadService service;
    private DownloadManager downloadManager;
    /**
     * Zero until startDownload or findDownloadState sets it; the status and URI queries use
     * whatever id is stored here.
     */
    private long downloadId;

    public DownloadBinder(AbcDownloadService service) {
        this.service = service;
    }

    private DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }

    /**
     * Returns 4 only when the stored download reports success; any other status, a missing row or
     * a null cursor all give 3, so failed or paused downloads also map to 3.
     */
    public int getDownloadStatus() {
        downloadManager = getDownloadManager();

        DownloadManager.Query bykey = new DownloadManager.Query();
        bykey.setFilterById(downloadId);

        Cursor c = downloadManager.query(bykey);
        boolean isDone = false;

        if ((c != null) && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            if(status == DownloadManager.STATUS_SUCCESSFUL) {
                isDone = true;
            }
        }

        int finalStatus;
        if(isDone) {
            finalStatus = 4;
        } else {
            finalStatus = 3;
        }

        if (c != null) {
            c.close();
        }
        return finalStatus;
    }

    public DownloadStatus findDownloadState() {
        downloadManager = getDownloadManager();
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor c = downloadManager.query(query);

        // Matches local paths containing samplehome and ending in apk, e.g.
        // /storage/emulated/0/Download/samplehome.apk.
        Pattern zenrinorPattern = Pattern.compile(".*samplehome.*apk$");
        DownloadStatus status = new DownloadStatus();
        // 2 is the result when no matching row qualifies.
        status.state = 2;

        // Rows are checked in cursor order, and the first qualifying match stops the scan.
        while (c != null && c.moveToNext()) {

            String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            long timestamp = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));
            long downloadId = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
            int downloadStatus = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

            if(filePath != null) {
                Matcher m = zenrinorPattern.matcher(filePath);
                if (m.matches()) {

                    // A pending or running match wins at once, and its id becomes the one later
                    // queries use.
                    if (downloadStatus == DownloadManager.STATUS_PENDING || downloadStatus == DownloadManager.STATUS_RUNNING) {
                        status.state = 3;
                        this.downloadId = downloadId;
                        break;
                    }

                    if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                        File file = new File(filePath);
                        long now = System.currentTimeMillis();
                        // A finished file counts only if modified under 300 seconds ago and still
                        // on disk: finished 299 s ago gives 4, while 300 s counts as expired and
                        // the scan continues.
                        int seconds = (int) ((now - timestamp) / 1000);
                        boolean expired = seconds >= 300;
                        if (!expired && file.exists()) {
                            status.state = 4;
                            this.downloadId = downloadId;
                            break;
                        }
                    }
                }
            }
        }
        if (c != null) {
            c.close();
        }
        return status;
    }

    public long startDownload() {
        downloadManager = getDownloadManager();

        Uri uri = Uri.parse("https://apk.samplehome.example/samplehome.apk");
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle("Sample Home");
        request.setDescription("Downloading Sample Home");
        request.setMimeType("application/vnd.android.package-archive");
        // Saved to the public Downloads folder under the name that findDownloadState's pattern
        // looks for.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "samplehome.apk");
        // Wi-Fi or mobile data, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        // Stored so later status and URI queries target this download.
        downloadId = downloadManager.enqueue(request);
        return downloadId;
    }

    public Uri getDownloadUri() {
        downloadManager = getDownloadManager();
        // May be null when the download has not succeeded; installDownloadedApk checks for that.
        return downloadManager.getUriForDownloadedFile(downloadId);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself available.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable();
    }
}
