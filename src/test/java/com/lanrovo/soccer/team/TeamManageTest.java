/*
 * Covers the team management side: TeamActivity's header, news dot and blocks, the member list in
 * TeamMembersActivity, and paging in TeamTrendsActivity. Members are added with a setRole stub
 * instead of the apply flow, and posts come from the /record/ API. The role extra follows the
 * values the adapter test uses: 9 for the creator, 8 for an admin and 0 for a player. One test
 * removes a player and then reopens TeamActivity as that player to see both sub-screens refuse.
 * Another turns the server off before the first load, so that the pull-up recovers the first page.
 */
package com.lanrovo.soccer.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.footmark.adapter.FootMarkAdapter;
import com.lanrovo.soccer.model.Player;
import com.lanrovo.soccer.team.adapter.TeamMemberAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/** Managing one's team: TeamActivity, its members (TeamMembersActivity) and news (TeamTrendsActivity). */
public class TeamManageTest extends TeamBase {

    /**
     * Builds the extras TeamActivity and TeamMembersActivity read. Role 9 opens the screens as the
     * creator and role 0 as a plain player.
     */
    private static Intent teamIntent(String id, int role) {
        return new Intent().putExtra("team_id", id).putExtra("role", role);
    }

    /**
     * The body is built by concatenation, so the texts passed here are plain words with no quotes.
     */
    private static void post(JSONObject user, String team, String text) {
        api(user.getString("token"), "POST", "/record/", "{\"text\":\"" + text + "\",\"team_id\":\"" + team + "\"}");
    }

    @Test
    public void managementShowsTheTeamItsNewsDotAndOpensItsParts() {
        JSONObject other = register("13800000002", "pw2");
        JSONObject me = login("13800000001", "pw1");
        String id = team(me, "红队");
        stub("setRole", Integer.parseInt(id), other.getIntValue("id"), 0);
        post(other, id, "明天踢球");
        // Built through a kept controller, so the screen can be paused and resumed after the news
        // has been seen.
        ActivityController<TeamActivity> c = build(TeamActivity.class, teamIntent(id, 9));
        TeamActivity manage = c.get();
        assertEquals("球队管理", text(manage, R.id.title));
        waitFor(() -> "红队".equals(text(manage, R.id.team_name_top)));
        assertEquals("红队", text(manage, R.id.team_name_bottom));
        assertEquals("红队的简介", text(manage, R.id.team_desc));
        // "2" counts the creator plus the player the stub added.
        assertEquals("2", text(manage, R.id.team_member));
        assertEquals("0", text(manage, R.id.team_credit));
        View dot = manage.findViewById(R.id.team_news_point);
        // The other member's post is unseen news, so the dot appears once loading ends.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        manage.findViewById(R.id.team_date_block).performClick();
        toast("暂未开放，敬请期待");
        manage.findViewById(R.id.team_player_block).performClick();
        Intent members = started(manage, TeamMembersActivity.class);
        assertEquals(9, members.getIntExtra("role", -2));
        manage.findViewById(R.id.team_news_block).performClick();
        TeamTrendsActivity news = follow(manage, TeamTrendsActivity.class);
        waitFor(() -> rows(list(news.findViewById(R.id.list_view))) == 1);
        // Pausing and resuming after TeamTrendsActivity has shown the post makes the screen check
        // again, and the dot turns GONE.
        c.pause().resume();
        waitFor(() -> dot.getVisibility() == View.GONE);

        Conversation before = RongIM.getInstance().getLastStartedConversation();
        manage.findViewById(R.id.team_dressroom_block).performClick();
        waitFor(() -> RongIM.getInstance().getLastStartedConversation() != before);
        Conversation chat = RongIM.getInstance().getLastStartedConversation();
        assertEquals(Conversation.ConversationType.GROUP, chat.getConversationType());
        // The dressing-room block opens a group chat whose target is "team-" plus the team id, for
        // example "team-5" for team 5.
        assertEquals("team-" + id, chat.getTargetId());
    }

