/*
 * Checks account settings screens against the test server, each test starting from a user that
 * login() has registered and stored locally (the about page needs none). Logout must clear the
 * stored login and reload the team tab. A password change must take effect on the server, and a
 * mismatch or a wrong old password must change nothing. Empty feedback is refused, and text sent
 * is trimmed. The about page must load the server's HTML.
 */
package com.lanrovo.soccer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.activity.MainActivity;
import com.lanrovo.soccer.user.AboutUsActivity;
import com.lanrovo.soccer.user.FeedBackActivity;
import com.lanrovo.soccer.user.ModifyPasswordActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Logout, password change, feedback and the about page, for a logged-in user. */
public class AccountSettingsTest extends AccountBase {

    @Test
    public void logoutFromMineTabClearsStoredLogin() {
        // The token of the freshly stored login creates a team straight on the server, so the team
        // tab lists it as the user's own.
        String token = login("13812345678", "secret1").getString("token");
        api(token, "POST", "/team/", "name=我的队&home_ground=1&city=深圳");
        MainActivity main = start(MainActivity.class);
        ListView teams = list(main.findViewById(R.id.list_view));
        // The team list fills asynchronously, so the test waits for its one row before reading the
        // header.
        waitFor(() -> rows(teams) == 1);
        assertEquals("我创建的球队", rowText(teams, 0, R.id.index));
        // The logout row is on the Mine tab, and it is only shown while logged in.
        click(main, R.id.mine);
        View logout = main.findViewById(R.id.logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        click(main, R.id.logout);
        // Logout clears the stored flag and token asynchronously, so both are polled rather than
        // read at once.
        waitFor(() -> !prefs().getBoolean("isLogin", false));
        assertNull(prefs().getString("token", null));
        waitFor(() -> logout.getVisibility() == View.GONE);
        // "logoutsuccess" reloads the team tab: the team is only recommended now
        waitFor(() -> "推荐球队".equals(rowText(teams, 0, R.id.index)));
    }

    /**
     * Fills the three fields and submits; the result is read from toasts and from whether the
     * screen finishes.
     */
    private ModifyPasswordActivity changePassword(String old, String fresh, String again) {
        ModifyPasswordActivity a = start(ModifyPasswordActivity.class);
        type(a, R.id.old_password, old);
        type(a, R.id.new_password, fresh);
        type(a, R.id.password_again, again);
        click(a, R.id.submit);
        return a;
    }

    @Test
    public void changedPasswordLogsInAfterwards() {
        login("13812345678", "secret1");
        ModifyPasswordActivity a = changePassword("secret1", "secret2", "secret2");
        // Only a successful change finishes the screen.
        waitFor(a::isFinishing);
        assertEquals("修改密码成功", latestToast());
        // The server answers code 0 to a login with the new password and code 1 to one with the
        // old password.
        assertEquals(0, api(null, "POST", "/player/login/", "username=13812345678&password=secret2").getIntValue("code"));
        assertEquals(1, api(null, "POST", "/player/login/", "username=13812345678&password=secret1").getIntValue("code"));
    }

    @Test
    public void passwordChangeRefusesMismatchAndWrongOldPassword() {
        login("13812345678", "secret1");
        ModifyPasswordActivity a = changePassword("secret1", "secret2", "secret3");
        // A mismatch is caught before any request, so the toast is there straight after the click.
        assertEquals("两次输入不一致", latestToast());
        a = changePassword("wrong1", "secret2", "secret2");
        // A wrong old password is only found by the server, so its toast is waited for.
        toast("原密码错误");
        assertFalse(a.isFinishing());
        // The old password still logs in, so the refused change left the account as it was.
        assertEquals(0, api(null, "POST", "/player/login/", "username=13812345678&password=secret1").getIntValue("code"));
    }

    @Test
    public void feedbackTextReachesServerAndEmptyIsRefused() {
        login("13812345678", "secret1");
        FeedBackActivity a = start(FeedBackActivity.class);
        // Text of spaces only counts as empty and sends nothing to the server.
        type(a, R.id.content, "   ");
        click(a, R.id.submit);
        assertEquals("请输入反馈内容", latestToast());
        assertTrue(((List<?>) stub("feedback")).isEmpty());

        type(a, R.id.content, " 希望多一些球场 ");
        click(a, R.id.submit);
        waitFor(a::isFinishing);
        assertEquals("感谢您的反馈，我们会更加努力的哦", latestToast());
        // The server records "phone: text", here with the surrounding spaces trimmed.
        assertEquals(List.of("13812345678: 希望多一些球场"), stub("feedback"));
    }

    @Test
    public void aboutPageFromServerLoadsInWebView() throws Exception {
        AboutUsActivity a = start(AboutUsActivity.class);
        assertEquals("关于我们", text(a, R.id.title));
        WebView web = ((PullToRefreshWebView) a.findViewById(R.id.web_view)).getRefreshableView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(DOMAIN + "/static/about.html", url);
        // A real HTTP request proves the loaded address is served with status 200 and an HTML
        // page.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
        }
    }
}
