/*
 * Adds an A–Z,# index bar at the right edge of this layout and uses touches on it to move the list
 * that sits among its children. onFinishInflate picks the list from the inflated children once,
 * then builds the bar. The bar's touch listener turns the finger's height into a letter, and
 * jumpTo asks the list's adapter for that letter's first row, taking the inner adapter out of any
 * header wrapper first. The adapter has to implement SectionIndexer with letter chars as sections,
 * as the city adapter does.
 */
package com.lanrovo.soccer.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrolin.util.core.ScreenUtil;

/**
 * Holds a list (a ListView or a PullToRefreshListView among its children) and adds an A–Z,# bar at
 * its right edge. Touching a letter of the bar jumps the list to the first row of that letter, as
 * the list's adapter (a SectionIndexer, sections being letter chars) tells it.
 */
public class AbLetterFilterListView extends RelativeLayout {

    /**
     * The bar's labels in top-to-bottom order, 27 chars; the touch code splits the bar into this
     * many equal slots, so editing the string changes both the labels and the slot math.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private ListView mListView;
    private LinearLayout mLetterBar;

    public AbLetterFilterListView(Context context) {
        super(context);
    }

    public AbLetterFilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Stops at the first list found. A PullToRefreshListView is a wrapper rather than a
        // ListView, so its inner refreshable ListView is the one taken.
        for (int i = 0; i < getChildCount() && mListView == null; i++) {
            View child = getChildAt(i);
            if (child instanceof PullToRefreshListView) {
                mListView = ((PullToRefreshListView) child).getRefreshableView();
            } else if (child instanceof ListView) {
                mListView = (ListView) child;
            }
        }
        // Built after the children are scanned, so the bar is added as the last child and draws
        // over the list's right edge.
        addLetterBar();
    }

    private void addLetterBar() {
        mLetterBar = new LinearLayout(getContext());
        mLetterBar.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < LETTERS.length(); i++) {
            TextView letter = new TextView(getContext());
            letter.setText(String.valueOf(LETTERS.charAt(i)));
            letter.setGravity(Gravity.CENTER);
            letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            letter.setTextColor(Color.rgb(0x55, 0x55, 0x55));
            // Zero height with weight 1 splits the bar's height evenly among the letters, which is
            // what the touch code's equal slots assume.
            mLetterBar.addView(letter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        mLetterBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        v.setBackgroundColor(Color.argb(0x33, 0, 0, 0));
                        // Maps height to a slot: on a bar 540 px tall, a touch at y = 300 gives
                        // 300 / 540 * 27 = 15, which is 'P'. Math.max(1, ...) keeps a bar of zero
                        // height from dividing by zero.
                        int index = (int) (event.getY() / Math.max(1, v.getHeight()) * LETTERS.length());
                        // A finger dragged above or below the bar gives an index outside 0..26; at
                        // y = -20 the index is -1 and is clamped to 0 ('A'), so charAt never goes
                        // out of range.
                        index = Math.max(0, Math.min(LETTERS.length() - 1, index));
                        jumpTo(LETTERS.charAt(index));
                        return true;
                    // The shade is cleared when the gesture ends; any other action returns false
                    // and is not consumed.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundColor(Color.TRANSPARENT);
                        return true;
                }
                return false;
            }
        });
        // 24 dp wide, as tall as this layout, pinned to its right edge.
        LayoutParams lp = new LayoutParams(ScreenUtil.dip2px(getContext(), 24), LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(mLetterBar, lp);
    }

    /**
     * Shows the first row of this letter at the top of the list; nothing happens when no row has it.
     */
    private void jumpTo(char letter) {
        if (mListView == null) {
            return;
        }
        ListAdapter adapter = mListView.getAdapter();
        // A list with header views wraps its adapter, and that wrapper is not a SectionIndexer, so
        // the inner adapter is the one asked.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        int position = ((SectionIndexer) adapter).getPositionForSection(letter);
        if (position != -1) {
            // The adapter's row number leaves out header views; adding their count turns it into a
            // list position, so with one header, row 5 becomes position 6.
            mListView.setSelection(position + mListView.getHeaderViewsCount());
        }
    }
}
