package com.telrolin.activity;

import android.os.Bundle;

import com.telrolin.swipeback.SwipeBackLayout;

/**
 * A screen that closes when its content is dragged to the right from the left edge.
 */
public class SwipeBackActivity extends BaseFragmentActivity implements SwipeBackActivityBase {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        findSwipeBackLayout();
    }

    /**
     * Returns the screen's SwipeBackLayout, wrapping the content in it first if that has not happened yet.
     */
    public SwipeBackLayout findSwipeBackLayout() {
        if (mSwipeBackLayout == null) {
            mSwipeBackLayout = new SwipeBackLayout(this);
        }
        if (!mSwipeBackLayout.isAttached()) {
            mSwipeBackLayout.attachToActivity(this);
        }
        return mSwipeBackLayout;
    }

    /**
     * Lets the gesture start only on a narrow strip at the left edge, for screens whose content
     * scrolls sideways itself.
     */
    public void setSwipeBackLayoutMode() {
        findSwipeBackLayout().setMode(SwipeBackLayout.MODE_EDGE);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return findSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        findSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        findSwipeBackLayout().scrollToFinishActivity();
    }
}
