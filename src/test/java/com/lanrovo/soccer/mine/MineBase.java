package com.lanrovo.soccer.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lanrovo.soccer.ServerTest;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the Mine tests: screens, results, lists, pulls, rey dialogs, server teams. */
abstract class MineBase extends ServerTest {

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    static <T extends Activity> ActivityController<T> build(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        OPEN.add(controller);
        return controller;
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        return build(c, intent).get();
    }

    /** Ends this test's screens, so that nothing of theirs (a frame, a receiver) runs in the next test. */
    @After
    public void closeScreens() {
        idle(100);
        for (ActivityController<?> c : OPEN) {
            try { c.pause().stop().destroy(); } catch (RuntimeException alreadyGone) { }
        }
        OPEN.clear();
    }

    /**
     * The device's media store, which the system asks to register the camera's output file of an app
     * as old as this one (Robolectric has none): it keeps the file as it is.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The screen a started last (must be a c); forgotten then. */
    static Intent started(Activity a, Class<?> c) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Answers the screen that parent asked a result from (must be a c) with RESULT_OK and data. */
    static void answer(Activity parent, Class<?> c, Intent data) {
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(c.getName(), request.getComponent().getClassName());
        shadowOf(parent).receiveResult(request, Activity.RESULT_OK, data);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every text of the views under v, rows of lists included (freshly bound), in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ListView) {
            ListAdapter a = ((ListView) v).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) out.addAll(texts(a.getView(i, null, (ViewGroup) v)));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The first view of type c under v (v included), or null. */
    static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), c);
            if (found != null) return found;
        }
        return null;
    }

    /** The list of a pull-to-refresh list. */
    static ListView list(View ptr) {
        return (ListView) ((PullToRefreshBase<?>) ptr).getRefreshableView();
    }

    /** Rows of the list's own adapter (no pull header/footer). */
    static int rows(ListView lv) {
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Releases a pull as the view tells its listener (up = the "more" gesture). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void pull(View view, boolean up) throws ReflectiveOperationException {
        PullToRefreshBase ptr = (PullToRefreshBase) view;
        Field f1 = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        Field f2 = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f1.setAccessible(true);
        f2.setAccessible(true);
        if (f1.get(ptr) != null) ((PullToRefreshBase.OnRefreshListener) f1.get(ptr)).onRefresh(ptr);
        else if (up) ((PullToRefreshBase.OnRefreshListener2) f2.get(ptr)).onPullUpToRefresh(ptr);
        else ((PullToRefreshBase.OnRefreshListener2) f2.get(ptr)).onPullDownToRefresh(ptr);
    }

    /** The rey dialog the screen shows, or null. */
    static Dialog dialog(FragmentActivity a) {
        a.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded() && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (Dialog) ((DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    static void confirm(FragmentActivity a) {
        dialog(a).findViewById(Dialog.ACTION_POSITIVE).performClick();
        idle(50);
    }

    /** A team of this user on the server; its id. */
    static int team(JSONObject user, String name) {
        return api(user.getString("token"), "POST", "/team/", "name=" + name + "&home_ground=1&city=深圳")
                .getJSONObject("details").getIntValue("id");
    }

    /** The captain invites the player into the team (a notice for the player). */
    static void invite(JSONObject captain, JSONObject player, int team) {
        JSONObject r = api(captain.getString("token"), "POST", "/player/" + player.getIntValue("id") + "/team-invite/", "team_id=" + team);
        assertEquals(r.toJSONString(), 0, r.getIntValue("code"));
    }

    static void setName(JSONObject user, String name) {
        api(user.getString("token"), "PUT", "/player/" + user.getIntValue("id") + "/", "{\"name\":\"" + name + "\"}");
    }
}
