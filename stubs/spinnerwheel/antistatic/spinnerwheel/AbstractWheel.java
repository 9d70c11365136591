/*
 * Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel), which no registry serves:
 * own code written from the app's callers. The state of a wheel of items: its adapter, its current
 * item, whether it wraps around, and its listeners.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items with one current item. A cyclic wheel wraps around at both ends; a plain one
 * stops there. Changing the current item tells the changing listeners; tapping an item tells the
 * clicking listeners. A new adapter keeps the current index as it is, so the caller can read it
 * and choose a new one.
 */
public abstract class AbstractWheel extends View {

	private NumericWheelAdapter viewAdapter;
	private int currentItem;
	private boolean cyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

	public AbstractWheel(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setViewAdapter(NumericWheelAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		requestLayout();
		invalidate();
	}

	public NumericWheelAdapter getViewAdapter() {
		return viewAdapter;
	}

	int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Makes item index current (wrapped around on a cyclic wheel; ignored out of range on a plain
	 * one) and tells the changing listeners when it differs from the current one. The wheel shows
	 * the new item at once, whether animated or not.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/** Tells the clicking listeners that item index was tapped. */
	void notifyClicked(int index) {
		for (OnWheelClickedListener listener : new ArrayList<>(clickingListeners)) {
			listener.onItemClicked(this, index);
		}
	}

	/**
	 * The item shown offset rows away from the current one: wrapped on a cyclic wheel, -1 where a
	 * plain wheel has none.
	 */
	int itemAt(int offset) {
		int count = getItemsCount();
		if (count == 0) {
			return -1;
		}
		int index = currentItem + offset;
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}
}
