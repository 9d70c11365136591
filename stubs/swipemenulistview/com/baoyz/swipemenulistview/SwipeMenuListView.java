/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry serves:
 * own code written from the app's callers. A ListView whose rows open a menu of buttons when swiped
 * to the left or through smoothOpenMenu(int).
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * Each row of the adapter is wrapped in a {@link SwipeMenuLayout} whose menu the
 * {@link SwipeMenuCreator} builds for the row's view type. At most one row is open: touching or
 * opening another row closes it. A click on a menu button calls the
 * {@link OnMenuItemClickListener}; unless it returns true, the menu closes afterwards.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/**
		 * @param position the adapter position of the row
		 * @param menu the row's menu
		 * @param index the button's index, in the order the creator added them
		 * @return true to keep the menu open, false to close it
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private static final int STATE_NONE = 0;
	private static final int STATE_SWIPE = 1;
	private static final int STATE_SCROLL = 2;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private ListAdapter innerAdapter;
	/** The row touched or opened last (may be open or closed), or null. */
	private SwipeMenuLayout mTouchView;
	private final int touchSlop;
	private float downX;
	private float downY;
	private float startTranslation;
	private int touchState = STATE_NONE;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	/** The row that was touched or opened last, or null when none was. */
	public SwipeMenuLayout getmTouchView() {
		return mTouchView;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		innerAdapter = adapter;
		mTouchView = null;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/** The adapter given to {@link #setAdapter(ListAdapter)} (the rows' menus are added around it). */
	@Override
	public ListAdapter getAdapter() {
		return innerAdapter;
	}

	/** Opens the menu of the row at this adapter position, if that row is on screen. */
	public void smoothOpenMenu(int position) {
		View child = getChildAt(position - getFirstVisiblePosition());
		if (!(child instanceof SwipeMenuLayout)) {
			return;
		}
		SwipeMenuLayout layout = (SwipeMenuLayout) child;
		if (mTouchView != null && mTouchView != layout && mTouchView.isOpen()) {
			mTouchView.smoothCloseMenu();
		}
		mTouchView = layout;
		layout.smoothOpenMenu();
	}

	private SwipeMenuLayout rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
	}

	private void onDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		touchState = STATE_NONE;
		SwipeMenuLayout touched = rowAt(downX, downY);
		if (mTouchView != null && mTouchView != touched && mTouchView.isOpen()) {
			mTouchView.smoothCloseMenu();
		}
		if (touched != null) {
			mTouchView = touched;
			startTranslation = touched.isOpen() ? -touched.getMenu().getWidth() : 0;
		}
	}

	/** Decides from a move whether the gesture is a sideways swipe of a row; true when it is. */
	private boolean checkSwipe(MotionEvent ev) {
		if (touchState == STATE_NONE && mTouchView != null) {
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			if (dx > touchSlop && dx > dy) {
				touchState = STATE_SWIPE;
			} else if (dy > touchSlop) {
				touchState = STATE_SCROLL;
			}
		}
		return touchState == STATE_SWIPE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (checkSwipe(ev)) {
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (touchState != STATE_SWIPE && checkSwipe(ev)) {
					// the list stops its own handling of this gesture (pressed row, scrolling)
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (touchState == STATE_SWIPE) {
					mTouchView.swipe(startTranslation + ev.getX() - downX);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (touchState == STATE_SWIPE) {
					touchState = STATE_NONE;
					mTouchView.finishSwipe();
					return true;
				}
				touchState = STATE_NONE;
				break;
		}
		return super.onTouchEvent(ev);
	}

	private final SwipeMenuLayout.OnMenuItemClick menuItemClick = new SwipeMenuLayout.OnMenuItemClick() {
		@Override
		public void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
			boolean keepOpen = onMenuItemClickListener != null
					&& onMenuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
			if (!keepOpen && layout.isOpen()) {
				layout.smoothCloseMenu();
			}
		}
	};

	/** Wraps each row of the app's adapter in a SwipeMenuLayout; everything else passes through. */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
			View content = adapter.getView(position, layout == null ? null : layout.getContentView(), parent);
			if (layout == null) {
				SwipeMenu menu = new SwipeMenu(getContext(), adapter.getItemViewType(position));
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				layout = new SwipeMenuLayout(getContext(), content, menu, menuItemClick);
			} else {
				if (layout.getPosition() != position && layout.isOpen()) {
					layout.closeMenu();
				}
				layout.setContentView(content);
			}
			layout.setPosition(position);
			return layout;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
