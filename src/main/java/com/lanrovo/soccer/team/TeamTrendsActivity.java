/*
 * Shows the activity feed of the team whose team_id arrives in the launching intent, in a
 * pull-to-refresh list backed by FootMarkAdapter. The first page loads on create with a progress
 * dialog. Pulling down resets pageindex to 1 and reloads the first page, while pulling up requests
 * the next page number and appends it. Each response is parsed with fastjson into the shared
 * footMark field, which the fill methods then read. A first-page load rebuilds the adapter and
 * places entries with a non-zero cid, carried over from the current list, ahead of the new page.
 */
package com.lanrovo.soccer.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.activity.SwipeBackActivity;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.customview.RoundedImageView;
import com.lanrovo.soccer.footmark.adapter.FootMarkAdapter;
import com.lanrovo.soccer.model.FootMark;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamTrendsActivity extends SwipeBackActivity {
    private RoundedImageView mTipIcon;

    private RelativeLayout mRelTipBlock;

    private TextView mTVTipMessage;

    private ImageView mIVBack;

    private ImageView mIVAction;

    private TextView mTVTitle;

    private PullToRefreshListView listView;

    private final int REQUEST_IMAGE = 10;

    private final int SENDFOOTMARK = 100;

    private String team_id;

    /**
     * Most recently parsed response; both loaders overwrite it right before calling their fill
     * method.
     */
    private FootMark footMark;

    /**
     * Null until the first successful page load, and replaced on every first-page load;
     * getTeamNewsMoreList uses this null to decide whether a first load is still needed.
     */
    private FootMarkAdapter markAdapter;

    /**
     * Number of the last page requested. It starts at 1 for the first page and is raised by each
     * pull-up.
     */
    private int pageindex = 1;

    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.footmark_zoom_content_view);
        team_id = getIntent().getExtras().getString("team_id");
        findView();
        initView();
        addListener();
        getTeamNewsList(false);

    }

    private void findView() {
        rootView = findViewById(R.id.root_view);
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        mIVBack = (ImageView) findViewById(R.id.back);
        mIVAction = (ImageView) findViewById(R.id.action);
        mTVTitle = (TextView) findViewById(R.id.title);
        mRelTipBlock = (RelativeLayout) findViewById(R.id.tip_block);
        mTipIcon = (RoundedImageView) findViewById(R.id.tip_icon);
        mTVTipMessage = (TextView) findViewById(R.id.tip_message);
    }

    private void initView() {
        mIVAction.setImageResource(R.drawable.camera);
        // The camera icon is set but kept invisible, and no click listener is attached to it here.
        mIVAction.setVisibility(View.INVISIBLE);
        mTVTitle.setText("球队动态");

    }

    private void addListener() {
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 before the reload means the next pull-up requests page 2.
                pageindex = 1;
                getTeamNewsList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getTeamNewsMoreList();
            }
        });

    }

    /**
     * 填充数据
     */
    private void fillListView(ArrayList<FootMark.DetailsEntity.ResultsEntity> resultsEntities) {
        if (resultsEntities != null && resultsEntities.size() > 0) {
            // Carried-over entries go in at index 0, ahead of the fresh page. For example, one
            // kept entry plus a 10-entry page gives an 11-row list with the kept entry on top.
            footMark.getDetails().getResults().addAll(0, resultsEntities);
        }
        // The new adapter replaces every earlier row, including pages that pull-up appended.
        markAdapter = new FootMarkAdapter(this, footMark.getDetails().getResults());
        listView.setAdapter(markAdapter);
    }

    /**
     * 上拉加载
     */
    private void fillListViewMore() {
        // Appends the parsed page to the adapter's own list. getTeamNewsMoreList checks for a null
        // markAdapter before this can run.
        markAdapter.getEntities().addAll(footMark.getDetails().getResults());
        markAdapter.notifyDataSetChanged();
    }

    /**
     * 加载最新球队动态
     */
    private void getTeamNewsList(boolean fromTop) {
        if (!fromTop) {
            showProgress();
        }
        // The snapshot is taken from the rows shown when the request starts. On the very first
        // load there is no adapter, so null is passed and nothing is carried over.
        final ArrayList<FootMark.DetailsEntity.ResultsEntity> resultsEntities;
        if (markAdapter != null) {
            resultsEntities = new ArrayList<>();
            for (FootMark.DetailsEntity.ResultsEntity entity : markAdapter.getEntities()) {
                // Only entries with a non-zero cid are carried across a refresh; entries with cid
                // 0 are dropped along with the old rows.
                if (entity.getCid() != 0L) {
                    resultsEntities.add(entity);
                }
            }
        } else {
            resultsEntities = null;
        }
        // Passing null params sends no page number, which gives the first page.
        BaseNetInterface.getTeamNews(TeamTrendsActivity.this, team_id, null, new CustomJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    // Code 4000 means the user was kicked out: a toast explains this and
                    // "dismissteam" is broadcast. Other non-zero codes only show a toast.
                    if (response.getInt("code") != 0) {
                        if (response.getInt("code") == 4000) {
                            CustomToast.showToast(TeamTrendsActivity.this, "您已经被队长踢出该球队，无权查看球队动态");
                            sendBroadcast(new Intent("dismissteam"));
                        } else {
                            CustomToast.showToast(TeamTrendsActivity.this, "获取球队动态失败");
                        }
                    } else {
                        footMark = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), FootMark.class);
                        fillListView(resultsEntities);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                Logger.d(responseString);
                CustomToast.showToast(TeamTrendsActivity.this, "获取球队动态失败");
            }

            @Override
            public void onFinish() {
                hideProgress();
                listView.onRefreshComplete();
                super.onFinish();
            }
        });
    }

    /**
     * 上拉加载
     */
    private void getTeamNewsMoreList() {
        // Until a first page has loaded, pulling up loads the first page.
        if (markAdapter == null) {
            getTeamNewsList(true);
            return;
        }
        // The increment is kept when the page comes back empty, so the next pull-up asks for the
        // page after that. A failed request takes it back.
        pageindex++;
        RequestParams params = new RequestParams();
        params.put("page", pageindex);
        BaseNetInterface.getTeamNews(TeamTrendsActivity.this, team_id, params, new CustomJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    // Code 4000 leaves pageindex raised. Other non-zero codes step it back, for
                    // example from 3 to 2, so the next pull-up asks for page 3 again.
                    if (response.getInt("code") != 0) {
                        if (response.getInt("code") == 4000) {
                            CustomToast.showToast(TeamTrendsActivity.this, "您已经被队长踢出该球队，无权查看球队动态");
                            sendBroadcast(new Intent("dismissteam"));
                        } else {
                            pageindex--;
                            CustomToast.showToast(TeamTrendsActivity.this, "已经没有更多了");
                        }
                    } else {
                        footMark = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), FootMark.class);
                        if (footMark.getDetails().getResults() != null && footMark.getDetails().getResults().size() > 0) {
                            fillListViewMore();
                        } else {
                            CustomToast.showToast(TeamTrendsActivity.this, "已经没有更多了");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                Logger.d(responseString);
                pageindex--;
                CustomToast.showToast(TeamTrendsActivity.this, "已经没有更多了");
            }

            @Override
            public void onFinish() {
                hideProgress();
                listView.onRefreshComplete();
                super.onFinish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismisses any progress dialog still showing before the requests tied to this context are
        // cancelled.
        hideProgress();
        BaseNetInterface.cancelRequest(this);
        super.onDestroy();
    }

}
