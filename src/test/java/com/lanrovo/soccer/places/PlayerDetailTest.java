/*
 * Tests for PlayerDetailActivity: profile fields and their fallbacks, private chat, and inviting
 * the shown player to a team. Each test registers the shown player on the server, and usually logs
 * in a second user as the viewer. open then starts the screen with the player's id and waits for
 * it to load. The chat and invite tests also open the viewer's own profile, to check that both
 * actions refuse when the viewer is the shown player.
 */
package com.lanrovo.soccer.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.photo.PhotoViewActivity;
import com.lanrovo.soccer.player.PlayerDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class PlayerDetailTest extends PlacesTest {

    /**
     * Self description shows either the server's text or a fallback, so it turns non-empty only
     * once the profile has loaded.
     */
    static PlayerDetailActivity open(JSONObject player) {
        // The id is passed as a string extra, not an int.
        PlayerDetailActivity a = start(PlayerDetailActivity.class, new Intent().putExtra("player_id", "" + player.getIntValue("id")));
        waitFor(() -> !text(a, R.id.self_desc).isEmpty());
        return a;
    }

    @Test
    public void profileShowsTheServersFieldsAndUnknownForEmptyOnes() {
        JSONObject full = register("13700000001", "pw");
        api(full.getString("token"), "PUT", "/player/" + full.getIntValue("id") + "/", "{\"name\":\"小王\",\"born\":\"1990-05-01\","
                + "\"height\":\"180\",\"weight\":\"75\",\"city\":\"深圳\",\"job\":\"工程师\",\"self_desc\":\"爱踢球\",\"position\":[1,8]}");
        PlayerDetailActivity a = open(full);
        assertEquals("球员详情", text(a, R.id.title));
        assertEquals("小王", text(a, R.id.name));
        // The expected age is worked out from today, so it stays correct as years pass.
        assertEquals("" + Period.between(LocalDate.of(1990, 5, 1), LocalDate.now()).getYears(), text(a, R.id.age));
        // Position codes [1,8] are shown as names joined by a comma, in the order sent.
        assertEquals("门将,前锋", text(a, R.id.position));
        assertEquals("180CM", text(a, R.id.height));
        assertEquals("75KG", text(a, R.id.weight));
        assertEquals("深圳", text(a, R.id.city));
        assertEquals("工程师", text(a, R.id.job));
        assertEquals("爱踢球", text(a, R.id.self_desc));
        a.findViewById(R.id.player_icon).performClick();
        follow(a, PhotoViewActivity.class);

        // A player with no fields set shows "未知" for each of these, and a fixed text for the self
        // description.
        PlayerDetailActivity empty = open(register("13700000002", "pw"));
        for (int id : new int[]{R.id.age, R.id.position, R.id.height, R.id.weight, R.id.city, R.id.job}) {
            assertEquals("未知", text(empty, id));
        }
        assertEquals("这个人很懒，什么也没有留下。", text(empty, R.id.self_desc));
    }

    @Test
    public void privateChatOpensAConversationButNotWithOneself() {
        JSONObject other = register("13700000003", "pw");
        api(other.getString("token"), "PUT", "/player/" + other.getIntValue("id") + "/", "{\"name\":\"老李\"}");
        JSONObject me = login("13700000004", "pw");
        PlayerDetailActivity a = open(other);
        a.findViewById(R.id.chat).performClick();
        // Waits until the started conversation targets this player, so an older conversation
        // cannot pass the check.
        waitFor(() -> {
            Conversation c = RongIM.getInstance().getLastStartedConversation();
            return c != null && c.getTargetId().equals("" + other.getIntValue("id"));
        });
        Conversation c = RongIM.getInstance().getLastStartedConversation();
        assertEquals(Conversation.ConversationType.PRIVATE, c.getConversationType());
        assertEquals("老李", c.getConversationTitle());

        PlayerDetailActivity self = open(me);
        self.findViewById(R.id.chat).performClick();
        assertEquals("不能和自己私信哦", latestToast());
    }

    @Test
    public void inviteToMyTeamBecomesTheirNoticeButNeverMyself() {
        JSONObject player = register("13700000005", "pw");
        JSONObject me = login("13700000006", "pw");
        // The shown player creates both teams. stub gives me role 0 in the first and role 8 in the
        // second.
        for (String name : new String[]{"普通队", "管理队"}) { // I play in the first, administer the second
            int t = api(player.getString("token"), "POST", "/team/", "name=" + name + "&home=南山体育中心足球场&city=深圳")
                    .getJSONObject("details").getIntValue("id");
            stub("setRole", t, me.getIntValue("id"), name.equals("普通队") ? 0 : 8);
        }
        int team = api(me.getString("token"), "POST", "/team/", "name=邀请队&home=南山体育中心足球场&city=深圳")
                .getJSONObject("details").getIntValue("id");
        PlayerDetailActivity a = open(player);
        a.findViewById(R.id.join).performClick();
        waitFor(() -> dialog(a) != null);
        View items = dialog(a).getWindow().getDecorView();
        assertNull(find(items, "普通队"));
        assertNotNull(find(items, "管理队"));
        find(items, "邀请队").performClick();
        // After the team is picked, a confirmation dialog must be accepted before the invite is
        // sent.
        confirm(a);
        toast("邀请成功");
        // The invite must arrive as the player's newest notice, carrying the invited team's id.
        JSONObject notice = api(player.getString("token"), "GET", "/notice/", null)
                .getJSONObject("details").getJSONArray("results").getJSONObject(0);
        assertEquals(team, notice.getJSONObject("data").getIntValue("team_id"));

        PlayerDetailActivity self = open(me);
        self.findViewById(R.id.join).performClick();
        assertEquals("不能邀请自己哦", latestToast());
        assertNull(dialog(self));
    }

    @Test
    public void inviteWithoutATeamAsksToCreateOne() {
        JSONObject player = register("13700000007", "pw");
        // This viewer has no team, so there is nothing to invite to.
        login("13700000008", "pw");
        PlayerDetailActivity a = open(player);
        a.findViewById(R.id.join).performClick();
        toast("暂时没有球队哦,请先创建球队");
        assertNull(dialog(a));
        // Clears recorded toasts so that the second tap must raise its own toast. A repeat tap
        // must still refuse and open no dialog.
        ShadowToast.reset();
        a.findViewById(R.id.join).performClick();
        toast("暂时没有球队哦,请先创建球队");
        assertNull(dialog(a));
    }
}
