/*
 * Tests for TeamCreateActivity. It serves both as the create form and as the team detail, which
 * its creator or an admin can edit or disband. Creation starts from MainActivity's team tab.
 * Picker screens are answered with a result intent instead of being driven. The test then checks
 * both the tab list and the server. Editing and disbanding start from TeamActivity, and the test
 * checks that it shows the new values or closes. The form's mode depends on its extras: with none
 * it creates. With "teaminfo" or a team opened from management, the "role" decides whether the
 * edit button is shown.
 */
package com.lanrovo.soccer.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.activity.MainActivity;
import com.lanrovo.soccer.city.CitySelectorActivity;
import com.lanrovo.soccer.model.Team_infoEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Creating, editing and disbanding a team (TeamCreateActivity). */
public class TeamCreateTest extends TeamBase {

    /** Taps the logo and picks "拍照" (0) or "从相册中选择" (1) in the photo dialog. */
    private static void pickLogo(TeamCreateActivity form, int choice) {
        // The logo tap opens a choice dialog, and the choice index picks camera or gallery.
        form.findViewById(R.id.team_icon).performClick();
        pickInDialog(choice);
    }

    /**
     * Reads the team's details straight from the server, using this user's token.
     */
    private static JSONObject teamOnServer(JSONObject user, String id) {
        return api(user.getString("token"), "GET", "/team/" + id + "/", null).getJSONObject("details");
    }

    @Test
    public void createdTeamWithPhotoLogoIsListedUnderMyTeams() throws Exception {
        JSONObject me = login("13800000001", "pw1");
        MainActivity main = start(MainActivity.class, new Intent());
        ListView lv = list(main.findViewById(R.id.list_view));
        // The tab must first settle on an empty list, so that the later count of 1 can only come
        // from the new team.
        waitFor(() -> rows(lv) == 0);
        main.findViewById(R.id.action).performClick();
        TeamCreateActivity form = follow(main, TeamCreateActivity.class);
        assertEquals("创建球队", text(form, R.id.title));
        assertEquals(View.GONE, form.findViewById(R.id.edit).getVisibility());
        type(form, R.id.team_name, "蓝队");
        form.findViewById(R.id.team_home_ground).performClick();
        // The picker is not driven here. Its result intent gives the ground's id and name
        // directly.
        answer(form, HomeCourtActivity.class, new Intent().putExtra("id", 2).putExtra("name", "福田香蜜湖足球公园"));
        form.findViewById(R.id.team_area).performClick();
        answer(form, CitySelectorActivity.class, new Intent().putExtra("city", "深圳"));
        type(form, R.id.team_desc, "周末踢球");
        // Must come before the logo tap, so that the camera choice has a camera to use.
        camera();
        pickLogo(form, 0);
        takePhoto(form, photo());
        form.findViewById(R.id.ok).performClick();
        // Saving uploads a photo, hence the longer 10 s wait.
        waitFor(form::isFinishing, 10000);

        waitFor(() -> rows(lv) == 1);
        assertEquals("我创建的球队", rowText(lv, 0, R.id.index));
        assertEquals("蓝队", rowText(lv, 0, R.id.team_name));
        JSONObject team = api(me.getString("token"), "GET", "/team/my-team/", null).getJSONObject("details")
                .getJSONArray("creator").getJSONObject(0);
        assertEquals("福田香蜜湖足球公园", team.getString("home"));
        assertEquals("周末踢球", team.getString("self_desc"));
        // A logo URL on the server shows that the photo was uploaded.
        assertTrue(team.getString("logo"), team.getString("logo").startsWith("http://"));
    }

    @Test
    public void teamWithoutLogoIsCreatedWithoutUploadAndListedWithTheDefaultLogo() {
        JSONObject me = login("13800000001", "pw1");
        MainActivity main = start(MainActivity.class, new Intent());
        ListView lv = list(main.findViewById(R.id.list_view));
        waitFor(() -> rows(lv) == 0);
        // a second ground of the same name is the one picked
        int ground = api(me.getString("token"), "POST", "/team/playground/", "name=南山体育中心足球场&address=另一处")
                .getJSONObject("details").getIntValue("id");
        TeamCreateActivity form = start(TeamCreateActivity.class, new Intent());
        type(form, R.id.team_name, "白队");
        form.findViewById(R.id.team_home_ground).performClick();
        answer(form, HomeCourtActivity.class, new Intent().putExtra("id", ground).putExtra("name", "南山体育中心足球场"));
        form.findViewById(R.id.team_area).performClick();
        answer(form, CitySelectorActivity.class, new Intent().putExtra("city", "深圳"));
        form.findViewById(R.id.ok).performClick();
        waitFor(form::isFinishing, 10000);

        waitFor(() -> rows(lv) == 1);
        assertEquals("白队", rowText(lv, 0, R.id.team_name));
        ImageView logo = (ImageView) row(lv, 0).findViewById(R.id.icon);
        assertEquals(R.drawable.default_team, shadowOf(logo.getDrawable()).getCreatedFromResId());
        JSONObject created = api(me.getString("token"), "GET", "/team/my-team/", null).getJSONObject("details")
                .getJSONArray("creator").getJSONObject(0);
        // No upload happened, so the server keeps an empty logo and the list falls back to
        // default_team.
        assertEquals("", created.getString("logo"));
        assertEquals(ground, teamOnServer(me, created.getString("id")).getJSONObject("home_ground").getIntValue("id"));
    }

