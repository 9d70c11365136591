package com.lanrovo.soccer.board;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.ServerTest;
import com.lanrovo.soccer.activity.MainActivity;
import com.lanrovo.soccer.footmark.adapter.FootMarkAdapter;
import com.lanrovo.soccer.fragment.MessageBoardFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Helpers of the message-board tests: posts on the server, the board tab, its list and dialogs. */
abstract class BoardTestBase extends ServerTest {

    /** A post by the token's user, straight on the server; returns the record. */
    static JSONObject post(String token, String text, String... pictures) {
        JSONObject o = new JSONObject();
        o.put("text", text);
        o.put("pictures", pictures);
        return api(token, "POST", "/record/", o.toJSONString()).getJSONObject("details");
    }

    /** MainActivity with the board tab opened and its first page shown. */
    static MainActivity openBoard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.board).performClick();
        waitFor(() -> board(main) != null && board(main) != main.getWindow().getDecorView()
                && list(main).getRefreshableView().getAdapter() != null);
        return main;
    }

    /** The board's views: those of MessageBoardFragment in MainActivity (other tabs reuse the ids), else the screen's. */
    static View board(Activity a) {
        if (a instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageBoardFragment) return f.getView();
            }
        }
        return a.getWindow().getDecorView();
    }

    static PullToRefreshListView list(Activity a) {
        return (PullToRefreshListView) board(a).findViewById(R.id.list_view);
    }

    static FootMarkAdapter adapter(Activity a) {
        ListAdapter la = list(a).getRefreshableView().getAdapter();
        return (FootMarkAdapter) (la instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) la).getWrappedAdapter() : la);
    }

    /** Row i as the list draws it. */
    static View row(Activity a, int i) {
        ListView lv = list(a).getRefreshableView();
        return adapter(a).getView(i, null, lv);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** What a finished pull gesture does: the list's OnRefreshListener2, down (reload) or up (next page). */
    @SuppressWarnings("unchecked")
    static void pull(Activity a, boolean up) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list(a));
        if (up) l.onPullUpToRefresh(list(a));
        else l.onPullDownToRefresh(list(a));
    }

    /** Picks an item of the NiftyDialog that shows the list "拍照 / 从相册中选择 / 取消". */
    static void pickInDialog(int position) {
        ListView lv = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.list) != null) lv = (ListView) d.findViewById(R.id.list);
        }
        lv.performItemClick(lv.getChildCount() > position ? lv.getChildAt(position) : null, position, position);
    }

    /** The first TextView (or Button) with this text under root, or null. */
    static TextView find(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = find(((ViewGroup) root).getChildAt(i), label);
            if (t != null) return t;
        }
        return null;
    }

    /** The root view of the dialog fragment (rey's SimpleDialog) that the activity shows. */
    static View shownDialog(FragmentActivity a) {
        idle(50);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    /**
     * The device's media provider, which Android asks to scan the camera's file:// output before the camera starts
     * (targetSdk below 30); it answers with the file's own uri.
     */
    public static class MediaScanner extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A picture file of w x h pixels. */
    static File picture(String name, int w, int h) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Starts the activity that was asked for last, once it is (startActivity or startActivityForResult). */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName());
        });
        return Robolectric.buildActivity(type, shadowOf(from).peekNextStartedActivity()).setup().get();
    }

    /** Hands the finished activity's result back to from, as the system does. */
    static void deliver(Activity from, Activity finished) {
        ShadowActivity s = shadowOf(finished);
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, s.getResultCode(), s.getResultIntent());
    }
}
