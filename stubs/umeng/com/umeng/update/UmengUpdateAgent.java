/*
 * Stand-in for the Umeng self-update SDK (com.umeng.update), an update cloud service that is not
 * rebuilt and that no registry serves: own code written from the app's callers. Checks for a newer version of the app.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * There is no update server: every check answers "no update" (status 1) to the listener, if one
 * is set, on the main thread; so there is never an update dialog to show.
 */
public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";
	private static UmengUpdateListener updateListener;
	private static int updateUIStyle;

	public static void setUpdateUIStyle(int style) {
		updateUIStyle = style;
	}

	/** Sets the one listener of every check; null removes it. */
	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(Context context) {
		check();
	}

	public static void forceUpdate(Context context) {
		check();
	}

	/** Would offer the update of this answer; as no check offers one, it only logs. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		Log.i(TAG, "no update to show");
	}

	private static void check() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "update check: no update");
				UmengUpdateListener listener = updateListener;
				if (listener != null) {
					listener.onUpdateReturned(1, new UpdateResponse(false));
				}
			}
		});
	}
}
