package com.lanrovo.soccer.board;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.ServerTest;
import com.lanrovo.soccer.activity.MainActivity;
import com.lanrovo.soccer.footmark.adapter.FootMarkAdapter;
import com.lanrovo.soccer.fragment.MessageBoardFragment;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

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
        MainActivity main = start(MainActivity.class, new Intent());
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
        return row(list(a).getRefreshableView(), i);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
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

    /** A picture file of w x h pixels. */
    static File picture(String name, int w, int h) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
