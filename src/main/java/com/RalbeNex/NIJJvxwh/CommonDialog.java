/*
 * Wraps AlertDialog.Builder so that the title, message and icon setters return CommonDialog
 * instead of the base builder type, which keeps chained calls on this subclass.
 */
package com.RalbeNex.NIJJvxwh;

import android.app.AlertDialog;
import android.content.Context;

public class CommonDialog extends AlertDialog.Builder {
    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog setTitleEx(String title) {
        setTitle(title);
        return this;
    }

    public CommonDialog setMessageEx(String message) {
        setMessage(message);
        return this;
    }

    public CommonDialog setTitleIcon(int iconId) {
        setIcon(iconId);
        return this;
    }
}
