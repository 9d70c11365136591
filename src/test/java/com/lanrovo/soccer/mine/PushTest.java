package com.lanrovo.soccer.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.activity.MainActivity;
import com.lanrovo.soccer.user.NoticeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

public class PushTest extends MineBase {

    @Test
    public void openedNotificationShowsTheNoticesInANewOrTheRunningMain() {
        login("13700000040", "pw");
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, "队长邀请你加入球队");
        MainActivity.isActive = false;
        app.sendBroadcast(opened);
        idle(50);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(launch.getStringExtra("jpushnitice"));
        MainActivity main = start(MainActivity.class, launch);
        idle(100);
        assertTrue(main.findViewById(R.id.mine).isSelected());
        started(main, NoticeActivity.class);

        main.findViewById(R.id.team).performClick();
        app.sendBroadcast(opened);
        idle(100);
        assertTrue(main.findViewById(R.id.mine).isSelected());
        assertTrue(main.getSupportFragmentManager().getFragments().size() == 2);
        started(main, NoticeActivity.class);
    }

    @Test
    public void receivedMessageShowsTheNoticeDot() {
        login("13700000041", "pw");
        MainActivity main = MineTabTest.mineTab(start(MainActivity.class, new Intent()));
        idle(300);
        View dot = main.findViewById(R.id.notify_point);
        assertEquals(View.GONE, dot.getVisibility());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "新通知"));
        idle(50);
        assertEquals(View.VISIBLE, dot.getVisibility());
    }
}
