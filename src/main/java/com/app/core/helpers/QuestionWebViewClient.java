package com.app.core.helpers;

import android.app.Activity;
import android.webkit.WebViewClient;

/** The web view client of an assignment's question: its links open in the web view itself. */
public class QuestionWebViewClient extends WebViewClient {
    public Activity activity;

    public QuestionWebViewClient(Activity activity) {
        this.activity = activity;
    }
}
