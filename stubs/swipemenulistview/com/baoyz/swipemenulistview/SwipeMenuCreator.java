/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry serves:
 * own code written from the app's callers. Builds the menu of one row type.
 */
package com.baoyz.swipemenulistview;

/**
 * Called once for each row view that the list creates; fills the menu through
 * {@link SwipeMenu#addMenuItem(SwipeMenuItem)}, choosing by {@link SwipeMenu#getViewType()}.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
