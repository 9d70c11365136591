/*
 * A started service that takes a local avatar file path from the intent. It builds the logged-in
 * user's chat user info from the stored id and nickname, with that file as the portrait, and
 * refreshes the chat library's user cache with it, then stops. Binding returns null, so it can
 * only be started.
 */
package com.lanrovo.soccer.imageupload;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.orhanobut.logger.Logger;
import com.telrolin.util.config.PreferenceConfig;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;

/**
 * 上传头像至聊天服务: hands the new avatar (extra "path", a local file) to the chat user info of the
 * logged-in user, then stops.
 */
public class UploadJMessageAvator extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts a service; with no path nothing is
        // refreshed, but the service still stops.
        String path = intent == null ? null : intent.getStringExtra("path");
        if (path != null) {
            PreferenceConfig config = PreferenceConfig.getPreferenceConfig(this);
            String userId = config.getString("userid", "");
            String name = config.getString("nickname", "");
            Uri portrait = Uri.fromFile(new File(path));
            Logger.d("chat avatar of " + userId + ": " + portrait);
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, name, portrait));
        }
        // stopSelf(startId) stops only if no later start has arrived, and START_NOT_STICKY keeps
        // the system from restarting the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
