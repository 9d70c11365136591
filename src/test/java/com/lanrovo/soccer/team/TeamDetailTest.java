/*
 * Drives TeamDetailActivity, the screen for a team the viewer may not belong to, through user
 * accounts and teams set up over the API before each screen is started. The first test follows an
 * application from the join button to the creator accepting it in NoticeActivity, and checks
 * membership through the API. The second checks what the captain chat button, the player grid and
 * the logo each start. The third logs in as the team's own creator, so both join and chat are
 * refused with a toast.
 */
package com.lanrovo.soccer.team;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.photo.PhotoViewActivity;
import com.lanrovo.soccer.player.PlayerDetailActivity;
import com.lanrovo.soccer.user.NoticeActivity;

import org.junit.Test;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/** Another team's detail (TeamDetailActivity): info, players, applying, chatting with the captain. */
public class TeamDetailTest extends TeamBase {

    /**
     * Opens the detail screen by team_id and blocks until the name field shows the expected name,
     * so later assertions read loaded data rather than the bare layout.
     */
    private static TeamDetailActivity open(String id, String name) {
        TeamDetailActivity detail = start(TeamDetailActivity.class, new Intent().putExtra("team_id", id));
        waitFor(() -> name.equals(text(detail, R.id.name)));
        return detail;
    }

    @Test
    public void applyingNoticesTheCreatorWhoseAgreeingMakesTheApplicantAMember() {
        JSONObject creator = register("13800000002", "pw2");
        // The team belongs to the creator, and the account logged in next becomes the outside
        // viewer.
        String id = team(creator, "红队");
        JSONObject me = login("13800000001", "pw1");
        TeamDetailActivity detail = open(id, "红队");
        assertEquals("球队详情", text(detail, R.id.title));
        assertEquals("红队的简介", text(detail, R.id.team_desc));
        // "1" because the creator is the only member so far.
        assertEquals("1", text(detail, R.id.team_member));
        detail.findViewById(R.id.join).performClick();
        toast("申请加入成功");

        // Switching to the creator's login makes NoticeActivity list the creator's notices, which
        // now hold the application.
        login("13800000002", "pw2");
        NoticeActivity notices = start(NoticeActivity.class, new Intent());
        SwipeMenuListView lv = notices.findViewById(R.id.list_view);
        // The wait covers the laid-out child as well as the adapter row, because smoothOpenMenu
        // and getChildAt need a real row view.
        waitFor(() -> rows(lv) == 1 && lv.getChildCount() == 1);
        lv.smoothOpenMenu(0);
        ((SwipeMenuLayout) lv.getChildAt(0)).getMenuView().getChildAt(0).performClick();
        // Membership is checked with the applicant's token, and the check is polled because the
        // accept request finishes after the click returns.
        waitFor(() -> api(me.getString("token"), "GET", "/team/" + id + "/is-my-team/", null).getIntValue("code") == 0);
    }

    @Test
    public void detailOpensTheCaptainsChatAPlayerAndTheLogo() {
        JSONObject creator = register("13800000002", "pw2");
        String id = team(creator, "红队");
        login("13800000001", "pw1");
        TeamDetailActivity detail = open(id, "红队");
        // The last conversation is captured first and compared by identity, so only a conversation
        // started by this click ends the wait.
        Conversation before = RongIM.getInstance().getLastStartedConversation();
        detail.findViewById(R.id.chat_captain).performClick();
        waitFor(() -> RongIM.getInstance().getLastStartedConversation() != before);
        Conversation chat = RongIM.getInstance().getLastStartedConversation();
        assertEquals(Conversation.ConversationType.PRIVATE, chat.getConversationType());
        assertEquals(creator.getString("id"), chat.getTargetId());

        GridView grid = detail.findViewById(R.id.grid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("13800000002", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.name)).getText().toString());
        // A null view and an id of 0 are enough for the grid's click listener, which reads the
        // position (0, the creator's row).
        grid.performItemClick(null, 0, 0);
        Intent player = started(detail, PlayerDetailActivity.class);
        assertEquals(creator.getString("id"), player.getStringExtra("player_id"));
        detail.findViewById(R.id.icon).performClick();
        started(detail, PhotoViewActivity.class);
    }

    @Test
    public void ownTeamRefusesApplyingAndChatting() {
        // The viewer creates the team, so both buttons below meet the own-team refusals.
        JSONObject me = login("13800000001", "pw1");
        String id = team(me, "我的队");
        TeamDetailActivity detail = open(id, "我的队");
        detail.findViewById(R.id.join).performClick();
        toast("这是您的球队,不能重复加入");
        detail.findViewById(R.id.chat_captain).performClick();
        toast("不能和自己私信哦");
    }
}
