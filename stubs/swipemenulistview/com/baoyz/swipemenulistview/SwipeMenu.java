/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry serves:
 * own code written from the app's callers. The buttons of one row's swipe menu.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of a row: the adapter's view type of that row and the items in the order they were
 * added (that order is the index passed to the menu item click listener).
 */
public class SwipeMenu {

	private final Context context;
	private final int viewType;
	private final List<SwipeMenuItem> items = new ArrayList<>();

	SwipeMenu(Context context, int viewType) {
		this.context = context;
		this.viewType = viewType;
	}

	public int getViewType() {
		return viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	Context getContext() {
		return context;
	}

	List<SwipeMenuItem> getMenuItems() {
		return items;
	}

	/** The width of all buttons together, in pixels. */
	int getWidth() {
		int width = 0;
		for (SwipeMenuItem item : items) {
			width += item.getWidth();
		}
		return width;
	}
}
