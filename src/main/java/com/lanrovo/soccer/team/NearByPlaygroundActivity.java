/*
 * Fills in the NearListActivity template for playgrounds. requestList sends the lat and lng
 * parameters to the nearby-playground request. parseList turns a successful answer into rows. The
 * base class creates the adapter with the first rows and refills it through setEntities after
 * that. onPosition is not overridden, so the list loads straight from the position, with no
 * own-position update first.
 */
package com.lanrovo.soccer.team;

import android.content.Intent;

import com.lanrovo.soccer.model.NearbyPlayGround;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.team.adapter.NearbyPlaygroundAdapter;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的球场: the playgrounds around the device's last known position, nearest first. A tap opens the
 * playground's detail.
 */
public class NearByPlaygroundActivity extends NearListActivity<NearbyPlayGround.DetailsEntity, NearbyPlaygroundAdapter> {

    public NearByPlaygroundActivity() {
        super("附近的球场");
    }

    @Override
    protected void requestList(RequestParams params, CustomJsonHttpResponseHandler handler) {
        BaseNetInterface.getNearbyPlayGround(this, params, handler);
    }

    @Override
    protected List<NearbyPlayGround.DetailsEntity> parseList(String response) {
        NearbyPlayGround entity = com.alibaba.fastjson.JSONObject.parseObject(response, NearbyPlayGround.class);
        // An answer without details becomes an empty list, so the adapter never receives null.
        return entity.getDetails() == null ? new ArrayList<NearbyPlayGround.DetailsEntity>() : entity.getDetails();
    }

    @Override
    protected NearbyPlaygroundAdapter newAdapter(List<NearbyPlayGround.DetailsEntity> entities) {
        return new NearbyPlaygroundAdapter(this, entities);
    }

    @Override
    protected void setEntities(NearbyPlaygroundAdapter adapter, List<NearbyPlayGround.DetailsEntity> entities) {
        // Replaces the adapter's rows; the base class calls notifyDataSetChanged afterwards.
        adapter.setObjects(entities);
    }

    @Override
    protected Intent detailIntent(NearbyPlayGround.DetailsEntity entity) {
        Intent intent = new Intent(this, PlaygroundDetailActivity.class);
        // The id is put into the extra exactly as getId returns it, without being turned into a
        // string.
        intent.putExtra("pgid", entity.getId());
        return intent;
    }
}
