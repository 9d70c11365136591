package com.lanrovo.soccer.team;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.activity.SwipeBackActivity;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.model.NearbyTeamEntity;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.team.adapter.NearbyTeamAdapter;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的球队: the teams around the device's last known position, nearest first. A tap opens the
 * team's detail.
 */
public class NearTeamActivity extends SwipeBackActivity {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private PullToRefreshListView mPullListView;
    private NearbyTeamAdapter nearbyTeamAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_list_layout);
        findView();
        initView();
        addListener();
        getNearbyTeam(false);
    }

    private void findView() {
        mIvBack = (ImageView) findViewById(R.id.back);
        mTvTitle = (TextView) findViewById(R.id.title);
        mPullListView = (PullToRefreshListView) findViewById(R.id.list_view);
    }

    private void initView() {
        mTvTitle.setText("附近的球队");
    }

    private void addListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position includes the pull-to-refresh header row
                NearbyTeamEntity.DetailsEntity entity = nearbyTeamAdapter.getItem(position - 1);
                Intent intent = new Intent(NearTeamActivity.this, TeamDetailActivity.class);
                intent.putExtra("team_id", "" + entity.getId());
                startActivity(intent);
            }
        });
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getNearbyTeam(true);
            }
        });
    }

    /**
     * The newest of the positions the device last knew, or null when it knows none.
     */
    private Location getLastLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Logger.d(provider + " " + e);
            }
        }
        return best;
    }

    private void getNearbyTeam(boolean fromPull) {
        Location location = getLastLocation();
        if (location == null) {
            mPullListView.onRefreshComplete();
            CustomToast.showToast(this, "无法获取您的位置,请打开定位后下拉刷新重试");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("lat", String.valueOf(location.getLatitude()));
        params.put("lng", String.valueOf(location.getLongitude()));
        if (!fromPull) {
            showProgress();
        }
        BaseNetInterface.getNearbyTeam(this, params, new CustomJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    if (response.getInt("code") != 0) {
                        CustomToast.showToast(NearTeamActivity.this, "获取附近的球队失败,下拉刷新重试");
                    } else {
                        NearbyTeamEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), NearbyTeamEntity.class);
                        fillListView(entity.getDetails() == null ? new ArrayList<NearbyTeamEntity.DetailsEntity>() : entity.getDetails());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                CustomToast.showToast(NearTeamActivity.this, "获取附近的球队失败,请检查网络连接");
            }

            @Override
            public void onFinish() {
                mPullListView.onRefreshComplete();
                hideProgress();
                super.onFinish();
            }
        });
    }

    private void fillListView(List<NearbyTeamEntity.DetailsEntity> entities) {
        if (nearbyTeamAdapter == null) {
            nearbyTeamAdapter = new NearbyTeamAdapter(this, entities);
            mPullListView.setAdapter(nearbyTeamAdapter);
        } else {
            nearbyTeamAdapter.setObjects(entities);
            nearbyTeamAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        BaseNetInterface.cancelRequest(this);
        super.onDestroy();
    }
}
