/*
 * Looks up one user's nick name and avatar by the id passed in the start intent and caches them
 * for the chat library. On a response with code 0, it inserts or updates the matching
 * ImUserInfoEntity row in the local FinalDb user table. It then pushes the same name and avatar
 * into RongIM's user info cache and broadcasts "refreshfriendlist". Failed requests and non-zero
 * codes change nothing.
 */
package com.lanrovo.soccer.imageupload;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.lanrovo.soccer.model.ImUserInfoEntity;
import com.lanrovo.soccer.model.PlayerBriefEntity;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.lanrovo.soccer.util.DBUtil;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPlayerInfoService extends Service {

    public GetPlayerInfoService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start intent without "userid" passes null on to the request.
        String userid = intent.getStringExtra("userid");
        getPlayerBrief(userid);
        // Not restarted after its process is killed, which would bring no intent and no userid.
        return START_NOT_STICKY;
    }

    private void getPlayerBrief(final String userId) {
        BaseNetInterface.getPlayerBrief(getApplicationContext(), userId, new CustomJsonHttpResponseHandler(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    if (response.getInt("code") == 0) {
                        PlayerBriefEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), PlayerBriefEntity.class);

                        // Built from the response. It is saved as a new row when no row matches,
                        // and in both branches it supplies the values given to RongIM.
                        ImUserInfoEntity infoEntity = new ImUserInfoEntity(userId, entity.getDetails().getNick_name(), entity.getDetails().getAvatar());
                        FinalDb finalDb = DBUtil.getUserInfoDb(getApplicationContext());
                        // the where clause is raw SQL, so quotes in the id are escaped
                        List<ImUserInfoEntity> imUserInfoEntities = finalDb.findAllByWhere(ImUserInfoEntity.class, "id = '" + String.valueOf(userId).replace("'", "''") + "'");
                        // A null or an empty result both mean no row exists for this id, so a new
                        // one is inserted. Otherwise the first match is updated in place, which
                        // keeps its stored identity.
                        if (imUserInfoEntities == null) {
                            finalDb.save(infoEntity);
                        } else if (imUserInfoEntities.size() == 0) {
                            finalDb.save(infoEntity);
                        } else {
                            ImUserInfoEntity storedEntity = imUserInfoEntities.get(0);
                            storedEntity.setName(entity.getDetails().getNick_name());
                            storedEntity.setPortraitUri(entity.getDetails().getAvatar());
                            finalDb.update(storedEntity);
                        }
                        // infoEntity and the updated row hold the same name and avatar, so the
                        // cache receives the fresh values whichever branch ran.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(infoEntity.getId(), infoEntity.getName(), Uri.parse(infoEntity.getPortraitUri())));
                        sendBroadcast(new Intent("refreshfriendlist"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

        });

    }


}
