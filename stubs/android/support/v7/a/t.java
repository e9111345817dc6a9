/*
 * Stand-in for the appcompat library's AlertDialog builder, handing on to android.app.AlertDialog.Builder.
 */
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class t {
    private final AlertDialog.Builder builder;

    public t(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public t b(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public t a(int textResId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textResId, listener);
        return this;
    }

    public t b(int textResId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textResId, listener);
        return this;
    }

    /** Creates the dialog, shows it and returns it. */
    public AlertDialog c() {
        return builder.show();
    }
}
