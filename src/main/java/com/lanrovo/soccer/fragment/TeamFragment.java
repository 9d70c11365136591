/*
 * Shows the user's teams in a pull-to-refresh list, or suggested teams when the user belongs to
 * none. onCreateView registers a broadcast receiver, binds the title bar and list, wires the
 * listeners and starts the first load. getTeamList fetches the list and parses it into
 * teamV2Entity, then either builds the adapter (fillListView) or updates the existing one
 * (refreshListView). Broadcasts for team creation, dismissal or change, and for login or logout,
 * each trigger a fresh load. Tapping a row opens the team page for the user's own teams or the
 * detail page for recommended and nearby ones, and the plus button opens team creation after a
 * login check.
 */
package com.lanrovo.soccer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.activity.BaseFragment;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.model.TeamV2Entity;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.team.TeamActivity;
import com.lanrovo.soccer.team.TeamCreateActivity;
import com.lanrovo.soccer.team.TeamDetailActivity;
import com.lanrovo.soccer.team.adapter.TeamAdapter;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.lanrovo.soccer.util.LoginUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orhanobut.logger.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamFragment extends BaseFragment {
    private ImageView mIVBack;
    private ImageView mIVAction;
    private TextView mTVTitle;
    private PullToRefreshListView mListview;

    private TeamAdapter adapter;
    /**
     * Last successfully parsed response. It is replaced on each successful load and read by both
     * list-building methods, which expect getDetails() to be non-null.
     */
    private TeamV2Entity teamV2Entity;

    private final int PULLCOMPLETE = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PULLCOMPLETE)
                mListview.onRefreshComplete();
        }
    };

    /**
     * A new receiver is created for each view, so the one being unregistered in onDestroyView is
     * always the one this view registered.
     */
    private TeamReceiver teamReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_team_layout, container, false);
        Logger.t("Tab").d("TeamFragment onCreateView");

        // The receiver is registered on the activity, not the fragment, so it must be unregistered
        // in onDestroyView or it outlives this view.
        teamReceiver = new TeamReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("createteam");
        intentFilter.addAction("dismissteam");
        intentFilter.addAction("modifyteam");
        intentFilter.addAction("loginsuccessbroadcast");
        intentFilter.addAction("logoutsuccess");
        getActivity().registerReceiver(teamReceiver, intentFilter);

        findView(view);
        initView();
        addListener();
        getTeamList(false);
        return view;
    }


    private void findView(View v) {
        mIVBack = (ImageView) v.findViewById(R.id.back);
        mIVAction = (ImageView) v.findViewById(R.id.action);
        mTVTitle = (TextView) v.findViewById(R.id.title);

        mListview = (PullToRefreshListView) v.findViewById(R.id.list_view);
    }

    private void initView() {
        mIVBack.setVisibility(View.INVISIBLE);
        mTVTitle.setText("球队");
        mIVAction.setImageResource(R.drawable.icon_plus);
        mIVAction.setVisibility(View.VISIBLE);
    }

    // 监听器
    private void addListener() {

        mIVAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to the login screen instead of the creation
                // screen.
                if (!LoginUtil.isLogin(getActivity())) {
                    LoginUtil.goToLogin(getActivity());
                } else {
                    // 创建球队界面
                    Intent intent = new Intent(getActivity(), TeamCreateActivity.class);
                    startActivity(intent);
                }
            }
        });

        //下拉刷新的方法
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passes true so that no progress dialog is drawn over the pull indicator.
                getTeamList(true);
            }
        });

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The adapter is indexed one below the list position, because the pull-to-refresh
                // list counts one extra row ahead of the adapter's items.
                Object entity = adapter.getItem(position - 1);
                // Creator, admin and player rows are teams the user belongs to, and they open
                // TeamActivity with the team id and the user's role. Recommend and nearby rows
                // open TeamDetailActivity with the id only. Any other item type does nothing.
                if (entity instanceof TeamV2Entity.DetailsEntity.CreatorEntity) {    // 创建的球队
                    TeamV2Entity.DetailsEntity.CreatorEntity v2Entity = (TeamV2Entity.DetailsEntity.CreatorEntity) entity;
                    Intent intent = new Intent(getActivity(), TeamActivity.class);
                    intent.putExtra("team_id", v2Entity.getId());
                    intent.putExtra("role", v2Entity.getRole());
                    startActivity(intent);
                } else if (entity instanceof TeamV2Entity.DetailsEntity.AdminEntity) {
                    TeamV2Entity.DetailsEntity.AdminEntity v2Entity = (TeamV2Entity.DetailsEntity.AdminEntity) entity;
                    Intent intent = new Intent(getActivity(), TeamActivity.class);
                    intent.putExtra("team_id", v2Entity.getId());
                    intent.putExtra("role", v2Entity.getRole());
                    startActivity(intent);
                } else if (entity instanceof TeamV2Entity.DetailsEntity.PlayerEntity) {
                    TeamV2Entity.DetailsEntity.PlayerEntity v2Entity = (TeamV2Entity.DetailsEntity.PlayerEntity) entity;
                    Intent intent = new Intent(getActivity(), TeamActivity.class);
                    intent.putExtra("team_id", v2Entity.getId());
                    intent.putExtra("role", v2Entity.getRole());
                    startActivity(intent);
                } else if (entity instanceof TeamV2Entity.DetailsEntity.RecommendEntity) {
                    TeamV2Entity.DetailsEntity.RecommendEntity v2Entity = (TeamV2Entity.DetailsEntity.RecommendEntity) entity;
                    Intent intent = new Intent(getActivity(), TeamDetailActivity.class);
                    intent.putExtra("team_id", v2Entity.getId());
                    startActivity(intent);
                } else if (entity instanceof TeamV2Entity.DetailsEntity.NearbyEntity) {
                    TeamV2Entity.DetailsEntity.NearbyEntity v2Entity = (TeamV2Entity.DetailsEntity.NearbyEntity) entity;
                    Intent intent = new Intent(getActivity(), TeamDetailActivity.class);
                    intent.putExtra("team_id", v2Entity.getId());
                    startActivity(intent);
                }
            }
        });

    }


    /**
     * Builds the first adapter for this view. The list is in "mine" mode if the user holds any
     * team as creator, admin or player, and in "suggest" mode otherwise. A null list counts as
     * zero.
     */
    private void fillListView() {
        int adminCount;
        int playerCount;
        int creatorCount;
        if (teamV2Entity.getDetails().getAdmin() == null) {
            adminCount = 0;
        } else {
            adminCount = teamV2Entity.getDetails().getAdmin().size();
        }
        if (teamV2Entity.getDetails().getPlayer() == null) {
            playerCount = 0;
        } else {
            playerCount = teamV2Entity.getDetails().getPlayer().size();
        }
        if (teamV2Entity.getDetails().getCreator() == null) {
            creatorCount = 0;
        } else {
            creatorCount = teamV2Entity.getDetails().getCreator().size();
        }
        // For example, admin null (0), player with 2 entries and creator empty (0) give 2 > 0, so
        // TYPE_MINE is used. If all three are null, the sum is 0 and TYPE_SUGGEST is used.
        if (adminCount + playerCount + creatorCount > 0) {
            adapter = new TeamAdapter(getActivity(), teamV2Entity, TeamAdapter.TYPE_MINE);
        } else {
            adapter = new TeamAdapter(getActivity(), teamV2Entity, TeamAdapter.TYPE_SUGGEST);
        }
        mListview.setAdapter(adapter);
    }

    /**
     * Applies the same mine/suggest rule as fillListView, but keeps the existing adapter. It swaps
     * in the new data and type and then notifies the list, so a user who leaves their last team
     * switches to suggestions without a new adapter.
     */
    private void refreshListView() {
        int adminCount;
        int playerCount;
        int creatorCount;
        if (teamV2Entity.getDetails().getAdmin() == null) {
            adminCount = 0;
        } else {
            adminCount = teamV2Entity.getDetails().getAdmin().size();
        }
        if (teamV2Entity.getDetails().getPlayer() == null) {
            playerCount = 0;
        } else {
            playerCount = teamV2Entity.getDetails().getPlayer().size();
        }
        if (teamV2Entity.getDetails().getCreator() == null) {
            creatorCount = 0;
        } else {
            creatorCount = teamV2Entity.getDetails().getCreator().size();
        }
        adapter.setTeamV2Entity(teamV2Entity);
        if (adminCount + playerCount + creatorCount > 0) {
            adapter.setTeamType(TeamAdapter.TYPE_MINE);
        } else {
            adapter.setTeamType(TeamAdapter.TYPE_SUGGEST);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the team list from the server. isFromPull is true only for pull-to-refresh, where the
     * list's own indicator replaces the progress dialog.
     */
    private void getTeamList(boolean isFromPull) {
        if (!isFromPull)
            showProgress();
        BaseNetInterface.getMyTeamList(getActivity(), new CustomJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onFinish() {
                // onFinish runs after success or failure, so both the pull indicator and the
                // dialog close either way.
                mListview.onRefreshComplete();
                hideProgress();
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.json(response.toString());
                try {
                    // A code of 0 marks success. Any other value shows a toast and leaves the
                    // previous list on screen.
                    if (response.getInt("code") != 0) {
                        CustomToast.showToast(getActivity(), "加载球队失败");
                    } else {
                        // org.json is used only to read the code. fastjson then maps the whole
                        // body onto TeamV2Entity.
                        teamV2Entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), TeamV2Entity.class);
                        // The adapter is null until the first successful load of this view.
                        if (adapter == null)
                            fillListView();
                        else
                            refreshListView();
                    }
                } catch (JSONException e) {
                    CustomToast.showToast(getActivity(), "加载球队失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                Logger.d(responseString + " " + statusCode);
                CustomToast.showToast(getActivity(), "加载球队失败");
            }
        });
    }

    /**
     * The view can be destroyed and made again while the fragment lives on. onCreateView then
     * registers a new receiver, and its list gets an adapter from fillListView.
     */
    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(teamReceiver);
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Asks the network layer to cancel requests made with this activity as context.
        BaseNetInterface.cancelRequest(getActivity());
        super.onDestroy();
    }

    private class TeamReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every registered action reloads the list with the progress dialog shown.
            getTeamList(false);
        }
    }
}
