/*
 * Shows one team's details. onCreate reads the team id from the launching intent, binds the views,
 * attaches listeners and requests the team from the server. A successful reply is parsed into
 * teamDetailWithPlayer and drawn by fillView. That field starts null and is set only by a
 * successful load, so the chat, join and logo handlers check it before use. Pull-to-refresh
 * repeats the same request, and the join button posts an application for the same team id.
 */
package com.lanrovo.soccer.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrolin.activity.SwipeBackActivity;
import com.telrolin.util.config.PreferenceConfig;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.customview.CircleImageView;
import com.lanrovo.soccer.customview.NoScrollGridView;
import com.lanrovo.soccer.model.TeamDetailWithPlayer;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.photo.PhotoViewActivity;
import com.lanrovo.soccer.player.PlayerDetailActivity;
import com.lanrovo.soccer.team.adapter.TeamPlayerAdapter;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.lanrovo.soccer.util.ImUtil;
import com.lanrovo.soccer.util.ImageLoaderHelper;
import com.lanrovo.soccer.util.LoginUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 球队详情
 */

public class TeamDetailActivity extends SwipeBackActivity {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private PullToRefreshScrollView scrollView;
    private CircleImageView icon;
    private TextView name,teamNameBottom, teamDesc,averageAge,teamMember,teamCredit,time,desc;
    private NoScrollGridView grid;
    private TextView chatCaptain;
    private TextView join;
    /**
     * Team id from the "team_id" intent extra, used by both the detail request and the join
     * application.
     */
    private String team_id;
    /**
     * Last successfully parsed reply. It is null until the first load succeeds, and a failed
     * refresh leaves the previous value in place.
     */
    private TeamDetailWithPlayer teamDetailWithPlayer;
    /**
     * Created anew by each fillView; the grid click handler reads player ids from it by position.
     */
    private TeamPlayerAdapter teamPlayerAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_detail_layout);
        // getExtras() is read without a check, so the launching intent must carry a "team_id"
        // string extra.
        team_id = getIntent().getExtras().getString("team_id");
        // Views must be bound before listeners are attached and before the request is sent,
        // because the response handler calls fillView, which writes to these fields.
        findView();
        initView();
        addListener();
        // false marks the initial load, so the progress dialog is shown.
        getTeamDetail(false);
    }

    private void findView() {
        mIvBack = (ImageView) findViewById(R.id.back);
        mTvTitle = (TextView) findViewById(R.id.title);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        icon = (CircleImageView) findViewById(R.id.icon);
        name = (TextView) findViewById(R.id.name);
        teamNameBottom = (TextView) findViewById(R.id.team_name_bottom);
        teamDesc = (TextView) findViewById(R.id.team_desc);
        averageAge = (TextView) findViewById(R.id.average_age);
        teamMember = (TextView) findViewById(R.id.team_member);
        teamCredit = (TextView) findViewById(R.id.team_credit);
        time = (TextView) findViewById(R.id.time);
        desc = (TextView) findViewById(R.id.desc);
        grid = (NoScrollGridView) findViewById(R.id.grid);
        chatCaptain = (TextView) findViewById(R.id.chat_captain);
        join = (TextView) findViewById(R.id.join);
    }

    private void initView() {
        mTvTitle.setText("球队详情");
    }

    private void addListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A pull reruns the detail request with isPull true; that request's onFinish calls
        // onRefreshComplete to stop the indicator.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getTeamDetail(true);
            }
        });

        chatCaptain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (teamDetailWithPlayer == null){
                    CustomToast.showToast(TeamDetailActivity.this,"请等待页面加载完成或刷新重试");
                }else {
                    PreferenceConfig pref = PreferenceConfig.getPreferenceConfig(TeamDetailActivity.this);
                    // Login is read here straight from the "isLogin" preference, while the join
                    // handler uses LoginUtil.isLogin.
                    if (pref.getBoolean("isLogin", false)) {
                        // The stored user id is compared as a string with the creator id turned
                        // into a string, e.g. "" + 42 gives "42"; a match means the viewer created
                        // the team.
                        if (pref.getString("userid", "").equals("" + teamDetailWithPlayer.getDetails().getCreator_player_id())) {
                            CustomToast.showToast(TeamDetailActivity.this,"不能和自己私信哦");
                        }else {
                            // With an existing IM connection the chat opens at once, addressed to
                            // the creator id and titled with the captain name.
                            if (ImUtil.isConnected){
                                RongIM.getInstance().startPrivateChat(TeamDetailActivity.this, "" + teamDetailWithPlayer.getDetails().getCreator_player_id(), teamDetailWithPlayer.getDetails().getCaptain_name());
                            }else {
                                // Otherwise the stored "imtoken" is used to connect first. The
                                // chat opens only in onSuccess; a bad token or an error is just
                                // logged, so the tap then has no visible effect.
                                RongIM.connect(pref.getString("imtoken", ""), new RongIMClient.ConnectCallback() {
                                    @Override
                                    public void onTokenIncorrect() {
                                        Logger.d("Token 过期");
                                    }

                                    @Override
                                    public void onSuccess(String userId) {
                                        // Records the connection so later taps take the direct
                                        // path above.
                                        ImUtil.setIsConnected(true);
                                        Logger.d("链接成功");
                                        RongIM.getInstance().startPrivateChat(TeamDetailActivity.this, "" + teamDetailWithPlayer.getDetails().getCreator_player_id(), teamDetailWithPlayer.getDetails().getCaptain_name());
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        Logger.d("链接失败");
                                    }
                                });
                            }
                        }
                    } else {
                        LoginUtil.goToLogin(TeamDetailActivity.this);
                    }
                }
            }
        });

        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (teamDetailWithPlayer == null){
                    CustomToast.showToast(TeamDetailActivity.this,"请等待页面加载完成或刷新重试");
                }else {
                    if (LoginUtil.isLogin(TeamDetailActivity.this)){
                        PreferenceConfig pref = PreferenceConfig.getPreferenceConfig(TeamDetailActivity.this);
                        // Same creator check as the chat button; only a non-creator reaches
                        // applyTeam.
                        if (pref.getString("userid", "").equals("" + teamDetailWithPlayer.getDetails().getCreator_player_id())) {
                            CustomToast.showToast(TeamDetailActivity.this,"这是您的球队,不能重复加入");
                        }else {
                            applyTeam();
                        }
                    }else {
                        LoginUtil.goToLogin(TeamDetailActivity.this);
                    }
                }
            }
        });

        //球员列表点击监听
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TeamDetailActivity.this, PlayerDetailActivity.class);
                // position indexes the adapter's player list. Before the first load the grid has
                // no adapter and so no items to click.
                intent.putExtra("player_id","" + teamPlayerAdapter.getPlayersEntities().get(position).getId());
                startActivity(intent);
            }
        });

        //点击头像图片，查看大图
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (teamDetailWithPlayer != null){
                    Intent intent = new Intent(TeamDetailActivity.this, PhotoViewActivity.class);
                    // Only the logo URL is passed, under the "url" extra.
                    intent.putExtra("url", teamDetailWithPlayer.getDetails().getLogo());
                    startActivity(intent);
                }
            }
        });
    }

    private void fillView(){
        // default_team is the placeholder drawable for the logo.
        ImageLoaderHelper.displayImage(teamDetailWithPlayer.getDetails().getLogo(), icon, R.drawable.default_team);
        name.setText(teamDetailWithPlayer.getDetails().getName());
        // teamNameBottom shows the captain's name, not the team name.
        teamNameBottom.setText(teamDetailWithPlayer.getDetails().getCaptain_name());
        teamDesc.setText(teamDetailWithPlayer.getDetails().getSelf_desc());
        // Prefixing "" makes a String, so a numeric result goes to setText(CharSequence) rather
        // than the int overload, which TextView treats as a resource id.
        averageAge.setText(""+teamDetailWithPlayer.getDetails().getAverage_age());
        teamMember.setText(""+teamDetailWithPlayer.getDetails().getPlayer_count());
        teamCredit.setText(""+teamDetailWithPlayer.getDetails().getCredit());
        time.setText(teamDetailWithPlayer.getDetails().getCreate());

        // A fresh adapter on each load replaces the previous player list in the grid.
        teamPlayerAdapter = new TeamPlayerAdapter(this, teamDetailWithPlayer.getDetails().getPlayers());
        grid.setAdapter(teamPlayerAdapter);

    }

    private void getTeamDetail(boolean isPull) {
        // A pull already shows its own header, so the dialog is shown only for the first load;
        // onFinish hides it either way.
        if (!isPull)
            showProgress();
        BaseNetInterface.getTeamDetail(this,team_id,new CustomJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    // getInt throws JSONException when "code" is missing or not numeric. That is
                    // caught below, no toast is shown and the previous data stays.
                    if (response.getInt("code") != 0){
                        CustomToast.showToast(TeamDetailActivity.this,"获取球队详情失败，下拉刷新重试");
                    }else {
                        // The whole reply text, not a sub-object, is parsed with fastjson into the
                        // model.
                        teamDetailWithPlayer = com.alibaba.fastjson.JSONObject.parseObject(response.toString(),TeamDetailWithPlayer.class);
                        fillView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // super.onSuccess runs after the handling above, whatever the code was.
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                Logger.d(responseString);
                CustomToast.showToast(TeamDetailActivity.this,"获取球队详情失败，下拉刷新重试");
            }

            @Override
            public void onFinish() {
                // Closes both the dialog and the pull indicator once the request ends.
                hideProgress();
                scrollView.onRefreshComplete();
                super.onFinish();
            }
        });
    }

    private void applyTeam() {
        showProgress();
        BaseNetInterface.applyTeam(this,team_id,new CustomJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    if (response.getInt("code") != 0){
                        // On a non-zero code the server's "details" string is shown as the
                        // message.
                        CustomToast.showToast(TeamDetailActivity.this,response.getString("details"));
                    }else {
                        CustomToast.showToast(TeamDetailActivity.this,"申请加入成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // A transport failure is only logged; onFinish closes the dialog.
                Logger.d(responseString);
            }

            @Override
            public void onFinish() {
                hideProgress();
                super.onFinish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pending requests registered under this activity are cancelled before the base teardown.
        BaseNetInterface.cancelRequest(this);
        super.onDestroy();
    }
}
