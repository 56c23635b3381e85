/*
 * Watches touch events for a pull that starts at the top of the scroll and tracks whether a
 * refresh is running. The listener is called at most once until stopRefresh clears the flag. Every
 * event still goes on to ScrollView, so normal scrolling keeps working.
 */
package com.vallavan.openaccount.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that asks its listener to refresh when it is pulled down from the top; the listener
 * calls stopRefresh when the refresh is done.
 */
public class PullToScrollView extends ScrollView {

    public interface onRefreshListener {
        void refresh();
    }

    private static final float PULL_DISTANCE_DP = 60;

    private onRefreshListener listener;
    private boolean refreshing = false;
    /**
     * -1 means the current gesture did not start at the top.
     */
    private float downY = -1;

    public PullToScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(onRefreshListener l) {
        listener = l;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press counts only when the content is scrolled to the very top.
                downY = getScrollY() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                float pulled = downY < 0 ? 0 : ev.getY() - downY;
                // The pull is measured in pixels against 60 dp scaled by density: at density 2.0
                // the finger must lift more than 120 px below where it went down.
                if (!refreshing && pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density && listener != null) {
                    refreshing = true;
                    listener.refresh();
                }
                // Reset after each release, so the next gesture has to start from the top again.
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
