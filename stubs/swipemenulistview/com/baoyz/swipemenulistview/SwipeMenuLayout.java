/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry serves:
 * own code written from the app's callers. The row view of a SwipeMenuListView: the adapter's row
 * on top of its menu buttons, which show when the row slides left.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Holds the adapter's row view (the content) and the menu buttons at its right edge. Opening slides
 * the content left by the menu's width; closing slides it back.
 */
public class SwipeMenuLayout extends FrameLayout {

	private static final int ANIMATION_MS = 200;

	interface OnMenuItemClick {
		void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
	}

	private final SwipeMenu menu;
	private final LinearLayout menuView;
	private final OnMenuItemClick onMenuItemClick;
	private View contentView;
	private int position = -1;
	private boolean open;

	SwipeMenuLayout(Context context, View contentView, SwipeMenu menu, OnMenuItemClick onMenuItemClick) {
		super(context);
		this.menu = menu;
		this.onMenuItemClick = onMenuItemClick;
		menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			menuView.addView(createItemView(items.get(i), i));
		}
		menuView.setVisibility(INVISIBLE);
		addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		setContentView(contentView);
	}

	private View createItemView(SwipeMenuItem item, final int index) {
		TextView view = new TextView(getContext());
		view.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
		view.setGravity(Gravity.CENTER);
		view.setBackground(item.getBackground());
		view.setText(item.getTitle());
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
		view.setTextColor(item.getTitleColor());
		// not focusable, so the list still gets clicks on the row itself
		view.setFocusable(false);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (open && onMenuItemClick != null) {
					onMenuItemClick.onItemClick(SwipeMenuLayout.this, menu, index);
				}
			}
		});
		return view;
	}

	/** Puts a (new) row view from the adapter on top of the menu. */
	void setContentView(View view) {
		if (view == contentView) {
			return;
		}
		if (contentView != null) {
			contentView.animate().cancel();
			removeView(contentView);
		}
		contentView = view;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int height = lp != null && lp.height > 0 ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
		addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		view.setTranslationX(open ? -menu.getWidth() : 0);
	}

	/** The adapter's row view. */
	public View getContentView() {
		return contentView;
	}

	/** The row of menu buttons, one child per item in the order they were added. */
	public ViewGroup getMenuView() {
		return menuView;
	}

	SwipeMenu getMenu() {
		return menu;
	}

	int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
	}

	public boolean isOpen() {
		return open;
	}

	public void smoothOpenMenu() {
		slideTo(true, true);
	}

	public void smoothCloseMenu() {
		slideTo(false, true);
	}

	/** Closes at once, without the slide. */
	void closeMenu() {
		slideTo(false, false);
	}

	/** Follows a finger: the content is moved by dx (negative = left), within the menu's width. */
	void swipe(float dx) {
		float x = Math.max(-menu.getWidth(), Math.min(0, dx));
		contentView.animate().cancel();
		contentView.setTranslationX(x);
		menuView.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
	}

	/** Ends a swipe: opens when the menu is more than half shown, closes otherwise. */
	void finishSwipe() {
		slideTo(-contentView.getTranslationX() > menu.getWidth() / 2f && menu.getWidth() > 0, true);
	}

	private void slideTo(boolean toOpen, boolean animate) {
		open = toOpen;
		float target = toOpen ? -menu.getWidth() : 0;
		contentView.animate().cancel();
		if (toOpen) {
			menuView.setVisibility(VISIBLE);
		}
		if (!animate) {
			contentView.setTranslationX(target);
			if (!toOpen) {
				menuView.setVisibility(INVISIBLE);
			}
			return;
		}
		contentView.animate().translationX(target).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!open) {
					menuView.setVisibility(INVISIBLE);
				}
			}
		}).start();
	}
}
