/*
 * Tests the team tab that MainActivity hosts, and TeamAdapter's grouping of teams into labelled
 * sections. When logged out the tab lists recommended teams, and after the login broadcast it
 * lists teams near the position stored for the user. When logged in it lists the user's teams
 * grouped by role, refreshes on pull-down, and the plus action opens team creation. One test
 * detaches and reattaches the fragment to check that its list comes back and its "createteam"
 * receiver is registered once. The adapter test pins the section numbers: 1 creator, 2 admin, 3
 * player and 5 nearby, with 0 for rows that carry no label.
 */
package com.lanrovo.soccer.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.activity.MainActivity;
import com.lanrovo.soccer.model.TeamV2Entity;
import com.lanrovo.soccer.team.adapter.TeamAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The team tab (TeamFragment in MainActivity) and TeamAdapter's sections. */
public class TeamTabTest extends TeamBase {

    @Test
    public void loggedOutShowsRecommendedTeamsThePlusAsksToLogInAndAPositionAddsNearbyTeams() {
        // No login follows the registration, and the tab shows its logged-out list, headed "推荐球队".
        JSONObject a = register("13800000001", "pw1");
        String id = team(a, "红队");
        MainActivity main = start(MainActivity.class, new Intent());
        ListView lv = list(main.findViewById(R.id.list_view));
        waitFor(() -> rows(lv) == 1);
        assertEquals("推荐球队", rowText(lv, 0, R.id.index));
        assertEquals("红队", rowText(lv, 0, R.id.team_name));
        assertEquals("红队的简介", rowText(lv, 0, R.id.team_desc));
        tapRow(lv, 0);
        Intent detail = started(main, TeamDetailActivity.class);
        assertEquals(id, detail.getStringExtra("team_id"));

        main.findViewById(R.id.action).performClick();
        // Logged out, the plus button asks for a login in a dialog and starts no activity.
        assertNotNull("login dialog", dialog(main));
        assertNull(shadowOf(main).getNextStartedActivity());

        // the app sends no position: the one a logged-in user without teams has stored finds nearby teams
        JSONObject b = login("13800000002", "pw2");
        // The position is stored on the server for b as a form body, because the app itself sends
        // none.
        api(b.getString("token"), "PUT", "/player/" + b.getIntValue("id") + "/geo-update/", "lat=22.54&lng=113.95");
        // The login broadcast makes the tab reload. A nearby section then follows the recommended
        // row, giving 2 rows.
        main.sendBroadcast(new Intent("loginsuccessbroadcast"));
        waitFor(() -> rows(lv) == 2);
        assertEquals("附近球队", rowText(lv, 1, R.id.index));
        assertEquals("红队", rowText(lv, 1, R.id.team_name));
        tapRow(lv, 1);
        assertEquals(id, started(main, TeamDetailActivity.class).getStringExtra("team_id"));
    }

    @Test
    public void loggedInShowsMyTeamsByRoleAndPullRefreshes() throws Exception {
        JSONObject other = register("13800000002", "pw2");
        JSONObject me = login("13800000001", "pw1");
        String mine = team(me, "我的队");
        String admin = team(other, "管理的队");
        String played = team(other, "参加的队");
        // Stubs make me an admin (8) of one of other's teams and a player (0) of another.
        stub("setRole", Integer.parseInt(admin), me.getIntValue("id"), 8);
        stub("setRole", Integer.parseInt(played), me.getIntValue("id"), 0);
        MainActivity main = start(MainActivity.class, new Intent());
        ListView lv = list(main.findViewById(R.id.list_view));
        waitFor(() -> rows(lv) == 3);
        // Sections come in the order created, managed, joined, each labelled on its first row.
        String[][] expected = {{"我创建的球队", "我的队"}, {"我管理的球队", "管理的队"}, {"我加入的球队", "参加的队"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], rowText(lv, i, R.id.index));
            assertEquals(expected[i][1], rowText(lv, i, R.id.team_name));
        }
        tapRow(lv, 1);
        Intent manage = started(main, TeamActivity.class);
        assertEquals(admin, manage.getStringExtra("team_id"));
        // The row's role travels to TeamActivity as the extra, here 8 for the admin.
        assertEquals(8, manage.getIntExtra("role", -2));

