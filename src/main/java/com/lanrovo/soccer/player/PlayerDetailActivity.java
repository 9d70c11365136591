/*
 * Shows one player's profile, fetched by the id passed in the launching intent, and lets the
 * viewer start a private chat with that player or invite them into one of the viewer's teams.
 * onCreate binds the views, wires the listeners and then loads the profile. The loaded userProfile
 * is shared state: the chat, invite and avatar taps do nothing useful until it arrives.
 * Pull-to-refresh reloads the profile without the progress overlay. An invite fetches the viewer's
 * teams once into simpleTeamEntity, offers them in a single-choice dialog and posts the chosen
 * team id for this player.
 */
package com.lanrovo.soccer.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrolin.activity.SwipeBackActivity;
import com.telrolin.util.config.PreferenceConfig;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.customview.CircleImageView;
import com.lanrovo.soccer.model.SimpleTeamEntity;
import com.lanrovo.soccer.model.UserProfile;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.photo.PhotoViewActivity;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.lanrovo.soccer.util.ImUtil;
import com.lanrovo.soccer.util.ImageLoaderHelper;
import com.lanrovo.soccer.util.LoginUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 球员详情
 */

public class PlayerDetailActivity extends SwipeBackActivity {

    /**
     * Read from the extra "player_id" in onCreate, then passed both to the profile lookup and to
     * the invite request as the invitee.
     */
    private String playerId;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private PullToRefreshScrollView mScrollView;
    private CircleImageView mPlayerIcon;
    private TextView mName;
    private ImageView mSexImg;
    private TextView mAge;
    private TextView mPosition;
    private TextView mHeight;
    private TextView mWeight;
    private TextView mCity;
    private TextView mJob;
    private TextView mSelfDesc;
    private TextView mChat;
    private TextView mJoin;


