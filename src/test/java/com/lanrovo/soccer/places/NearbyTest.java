/*
 * Tests for the three nearby lists (players, teams, playgrounds) and the distance text their
 * adapters share. Positions are placed relative to LAT/LNG, the first seeded playground, through
 * north(). The device fix is set with setLocation before a screen starts, so the screen can send
 * and use it. Each list must come back nearest first. Tapping a row must open the matching detail
 * screen with its id. A final test drives all three adapters with the same distances to pin one
 * shared format: whole metres below 1 km, otherwise kilometres to two decimals rounded half up.
 */
package com.lanrovo.soccer.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.model.NearByPlayer;
import com.lanrovo.soccer.model.NearbyPlayGround;
import com.lanrovo.soccer.model.NearbyTeamEntity;
import com.lanrovo.soccer.player.NearPlayerActivity;
import com.lanrovo.soccer.player.PlayerDetailActivity;
import com.lanrovo.soccer.player.adapter.NearPlayerAdapter;
import com.lanrovo.soccer.team.NearByPlaygroundActivity;
import com.lanrovo.soccer.team.NearTeamActivity;
import com.lanrovo.soccer.team.PlaygroundDetailActivity;
import com.lanrovo.soccer.team.TeamDetailActivity;
import com.lanrovo.soccer.team.adapter.NearbyPlaygroundAdapter;
import com.lanrovo.soccer.team.adapter.NearbyTeamAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class NearbyTest extends PlacesTest {

    /** 南山体育中心足球场, the first seeded playground. */
    static final double LAT = 22.5329, LNG = 113.9305;

    /** The latitude metres north of LAT. */
    static double north(int metres) {
        // Converts metres to degrees of latitude, using one degree ≈ 6371000·π/180 ≈ 111195 m. For
        // example, 850 m gives about 0.00764°, so the result is about 22.5405.
        return LAT + metres / (6371000 * Math.PI / 180);
    }

    /**
     * Registers a player, names them, and stores their position the given distance due north of
     * the seed playground. Returns the registration JSON, which holds the token and id.
     */
    static JSONObject player(String phone, String name, int metresNorth) {
        JSONObject d = register(phone, "pw");
        String token = d.getString("token");
        api(token, "PUT", "/player/" + d.getIntValue("id") + "/", "{\"name\":\"" + name + "\"}");
        api(token, "PUT", "/player/" + d.getIntValue("id") + "/geo-update/", "lat=" + north(metresNorth) + "&lng=" + LNG);
        return d;
    }

    @Test
    public void nearbyPlayersNearestFirstAfterSendingMyPosition() {
        JSONObject far = player("13900000003", "远的", 2500);
        // Only the far player is set to gender false, so row 1 must show the female icon and row 0
        // the male one.
        api(far.getString("token"), "PUT", "/player/" + far.getIntValue("id") + "/", "{\"gender\":false}");
        JSONObject near = player("13900000002", "近的", 850);
        JSONObject me = login("13900000001", "pw");
        // The fix must be set before the screen starts so that it can send the position.
        setLocation(LAT, LNG);
        NearPlayerActivity a = start(NearPlayerActivity.class, new Intent());
        waitRows(a, 2);
        ListView lv = list(a);
        assertEquals("近的", rowText(lv, 0, R.id.name));
        assertEquals("850m", rowText(lv, 0, R.id.km));
        assertEquals("远的", rowText(lv, 1, R.id.name));
        assertEquals("2.50km", rowText(lv, 1, R.id.km));
        int[] sexes = {R.drawable.icon_male, R.drawable.icon_female};
        for (int i = 0; i < 2; i++) {
            ImageView sex = (ImageView) row(lv, i).findViewById(R.id.sex);
            // A prefix match is used because the loading key for the view carries more text after
            // the underscore.
            assertTrue(ImageLoader.getInstance().getLoadingUriForView(sex).startsWith("drawable://" + sexes[i] + "_"));
        }

        // Confirms that the screen sent my position. The near player now sees me first on the
        // server, at exactly their 850 m offset.
        JSONArray seenByNear = api(near.getString("token"), "GET", "/player/geo-nearby/", null).getJSONArray("details");
        assertEquals(me.getIntValue("id"), seenByNear.getJSONObject(0).getIntValue("player_id"));
        assertEquals(850, seenByNear.getJSONObject(0).getIntValue("dis"));

        tapRow(lv, 0);
        Intent detail = started(a, PlayerDetailActivity.class);
        assertEquals("" + near.getIntValue("id"), detail.getStringExtra("player_id"));
    }

    @Test
    public void nearbyTeamsNearestFirst() {
        // Each team is made by its own new user. 南山队's home is the playground at LAT/LNG, so it
        // must come first at "0m".
        for (String[] t : new String[][]{{"13900000004", "香蜜湖队", "福田香蜜湖足球公园"}, {"13900000005", "南山队", "南山体育中心足球场"}}) {
            String token = register(t[0], "pw").getString("token");
            assertEquals(0, api(token, "POST", "/team/", "name=" + t[1] + "&home=" + t[2] + "&city=深圳").getIntValue("code"));
        }
        setLocation(LAT, LNG);
        NearTeamActivity a = start(NearTeamActivity.class, new Intent());
        assertEquals("附近的球队", text(a, R.id.title));
        waitRows(a, 2);
        assertEquals("南山队", rowText(list(a), 0, R.id.name));
        assertEquals("0m", rowText(list(a), 0, R.id.km));
        // 香蜜湖队 is farther than 1 km, so only the kilometre format is checked, not the exact
        // distance.
        assertTrue(rowText(list(a), 1, R.id.km).matches("\\d+\\.\\d\\dkm"));
        tapRow(list(a), 1);
        Intent team = started(a, TeamDetailActivity.class);
        String id = team.getStringExtra("team_id");
        // The team_id extra is resolved on the server to check that row 1 is the one that was
        // opened.
        assertEquals("香蜜湖队", api(null, "GET", "/team/" + id + "/", null).getJSONObject("details").getString("name"));
    }

    @Test
    public void nearbyPlaygroundsNearestFirstOpenTheDetail() {
        // This fix is exactly 宝安西乡五人制球场, which must therefore be first at "0m". The sixth and last
        // row is the Beijing ground.
        setLocation(22.5780, 113.8700);
        NearByPlaygroundActivity a = start(NearByPlaygroundActivity.class, new Intent());
        waitRows(a, 6);
        assertEquals("宝安西乡五人制球场", rowText(list(a), 0, R.id.name));
        assertEquals("0m", rowText(list(a), 0, R.id.km));
        assertEquals("朝阳公园足球场", rowText(list(a), 5, R.id.name));
        tapRow(list(a), 0);
        PlaygroundDetailActivity detail = follow(a, PlaygroundDetailActivity.class);
        // The detail loads asynchronously, so the test waits for the name to appear.
        waitFor(() -> "宝安西乡五人制球场".equals(text(detail, R.id.name)));
    }

    @Test
    public void withoutAPositionTheListSaysSo() {
        // No fix is set here, so the screen has no position to query with.
        NearByPlaygroundActivity a = start(NearByPlaygroundActivity.class, new Intent());
        assertEquals("无法获取您的位置,请打开定位后下拉刷新重试", latestToast());
        // The row helper gives -1 here, distinct from the 0 an empty loaded list gives elsewhere.
        assertEquals(-1, rows(list(a)));
    }

    @Test
    public void distanceIsMetresBelowOneKilometreElseKilometresRoundedHalfUp() {
        // Paired by index with shown. 1005 m → 1.005 km → "1.01km", and 12345 m → 12.345 km →
        // "12.35km" show the half-up rounding. 999 is the last value shown in metres.
        int[] dis = {0, 999, 1000, 1005, 2500, 12345};
        String[] shown = {"0m", "999m", "1.00km", "1.01km", "2.50km", "12.35km"};
        List<NearByPlayer.DetailsEntity> players = new ArrayList<>();
        List<NearbyTeamEntity.DetailsEntity> teams = new ArrayList<>();
        List<NearbyPlayGround.DetailsEntity> grounds = new ArrayList<>();
        for (int d : dis) {
            NearByPlayer.DetailsEntity p = new NearByPlayer().new DetailsEntity();
            p.setDis(d);
            players.add(p);
            NearbyTeamEntity.DetailsEntity t = new NearbyTeamEntity().new DetailsEntity();
            t.setDis(d);
            teams.add(t);
            NearbyPlayGround.DetailsEntity g = new NearbyPlayGround().new DetailsEntity();
            g.setDis(d);
            grounds.add(g);
        }
        ListView lv = new ListView(RuntimeEnvironment.getApplication());
        for (BaseAdapter adapter : new BaseAdapter[]{new NearPlayerAdapter(lv.getContext(), players),
                new NearbyTeamAdapter(lv.getContext(), teams), new NearbyPlaygroundAdapter(lv.getContext(), grounds)}) {
            lv.setAdapter(adapter);
            for (int i = 0; i < dis.length; i++) {
                // The adapter's class name is the failure message, so a mismatch says which of the
                // three adapters broke the format.
                assertEquals(adapter.getClass().getSimpleName(), shown[i], rowText(lv, i, R.id.km));
            }
        }
    }
}