    @Test
    public void creatorRemovesAPlayerWhoIsToldSoAndWhoseTeamScreenCloses() {
        JSONObject player = register("13800000002", "pw2");
        JSONObject me = login("13800000001", "pw1");
        String id = team(me, "红队");
        stub("setRole", Integer.parseInt(id), player.getIntValue("id"), 0);
        TeamMembersActivity members = start(TeamMembersActivity.class, teamIntent(id, 9));
        SwipeMenuListView lv = members.findViewById(R.id.list_view);
        // Two rows: the creator (role 9) and the stubbed player (role 0).
        waitFor(() -> rows(lv) == 2 && lv.getChildCount() == 2);
        // Only the creator row shows its badge. The player row keeps the view INVISIBLE, so the
        // layout still reserves its space.
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.logo).getVisibility());
        assertEquals(View.INVISIBLE, row(lv, 1).findViewById(R.id.logo).getVisibility());
        lv.smoothOpenMenu(1);
        SwipeMenuLayout opened = (SwipeMenuLayout) lv.getChildAt(1);
        // Seen by the creator, a player row offers three menu items, and the third removes the
        // player.
        assertEquals(3, opened.getMenuView().getChildCount());
        opened.getMenuView().getChildAt(2).performClick();
        toast("踢出队员成功");
        // The row goes away locally as soon as the success toast shows.
        assertEquals(1, rows(lv));

        login("13800000002", "pw2");
        // The removed player still opens TeamActivity with role 0, as a stale entry would, to
        // reach the refusals below.
        TeamActivity manage = start(TeamActivity.class, teamIntent(id, 0));
        waitFor(() -> "红队".equals(text(manage, R.id.team_name_top)));
        manage.findViewById(R.id.team_player_block).performClick();
        follow(manage, TeamMembersActivity.class);
        toast("您已经被队长踢出该球队，无权查看球队成员");
        // After a refusal the child screen also finishes TeamActivity, so a fresh one is needed
        // for the news check.
        waitFor(manage::isFinishing);

        TeamActivity again = start(TeamActivity.class, teamIntent(id, 0));
        waitFor(() -> "红队".equals(text(again, R.id.team_name_top)));
        again.findViewById(R.id.team_news_block).performClick();
        follow(again, TeamTrendsActivity.class);
        toast("您已经被队长踢出该球队，无权查看球队动态");
        waitFor(again::isFinishing);
    }

    @Test
    public void memberMenusFollowTheViewersAndTheRowsRoles() {
        // Three members with roles creator 9, admin 8 and player 0, parsed the way the API answer
        // is.
        Player p = JSON.parseObject("{\"code\":0,\"details\":{\"results\":[{\"role\":9},{\"role\":8},{\"role\":0}]}}", Player.class);
        // Each entry is the viewer's role followed by the expected view types of rows 0 to 2. For
        // example, viewer 8 gets 0 for the creator row and 1 for the admin and player rows. Viewer
        // 0, and -2 for a missing role, get 2 on every row.
        int[][] types = {{9, 0, 0, 1}, {8, 0, 1, 1}, {0, 2, 2, 2}, {-2, 2, 2, 2}};
        for (int[] t : types) {
            TeamMemberAdapter adapter = new TeamMemberAdapter(RuntimeEnvironment.getApplication(), p.getDetails().getResults(), t[0]);
            for (int row = 0; row < 3; row++) {
                assertEquals("viewer " + t[0] + " row " + row, t[row + 1], adapter.getItemViewType(row));
            }
        }
        // the creator's row shows the creator's badge, the admin's the admin's
        TeamMemberAdapter adapter = new TeamMemberAdapter(RuntimeEnvironment.getApplication(), p.getDetails().getResults(), 9);
        int[] badges = {R.drawable.icon_creator, R.drawable.icon_admin};
        for (int row = 0; row < 2; row++) {
            ImageView badge = (ImageView) adapter.getView(row, null, new ListView(RuntimeEnvironment.getApplication())).findViewById(R.id.logo);
            assertTrue(ImageLoader.getInstance().getLoadingUriForView(badge).startsWith("drawable://" + badges[row] + "_"));
        }
    }

    @Test
    public void teamNewsThatFailedToLoadComeWithAPullUp() throws Exception {
        JSONObject me = login("13800000001", "pw1");
        String id = team(me, "红队");
        // Twelve posts make a full page of 10 and a second page of 2.
        for (int i = 0; i < 12; i++) post(me, id, "动态" + i);
        serverDown(true);
        TeamTrendsActivity news = start(TeamTrendsActivity.class, new Intent().putExtra("team_id", id));
        toast("获取球队动态失败");
        serverDown(false);
        View ptr = news.findViewById(R.id.list_view);
        // The first load failed, so this pull-up fetches the first page: 10 rows, newest first,
        // starting with "动态11".
        pull(ptr, true);
        waitFor(() -> rows(list(ptr)) == 10);
        assertEquals("动态11", ((FootMarkAdapter) ((HeaderViewListAdapter) list(ptr).getAdapter()).getWrappedAdapter()).getEntities().get(0).getText());
    }

    @Test
    public void teamNewsPagesByPullingUp() throws Exception {
        JSONObject me = login("13800000001", "pw1");
        String id = team(me, "红队");
        for (int i = 0; i < 12; i++) post(me, id, "动态" + i);
        TeamTrendsActivity news = start(TeamTrendsActivity.class, new Intent().putExtra("team_id", id));
        assertEquals("球队动态", text(news, R.id.title));
        View ptr = news.findViewById(R.id.list_view);
        // BOTH allows a pull-down refresh and a pull-up for the next page.
        assertEquals(PullToRefreshBase.Mode.BOTH, ((PullToRefreshBase<?>) ptr).getMode());
        ListView lv = list(ptr);
        waitFor(() -> rows(lv) == 10);
        pull(ptr, true);
        // The second page adds the remaining 2, so 10 plus 2 gives 12 rows, ordered from "动态11"
        // down to "动态0".
        waitFor(() -> rows(lv) == 12);
        FootMarkAdapter adapter = (FootMarkAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        assertEquals("动态11", adapter.getEntities().get(0).getText());
        assertEquals("动态0", adapter.getEntities().get(11).getText());
        pull(ptr, true);
        // A pull past the last page only shows a toast and leaves the 12 rows as they were.
        toast("已经没有更多了");
        assertEquals(12, rows(lv));
    }
}
