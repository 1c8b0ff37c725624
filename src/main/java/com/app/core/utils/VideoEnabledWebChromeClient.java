package com.app.core.utils;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.dalbenia.rbschool.utils.VideoEnabledWebView;

/**
 * The chrome client of a VideoEnabledWebView. When a video of the page goes full screen, the
 * page layout is hidden and the video's view is shown in the video layout; when it leaves full
 * screen, the page comes back. The fullscreen listener is told of each switch.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    /** Told when the web view's video enters (true) or leaves (false) full screen. */
    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    public View activityNonVideoView;
    public ViewGroup activityVideoView;
    public View loadingView;
    public VideoEnabledWebView webView;
    public View videoView;
    public CustomViewCallback videoViewCallback;
    public ToggledFullscreenCallback fullscreenListener;

    public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView,
                                       VideoEnabledWebView webView) {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setFullscreenListener(ToggledFullscreenCallback listener) {
        this.fullscreenListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoViewCallback = callback;
        activityNonVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activityVideoView.setVisibility(View.VISIBLE);
        if (fullscreenListener != null) {
            fullscreenListener.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (videoView == null) {
            return;
        }
        activityVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.removeView(videoView);
        activityNonVideoView.setVisibility(View.VISIBLE);
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        videoView = null;
        videoViewCallback = null;
        if (fullscreenListener != null) {
            fullscreenListener.toggledFullscreen(false);
        }
    }

    /** Shown while a full-screen video loads. */
    @Override
    public View getVideoLoadingProgressView() {
        return loadingView;
    }
}
