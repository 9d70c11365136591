package com.lanrovo.soccer.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lanrovo.soccer.ServerTest;
import com.telrolin.util.config.PreferenceConfig;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Screens of the account area started as the app starts them; all destroyed after each test. */
abstract class AccountBase extends ServerTest {
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void destroyScreens() {
        // RegisterActivity's SMS handler stays registered with the static SMSSDK until destroyed.
        for (int i = started.size() - 1; i >= 0; i--) {
            try { started.get(i).pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        idle(50);
        return c.get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The screen the app started last, which must be of this type, started from its intent. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent(type);
        return start(type, intent);
    }

    protected static Intent nextIntent(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return intent;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(50);
    }

    protected static PreferenceConfig prefs() {
        return PreferenceConfig.getPreferenceConfig(RuntimeEnvironment.getApplication());
    }

    /** The SMS code the SMSSDK stand-in logged for this phone, or null. */
    protected static String smsCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.contains(" " + phone + ": ")) code = item.msg.substring(item.msg.length() - 4);
        }
        return code;
    }
}
