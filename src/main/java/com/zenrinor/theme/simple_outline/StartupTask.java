/*
 * Gives the activity its first status from the download binder once the service is bound,
 * reposting itself every 100 ms up to 20 times until then, and starts polling when a download is
 * already running (status 3).
 */
package com.zenrinor.theme.simple_outline;

public class StartupTask implements Runnable {
    static final int MAX_ATTEMPTS = 20;
    private final MainActivity activity;

    public StartupTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.downloadBinder == null) {
            // the download service is not bound yet: try again a little later
            if (activity.attempts++ < MAX_ATTEMPTS) {
                activity.handler.postDelayed(this, 100);
            }
            return;
        }
        activity.attempts = 0;
        activity.setStatus(activity.downloadBinder.findDownloadState().state);
        if (activity.status == 3) {
            activity.scheduleCheck(0);
        }
    }
}
