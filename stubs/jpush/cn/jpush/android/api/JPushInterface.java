/*
 * Stand-in for the JPush client SDK (cn.jpush.android.api), a push cloud service that is not rebuilt
 * and that no registry serves: own code written from the app's callers. Keeps the device's alias, and names the broadcasts (actions and extras) that a push
 * brings to the app's push receiver.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * There is no push cloud: nothing arrives by itself. A run or a test delivers a push by sending a
 * broadcast with one of the ACTION_* actions and EXTRA_* extras below, as the cloud would.
 */
public class JPushInterface {

	/** The user tapped a push notification. Extras: EXTRA_ALERT, EXTRA_EXTRA. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.NOTIFICATION_OPENED";
	/** A push notification was shown. Extras: EXTRA_ALERT, EXTRA_EXTRA. */
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.NOTIFICATION_RECEIVED";
	/** A custom message (not shown as a notification) arrived. Extras: EXTRA_MESSAGE, EXTRA_EXTRA. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.MESSAGE_RECEIVED";

	/** String: the text of a custom message. */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.api.EXTRA_MESSAGE";
	/** String: the extra fields of a push, as a JSON object text. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.api.EXTRA_EXTRA";
	/** String: the text of a notification. */
	public static final String EXTRA_ALERT = "cn.jpush.android.api.EXTRA_ALERT";

	private static final String TAG = "JPushInterface";
	private static String alias = "";

	/** Keeps the alias ("" removes it) and tells the callback, if any, that it was set. */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			JPushInterface.alias = alias == null ? "" : alias;
		}
		Log.i(TAG, "alias set: " + alias);
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}
}
