/*
 * Shared helpers for the places tests, built on ServerTest. They read a screen's list by its
 * list_view id, wait until that list has an exact row count, and give the emulated device a GPS
 * position. Tests call setLocation before starting a screen that needs a position.
 */
package com.lanrovo.soccer.places;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.ServerTest;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the places tests: the screen's list, the device position. */
abstract class PlacesTest extends ServerTest {

    static ListView list(Activity a) {
        // Every places screen is expected to hold its list under the id list_view.
        return list(a.findViewById(R.id.list_view));
    }

    static void waitRows(Activity a, int n) {
        // Waits for an exact count, so a list that overshoots the target keeps waiting until it
        // fails.
        waitFor(() -> rows(list(a)) == n);
    }

    static void setLocation(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // The fix is set only as the GPS provider's last known location. Code that asks other
        // providers does not see it.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }
}
