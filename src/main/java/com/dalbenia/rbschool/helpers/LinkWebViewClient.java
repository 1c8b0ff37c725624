package com.dalbenia.rbschool.helpers;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalbenia.rbschool.activity.LearningLinkActivity;

/** Keeps a learning link's pages in the web view and ends the screen's loading dialog when a page has finished. */
public class LinkWebViewClient extends WebViewClient {
    LearningLinkActivity activity;

    public LinkWebViewClient(LearningLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
