package com.lanrovo.soccer.application;

import android.app.Application;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.Logger;
import com.telrolin.util.config.PreferenceConfig;

/**
 * Holds the one HTTP client of the app and sets up the libraries at start.
 */
public class MyApplication extends Application {

	/** Shared by every request; carries the Authorization header while logged in. */
	public static AsyncHttpClient client;

	static {
		client = new AsyncHttpClient();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.init("soccer");
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// The header lives only in memory: after a restart it comes back from the stored login.
		PreferenceConfig config = PreferenceConfig.getPreferenceConfig(this);
		if (config.getBoolean("isLogin", false)) {
			client.addHeader("Authorization", "Token " + config.getString("token", ""));
		} else {
			client.removeHeader("Authorization");
		}
	}
}
