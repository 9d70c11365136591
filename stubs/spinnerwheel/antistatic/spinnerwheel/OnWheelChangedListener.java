/*
 * Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel), which no registry serves:
 * own code written from the app's callers. Told when a wheel's current item changes.
 */
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {

	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
