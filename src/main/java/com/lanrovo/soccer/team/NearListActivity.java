package com.lanrovo.soccer.team;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.activity.SwipeBackActivity;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of what is around the device's last known position, nearest first (附近的球员, 球队, 球场):
 * title bar, pull-to-refresh list, progress and toasts. A tap opens the row's detail.
 * E is the row's entity, A the adapter that shows the rows.
 */
public abstract class NearListActivity<E, A extends BaseAdapter> extends SwipeBackActivity {

    private final String title;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private PullToRefreshListView mPullListView;
    private A adapter;

    /**
     * @param title the title bar's text, e.g. "附近的球员"; the failure toasts name it too
     */
    protected NearListActivity(String title) {
        this.title = title;
    }

    /** Sends the list's request (lat, lng in params) with the given handler. */
    protected abstract void requestList(RequestParams params, CustomJsonHttpResponseHandler handler);

    /** The rows of a successful answer (code 0); an empty list when it has none. */
    protected abstract List<E> parseList(String response);

    protected abstract A newAdapter(List<E> entities);

    protected abstract void setEntities(A adapter, List<E> entities);

    /** The screen that a tap on the row of entity opens. */
    protected abstract Intent detailIntent(E entity);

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
        mTvTitle.setText(title);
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
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position includes the pull-to-refresh header row
                E entity = (E) adapter.getItem(position - 1);
                startActivity(detailIntent(entity));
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

    private void loadNearby(boolean fromPull) {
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
        onPosition(params);
    }

    /**
     * What is done with the position (lat, lng in params): the list is loaded.
     */
    protected void onPosition(RequestParams params) {
        getNearbyList(params);
    }

    protected void getNearbyList(RequestParams params) {
        requestList(params, new CustomJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    if (response.getInt("code") != 0) {
                        CustomToast.showToast(NearListActivity.this, "获取" + title + "失败,下拉刷新重试");
                    } else {
                        fillListView(parseList(response.toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                CustomToast.showToast(NearListActivity.this, "获取" + title + "失败,请检查网络连接");
            }

            @Override
            public void onFinish() {
                loadFinished();
                super.onFinish();
            }
        });
    }

    /** Ends the pull and hides the progress. */
    protected void loadFinished() {
        mPullListView.onRefreshComplete();
        hideProgress();
    }

    private void fillListView(List<E> entities) {
        if (adapter == null) {
            adapter = newAdapter(entities);
            mPullListView.setAdapter(adapter);
        } else {
            setEntities(adapter, entities);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        BaseNetInterface.cancelRequest(this);
        super.onDestroy();
    }
}
