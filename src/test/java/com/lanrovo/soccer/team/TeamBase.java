package com.lanrovo.soccer.team;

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
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lanrovo.soccer.ServerTest;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Helpers of the team tests: teams on the server, screens, lists, pulls, dialogs, photos. */
abstract class TeamBase extends ServerTest {

    /** A team made on the server by this user (home ground: seed playground 1); its id. */
    static String team(JSONObject user, String name) {
        JSONObject r = api(user.getString("token"), "POST", "/team/", "name=" + name + "&home_ground=1&city=深圳&self_desc=" + name + "的简介");
        return r.getJSONObject("details").getString("id");
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Starts the screen that from has just asked for (which must be a c). */
    static <T extends Activity> T follow(Activity from, Class<T> c) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(c.getName(), next.getComponent().getClassName());
        return start(c, next);
    }

    /** The screen a has started last (forgotten then), or null. */
    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Answers the screen that parent asked a result from (which must be a c), with RESULT_OK and data. */
    static void answer(Activity parent, Class<?> c, Intent data) {
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(c.getName(), request.getComponent().getClassName());
        shadowOf(parent).receiveResult(request, Activity.RESULT_OK, data);
    }

    /**
     * The device's media store, which the system asks to register the camera's output file of an
     * app as old as this one (Robolectric has none): it keeps the file as it is.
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

    /** Lets the camera be asked for a photo (see MediaStoreProvider). */
    static void camera() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Takes a photo where the camera was asked to put it, and hands it back. */
    static void takePhoto(Activity parent) throws Exception {
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(photo().toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(parent).receiveResult(request, Activity.RESULT_OK, null);
    }

    static File photo() {
        return new File("src/main/res/drawable/default_team.png").getAbsoluteFile();
    }

    /** The list inside a pull-to-refresh list. */
    static ListView list(View ptr) {
        return (ListView) ((PullToRefreshBase<?>) ptr).getRefreshableView();
    }

    /** Rows of the list's own adapter (without the pull-to-refresh header and footer). */
    static int rows(ListView lv) {
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** A freshly bound row at adapter position. */
    static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position + lv.getHeaderViewsCount(), null, lv);
    }

    static String rowText(ListView lv, int position, int id) {
        return ((TextView) row(lv, position).findViewById(id)).getText().toString();
    }

    static void tapRow(ListView lv, int position) {
        int p = position + lv.getHeaderViewsCount();
        lv.performItemClick(null, p, lv.getAdapter().getItemId(p));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void toast(String text) {
        waitFor(() -> text.equals(latestToast()));
    }

    /** Releases a pull as the view tells its listener: down, or up for a list that pulls both ways. */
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
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && f.isAdded()) {
                return (Dialog) ((DialogFragment) f).getDialog();
            }
        }
        return null;
    }
}
