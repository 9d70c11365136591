package com.lanrovo.soccer.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.ServerTest;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Helpers of the places tests: screens, lists, the device position, dialogs. */
abstract class PlacesTest extends ServerTest {

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Starts the screen that from has just asked for (which must be a c). */
    static <T extends Activity> T follow(Activity from, Class<T> c) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(c.getName(), next.getComponent().getClassName());
        return start(c, next);
    }

    /** Hands child's result to parent, as the system does when child finishes. */
    static void returnResult(Activity parent, Activity child) {
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(request, Activity.RESULT_OK, shadowOf(child).getResultIntent());
    }

    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.list_view)).getRefreshableView();
    }

    /** Rows of the list's own adapter (without the pull-to-refresh header and footer). */
    static int rows(ListView lv) {
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static void waitRows(Activity a, int n) {
        waitFor(() -> rows(list(a)) == n);
    }

    /** The text of view id in the list row at adapter position (0 = the first row of the adapter). */
    static String rowText(ListView lv, int position, int id) {
        View row = lv.getAdapter().getView(position + lv.getHeaderViewsCount(), null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the list row at adapter position. */
    static void tapRow(ListView lv, int position) {
        int p = position + lv.getHeaderViewsCount();
        lv.performItemClick(null, p, lv.getAdapter().getItemId(p));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void setLocation(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** Pulls the list up (the "more" gesture) as the list tells its listener. */
    @SuppressWarnings("unchecked")
    static void pullUp(PullToRefreshBase<ListView> ptr) throws ReflectiveOperationException {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr)).onPullUpToRefresh(ptr);
    }

    /** The rey dialog the screen shows, or null. */
    static Dialog dialog(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return (Dialog) ((DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    static void confirm(FragmentActivity a) {
        dialog(a).findViewById(Dialog.ACTION_POSITIVE).performClick();
    }
}