    @Test
    public void formRefusesMissingNameHomeGroundOrCity() {
        login("13800000001", "pw1");
        TeamCreateActivity form = start(TeamCreateActivity.class, new Intent());
        // A name of only spaces is rejected the same way as an empty one.
        type(form, R.id.team_name, "  ");
        form.findViewById(R.id.ok).performClick();
        toast("请输入球队名称");
        type(form, R.id.team_name, "蓝队");
        // Checks run in a fixed order: name, then home ground, then city. Each missing field gets
        // its own toast.
        form.findViewById(R.id.ok).performClick();
        toast("请输入球队主场");
        form.findViewById(R.id.team_home_ground).performClick();
        answer(form, HomeCourtActivity.class, new Intent().putExtra("id", 1).putExtra("name", "南山体育中心足球场"));
        form.findViewById(R.id.ok).performClick();
        toast("请输入球队城市");
        assertFalse(form.isFinishing());
    }

    @Test
    public void creatorEditsTheTeamAndManagementShowsTheNewValues() throws Exception {
        JSONObject me = login("13800000001", "pw1");
        String id = team(me, "旧名");
        // Role 9 is passed as the creator's role.
        TeamActivity manage = start(TeamActivity.class, new Intent().putExtra("team_id", id).putExtra("role", 9));
        waitFor(() -> "旧名".equals(text(manage, R.id.team_name_top)));
        manage.findViewById(R.id.team_icon).performClick();
        TeamCreateActivity form = follow(manage, TeamCreateActivity.class);
        assertEquals("球队详情", text(form, R.id.title));
        assertFalse(form.findViewById(R.id.team_name).isEnabled());
        // Opened from management, the form starts read only: name disabled and save hidden until
        // edit is tapped.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.ok).getVisibility());
        form.findViewById(R.id.edit).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.delete).getVisibility());
        type(form, R.id.team_name, "新名");
        type(form, R.id.team_desc, "新简介");
        form.findViewById(R.id.team_home_ground).performClick();
        answer(form, HomeCourtActivity.class, new Intent().putExtra("id", 6).putExtra("name", "朝阳公园足球场"));
        form.findViewById(R.id.team_area).performClick();
        answer(form, CitySelectorActivity.class, new Intent().putExtra("city", "北京"));
        pickLogo(form, 1);
        answer(form, MultiImageSelectorActivity.class, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Arrays.asList(photo().getPath()))));
        // Waits for the latest dialog to close before saving, so that the picked photo is handled
        // before the save.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        form.findViewById(R.id.ok).performClick();
        waitFor(form::isFinishing, 10000);

        waitFor(() -> "新名".equals(text(manage, R.id.team_name_top)));
        assertEquals("新简介", text(manage, R.id.team_desc));
        JSONObject saved = teamOnServer(me, id);
        assertEquals("北京", saved.getString("city"));
        assertEquals(6, saved.getJSONObject("home_ground").getIntValue("id"));
        assertTrue(saved.getString("logo").startsWith("http://"));
        // The form must broadcast "modifyteam", and the team info it carries must hold the new
        // logo.
        Intent modified = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "modifyteam".equals(i.getAction())).findFirst().get();
        assertEquals(saved.getString("logo"), ((Team_infoEntity) modified.getSerializableExtra("info")).getDetails().getLogo());
    }

    @Test
    public void onlyTheCreatorOrAnAdminGetsTheEditButton() {
        JSONObject me = login("13800000001", "pw1");
        String id = team(me, "红队");
        Team_infoEntity info = JSON.parseObject(api(me.getString("token"), "GET", "/team/" + id + "/", null).toJSONString(), Team_infoEntity.class);
        // Roles 9 and 8 get the edit button and role 0 does not. All three are built from the same
        // team info.
        int[] roles = {9, 8, 0};
        for (int role : roles) {
            TeamCreateActivity form = start(TeamCreateActivity.class, new Intent().putExtra("teaminfo", info).putExtra("role", role));
            assertEquals("红队", text(form, R.id.team_name));
            assertEquals(role == 0 ? View.GONE : View.VISIBLE, form.findViewById(R.id.edit).getVisibility());
        }
    }

    @Test
    public void disbandedTeamLeavesTheTabAndItsManagementCloses() {
        JSONObject me = login("13800000001", "pw1");
        String id = team(me, "要解散的队");
        MainActivity main = start(MainActivity.class, new Intent());
        ListView lv = list(main.findViewById(R.id.list_view));
        waitFor(() -> rows(lv) == 1);
        tapRow(lv, 0);
        TeamActivity manage = follow(main, TeamActivity.class);
        waitFor(() -> "要解散的队".equals(text(manage, R.id.team_name_top)));
        manage.findViewById(R.id.team_icon).performClick();
        TeamCreateActivity form = follow(manage, TeamCreateActivity.class);
        form.findViewById(R.id.edit).performClick();
        form.findViewById(R.id.delete).performClick();
        // Disbanding needs a confirmation. Then the form and the management screen close, and the
        // tab list empties.
        confirm(form);
        waitFor(() -> form.isFinishing() && manage.isFinishing());
        waitFor(() -> rows(lv) == 0);
        // A non-zero code means the server no longer returns the team.
        assertNotEquals(0, api(me.getString("token"), "GET", "/team/" + id + "/", null).getIntValue("code"));
    }
}
