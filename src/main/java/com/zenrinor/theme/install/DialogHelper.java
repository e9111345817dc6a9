/*
 * Tracks one dialog in a static field so callers never stack prompts: showBuiltDialog dismisses
 * whatever dialog is recorded, then stores the dialog returned by the builder's c() call as the
 * new current one.
 */
package com.zenrinor.theme.install;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.a.t;

public class DialogHelper {

    /**
     * Shared by all callers; null when no dialog is tracked.
     */
    private static Dialog currentDialog;

    public static void dismissCurrentDialog() {

        if(currentDialog != null) {
            if(currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            // Cleared even when the dialog was already hidden, so a later call never dismisses it
            // twice.
            currentDialog = null;
        }
    }

    public static void showDialog(Context context, String tips, int positiveResId, int negativeResId,
                                  DialogInterface.OnClickListener onClickListener) {

        t builder = new t(context);
        builder.b(tips);
        // The same listener is handed over for both resource ids, so its onClick must tell the
        // buttons apart by the which argument.
        builder.a(positiveResId, onClickListener);
        builder.b(negativeResId, onClickListener);
        showBuiltDialog(builder);
    }

    public static void showBuiltDialog(t builder) {

        dismissCurrentDialog();
        currentDialog = builder.c();
    }
}
