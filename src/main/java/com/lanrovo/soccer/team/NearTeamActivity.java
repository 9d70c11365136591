/*
 * Fills in the NearListActivity template for teams. It sends the position to the nearby-team
 * request and parses successful answers into rows. It shows the rows through NearbyTeamAdapter and
 * opens TeamDetailActivity on a tap. The list loads directly from the position, with no
 * own-position update first.
 */
package com.lanrovo.soccer.team;

import android.content.Intent;

import com.lanrovo.soccer.model.NearbyTeamEntity;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.team.adapter.NearbyTeamAdapter;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的球队: the teams around the device's last known position, nearest first. A tap opens the
 * team's detail.
 */
public class NearTeamActivity extends NearListActivity<NearbyTeamEntity.DetailsEntity, NearbyTeamAdapter> {

    public NearTeamActivity() {
        super("附近的球队");
    }

    @Override
    protected void requestList(RequestParams params, CustomJsonHttpResponseHandler handler) {
        BaseNetInterface.getNearbyTeam(this, params, handler);
    }

    @Override
    protected List<NearbyTeamEntity.DetailsEntity> parseList(String response) {
        NearbyTeamEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response, NearbyTeamEntity.class);
        // An answer without details becomes an empty list rather than null.
        return entity.getDetails() == null ? new ArrayList<NearbyTeamEntity.DetailsEntity>() : entity.getDetails();
    }

    @Override
    protected NearbyTeamAdapter newAdapter(List<NearbyTeamEntity.DetailsEntity> entities) {
        return new NearbyTeamAdapter(this, entities);
    }

    @Override
    protected void setEntities(NearbyTeamAdapter adapter, List<NearbyTeamEntity.DetailsEntity> entities) {
        // Swaps in the new rows; the base class then calls notifyDataSetChanged.
        adapter.setObjects(entities);
    }

    @Override
    protected Intent detailIntent(NearbyTeamEntity.DetailsEntity entity) {
        Intent intent = new Intent(this, TeamDetailActivity.class);
        // The id is passed as a string, built by concatenation; for example, id 42 becomes "42".
        intent.putExtra("team_id", "" + entity.getId());
        return intent;
    }
}
