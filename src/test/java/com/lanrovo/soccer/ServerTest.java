package com.lanrovo.soccer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanrovo.soccer.application.MyApplication;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.telrolin.util.config.PreferenceConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Base of every test: the stand-in server (one per JVM, reset before each test) and helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static final String DOMAIN;
    private static final Object SERVER;

    static {
        try { // loaded outside Robolectric's sandbox loader, so that every sandbox shares the server
            SERVER = Class.forName("stubserver.StubServer", true, org.junit.Test.class.getClassLoader())
                    .getMethod("shared").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        int port = (Integer) stub("port");
        DOMAIN = "http://127.0.0.1:" + port;
        System.setProperty("soccer.domain", DOMAIN);
        System.setProperty("soccer.upload", "127.0.0.1:" + port);
    }

    @Before
    public void resetServer() {
        stub("reset");
        BaseNetInterface.DOMAIN = DOMAIN;
        BaseNetInterface.ABOUTURL = DOMAIN + "/static/about.html";
    }

    /** Calls the server's reset(), setRole(team, player, role), feedback() or api(..). */
    protected static Object stub(String method, Object... args) {
        for (Method m : SERVER.getClass().getMethods()) {
            if (!m.getName().equals(method) || m.getParameterCount() != args.length) continue;
            try { return m.invoke(SERVER, args); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
        }
        throw new IllegalArgumentException(method);
    }

    /** One API call (path under /api/v1, with query; body "a=1&b=2", "{..}" or null); the whole answer. */
    protected static JSONObject api(String token, String method, String path, String body) {
        return JSON.parseObject((String) stub("api", method, path, token, body));
    }

    /** Creates the user on the server (or logs in if taken), no local login; returns details (id, token..). */
    protected static JSONObject register(String phone, String password) {
        String form = "username=" + phone + "&password=" + password + "&auth=token";
        JSONObject r = api(null, "POST", "/player/register/", form);
        if (r.getIntValue("code") != 0) r = api(null, "POST", "/player/login/", form);
        if (r.getIntValue("code") != 0) throw new IllegalStateException(r.toJSONString());
        return r.getJSONObject("details");
    }

    /** register(), then stores the login as LoginController does (preferences, Authorization header). */
    protected static JSONObject login(String phone, String password) {
        JSONObject d = register(phone, password);
        PreferenceConfig c = PreferenceConfig.getPreferenceConfig(RuntimeEnvironment.getApplication());
        c.setBoolean("isLogin", true);
        c.setString("userid", "" + d.getIntValue("id"));
        String[] keys = ("username user userPhone phone token token nickname name position position city city mails mails"
                + " born born job job height height weight weight speed_100 speed_100 self_desc self_desc icon avatar imtoken im_uid").split(" ");
        for (int i = 0; i < keys.length; i += 2) c.setString(keys[i], d.getString(keys[i + 1]));
        c.setString("public_chatting_group", d.getJSONObject("extra").getString("public_chatting_group"));
        c.setString("sex", "" + d.getBooleanValue("gender"));
        MyApplication.client.addHeader("Authorization", "Token " + d.getString("token"));
        return d;
    }

    /** Runs the main looper (and clock) in 10 ms steps until done holds; fails after timeoutMs. */
    protected static void waitFor(BooleanSupplier done, long timeoutMs) {
        for (long t = 0; t <= timeoutMs; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
        throw new AssertionError("timed out after " + timeoutMs + " ms; latest toast: " + latestToast());
    }

    protected static void waitFor(BooleanSupplier done) {
        waitFor(done, 5000);
    }

    /** Runs the main looper for ms (lets pending answers arrive). */
    protected static void idle(long ms) {
        try { waitFor(() -> false, ms); } catch (AssertionError timeUp) { }
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
