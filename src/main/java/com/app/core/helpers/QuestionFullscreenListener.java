/*
 * Registered as a VideoEnabledWebChromeClient's fullscreen listener, it mirrors each switch on the
 * activity's window. Entering full screen adds the window's fullscreen flag and hides the support
 * action bar; leaving clears the flag and shows the bar again. The activity must have a support
 * action bar, since both branches use it directly.
 */
package com.app.core.helpers;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.app.core.utils.VideoEnabledWebChromeClient;

/** While the question's video is full screen, the screen drops its status and action bars. */
public class QuestionFullscreenListener implements VideoEnabledWebChromeClient.ToggledFullscreenCallback {
    public AppCompatActivity activity;

    public QuestionFullscreenListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void toggledFullscreen(boolean fullscreen) {
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getSupportActionBar().hide();
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getSupportActionBar().show();
        }
    }
}
