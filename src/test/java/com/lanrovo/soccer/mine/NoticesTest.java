/*
 * Tests the notice list: agreeing to and rejecting invites, marking a plain notice read, paging in
 * steps of twenty, and how NoticeAdapter picks a row type and a state label. The server-backed
 * tests create notices through the API with two users, open NoticeActivity, wait for the adapter
 * count and then act on rows through their swipe menus.
 */
package com.lanrovo.soccer.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.activity.MainActivity;
import com.lanrovo.soccer.customview.MySwipeMenuListView;
import com.lanrovo.soccer.model.NoticeEntity;
import com.lanrovo.soccer.user.NoticeActivity;
import com.lanrovo.soccer.user.adapter.NoticeAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NoticesTest extends MineBase {

    static NoticeAdapter adapter(MySwipeMenuListView lv) {
        return (NoticeAdapter) lv.getAdapter();
    }

    /**
     * Returns -1 while no adapter is set, so a wait for a count cannot be met before the first
     * load.
     */
    static int count(MySwipeMenuListView lv) {
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
    }

    /** Opens the row's swipe menu as a tap does, and taps its button. */
    static void menu(MySwipeMenuListView lv, int row, int button) {
        // A tap on the row opens its swipe menu. The touched view's menu then holds the buttons, 0
        // for agree and 1 for reject as the test below uses them.
        lv.performItemClick(lv.getChildAt(row), row, row);
        lv.getmTouchView().getMenuView().getChildAt(button).performClick();
    }

    @Test
    public void agreeJoinsTheTeamRejectDoesNotReadMarksRead() {
        JSONObject captain = register("13700000020", "pw");
        JSONObject me = login("13700000021", "pw");
        int red = team(captain, "红队"), blue = team(captain, "蓝队"), green = team(captain, "绿队");
        invite(captain, me, red);
        invite(captain, me, blue);
        // The player applies to the green team and the captain approves, which leaves the player a
        // third, informational notice.
        api(me.getString("token"), "POST", "/team/" + green + "/apply/", null);
        String apply = api(captain.getString("token"), "GET", "/notice/", null).getJSONObject("details").getJSONArray("results").getJSONObject(0).getString("id");
        api(captain.getString("token"), "POST", "/notice/" + apply + "/processed/", "proved=1");

        NoticeActivity a = start(NoticeActivity.class, new Intent());
        assertEquals("我的通知", text(a, R.id.title));
        MySwipeMenuListView lv = (MySwipeMenuListView) a.findViewById(R.id.list_view);
        waitFor(() -> count(lv) == 3);
        idle(100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tip).getVisibility());
        assertEquals(3, lv.getChildCount());
        NoticeAdapter notices = adapter(lv);
        // Newest first: row 0 is the approval notice of type 2, and rows 1 and 2 are the blue and
        // red invites of type 0.
        assertEquals(2, notices.getItemViewType(0));
        assertEquals(0, notices.getItemViewType(1));
        assertEquals(0, notices.getItemViewType(2));

        // Agree on the red invite, reject the blue one, then plainly tap the approval notice; each
        // row must turn into the processed type.
        menu(lv, 2, 0);
        waitFor(() -> notices.getItemViewType(2) == NoticeAdapter.TYPE_PROCESSED);
        menu(lv, 1, 1);
        waitFor(() -> notices.getItemViewType(1) == NoticeAdapter.TYPE_PROCESSED);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        waitFor(() -> notices.getItemViewType(0) == NoticeAdapter.TYPE_PROCESSED);
        for (Object n : api(me.getString("token"), "GET", "/notice/", null).getJSONObject("details").getJSONArray("results")) {
            assertTrue(((JSONObject) n).getBooleanValue("processed"));
        }

        MainActivity main = start(MainActivity.class, new Intent());
        ListView teams = list(main.findViewById(R.id.list_view));
        // The team list shows the outcome: the player joined red and not blue.
        waitFor(() -> texts(teams).contains("红队"));
        assertFalse(texts(teams).contains("蓝队"));
    }

    @Test
    public void emptyThenPagedByTwenty() throws Exception {
        JSONObject captain = register("13700000022", "pw");
        JSONObject me = login("13700000023", "pw");
        NoticeActivity a = start(NoticeActivity.class, new Intent());
        MySwipeMenuListView lv = (MySwipeMenuListView) a.findViewById(R.id.list_view);
        toast("现在还没有通知哦");
        assertEquals(View.GONE, a.findViewById(R.id.tip).getVisibility());
        for (int i = 0; i < 21; i++) invite(captain, me, team(captain, "队" + i));
        // The first pull, with false, reloads and shows 20 of the 21 invites. The pull with true
        // fetches the 21st, and one more pull finds nothing and leaves 21.
        pull(a.findViewById(R.id.scroll_view), false);
        waitFor(() -> count(lv) == 20);
        pull(a.findViewById(R.id.scroll_view), true);
        waitFor(() -> count(lv) == 21);
        pull(a.findViewById(R.id.scroll_view), true);
        toast("没有通知了");
        assertEquals(21, count(lv));
    }

    @Test
    public void rowTypeAndStateFollowTypeAndProcessed() {
        JSONArray results = new JSONArray();
        for (int i = 0; i < 6; i++) {
            // Six notices, with type i % 3 and processed from index 3 on, so indices 0 to 2 cover
            // each unprocessed type and 3 to 5 the processed ones.
            results.add(JSONObject.parseObject("{\"id\":\"" + i + "\",\"type\":" + (i % 3) + ",\"processed\":" + (i >= 3) + ",\"text\":\"t\"}"));
        }
        NoticeEntity entity = JSONObject.parseObject("{\"code\":0,\"details\":{\"results\":" + results + "}}", NoticeEntity.class);
        NoticeAdapter adapter = new NoticeAdapter(entity.getDetails().getResults(), RuntimeEnvironment.getApplication());
        // An unprocessed notice keeps its own type as its row type; any processed one becomes 3,
        // whatever its type.
        int[] types = {0, 1, 2, 3, 3, 3};
        String[] states = {"待处理", "待处理", "未读", "已处理", "已处理", "已处理"};
        for (int i = 0; i < 6; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
            // ListView requires every view type to lie below getViewTypeCount(), or its view
            // recycling fails.
            assertTrue(adapter.getItemViewType(i) < adapter.getViewTypeCount());
            View row = adapter.getView(i, null, null);
            assertEquals(states[i], ((TextView) row.findViewById(R.id.state)).getText().toString());
        }
    }
}
