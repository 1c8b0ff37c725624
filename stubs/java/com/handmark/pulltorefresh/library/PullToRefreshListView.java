/*
 * Stand-in for the Android-PullToRefresh library's PullToRefreshListView (not served by Maven
 * Central): a ListView with a loading row as its header (list position 0) and as its footer, shown
 * while a pull from that edge is refreshing.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private final TextView headerLoading;
    private final TextView footerLoading;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
        headerLoading = loadingRow(context);
        footerLoading = loadingRow(context);
        getRefreshableView().addHeaderView((View) headerLoading.getParent(), null, false);
        getRefreshableView().addFooterView((View) footerLoading.getParent(), null, false);
    }

    private static TextView loadingRow(Context context) {
        FrameLayout frame = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setText("Loading...");
        text.setPadding(0, 24, 0, 24);
        text.setGravity(Gravity.CENTER);
        text.setVisibility(View.GONE);
        frame.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return text;
    }

    @Override
    protected void showLoading(Mode edge, boolean show) {
        (edge == Mode.PULL_FROM_START ? headerLoading : footerLoading).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // The loading rows take no height while hidden, so the list may not lay them out: the edge
    // is reached when the first (last) row after (before) them shows whole.
    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() <= 1 && list.getChildAt(0).getTop() >= 0);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        return list.getChildCount() == 0 || (list.getLastVisiblePosition() >= list.getCount() - 2
                && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight());
    }
}
