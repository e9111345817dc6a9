/*
 * Runs on the timer's thread and posts each polled download status to the activity's handler;
 * after posting status 4 it cancels itself.
 */
package com.zenrinor.theme.simple_outline;

import java.util.TimerTask;

public class PollingTask extends TimerTask {
    private final MainActivity activity;

    public PollingTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int status = activity.downloadBinder.getDownloadStatus();
        activity.handler.sendEmptyMessage(status);
        if (status == 4) {
            cancel();
        }
    }
}
