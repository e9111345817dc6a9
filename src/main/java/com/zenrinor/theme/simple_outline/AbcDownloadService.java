/*
 * Bound service that returns the same DownloadBinder, created with this service, to each bind
 * request.
 */
package com.zenrinor.theme.simple_outline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AbcDownloadService extends Service {
    private final DownloadBinder binder = new DownloadBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
