package com.lanrovo.soccer.player;

import android.content.Intent;

import com.lanrovo.soccer.model.NearByPlayer;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.player.adapter.NearPlayerAdapter;
import com.lanrovo.soccer.team.NearListActivity;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.lanrovo.soccer.util.LoginUtil;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 附近的球员: sends the device's last known position as the player's own (when logged in), then
 * lists the players nearby, nearest first. A tap opens the player's detail.
 */
public class NearPlayerActivity extends NearListActivity<NearByPlayer.DetailsEntity, NearPlayerAdapter> {

    public NearPlayerActivity() {
        super("附近的球员");
    }

    @Override
    protected void onPosition(final RequestParams params) {
        String userId = LoginUtil.getUserId(this);
        if (userId == null) {
            getNearbyList(params);
        } else {
            // The own position goes first, so that the list and others' lists measure from it.
            // The list is loaded whether or not the update went through, but not after a 401, which
            // asks to log in again.
            BaseNetInterface.updatePlayerGeo(this, userId, params, new CustomJsonHttpResponseHandler(this) {
                private boolean listRequested;

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Logger.d(response.toString());
                    listRequested = true;
                    getNearbyList(params);
                    super.onSuccess(statusCode, headers, response);
                }

                @Override
                public void onFailure(int statusCode, String responseString, Throwable throwable) {
                    Logger.d(responseString);
                    listRequested = true;
                    getNearbyList(params);
                }

                @Override
                public void onFinish() {
                    if (!listRequested) {
                        loadFinished();
                    }
                    super.onFinish();
                }
            });
        }
    }

    @Override
    protected void requestList(RequestParams params, CustomJsonHttpResponseHandler handler) {
        BaseNetInterface.getNearbyPlayer(this, params, handler);
    }

    @Override
    protected List<NearByPlayer.DetailsEntity> parseList(String response) {
        NearByPlayer nearByPlayer = com.alibaba.fastjson.JSONObject.parseObject(response, NearByPlayer.class);
        return nearByPlayer.getDetails() == null ? new ArrayList<NearByPlayer.DetailsEntity>() : nearByPlayer.getDetails();
    }

    @Override
    protected NearPlayerAdapter newAdapter(List<NearByPlayer.DetailsEntity> entities) {
        return new NearPlayerAdapter(this, entities);
    }

    @Override
    protected void setEntities(NearPlayerAdapter adapter, List<NearByPlayer.DetailsEntity> entities) {
        adapter.setEntities(entities);
    }

    @Override
    protected Intent detailIntent(NearByPlayer.DetailsEntity entity) {
        Intent intent = new Intent(this, PlayerDetailActivity.class);
        intent.putExtra("player_id", "" + entity.getPlayer_id());
        return intent;
    }
}
