/*
 * Tests for the home court picker (HomeCourtActivity) and its adapter. The picker pages the
 * server's playgrounds, reloads a page that failed and filters by a search box. It also hands the
 * picked playground back to either the team form or the profile. A fixed add row always sits at
 * position 0 ahead of the playgrounds. Picking that row goes through ChoosePlaygroundActivity and
 * LocationSearchActivity to create a new playground on the server. The created playground is then
 * passed back down the same chain of results.
 */
package com.lanrovo.soccer.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.map.ChoosePlaygroundActivity;
import com.lanrovo.soccer.map.LocationSearchActivity;
import com.lanrovo.soccer.model.PlaygroundListEntity;
import com.lanrovo.soccer.team.HomeCourtActivity;
import com.lanrovo.soccer.team.TeamCreateActivity;
import com.lanrovo.soccer.team.adapter.HomeCourtAdapter;
import com.lanrovo.soccer.user.UserInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class HomeCourtTest extends PlacesTest {

    @Test
    public void homeCourtPagesSearchesAndIsPickedForTheTeamForm() throws Exception {
        // Adds 15 playgrounds to the 6 seeded ones (the second test sees 1 + 6 rows on a fresh
        // login), giving 21 on the server.
        JSONObject me = login("13800000001", "pw1");
        for (int i = 0; i < 15; i++) {
            api(me.getString("token"), "POST", "/team/playground/", "name=测试球场" + i + "&address=测试路" + i + "号");
        }
        TeamCreateActivity form = start(TeamCreateActivity.class, new Intent());
        form.findViewById(R.id.team_home_ground).performClick();
        HomeCourtActivity court = follow(form, HomeCourtActivity.class);
        assertEquals("添加主场", text(court, R.id.title));
        // The first page holds 20 playgrounds, plus the add row, so 1 + 20 rows.
        waitRows(court, 1 + 20);
        ListView lv = list(court);
        assertEquals("添加主场", rowText(lv, 0, R.id.name));
        assertEquals("南山体育中心足球场", rowText(lv, 1, R.id.name));

        // a page that failed to load is asked for again
        serverDown(true);
        pull(court.findViewById(R.id.list_view), true);
        idle(500);
        serverDown(false);
        pull(court.findViewById(R.id.list_view), true);
        waitRows(court, 1 + 21);
        // A further pull past the last page only shows the toast and leaves the row count at 1 +
        // 21.
        pull(court.findViewById(R.id.list_view), true);
        toast("没有更多球场了");
        assertEquals(1 + 21, rows(lv));

        ((EditText) court.findViewById(R.id.search)).setText("香蜜湖");
        // The search leaves only the add row and one match, seeded playground 2.
        waitRows(court, 2);
        assertEquals("深圳市福田区香蜜湖路18号", rowText(lv, 1, R.id.address));
        tapRow(lv, 1);
        // The picked row's server id travels back in the result's "id" extra.
        assertEquals(2, shadowOf(court).getResultIntent().getIntExtra("id", -1));
        // Feeds the picker's result into the team form, whose home ground field then shows the
        // chosen name.
        returnResult(form, court);
        assertEquals("福田香蜜湖足球公园", text(form, R.id.team_home_ground));
    }

    @Test
    public void addedPlaygroundIsCreatedAndPickedForTheProfile() {
        login("13800000002", "pw2");
        // The stored city is handed to the location search as its "city" extra, as asserted below.
        prefs().setString("city", "北京");
        Intent mine = new Intent().putExtra("mine", true);
        UserInfoActivity profile = start(UserInfoActivity.class, mine);
        idle(300);
        profile.findViewById(R.id.playground).performClick();
        HomeCourtActivity court = follow(profile, HomeCourtActivity.class);
        waitRows(court, 1 + 6);
        // Row 0 is the add row, so tapping it starts the create flow instead of returning a
        // playground.
        tapRow(list(court), 0);
        ChoosePlaygroundActivity choose = follow(court, ChoosePlaygroundActivity.class);
        LocationSearchActivity search = follow(choose, LocationSearchActivity.class);
        assertEquals("北京", search.getIntent().getStringExtra("city"));
        ((EditText) search.findViewById(R.id.search)).setText("先农坛");
        waitRows(search, 1);
        assertEquals("北京市西城区东经路2号", rowText(list(search), 0, R.id.address));
        tapRow(list(search), 0);
        returnResult(choose, search);
        assertEquals("先农坛体育场", text(choose, R.id.name));
        ((EditText) choose.findViewById(R.id.name)).setText("先农坛足球场");
        choose.findViewById(R.id.ok).performClick();
        // The new playground is posted to the server before ChoosePlaygroundActivity finishes, so
        // the test waits for that finish.
        waitFor(choose::isFinishing);

        // Results are passed back in reverse order of opening: choose to court, then court to
        // profile.
        returnResult(court, choose);
        returnResult(profile, court);
        assertEquals("先农坛足球场", text(profile, R.id.playground));
        // The id returned by the picker must name a server playground that has the searched
        // address and latitude.
        int id = shadowOf(court).getResultIntent().getIntExtra("id", -1);
        JSONObject ground = api(null, "GET", "/team/playground/" + id + "/", null).getJSONObject("details");
        assertEquals("北京市西城区东经路2号", ground.getString("address"));
        assertEquals(39.8791, ground.getDoubleValue("lat"), 1e-6);
    }

    @Test
    public void homeCourtAdapterKeepsTheAddRowFirst() {
        // A null list still yields one row, the add row.
        HomeCourtAdapter empty = new HomeCourtAdapter(RuntimeEnvironment.getApplication(), null);
        assertEquals(1, empty.getCount());
        PlaygroundListEntity.DetailsEntity details = new PlaygroundListEntity().new DetailsEntity();
        List<PlaygroundListEntity.DetailsEntity.ResultsEntity> results = new ArrayList<>();
        for (String name : new String[]{"甲", "乙"}) {
            PlaygroundListEntity.DetailsEntity.ResultsEntity r = details.new ResultsEntity();
            r.setName(name);
            r.setAddress(name + "路");
            results.add(r);
        }
        HomeCourtAdapter adapter = new HomeCourtAdapter(RuntimeEnvironment.getApplication(), results);
        // Two playgrounds give 3 rows, because the add row is always counted.
        assertEquals(3, adapter.getCount());
        ListView lv = new ListView(RuntimeEnvironment.getApplication());
        assertEquals("添加主场", ((TextView) adapter.getView(0, null, lv).findViewById(R.id.name)).getText().toString());
        // In getView, position 2 shows the second entry ("乙路"), since views are shifted by the add
        // row. getItem(1) is asserted to return the list's own second entry.
        assertEquals("乙路", ((TextView) adapter.getView(2, null, lv).findViewById(R.id.address)).getText().toString());
        assertSame(results.get(1), adapter.getItem(1));
    }
}
