package com.app.core.helpers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.app.core.utils.VideoEnabledWebChromeClient;
import com.dalbenia.rbschool.utils.VideoEnabledWebView;

/** The chrome client of an assignment's description web view: its videos can go full screen. */
public class DescriptionWebChromeClient extends VideoEnabledWebChromeClient {
    public Activity activity;

    public DescriptionWebChromeClient(Activity activity, View activityNonVideoView, ViewGroup activityVideoView,
                                   View loadingView, VideoEnabledWebView webView) {
        super(activityNonVideoView, activityVideoView, loadingView, webView);
        this.activity = activity;
    }
}
