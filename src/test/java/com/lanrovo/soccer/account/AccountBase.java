package com.lanrovo.soccer.account;

import android.app.Activity;
import android.content.Intent;

import com.lanrovo.soccer.ServerTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Screens of the account area started as the app starts them (ServerTest ends them after each test). */
abstract class AccountBase extends ServerTest {
    // RegisterActivity's SMS handler stays registered with the static SMSSDK until its screen is ended.

    protected static <T extends Activity> T start(Class<T> type) {
        return settled(start(type, new Intent(RuntimeEnvironment.getApplication(), type)));
    }

    /** The screen from started last, which must be of this type, started from its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return settled(start(type, started(from, type)));
    }

    private static <T extends Activity> T settled(T a) {
        idle(50);
        return a;
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(50);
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
