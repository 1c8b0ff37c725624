package com.app.core.helpers;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.dalbenia.rbschool.activity.DetailedOnlineAssignmentActivity;

/**
 * Scrolling the assignment page stops its playing videos: a video's surface doesn't move with
 * the scrolled page.
 */
public class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
    public DetailedOnlineAssignmentActivity activity;
    public ScrollView scrollView;
    public int lastScrollY;

    public ScrollChangedListener(DetailedOnlineAssignmentActivity activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public void onScrollChanged() {
        if (scrollView.getScrollY() != lastScrollY) {
            lastScrollY = scrollView.getScrollY();
            activity.stopSounds();
        }
    }
}
