/*
 * Exercises MainActivity's bottom tabs: switching between them, taking them up again after
 * recreation, the double-back exit and the update check at start and from the mine tab. Each test
 * starts or builds the activity and drives it through clicks, back presses and idle time.
 */
package com.lanrovo.soccer.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.activity.MainActivity;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class MainTabsTest extends MineBase {

    @Test
    public void eachTabShowsExactlyItsScreenAndIsSelected() {
        MainActivity main = start(MainActivity.class, new Intent());
        // Team and mine are visited twice so that revisits are checked too; titles holds the title
        // expected after each click, index for index.
        int[] tabs = {R.id.team, R.id.find, R.id.board, R.id.mine, R.id.team, R.id.mine};
        String[] titles = {"球队", "发现", "留言板", "我", "球队", "我"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle(100);
            List<Fragment> shown = new ArrayList<>();
            // After each click exactly one fragment may be visible, and its title view must match
            // the tab.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (!f.isHidden()) shown.add(f);
            assertEquals(titles[i], 1, shown.size());
            assertEquals(titles[i], ((TextView) shown.get(0).getView().findViewById(R.id.title)).getText().toString());
            for (int tab : new int[]{R.id.team, R.id.find, R.id.board, R.id.mine}) {
                assertEquals(tab == tabs[i], main.findViewById(tab).isSelected());
            }
        }
        // Four fragments after six clicks shows that a revisit reuses the fragment made on the
        // first visit.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void recreatedScreenTakesUpItsRestoredTabs() {
        ActivityController<MainActivity> c = build(MainActivity.class, new Intent());
        c.get().findViewById(R.id.mine).performClick();
        idle(100);
        MainActivity again = c.recreate().get();
        idle(100);
        // Two fragments after recreation: the restored fragments are taken up, not duplicated.
        assertEquals(2, again.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = start(MainActivity.class, new Intent());
        main.onBackPressed();
        assertEquals("再按一次退出程序", latestToast());
        // 2100 ms is past the two-second window, so the second press only counts as a new first
        // press. The third press, 1500 ms later, falls within the window and finishes.
        idle(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        idle(1500);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateIsCheckedOnStartAndFromTheMineTab() {
        final int[] answers = {0};
        // Status 1 adds 1 and any other status adds 100, so a total of exactly 1 means one
        // callback arrived at start and it had status 1.
        UmengUpdateAgent.setUpdateListener((status, response) -> answers[0] += status == 1 ? 1 : 100);
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor(() -> answers[0] == 1);
        main.findViewById(R.id.mine).performClick();
        idle(100);
        main.findViewById(R.id.check_update).performClick();
        toast("没有更新");
    }
}
