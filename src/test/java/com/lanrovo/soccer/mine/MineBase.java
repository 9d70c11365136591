package com.lanrovo.soccer.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanrovo.soccer.ServerTest;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the Mine tests: texts and views under a view, server teams. */
abstract class MineBase extends ServerTest {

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
