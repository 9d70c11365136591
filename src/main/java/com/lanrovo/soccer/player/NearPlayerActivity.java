package com.lanrovo.soccer.player;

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
import com.lanrovo.soccer.model.NearByPlayer;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.player.adapter.NearPlayerAdapter;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.lanrovo.soccer.util.LoginUtil;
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
 * 附近的球员: sends the device's last known position as the player's own (when logged in), then
 * lists the players nearby, nearest first. A tap opens the player's detail.
 */
public class NearPlayerActivity extends SwipeBackActivity {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private PullToRefreshListView mPullListView;
    private NearPlayerAdapter nearPlayerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_list_layout);
        findView();
        initView();
        addListener();
        loadNearby(false);
    }

    private void findView() {
        mIvBack = (ImageView) findViewById(R.id.back);
        mTvTitle = (TextView) findViewById(R.id.title);
        mPullListView = (PullToRefreshListView) findViewById(R.id.list_view);
    }

    private void initView() {
        mTvTitle.setText("附近的球员");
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
                NearByPlayer.DetailsEntity entity = nearPlayerAdapter.getItem(position - 1);
                Intent intent = new Intent(NearPlayerActivity.this, PlayerDetailActivity.class);
                intent.putExtra("player_id", "" + entity.getPlayer_id());
                startActivity(intent);
            }
        });
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNearby(true);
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

    private void loadNearby(final boolean fromPull) {
        Location location = getLastLocation();
        if (location == null) {
            mPullListView.onRefreshComplete();
            CustomToast.showToast(this, "无法获取您的位置,请打开定位后下拉刷新重试");
            return;
        }
        final RequestParams params = new RequestParams();
        params.put("lat", String.valueOf(location.getLatitude()));
        params.put("lng", String.valueOf(location.getLongitude()));
        if (!fromPull) {
            showProgress();
        }
        String userId = LoginUtil.getUserId(this);
        if (userId == null) {
            getNearbyPlayer(params);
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
                    getNearbyPlayer(params);
                    super.onSuccess(statusCode, headers, response);
                }

                @Override
                public void onFailure(int statusCode, String responseString, Throwable throwable) {
                    Logger.d(responseString);
                    listRequested = true;
                    getNearbyPlayer(params);
                }

                @Override
                public void onFinish() {
                    if (!listRequested) {
                        mPullListView.onRefreshComplete();
                        hideProgress();
                    }
                    super.onFinish();
                }
            });
        }
    }

    private void getNearbyPlayer(RequestParams params) {
        BaseNetInterface.getNearbyPlayer(this, params, new CustomJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    if (response.getInt("code") != 0) {
                        CustomToast.showToast(NearPlayerActivity.this, "获取附近的球员失败,下拉刷新重试");
                    } else {
                        NearByPlayer nearByPlayer = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), NearByPlayer.class);
                        fillListView(nearByPlayer.getDetails() == null ? new ArrayList<NearByPlayer.DetailsEntity>() : nearByPlayer.getDetails());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                CustomToast.showToast(NearPlayerActivity.this, "获取附近的球员失败,请检查网络连接");
            }

            @Override
            public void onFinish() {
                mPullListView.onRefreshComplete();
                hideProgress();
                super.onFinish();
            }
        });
    }

    private void fillListView(List<NearByPlayer.DetailsEntity> entities) {
        if (nearPlayerAdapter == null) {
            nearPlayerAdapter = new NearPlayerAdapter(this, entities);
            mPullListView.setAdapter(nearPlayerAdapter);
        } else {
            nearPlayerAdapter.setEntities(entities);
            nearPlayerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        BaseNetInterface.cancelRequest(this);
        super.onDestroy();
    }
}
