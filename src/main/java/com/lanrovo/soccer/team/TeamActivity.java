/*
 * Shows one team's profile on a pull-to-zoom screen and links to its members, news, chat and edit
 * screens. onCreate reads the team id and role from the intent, registers a receiver for
 * team-change broadcasts, builds the views and starts a detail request. A successful reply is
 * stored in infoEntity and drawn by fillView. infoEntity is shared by the request callbacks, the
 * receiver and the click handlers, and the handlers treat null as "no team data yet". onResume
 * asks the server which teams have new news and toggles a dot on the news block, and onDestroy
 * unregisters the receiver and cancels requests.
 */
package com.lanrovo.soccer.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.activity.SwipeBackActivity;
import com.telrolin.util.config.PreferenceConfig;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.customview.CircleImageView;
import com.lanrovo.soccer.model.RedPointEntity;
import com.lanrovo.soccer.model.Team_infoEntity;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.lanrovo.soccer.util.ImUtil;
import com.lanrovo.soccer.util.ImageLoaderHelper;
import com.ecloud.pulltozoomview.PullToZoomBase;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamActivity extends SwipeBackActivity {

    private PullToZoomScrollViewEx mScrollView;
    private View mHeadView;
    private CircleImageView mTeamIcon;
    private TextView mTeamNameTop;
    private TextView mTeamNameBottom;
    private TextView mTeamDesc;
    private TextView mTeamCaptain;
    private View mZoomView;
    private View mContentView;
    private ProgressBar mProgressBar;

    private TextView mTeamAverage;
    private TextView mTeamMember;
    private TextView mTeamCredit;

    private RelativeLayout mTeamPlayer;
    private RelativeLayout mTeamNews;
    private RelativeLayout mTeamDressRoom;
    private RelativeLayout mTeamDate;

    /**
     * Latest team details, replaced whole by a successful getTeamDetail reply or a "modifyteam"
     * broadcast. It stays null until one of those arrives, and each guarded click handler then
     * shows a toast instead of navigating.
     */
    private Team_infoEntity infoEntity;
    /**
     * Role from the intent, -2 when the extra is absent; it is passed on unchanged to the members
     * and create screens.
     */
    private int role;
    /**
     * Team id from the intent, "" when absent; it is sent with the detail request and compared as
     * a string against the red-point ids.
     */
    private String team_id;

    private TextView mTVTitle;
    private ImageView mIVBack;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private TeamReceiver teamReceiver;
    private RedPointEntity redPointEntity;
    private View mTeamNewsPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_mine_layout);
        role = getIntent().getExtras().getInt("role", -2);
        team_id = getIntent().getExtras().getString("team_id", "");
        // Only the two team actions are added to the filter, so onReceive never sees any other
        // action.
        teamReceiver=new TeamReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("modifyteam");
        intentFilter.addAction("dismissteam");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the flag constant
        // only exists from API 33, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(teamReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(teamReceiver, intentFilter);
        }
        // findView must run first because initView and addListener use the fields it sets, and
        // getTeamDetail comes last so fillView has views to write into.
        findView();
        initView();
        addListener();
        getTeamDetail();

    }

    @Override
    public void onResume() {
        // Runs on every resume, so the news dot is refreshed after returning from the news screen.
        getRedPoint();
        super.onResume();
    }

    private void findView() {
        mIVBack = (ImageView) findViewById(R.id.back);
        mTVTitle = (TextView) findViewById(R.id.title);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mScrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);

        // The header, zoom and content layouts are inflated without a parent; initView hands them
        // to the scroll view, which attaches them.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.team_head_view, null, false);
        mTeamIcon = (CircleImageView) mHeadView.findViewById(R.id.team_icon);
        mTeamNameTop = (TextView) mHeadView.findViewById(R.id.team_name_top);
        mTeamNameBottom = (TextView) mHeadView.findViewById(R.id.team_name_bottom);
        mTeamDesc = (TextView) mHeadView.findViewById(R.id.team_desc);
        mTeamCaptain = (TextView) mHeadView.findViewById(R.id.captain);

        mZoomView = LayoutInflater.from(this).inflate(R.layout.team_zoom_view, null, false);

        mContentView = LayoutInflater.from(this).inflate(R.layout.team_content_view, null, false);
        mTeamAverage = (TextView) mContentView.findViewById(R.id.average_age);
        mTeamMember = (TextView) mContentView.findViewById(R.id.team_member);
        mTeamCredit = (TextView) mContentView.findViewById(R.id.team_credit);
        mTeamPlayer = (RelativeLayout) mContentView.findViewById(R.id.team_player_block);
        mTeamNews = (RelativeLayout) mContentView.findViewById(R.id.team_news_block);
        mTeamDressRoom = (RelativeLayout) mContentView.findViewById(R.id.team_dressroom_block);
        mTeamDate = (RelativeLayout) mContentView.findViewById(R.id.team_date_block);
        // Dot on the news block, toggled by getRedPoint.
        mTeamNewsPoint=mContentView.findViewById(R.id.team_news_point);
    }

    private void initView() {
        // A transparent top bar lets the zoom header show through.
        findViewById(R.id.top_bg).setBackgroundColor(Color.TRANSPARENT);
        mTVTitle.setText("球队管理");

        // The scroll view hosts all three inflated layouts: the header with icon and names, the
        // zoomable background, and the content with stats and links.
        mScrollView.setHeaderView(mHeadView);
        mScrollView.setScrollContentView(mContentView);
        mScrollView.setZoomView(mZoomView);

        final RelativeLayout layout = (RelativeLayout) mHeadView.findViewById(R.id.rela);
        ViewTreeObserver observer = layout.getViewTreeObserver();
        // The header height is only known after layout, so this listener measures it once and then
        // removes itself so later layouts do not reset the header params.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = layout.getViewTreeObserver();
                // Before API 16 the removal method has the older name
                // removeGlobalOnLayoutListener.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);

                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
                int height = layout.getHeight();
                Logger.d("" + height);
                LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                // Fixes the header to the measured height of the inner layout, e.g. 600 px
                // measured gives a full-width, 600 px high header.
                mScrollView.setHeaderLayoutParams(headerParams);
            }
        });

        if (infoEntity != null) {
            fillView();
        }
    }

    /**
     * Copies fields of infoEntity.getDetails() into the views. Null text becomes "" and null
     * numbers become "0", so a partly filled reply still renders.
     */
    private void fillView() {
        if (infoEntity != null) {
            ImageLoaderHelper.displayImage(infoEntity.getDetails().getLogo(), mTeamIcon, R.drawable.default_team);
            mTeamNameTop.setText(infoEntity.getDetails().getName() == null ? "" : infoEntity.getDetails().getName());
            mTeamNameBottom.setText(infoEntity.getDetails().getName() == null ? "" : infoEntity.getDetails().getName());
            mTeamDesc.setText(infoEntity.getDetails().getSelf_desc() == null ? "" : infoEntity.getDetails().getSelf_desc());
            // When self_desc is null the placeholder string resource is shown; otherwise the
            // captain name gets a dash prefix, e.g. captain "A" becomes "————A".
            mTeamCaptain.setText(infoEntity.getDetails().getSelf_desc() == null ? getString(R.string.team_desc_empty) : "————" + infoEntity.getDetails().getCaptain_name());

            mTeamAverage.setText(infoEntity.getDetails().getAverage_age() == null ? "0" : infoEntity.getDetails().getAverage_age());
            mTeamMember.setText(infoEntity.getDetails().getPlayer_count() == null ? "0" : infoEntity.getDetails().getPlayer_count());
            mTeamCredit.setText(infoEntity.getDetails().getCredit() == null ? "0" : infoEntity.getDetails().getCredit());

        }
    }

    private void addListener() {
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Releasing a pull re-requests the details, but only after a first load has succeeded.
        mScrollView.setOnPullZoomListener(new PullToZoomBase.OnPullZoomListener() {
            @Override
            public void onPullZooming(int newScrollValue) {
            }

            @Override
            public void onPullZoomEnd() {
                if (infoEntity != null) {
                    // Shown here as well as in onStart so the bar appears as soon as the pull
                    // ends.
                    mProgressBar.setVisibility(View.VISIBLE);
                    getTeamDetail();
                }
            }
        });
        // Dress room goes through checkUserTeam, which asks the server about membership before any
        // chat is opened.
        mTeamDressRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoEntity != null) {
                    checkUserTeam();
                } else {
                    CustomToast.showToast(TeamActivity.this, "您已经不属于该球队,请先创建或加入球队");
                }
            }
        });
        mTeamNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoEntity != null) {
                    Intent intent = new Intent(TeamActivity.this, TeamTrendsActivity.class);
                    // Uses the id from the loaded details rather than the team_id field.
                    intent.putExtra("team_id", infoEntity.getDetails().getId());
                    startActivity(intent);
                } else {
                    CustomToast.showToast(TeamActivity.this, "您已经不属于该球队,请先创建或加入球队");
                }
            }
        });
        mTeamPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoEntity != null) {
                    Intent intent = new Intent(TeamActivity.this, TeamMembersActivity.class);
                    intent.putExtra("team_id", infoEntity.getDetails().getId());
                    intent.putExtra("role", role);
                    startActivity(intent);
                } else {
                    CustomToast.showToast(TeamActivity.this, "您已经不属于该球队,请先创建或加入球队");
                }
            }
        });
        mTeamIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoEntity != null) {
                    Intent intent = new Intent(TeamActivity.this, TeamCreateActivity.class);
                    // The whole entity is sent as an extra; the receiver below reads it back with
                    // getSerializableExtra under the key "info".
                    intent.putExtra("teaminfo", infoEntity);
                    intent.putExtra("role", role);
                    startActivity(intent);
                } else {
                    CustomToast.showToast(TeamActivity.this, "您已经不属于该球队,请先创建或加入球队");
                }
            }
        });
        mTeamDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date block only shows a toast and opens nothing.
                CustomToast.showToast(TeamActivity.this, "暂未开放，敬请期待");
            }
        });
    }


    /**
     * 查询球队更新状态
     */
    private void getRedPoint()
    {
        // Collects, as strings, the ids of teams whose isRecord is true and shows the dot only if
        // team_id is among them. For example, teams {5, true} and {7, false} give ids ["5"], so
        // team_id "5" shows the dot and "7" hides it. An empty or null team list hides it, and a
        // non-zero code leaves it unchanged.
        BaseNetInterface.checkRedPoint(this, new CustomJsonHttpResponseHandler(this)
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                Logger.json(response.toString());
                try
                {
                    if (response.getInt("code") == 0)
                    {
                        redPointEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), RedPointEntity.class);
                        if (redPointEntity.getDetails().getTeams() != null && redPointEntity.getDetails().getTeams().size() > 0)
                        {
                            List<String> ids = new ArrayList<>();
                            for (RedPointEntity.DetailsEntity.TeamsEntity team : redPointEntity.getDetails().getTeams())
                            {
                                if (team.isRecord())
                                {
                                    // Appending "" turns the id into a String so contains can
                                    // match it against the String team_id.
                                    ids.add(team.getTeam_id()+"");
                                }
                            }
                            mTeamNewsPoint.setVisibility(ids.contains(team_id) ? View.VISIBLE : View.GONE);
                            fillView();
                        } else {
                            mTeamNewsPoint.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // The parent handler is called after local handling; a failed request is ignored
                // and the dot keeps its state.
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable)
            {

            }
        });
    }

    /**
     * onStart shows the progress bar and onFinish hides it, so it covers both the first load and
     * pull-to-refresh. A non-zero code only logs the server's details text, and infoEntity keeps
     * its previous value.
     */
    private void getTeamDetail() {
        BaseNetInterface.getTeamDetail(this, team_id, new CustomJsonHttpResponseHandler(this) {
            @Override
            public void onStart() {
                mProgressBar.setVisibility(View.VISIBLE);
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    if (response.getInt("code") == 0) {
                        infoEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), Team_infoEntity.class);
                        fillView();
                    } else {
                        Logger.d(response.getString("details"));
                    }
                } catch (Exception e) {
                    // Catches any Exception, so a bad field or parse error is logged instead of
                    // crashing the screen.
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFinish() {
                mProgressBar.setVisibility(View.GONE);
                super.onFinish();
            }
        });
    }


    /**
     * showProgress runs before the request and hideProgress runs in onFinish. Code 0 opens the
     * team's group chat, code 4000 shows a fixed message, and any other code shows the server's
     * details text. The chat needs a non-empty IM group id. If the IM client is not yet connected
     * it first connects with the stored token and opens the chat only once that succeeds.
     */
    private void checkUserTeam() {
        showProgress();
        BaseNetInterface.checkUserBelongToTeam(this, infoEntity.getDetails().getId(), new CustomJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    if (response.getInt("code") == 0) {
                        if (infoEntity.getDetails().getIM_group_id() == null || infoEntity.getDetails().getIM_group_id().isEmpty()) {
                            CustomToast.showToast(TeamActivity.this, "进入聊天室失败");
                            return;
                        }
                        if (ImUtil.isConnected) {
                            RongIM.getInstance().startGroupChat(TeamActivity.this, infoEntity.getDetails().getIM_group_id(), infoEntity.getDetails().getName());
                        } else {
                            PreferenceConfig preferenceConfig = PreferenceConfig.getPreferenceConfig(TeamActivity.this);
                            // Token saved under "imtoken"; "" when none was stored.
                            String token = preferenceConfig.getString("imtoken", "");
                            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                                @Override
                                public void onTokenIncorrect() {
                                    Logger.d("Token 过期");

                                }

                                @Override
                                public void onSuccess(String userId) {
                                    // Marks the client connected so later taps skip connect and
                                    // open the chat directly.
                                    ImUtil.setIsConnected(true);
                                    Logger.d("链接成功");
                                    // Reads infoEntity when the callback fires, so it uses
                                    // whatever details are current at that moment.
                                    RongIM.getInstance().startGroupChat(TeamActivity.this, infoEntity.getDetails().getIM_group_id(), infoEntity.getDetails().getName());
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    Logger.d("链接失败");
                                }
                            });
                        }
                    } else if (response.getInt("code") == 4000) {
                        CustomToast.showToast(TeamActivity.this, "您已经被队长踢出该队");
                    } else {
                        CustomToast.showToast(TeamActivity.this, response.getString("details"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {

            }

            @Override
            public void onFinish() {
                hideProgress();
                super.onFinish();
            }
        });
    }


    /**
     * "dismissteam" closes this screen, and "modifyteam" swaps in the entity sent as the "info"
     * extra and redraws.
     */
    private class TeamReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action=intent.getAction();
            switch (action)
            {
                case "dismissteam":
                    finish();
                    break;
                case "modifyteam":

                    infoEntity= (Team_infoEntity) intent.getSerializableExtra("info");
                    fillView();
                    break;
            }
        }
    }


    @Override
    public void onDestroy()
    {
       // Undoes the registration from onCreate, so no broadcast reaches a destroyed activity.
       unregisterReceiver(teamReceiver);
        // Passes this activity, the same context given to every request above, so BaseNetInterface
        // can cancel those still running.
        BaseNetInterface.cancelRequest(this);
        super.onDestroy();
    }
}