    /**
     * Stays null until the first successful load and is replaced on each successful refresh. While
     * it is null, the chat and invite taps show a "wait or refresh" toast and the avatar tap is
     * ignored.
     */
    private UserProfile userProfile;
    /**
     * The viewer's teams, filled only by getSimpleTeam. showTeamDialog reads it, and so does the
     * positive-button callback when it maps the chosen index back to a team id.
     */
    private SimpleTeamEntity simpleTeamEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_detail_layout);
        // Order matters: findView must run before initView and addListener, which use the bound
        // fields. getPlayerInfo runs last because its callbacks call fillView and
        // mScrollView.onRefreshComplete.
        playerId = getIntent().getExtras().getString("player_id");
        findView();
        initView();
        addListener();
        getPlayerInfo(false);
    }

    private void findView() {
        mIvBack = (ImageView) findViewById(R.id.back);
        mTvTitle = (TextView) findViewById(R.id.title);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        mPlayerIcon = (CircleImageView) findViewById(R.id.player_icon);
        mName = (TextView) findViewById(R.id.name);
        mSexImg = (ImageView) findViewById(R.id.sex_img);
        mAge = (TextView) findViewById(R.id.age);
        mPosition = (TextView) findViewById(R.id.position);
        mHeight = (TextView) findViewById(R.id.height);
        mWeight = (TextView) findViewById(R.id.weight);
        mCity = (TextView) findViewById(R.id.city);
        mJob = (TextView) findViewById(R.id.job);
        mSelfDesc = (TextView) findViewById(R.id.self_desc);
        mChat = (TextView) findViewById(R.id.chat);
        mJoin = (TextView) findViewById(R.id.join);
    }

    private void initView() {
        mTvTitle.setText("球员详情");
    }

    private void addListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userProfile == null) {
                    CustomToast.showToast(PlayerDetailActivity.this, "请等待页面加载完成或刷新重试");
                } else {
                    final PreferenceConfig config = PreferenceConfig.getPreferenceConfig(PlayerDetailActivity.this);
                    if (config.getBoolean("isLogin", false)) {

                        // Compares the logged-in user's stored id with the profile id turned into
                        // text, e.g. id 42 becomes "42". This stops the viewer from messaging
                        // themselves.
                        if (config.getString("userid", "").equals(userProfile.getDetails().getId() + "")) {
                            CustomToast.showToast(PlayerDetailActivity.this, "不能和自己私信哦");
                        } else {
                            // When the chat client is already connected, the chat opens at once.
                            // Otherwise it connects with the stored token first and opens the chat
                            // only in onSuccess. A bad token or a connect error is only logged and
                            // the user sees nothing.
                            if (ImUtil.isConnected) {
                                RongIM.getInstance().startPrivateChat(PlayerDetailActivity.this, userProfile.getDetails().getId() + "", userProfile.getDetails().getName());
                            } else {
                                RongIM.connect(config.getString("imtoken", ""), new RongIMClient.ConnectCallback() {
                                    @Override
                                    public void onTokenIncorrect() {
                                        Logger.d("Token 过期");
                                    }

                                    @Override
                                    public void onSuccess(String userId) {
                                        // Records the connection so later taps skip the connect
                                        // step and open the chat directly.
                                        ImUtil.setIsConnected(true);
                                        Logger.d("链接成功");
                                        RongIM.getInstance().startPrivateChat(PlayerDetailActivity.this, userProfile.getDetails().getId() + "", userProfile.getDetails().getName());
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        Logger.d("链接失败");
                                    }
                                });

                            }
                        }
                    } else {
                        // Chat needs a login, so a logged-out viewer is sent to the login screen
                        // instead.
                        LoginUtil.goToLogin(PlayerDetailActivity.this);
                    }
                }
            }
        });

        mJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userProfile == null) {
                    CustomToast.showToast(PlayerDetailActivity.this, "请等待页面加载完成或刷新重试");
                } else {
                    PreferenceConfig config = PreferenceConfig.getPreferenceConfig(PlayerDetailActivity.this);
                    // Same self-check as the chat button, except an invite does not require the
                    // isLogin flag.
                    if (config.getString("userid", "").equals(userProfile.getDetails().getId() + "")) {
                        CustomToast.showToast(PlayerDetailActivity.this, "不能邀请自己哦");
                    } else {
                        // The team list is fetched on the first tap and kept. Later taps show the
                        // dialog from the kept list without fetching it again, unless it held no
                        // team.
                        if (simpleTeamEntity == null || simpleTeamEntity.getDetails() == null || simpleTeamEntity.getDetails().isEmpty()) {
                            getSimpleTeam();
                        } else {
                            showTeamDialog();
                        }

                    }
                }
            }
        });

        // Passes true so no progress dialog appears over the pull indicator. onFinish stops that
        // indicator whether the reload succeeds or fails.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getPlayerInfo(true);
            }
        });

        mPlayerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full-size avatar, passing its URL under the extra "url".
                if (userProfile != null) {
                    Intent intent = new Intent(PlayerDetailActivity.this, PhotoViewActivity.class);
                    intent.putExtra("url", userProfile.getDetails().getAvatar());
                    startActivity(intent);
                }
            }
        });
    }

    private void showTeamDialog() {
        // Names are added in the same order as the team details. The index the dialog returns
        // therefore points straight at the matching team.
        List<String> nameList = new ArrayList<>();
        for (SimpleTeamEntity.DetailsEntity entity : simpleTeamEntity.getDetails()) {
            nameList.add(entity.getName());
        }
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Index into nameList, which lines up with getDetails(). For example, picking the
                // second name invites with the id of the second team entry.
                int position = getSelectedIndex();
                int teamId = simpleTeamEntity.getDetails().get(position).getId();
                joinTeam(teamId);
                // The invite request is started before the default handling closes the dialog.
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {

                super.onNegativeActionClicked(fragment);
            }
        };

        // The 0 preselects the first team, so confirming without a choice invites into the first
        // listed team.
        builder.items(nameList.toArray(new String[0]), 0).title("请选择球队")

                .positiveAction("确定")
                .negativeAction("取消");

        DialogFragment dialogFragment = DialogFragment.newInstance(builder);
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    private void fillView() {
        // Each missing field shows "未知" ("unknown"). Age and self description are trimmed first,
        // so text made only of spaces counts as missing for them. Height, weight, city and job are
        // not trimmed.
        UserProfile.DetailsEntity detail = userProfile.getDetails();
        ImageLoaderHelper.displayImage(detail.getAvatar(), mPlayerIcon, R.drawable.default_avatar_m_2);
        mName.setText(detail.getName());
        mSexImg.setImageResource(detail.isGender() ? R.drawable.icon_qiuyaun2 : R.drawable.icon_qiuyaun2_girl2);
        if (detail.getAge() == null || detail.getAge().trim().isEmpty()) {
            mAge.setText("未知");
        } else {
            mAge.setText(detail.getAge());
        }

        if (detail.getPosition() == null || detail.getPosition().size() == 0) {
            mPosition.setText("未知");
        } else {
            int size = detail.getPosition().size();
            StringBuilder sb = new StringBuilder();
            // Joins position names with commas and no trailing comma: for three positions A, B, C
            // the separator is added only after i = 0 and i = 1, giving "A,B,C".
            for (int i = 0; i < size; i++) {
                sb.append(detail.getPosition().get(i).getName()).append(i == size - 1 ? "" : ",");
            }
            mPosition.setText(sb.toString());
        }

        if (detail.getHeight() == null || detail.getHeight().isEmpty()) {
            mHeight.setText("未知");
        } else {
            // Adds a unit suffix to the raw text, e.g. "180" becomes "180CM"; weight below gets
            // "KG" the same way.
            mHeight.setText(detail.getHeight() + "CM");
        }

        if (detail.getWeight() == null || detail.getWeight().isEmpty()) {
            mWeight.setText("未知");
        } else {
            mWeight.setText(detail.getWeight() + "KG");
        }

        if (detail.getCity() == null || detail.getCity().isEmpty()) {
            mCity.setText("未知");
        } else {
            mCity.setText(detail.getCity());
        }

        if (detail.getJob() == null || detail.getJob().isEmpty()) {
            mJob.setText("未知");
        } else {
            mJob.setText(detail.getJob());
        }

        if (detail.getSelf_desc() == null || detail.getSelf_desc().trim().isEmpty()) {
            mSelfDesc.setText("这个人很懒，什么也没有留下。");
        } else {
            mSelfDesc.setText(detail.getSelf_desc());
        }
    }

    private void getPlayerInfo(boolean fromPull) {
        // Only the first load shows the progress dialog. A pull reload relies on the pull
        // indicator instead.
        if (!fromPull) {
            showProgress();
        }
        BaseNetInterface.getUserDetail(this, playerId, new CustomJsonHttpResponseHandler(PlayerDetailActivity.this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    // A non-zero "code" shows the server's "details" text as a toast. Code 0
                    // parses the whole response with fastjson into UserProfile and fills the
                    // views. A JSONException, for instance when "code" is absent, is only printed,
                    // and the old profile stays in place.
                    if (response.getInt("code") != 0) {
                        CustomToast.showToast(PlayerDetailActivity.this, response.getString("details"));
                    } else {
                        userProfile = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), UserProfile.class);
                        fillView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the response is handled, whether or not parsing threw.
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                CustomToast.showToast(PlayerDetailActivity.this, "请检查网络连接");
            }

            @Override
            public void onFinish() {
                // Runs after success or failure. It hides the progress dialog even after a pull
                // reload that never showed one, and ends the pull animation.
                hideProgress();
                mScrollView.onRefreshComplete();
                super.onFinish();
            }
        });
    }

    private void joinTeam(int teamId) {
        // Progress is shown before the request is sent here. getSimpleTeam shows it in onStart
        // instead.
        showProgress();
        RequestParams params = new RequestParams();
        // The chosen team goes in as a form parameter, while the invitee is identified by playerId
        // in the call.
        params.put("team_id", teamId);
        BaseNetInterface.teamInvite(this, playerId, params, new CustomJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.d(response.toString());
                try {
                    if (response.getInt("code") != 0) {
                        CustomToast.showToast(PlayerDetailActivity.this, response.getString("details"));
                    } else {
                        CustomToast.showToast(PlayerDetailActivity.this, "邀请成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // Logs the raw failure body, then shows a generic "invite failed, check the
                // network" toast.
                Logger.d(responseString);
                CustomToast.showToast(PlayerDetailActivity.this, "邀请失败,请检查网络连接");
            }

            @Override
            public void onFinish() {
                hideProgress();
                super.onFinish();
            }
        });
    }

    private void getSimpleTeam() {
        RequestParams params = new RequestParams();
        // add appends instead of replacing, so the request carries two "role" values, 8 and 9.
        params.add("role", "8");
        params.add("role", "9");
        Logger.d(params.toString());
        BaseNetInterface.getSimpleTeam(this, params, new CustomJsonHttpResponseHandler(PlayerDetailActivity.this) {
            @Override
            public void onStart() {
                showProgress();
                super.onStart();
            }

            @Override
            public void onFinish() {
                hideProgress();
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    // A non-zero code gets the same "no team yet, create one first" message as an
                    // empty list.
                    if (response.getInt("code") != 0) {
                        CustomToast.showToast(PlayerDetailActivity.this, "暂时没有球队哦,请先创建球队");
                    } else {
                        // Kept even when the list is empty. The join listener then fetches the
                        // list again on the next tap, so a team created meanwhile can appear.
                        simpleTeamEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), SimpleTeamEntity.class);
                        if (simpleTeamEntity.getDetails() == null || simpleTeamEntity.getDetails().isEmpty()) {
                            CustomToast.showToast(PlayerDetailActivity.this, "暂时没有球队哦,请先创建球队");
                        } else {
                            showTeamDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // Unlike getPlayerInfo's failure handler, this one also calls the superclass
                // handler.
                CustomToast.showToast(PlayerDetailActivity.this, "加载球队失败,请检查网络连接");
                super.onFailure(statusCode, responseString, throwable);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Called before super.onDestroy, with the same activity that every request in this class
        // was started with.
        BaseNetInterface.cancelRequest(this);
        super.onDestroy();
    }
}
