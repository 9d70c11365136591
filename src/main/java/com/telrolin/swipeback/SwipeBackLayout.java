package com.telrolin.swipeback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps a screen's content: dragging it to the right from the left edge zone slides the content away
 * and finishes the activity once it passes a third of the width (or is flung).
 */
public class SwipeBackLayout extends FrameLayout {

    /** The drag may start anywhere in the left quarter of the screen. */
    public static final int MODE_WIDE = 0;
    /** The drag must start on a narrow strip at the left edge (for screens with their own horizontal scrolling). */
    public static final int MODE_EDGE = 1;

    private static final int EDGE_SIZE_DP = 20;
    private static final float FINISH_FRACTION = 1f / 3f;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mEdgeSize;

    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private int mMode = MODE_WIDE;

    private float mDownX;
    private float mDownY;
    private boolean mTracking;
    private boolean mDragging;
    private VelocityTracker mVelocityTracker;

    public SwipeBackLayout(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
        mEdgeSize = (int) (EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Moves the activity's content into this layout, which takes its place in the window.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content == null || content == this) {
            return;
        }
        decor.removeView(content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContentView = content;
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isAttached() {
        return mContentView != null;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * Slides the content out to the right and finishes the activity.
     */
    public void scrollToFinishActivity() {
        View target = mContentView != null ? mContentView : this;
        target.animate().translationX(getWidth()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, 0);
                }
            }
        }).start();
    }

    private boolean inEdgeZone(float x) {
        int zone = mMode == MODE_EDGE ? mEdgeSize : Math.max(mEdgeSize, getWidth() / 4);
        return x <= zone;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mContentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return track(ev);
    }

    /**
     * Follows a gesture until it is known to be a drag to the right from the edge zone; true from then on.
     */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTracking = inEdgeZone(mDownX);
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTracking && !mDragging) {
                    float dx = ev.getX() - mDownX;
                    float dy = Math.abs(ev.getY() - mDownY);
                    if (dx > mTouchSlop && dx > dy * 2) {
                        mDragging = true;
                        mDownX = ev.getX();
                        trackVelocity(ev);
                    } else if (dy > mTouchSlop) {
                        mTracking = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    mTracking = false;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable || mContentView == null) {
            return super.onTouchEvent(ev);
        }
        if (!mDragging) {
            // No child took the touch: keep receiving it while it may still become a drag.
            boolean wasTracking = mTracking || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
            track(ev);
            return wasTracking && (mTracking || mDragging);
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float offset = Math.max(0, mContentView.getTranslationX() + ev.getX() - mDownX);
                mDownX = ev.getX();
                mContentView.setTranslationX(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                mTracking = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (mContentView.getTranslationX() > getWidth() * FINISH_FRACTION || velocity > mMinFlingVelocity)) {
                    scrollToFinishActivity();
                } else {
                    mContentView.animate().translationX(0).setDuration(150).start();
                }
                break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }
}
