package com.app.core.helpers;

import android.app.Activity;
import android.webkit.WebViewClient;

/** The web view client of an assignment's description: its links open in the web view itself. */
public class DescriptionWebViewClient extends WebViewClient {
    public Activity activity;

    public DescriptionWebViewClient(Activity activity) {
        this.activity = activity;
    }
}
