/*
 * Reacts to push broadcasts. A received message or notification is passed on to the Mine tab as a
 * broadcast carrying its text and extras. An opened notification is handled by the running
 * MainActivity when MainActivity.isActive is true. Otherwise a new MainActivity is started with
 * the alert text. All other actions are only logged.
 */
package com.lanrovo.soccer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrovo.soccer.activity.MainActivity;
import com.lanrovo.soccer.fragment.MineTabFragment;
import com.orhanobut.logger.Logger;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送: a received push turns the Mine tab's notice dot on; an opened notification shows the
 * notices, in the running MainActivity ("JpushClickReceiver") or in a new one ("jpushnitice").
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // getExtras may return null; an empty bundle lets the getString defaults below supply
        // empty strings instead.
        Bundle bundle = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        Logger.d("JPushReceiver " + action);
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)
                || JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            Intent message = new Intent(MineTabFragment.MESSAGE_RECEIVED_ACTION);
            // Uses the custom message text if present, otherwise the notification alert, otherwise
            // an empty string.
            message.putExtra(MineTabFragment.KEY_MESSAGE, bundle.getString(JPushInterface.EXTRA_MESSAGE,
                    bundle.getString(JPushInterface.EXTRA_ALERT, "")));
            message.putExtra(MineTabFragment.KEY_EXTRAS, bundle.getString(JPushInterface.EXTRA_EXTRA, ""));
            context.sendBroadcast(message);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            // Uses the static isActive flag to decide between notifying the existing screen and
            // starting a new one.
            if (MainActivity.isActive) {
                context.sendBroadcast(new Intent("JpushClickReceiver"));
            } else {
                Intent main = new Intent(context, MainActivity.class);
                main.putExtra("jpushnitice", bundle.getString(JPushInterface.EXTRA_ALERT, ""));
                // NEW_TASK is required when starting an activity from a receiver's non-activity
                // context. CLEAR_TOP drops any screens above an existing MainActivity.
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(main);
            }
        }
    }
}
