/*
 * Tests the mine tab of MainActivity: which rows demand a login, which screens they open once
 * logged in, how the notice dot follows the server and push events, and how a tapped push
 * notification brings up the notices. ROWS and SCREENS are parallel arrays, and mineTab is the
 * shared step that selects the tab and lets it settle.
 */
package com.lanrovo.soccer.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.activity.MainActivity;
import com.lanrovo.soccer.user.AboutUsActivity;
import com.lanrovo.soccer.user.FeedBackActivity;
import com.lanrovo.soccer.user.LoginActivity;
import com.lanrovo.soccer.user.ModifyPasswordActivity;
import com.lanrovo.soccer.user.NoticeActivity;
import com.lanrovo.soccer.user.PersonalLetterActivity;
import com.lanrovo.soccer.user.UserInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rey.material.app.Dialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;

public class MineTabTest extends MineBase {

    /**
     * Entry i of ROWS opens entry i of SCREENS, so both arrays must keep the same order and
     * length.
     */
    static final int[] ROWS = {R.id.modify_password, R.id.feedback, R.id.about, R.id.private_letter, R.id.notify, R.id.icon};
    static final Class<?>[] SCREENS = {ModifyPasswordActivity.class, FeedBackActivity.class, AboutUsActivity.class,
            PersonalLetterActivity.class, NoticeActivity.class, UserInfoActivity.class};

    static MainActivity mineTab(MainActivity main) {
        main.findViewById(R.id.mine).performClick();
        idle(100);
        return main;
    }

    @Test
    public void loggedOutRowsAskToLogInExceptAbout() {
        MainActivity main = mineTab(start(MainActivity.class, new Intent()));
        assertEquals(View.GONE, main.findViewById(R.id.logout).getVisibility());
        for (int i = 0; i < ROWS.length; i++) {
            main.findViewById(ROWS[i]).performClick();
            // About is the one row that works while logged out; every other row shows the login
            // prompt, and confirming it opens LoginActivity.
            if (SCREENS[i] == AboutUsActivity.class) {
                started(main, AboutUsActivity.class);
                continue;
            }
            Dialog d = dialog(main);
            assertEquals("去登录?", ((android.widget.TextView) d.findViewById(Dialog.TITLE)).getText().toString());
            confirm(main);
            started(main, LoginActivity.class);
        }
    }

    @Test
    public void loggedInShowsTheStoredAvatarAndOpensEachRow() {
        login("13700000001", "pw");
        // Universal Image Loader keys its memory cache by URI plus an underscore and the target
        // size, so the prefix match below shows that this stored URL was loaded; the query string
        // gives the URL a key of its own.
        String icon = DOMAIN + "/static/cover/2.png?mine-tab";
        prefs().setString("icon", icon);
        MainActivity main = mineTab(start(MainActivity.class, new Intent()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.logout).getVisibility());
        waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(icon + "_")));
        for (int i = 0; i < ROWS.length; i++) {
            main.findViewById(ROWS[i]).performClick();
            Intent next = started(main, SCREENS[i]);
            // Only the avatar row is checked for the mine=true extra.
            if (SCREENS[i] == UserInfoActivity.class) assertTrue(next.getBooleanExtra("mine", false));
        }
    }

    @Test
    public void noticeDotFollowsTheServer() {
        JSONObject captain = register("13700000002", "pw");
        JSONObject me = login("13700000003", "pw");
        // An open team invite leaves the player an unprocessed notice, which should make the dot
        // appear.
        invite(captain, me, team(captain, "红队"));
        ActivityController<MainActivity> c = build(MainActivity.class, new Intent());
        mineTab(c.get());
        View dot = c.get().findViewById(R.id.notify_point);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        String id = api(me.getString("token"), "GET", "/notice/", null).getJSONObject("details").getJSONArray("results").getJSONObject(0).getString("id");
        // Processing the notice on the server does not by itself touch the screen. The pause and
        // resume make the tab ask again, and the dot must then hide.
        api(me.getString("token"), "POST", "/notice/" + id + "/processed/", "proved=0");
        c.pause().resume();
        waitFor(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void openedNotificationShowsTheNoticesInANewOrTheRunningMain() {
        login("13700000040", "pw");
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, "队长邀请你加入球队");
        // With isActive false, the push receiver must launch a new MainActivity carrying the
        // jpushnitice extra. The test starts that intent itself because Robolectric only records
        // started activities.
        MainActivity.isActive = false;
        app.sendBroadcast(opened);
        idle(50);
        Intent launch = started(app, MainActivity.class);
        assertNotNull(launch.getStringExtra("jpushnitice"));
        MainActivity main = start(MainActivity.class, launch);
        idle(100);
        assertTrue(main.findViewById(R.id.mine).isSelected());
        started(main, NoticeActivity.class);

        // Second round: the same broadcast, sent while this MainActivity shows the team tab, must
        // switch it back to mine without adding fragments, leaving just the team and mine
        // fragments.
        main.findViewById(R.id.team).performClick();
        app.sendBroadcast(opened);
        idle(100);
        assertTrue(main.findViewById(R.id.mine).isSelected());
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        started(main, NoticeActivity.class);
    }

    @Test
    public void receivedMessageShowsTheNoticeDot() {
        login("13700000041", "pw");
        MainActivity main = mineTab(start(MainActivity.class, new Intent()));
        // Letting the start-up notice check settle first ensures the dot is hidden before the push
        // message arrives, so its appearing is due to the broadcast.
        idle(300);
        View dot = main.findViewById(R.id.notify_point);
        assertEquals(View.GONE, dot.getVisibility());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "新通知"));
        idle(50);
        assertEquals(View.VISIBLE, dot.getVisibility());
    }
}
