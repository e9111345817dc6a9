/*
 * Handles the popup's download button: with the Play Store installed it opens the launcher's store
 * referral page; otherwise it queues the launcher download, shows status 3 and schedules a status
 * check, but only when the network, SD card and free space checks all pass.
 */
package com.zenrinor.theme.simple_outline;

import android.view.View;
import android.widget.PopupWindow;

import com.zenrinor.theme.install.PackageInstallMonitor;

public class PopupButtonListener implements View.OnClickListener {
    private final MainActivity activity;
    private final PopupWindow popup;

    public PopupButtonListener(MainActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        // The popup closes first on every path.
        popup.dismiss();
        if (PackageInstallMonitor.getInstance(activity).isPlayStoreInstalled()) {
            activity.openPlayStoreReferral();
            return;
        }
        DownloadBinder binder = activity.downloadBinder;
        if (binder.isNetworkAvailable() && activity.isSdCardMounted()
                && activity.getExternalFreeBytes() >= activity.minFreeBytes) {
            binder.startDownload();
            activity.setStatus(3);
            activity.scheduleCheck(0);
        }
    }
}
