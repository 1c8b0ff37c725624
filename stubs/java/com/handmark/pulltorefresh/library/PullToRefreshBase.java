/*
 * Stand-in for the Android-PullToRefresh library's PullToRefreshBase (not served by Maven
 * Central): a layout around a refreshable view that, on a drag down at its top edge or up at its
 * bottom edge, shows a loading row and calls the refresh listener with that edge's mode current.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private Mode pulling;
    private float startY;
    private OnRefreshListener<T> listener;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.refreshableView = refreshableView;
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Shows or hides the loading row of an edge. */
    protected abstract void showLoading(Mode edge, boolean show);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final void onRefreshComplete() {
        showLoading(Mode.PULL_FROM_START, false);
        showLoading(Mode.PULL_FROM_END, false);
    }

    private boolean allows(Mode edge) {
        return mode == Mode.BOTH || mode == edge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
            pulling = null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == null) {
            float dy = event.getY() - startY;
            if (dy > touchSlop && allows(Mode.PULL_FROM_START) && isReadyForPullStart()) {
                pulling = Mode.PULL_FROM_START;
            } else if (dy < -touchSlop && allows(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
                pulling = Mode.PULL_FROM_END;
            }
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pulling == null) {
            return false;
        }
        int action = event.getActionMasked();
        // The library moves its header into view with the finger during the drag; this stub shows
        // nothing until release, and then only the loading row.
        if (action == MotionEvent.ACTION_UP) {
            float dy = event.getY() - startY;
            // A pull counts once it is dragged past an eighth of the view's height.
            boolean far = pulling == Mode.PULL_FROM_START ? dy > getHeight() / 8f : dy < -getHeight() / 8f;
            // Unlike the library, which ignores new pulls while a refresh is running, this stub
            // keeps no refreshing state, so a pull past the threshold while the loading row still
            // shows calls the listener again.
            if (far) {
                currentMode = pulling;
                showLoading(pulling, true);
                if (listener != null) {
                    listener.onRefresh(this);
                }
            }
            pulling = null;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pulling = null;
        }
        return true;
    }
}
