package com.lanrovo.soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lanrovo.soccer.application.MyApplication;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.telrolin.util.config.PreferenceConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Base of every test: the stand-in server (one per JVM, reset before each test) and helpers: screens, lists, dialogs, camera. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static final String DOMAIN;
    private static final Object SERVER;
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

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

    /** From now on the app's requests fail with an error status (true), or reach the server again (false). */
    protected static void serverDown(boolean down) {
        BaseNetInterface.DOMAIN = down ? DOMAIN + "/down" : DOMAIN;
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
        PreferenceConfig c = prefs();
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

    protected static PreferenceConfig prefs() {
        return PreferenceConfig.getPreferenceConfig(RuntimeEnvironment.getApplication());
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

    /** Waits until the latest toast says text. */
    protected static void toast(String text) {
        waitFor(() -> text.equals(latestToast()));
    }

    /** Starts the screen as the system does; it is ended after the test, so that nothing of it runs in the next. */
    protected static <T extends Activity> ActivityController<T> build(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        OPEN.add(controller);
        return controller;
    }

    protected static <T extends Activity> T start(Class<T> c, Intent intent) {
        return build(c, intent).get();
    }

    @After
    public void closeScreens() {
        if (!OPEN.isEmpty()) idle(100);
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try { OPEN.get(i).pause().stop().destroy(); } catch (RuntimeException alreadyGone) { }
        }
        OPEN.clear();
    }

    /** Starts the screen that from asks for last (which must be a c), once it has asked (forgotten then). */
    protected static <T extends Activity> T follow(Activity from, Class<T> c) {
        waitFor(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(c.getName());
        });
        return start(c, shadowOf(from).getNextStartedActivity());
    }

    /** The screen a (a screen or the app) started last (must be a c); forgotten then. */
    protected static Intent started(ContextWrapper a, Class<?> c) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Answers the screen that parent asked a result from (which must be a c) with RESULT_OK and data. */
    protected static void answer(Activity parent, Class<?> c, Intent data) {
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(c.getName(), request.getComponent().getClassName());
        shadowOf(parent).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** Hands child's result (RESULT_OK) to parent, as the system does when child finishes. */
    protected static void returnResult(Activity parent, Activity child) {
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        answer(parent, child.getClass(), shadowOf(child).getResultIntent());
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The first TextView (or Button) with this text under root, or null. */
    protected static TextView find(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = find(((ViewGroup) root).getChildAt(i), label);
            if (t != null) return t;
        }
        return null;
    }

    /** The list inside a pull-to-refresh list. */
    protected static ListView list(View ptr) {
        return (ListView) ((PullToRefreshBase<?>) ptr).getRefreshableView();
    }

    /** Rows of the list's own adapter (without the pull-to-refresh header and footer); -1 without adapter. */
    protected static int rows(ListView lv) {
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** A freshly bound row at adapter position (0 = the first row of the adapter). */
    protected static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position + lv.getHeaderViewsCount(), null, lv);
    }

    protected static String rowText(ListView lv, int position, int id) {
        return ((TextView) row(lv, position).findViewById(id)).getText().toString();
    }

    protected static void tapRow(ListView lv, int position) {
        int p = position + lv.getHeaderViewsCount();
        lv.performItemClick(null, p, lv.getAdapter().getItemId(p));
    }

    /** Releases a pull as the view tells its listener: down, or up (the "more" gesture) for a list that pulls both ways. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void pull(View view, boolean up) throws ReflectiveOperationException {
        PullToRefreshBase ptr = (PullToRefreshBase) view;
        Field f1 = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        Field f2 = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f1.setAccessible(true);
        f2.setAccessible(true);
        if (f1.get(ptr) != null) ((PullToRefreshBase.OnRefreshListener) f1.get(ptr)).onRefresh(ptr);
        else if (up) ((PullToRefreshBase.OnRefreshListener2) f2.get(ptr)).onPullUpToRefresh(ptr);
        else ((PullToRefreshBase.OnRefreshListener2) f2.get(ptr)).onPullDownToRefresh(ptr);
    }

    /** The rey dialog the screen shows, or null. */
    protected static Dialog dialog(FragmentActivity a) {
        a.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded() && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (Dialog) ((DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    protected static void confirm(FragmentActivity a) {
        dialog(a).findViewById(Dialog.ACTION_POSITIVE).performClick();
        idle(50);
    }

    /** Picks an item of the shown NiftyDialog with the list "拍照 / 从相册中选择 / 取消". */
    protected static void pickInDialog(int position) {
        ListView lv = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.list) != null) lv = (ListView) d.findViewById(R.id.list);
        }
        lv.performItemClick(lv.getChildCount() > position ? lv.getChildAt(position) : null, position, position);
    }

    /**
     * The device's media store, which the system asks to register the camera's output file of an app as old as
     * this one (Robolectric has none): it keeps the file as it is.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Lets the camera be asked for a photo (see MediaStoreProvider). */
    protected static void camera() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Puts photo where the camera that parent asked for last was to put it, and hands it back. */
    protected static void takePhoto(Activity parent, File photo) throws IOException {
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(photo.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(parent).receiveResult(request, Activity.RESULT_OK, null);
    }
}
