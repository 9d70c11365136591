/*
 * Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel), which no registry serves:
 * own code written from the app's callers. The items of a wheel: the numbers from min to max.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * Item i is the number min + i, shown through the format (e.g. "%d月"), or plainly when the format
 * is null.
 */
public class NumericWheelAdapter {

	private final Context context;
	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		return Math.max(0, maxValue - minValue + 1);
	}

	/** The text of item index, or null when there is no such item. */
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
