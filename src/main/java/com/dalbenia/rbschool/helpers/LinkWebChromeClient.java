package com.dalbenia.rbschool.helpers;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalbenia.rbschool.activity.LearningLinkActivity;

/** Follows a learning link's load progress and ends the screen's loading dialog once it is complete. */
public class LinkWebChromeClient extends WebChromeClient {
    LearningLinkActivity activity;

    public LinkWebChromeClient(LearningLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100 && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
