package com.app.core.helpers;

import android.app.Activity;
import android.content.DialogInterface;

/** The OK button of a screen's error dialog: closes the dialog and the screen. */
public class DialogOkListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public DialogOkListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
