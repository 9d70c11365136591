/*
 * Drives registration and login through their screens against the test server, with SMS codes read
 * from what the SMSSDK logs. Registration needs a valid phone, a password of 4 to 128 characters
 * and the 4-character code sent to that phone. Success stores the login in preferences and opens
 * the first profile form. Login from the Mine tab goes through a confirm dialog and must reload
 * the main screen for the user. Every error path is checked by its toast, by the screen staying
 * open and by the login not being stored.
 */
package com.lanrovo.soccer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.activity.MainActivity;
import com.lanrovo.soccer.model.Team_infoEntity;
import com.lanrovo.soccer.user.LoginActivity;
import com.lanrovo.soccer.user.RegisterActivity;
import com.lanrovo.soccer.user.UserInfoActivity;
import com.lanrovo.soccer.util.DBUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register with an SMS code and log in, through the screens and the stand-in server. */
public class LoginRegisterTest extends AccountBase {

    /**
     * Set by openRegister, so that tests can check whether the login screen behind registration
     * closes or stays open.
     */
    private LoginActivity login;

    /**
     * Opens registration the way a user does, through the login screen's register button.
     */
    private RegisterActivity openRegister() {
        login = start(LoginActivity.class);
        click(login, R.id.register_btn);
        return next(login, RegisterActivity.class);
    }

    /**
     * The code is only known once the SMSSDK has logged it for this phone, so the test waits for
     * that log line.
     */
    private String requestCode(RegisterActivity reg, String phone) {
        type(reg, R.id.phone, phone);
        click(reg, R.id.identifying_get);
        waitFor(() -> smsCode(phone) != null);
        return smsCode(phone);
    }

    @Test
    public void registerWithSmsCodeOpensFirstFillProfileAndStoresLogin() {
        RegisterActivity reg = openRegister();
        String code = requestCode(reg, "13812345678");
        // After a code request, the button that asks for a code is disabled.
        assertFalse(reg.findViewById(R.id.identifying_get).isEnabled());
        type(reg, R.id.password, "secret1");
        type(reg, R.id.identifying_code, code);
        click(reg, R.id.regist_btn);
        waitFor(reg::isFinishing);
        waitFor(login::isFinishing); // closed by "loginsuccessbroadcast"

        Intent profile = started(reg, UserInfoActivity.class);
        // The form is opened without the "mine" extra, and it then hides choice_block.
        assertFalse(profile.hasExtra("mine"));
        int id = api(null, "POST", "/player/login/", "username=13812345678&password=secret1").getJSONObject("details").getIntValue("id");
        assertTrue(prefs().getBoolean("isLogin", false));
        assertEquals("" + id, prefs().getString("userid", null));
        assertEquals("13812345678", prefs().getString("userPhone", null));
        // The user id is taken from a fresh server login and must equal the stored one.
        UserInfoActivity form = start(UserInfoActivity.class, profile);
        assertEquals(View.GONE, form.findViewById(R.id.choice_block).getVisibility());
    }

    @Test
    public void registeredPhoneGetsNoCode() {
        // A phone already on the server gets a refusal toast, the button stays enabled and no code
        // is logged.
        register("13912345678", "secret1");
        RegisterActivity reg = openRegister();
        type(reg, R.id.phone, "13912345678");
        click(reg, R.id.identifying_get);
        toast("手机号码已经被注册");
        assertTrue(reg.findViewById(R.id.identifying_get).isEnabled());
        assertNull(smsCode("13912345678"));
    }

    @Test
    public void wrongSmsCodeRegistersNobody() {
        RegisterActivity reg = openRegister();
        String code = requestCode(reg, "15012345678");
        type(reg, R.id.password, "secret1");
        // Picks a code sure to differ from the real one: "1111" if the real code is "0000", and
        // "0000" otherwise.
        type(reg, R.id.identifying_code, code.equals("0000") ? "1111" : "0000");
        click(reg, R.id.regist_btn);
        idle(300);
        assertEquals("验证码错误", latestToast());
        assertFalse(reg.isFinishing());
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean("isLogin", false));
        // Code 0 here means the phone is still free, so a wrong code creates no account.
        assertEquals(0, api(null, "GET", "/player/username-usable?username=15012345678", null).getIntValue("code"));

