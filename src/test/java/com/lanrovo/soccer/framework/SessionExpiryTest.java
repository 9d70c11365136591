/*
 * Checks how the main screen reacts when the server rejects the stored token. It must clear the
 * login state and the cached team rows, broadcast a logout, and offer a login dialog whose confirm
 * button opens the login screen. The test logs in, plants a team row and has the server forget all
 * sessions. It then starts MainActivity and polls until loginDialog finds the prompt.
 */
package com.lanrovo.soccer.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanrovo.soccer.ServerTest;
import com.lanrovo.soccer.activity.MainActivity;
import com.lanrovo.soccer.model.Team_infoEntity;
import com.lanrovo.soccer.user.LoginActivity;
import com.lanrovo.soccer.util.DBUtil;
import com.rey.material.app.DialogFragment;
import com.telrolin.util.config.PreferenceConfig;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SessionExpiryTest extends ServerTest {

    @Test
    public void a401ClearsTheStoredLoginAndAsksToLogIn() {
        Application app = RuntimeEnvironment.getApplication();
        login("13900000401", "secret");
        FinalDb teams = DBUtil.getTeamInfoDb(app);
        Team_infoEntity cached = new Team_infoEntity();
        cached.setCode("0");
        teams.save(cached);
        // Confirming that the row exists first lets the later empty result show that the
        // expired-session handling deleted it.
        assertEquals(1, teams.findAllByWhere(Team_infoEntity.class, "code='0'").size());
        stub("reset"); // the server forgets every session: the stored token is now unknown

        MainActivity a = start(MainActivity.class, new Intent());
        waitFor(() -> loginDialog(a) != null);

        assertEquals("身份认证过期,请重新登录", latestToast());
        PreferenceConfig config = PreferenceConfig.getPreferenceConfig(app);
        assertFalse(config.getBoolean("isLogin", false));
        assertNull(config.getString("token", null));
        assertTrue(teams.findAllByWhere(Team_infoEntity.class, "code='0'").isEmpty());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "logoutsuccess".equals(i.getAction())));

        View ok = find(loginDialog(a).getDialog().getWindow().getDecorView(), "确定");
        assertNotNull(ok);
        ok.performClick();
        started(a, LoginActivity.class);
    }

    /** The shown "去登录?" dialog, or null. */
    private static DialogFragment loginDialog(MainActivity a) {
        // Scans the attached support fragments. A DialogFragment counts only once its Dialog
        // exists and its window shows the prompt text, so waitFor can poll this until the dialog
        // is really up.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && find(((DialogFragment) f).getDialog().getWindow().getDecorView(), "去登录?") != null) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
