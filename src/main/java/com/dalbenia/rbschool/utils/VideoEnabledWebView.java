package com.dalbenia.rbschool.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view whose HTML5 videos can go full screen: its VideoEnabledWebChromeClient moves the
 * video into the screen's video layout and back.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