        // the right code while the server fails
        serverDown(true);
        type(reg, R.id.identifying_code, code);
        click(reg, R.id.regist_btn);
        toast("注册失败,请检查网络连接");
        assertFalse(reg.isFinishing());
        assertFalse(prefs().getBoolean("isLogin", false));
    }

    @Test
    public void loginFromMineTabPromptReturnsToMainLoggedIn() {
        // The user and team exist only on the server, with no local login, so the team tab shows
        // the team as recommended.
        api(register("13712345678", "secret1").getString("token"), "POST", "/team/", "name=我的队&home_ground=1&city=深圳");
        MainActivity main = start(MainActivity.class);
        ListView teams = list(main.findViewById(R.id.list_view));
        waitFor(() -> rows(teams) == 1);
        assertEquals("推荐球队", rowText(teams, 0, R.id.index));
        click(main, R.id.mine);
        // The feedback row asks a logged-out user to log in; confirming that dialog starts
        // LoginActivity.
        click(main, R.id.feedback);
        confirm(main);
        LoginActivity login = next(main, LoginActivity.class);

        // The spaces round the phone must be trimmed, because the stored userPhone has none.
        type(login, R.id.account, " 13712345678 ");
        type(login, R.id.password, "secret1");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        started(login, MainActivity.class);
        assertTrue(prefs().getBoolean("isLogin", false));
        assertEquals("13712345678", prefs().getString("userPhone", null));
        // the broadcast "loginsuccessbroadcast" shows the logout row on the Mine tab
        waitFor(() -> main.findViewById(R.id.logout).getVisibility() == View.VISIBLE);
        // and reloads the team tab with the user's own team
        waitFor(() -> "我创建的球队".equals(rowText(teams, 0, R.id.index)));
        // which is kept in the team info table too
        assertEquals(1, DBUtil.getTeamInfoDb(login).findAllByWhere(Team_infoEntity.class, null).size());
    }

    @Test
    public void loginRefusesEmptyFieldsInOrderAndWrongPassword() {
        register("13612345678", "secret1");
        LoginActivity login = start(LoginActivity.class);
        // Fields are checked in order: with both empty, only the phone message shows.
        click(login, R.id.login_btn);
        assertEquals("请输入手机号码", latestToast());
        type(login, R.id.account, "13612345678");
        // A password of spaces only counts as empty.
        type(login, R.id.password, "   ");
        click(login, R.id.login_btn);
        assertEquals("请输入密码", latestToast());
        type(login, R.id.password, "secret2");
        click(login, R.id.login_btn);
        toast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean("isLogin", false));

        // With the server failing, the progress dialog must be dismissed and no login stored.
        serverDown(true);
        type(login, R.id.password, "secret1");
        click(login, R.id.login_btn);
        toast("登陆失败,请检查网络连接重新登陆");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs().getBoolean("isLogin", false));
    }

    @Test
    public void phonePatternDecidesWhetherACodeIsAskedFor() {
        RegisterActivity reg = openRegister();
        // Refused: prefixes 12 and 16, ten digits, twelve digits, and a letter in the phone.
        for (String bad : new String[]{"12812345678", "16812345678", "1381234567", "138123456789", "1381234567a"}) {
            type(reg, R.id.phone, bad);
            click(reg, R.id.identifying_get);
            assertEquals(bad, "请输入正确手机号码", latestToast());
            assertTrue(bad, reg.findViewById(R.id.identifying_get).isEnabled());
        }
        // Accepted prefixes 13, 14, 15, 17 and 18; each must get a logged code.
        for (String good : new String[]{"13012345678", "14712345678", "15912345678", "17012345678", "18912345678"}) {
            assertTrue(good, requestCode(reg, good) != null);
            // Clears the screen's pending handler messages and enables the button again, so the
            // next phone can ask for a code.
            reg.handler.removeCallbacksAndMessages(null);
            reg.findViewById(R.id.identifying_get).setEnabled(true);
        }
    }

    @Test
    public void registerChecksFieldsInOrderWithLengthRules() {
        RegisterActivity reg = openRegister();
        // Each row sets all three fields, so every case reaches just one check: phone, password,
        // password length (4 and 128 pass, 3 and 129 fail), then code length.
        String[][] cases = {
                // phone, password, code, expected toast
                {"", "", "", "请输入手机号码"},
                {"13812345678", "", "", "请输入密码"},
                {"13812345678", "abc", "", "密码长度应为4到128位"},
                {"13812345678", "a".repeat(129), "1234", "密码长度应为4到128位"},
                {"13812345678", "abcd", "", "请输入4位验证码"},
                {"13812345678", "abcd", "123", "请输入4位验证码"},
                // valid input goes on to the SMS check, which knows no code for this phone
                {"13812345678", "abcd", "1234", "验证码错误"},
                {"13812345678", "a".repeat(128), "1234", "验证码错误"},
        };
        for (String[] c : cases) {
            // Clearing toasts keeps a message from the previous case from being read as this
            // case's result.
            ShadowToast.reset();
            type(reg, R.id.phone, c[0]);
            type(reg, R.id.password, c[1]);
            type(reg, R.id.identifying_code, c[2]);
            click(reg, R.id.regist_btn);
            assertEquals(String.join("|", c), c[3], latestToast());
        }
    }
}