        team(me, "新队");
        // Passing false pulls down to refresh. The new team makes two creator rows, so row 1 is
        // the second one and its label is GONE.
        pull(main.findViewById(R.id.list_view), false);
        waitFor(() -> rows(lv) == 4);
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.index).getVisibility());
        // Logged in, the plus button opens TeamCreateActivity directly.
        main.findViewById(R.id.action).performClick();
        started(main, TeamCreateActivity.class);
    }

    @Test
    public void aRemadeTabViewListsTheTeamsAndListensOnce() {
        team(login("13800000001", "pw1"), "我的队");
        MainActivity main = start(MainActivity.class, new Intent());
        Fragment tab = main.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> rows(list(tab.getView().findViewById(R.id.list_view))) == 1);
        // Detaching and reattaching destroys and rebuilds the fragment's view while the fragment
        // itself lives on.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        ListView lv = list(tab.getView().findViewById(R.id.list_view));
        waitFor(() -> rows(lv) == 1);
        assertEquals("我的队", rowText(lv, 0, R.id.team_name));
        // Exactly one "createteam" receiver after the rebuild shows the reattached view did not
        // register a second one.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("createteam")).size());
    }

    @Test
    public void adapterLabelsTheFirstRowOfEachNonEmptyGroup() {
        String t = "{\"name\":\"t\"}";
        // Creator empty, two admin rows, one player row, recommend null and two nearby rows. Empty
        // and null groups add no rows.
        TeamV2Entity e = JSON.parseObject("{\"code\":0,\"details\":{\"creator\":[],\"admin\":[" + t + "," + t
                + "],\"player\":[" + t + "],\"recommend\":null,\"nearby\":[" + t + "," + t + "]}}", TeamV2Entity.class);
        TeamAdapter mine = new TeamAdapter(RuntimeEnvironment.getApplication(), e, TeamAdapter.TYPE_MINE);
        // TYPE_MINE counts admin 2 plus player 1, giving 3. Section 2 labels row 0, row 1 gets 0
        // as the admin group's second row, and row 2 starts section 3.
        assertEquals(3, mine.getCount());
        assertEquals(2, mine.getSectionForPosition(0));
        assertEquals(0, mine.getSectionForPosition(1));
        assertEquals(3, mine.getSectionForPosition(2));
        assertTrue(mine.getItem(1) instanceof TeamV2Entity.DetailsEntity.AdminEntity);
        assertTrue(mine.getItem(2) instanceof TeamV2Entity.DetailsEntity.PlayerEntity);
        // A position past the last row gives null rather than throwing.
        assertNull(mine.getItem(3));

        TeamAdapter suggest = new TeamAdapter(RuntimeEnvironment.getApplication(), e, TeamAdapter.TYPE_SUGGEST);
        // TYPE_SUGGEST skips the null recommend group and counts the 2 nearby rows, labelled 5 and
        // then 0.
        assertEquals(2, suggest.getCount());
        assertEquals(5, suggest.getSectionForPosition(0));
        assertEquals(0, suggest.getSectionForPosition(1));
        assertTrue(suggest.getItem(1) instanceof TeamV2Entity.DetailsEntity.NearbyEntity);

        // On replacing the data, a single creator row now opens section 1 and the player row
        // follows as section 3. The admin group is absent and adds nothing.
        mine.setTeamV2Entity(JSON.parseObject("{\"code\":0,\"details\":{\"creator\":[" + t + "],\"player\":[" + t + "]}}", TeamV2Entity.class));
        assertEquals(1, mine.getSectionForPosition(0));
        assertEquals(3, mine.getSectionForPosition(1));
    }
}
