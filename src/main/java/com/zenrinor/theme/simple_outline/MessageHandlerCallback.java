/*
 * Passes a message's what code to MainActivity.setStatus when it is one of the activity's download
 * statuses; any other message falls through to the handler.
 */
package com.zenrinor.theme.simple_outline;

import android.os.Handler;
import android.os.Message;

public class MessageHandlerCallback implements Handler.Callback {
    private final MainActivity activity;

    public MessageHandlerCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (activity.downloadStatuses.contains(message.what)) {
            activity.setStatus(message.what);
            return true;
        }
        return false;
    }
}
