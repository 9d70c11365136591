/*
 * Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel), which no registry serves:
 * own code written from the app's callers. Told when an item of a wheel is tapped.
 */
package antistatic.spinnerwheel;

public interface OnWheelClickedListener {

	/** @param itemIndex the index of the tapped item (not yet made current) */
	void onItemClicked(AbstractWheel wheel, int itemIndex);
}
