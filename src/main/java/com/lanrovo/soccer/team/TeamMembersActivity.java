/*
 * Shows the members of the team whose team_id arrives in the launching intent, in a swipe-menu
 * list inside a pull-to-refresh scroll view. onCreate binds the views, installs the per-row swipe
 * menus and the listeners, then loads the members through BaseNetInterface.getTeamMembers with a
 * progress dialog. A pull-down refresh sends the same request 300 ms later through the Handler,
 * without the dialog. Each response is parsed with fastjson into the shared player field, which
 * the fill methods read to build or extend the TeamMemberAdapter. Tapping a row opens
 * PlayerDetailActivity, and the kick action on rows of view type 1 asks the server to remove that
 * player and drops the row on success.
 */
package com.lanrovo.soccer.team;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.telrolin.activity.BaseFragmentActivity;
import com.telrolin.util.core.ScreenUtil;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.model.Player;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.player.PlayerDetailActivity;
import com.lanrovo.soccer.team.adapter.TeamMemberAdapter;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamMembersActivity extends BaseFragmentActivity {

    private ImageView mIVBack;

    private TextView mTVTitle;

    private ImageView mIVAction;

    private PullToRefreshScrollView mScrollView;

    private SwipeMenuListView mListview;

    /**
     * Holds the most recently parsed response; getPlayerList and getMorePlayer both overwrite it
     * just before calling their fill method, so each fill method reads the page that arrived last.
     */
    private Player player;

    /**
     * Null until the first load that returns rows; after that, each such full load replaces it
     * with a new instance, and the click, kick and append paths all index into its entity list.
     */
    private TeamMemberAdapter adapter;

    private String team_id;

    /**
     * Passed unchanged to TeamMemberAdapter; it is -2 when the intent carries no "role" extra.
     */
    private int role;

    /**
     * Message codes for the handler below: PULLCOMPLETE only ends the refresh animation, while
     * PULLREFRESH reloads the member list.
     */
    private final int PULLCOMPLETE = 0;

    private final int PULLREFRESH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_member_layout);
        // getExtras() has to return a bundle, so the launching intent must carry at least one
        // extra; a missing "team_id" leaves team_id null, and that null is then sent with every
        // request.
        role = getIntent().getExtras().getInt("role", -2);
        team_id = getIntent().getExtras().getString("team_id");
        // The views must be bound before initView and addListener use them, and the menu creator
        // is installed before the first load, so rows built by the adapter get their menus.
        findView();
        initView();
        addListener();
        getPlayerList(false);
    }

    private void findView() {
        mIVBack = (ImageView) findViewById(R.id.back);
        mIVAction = (ImageView) findViewById(R.id.action);
        mTVTitle = (TextView) findViewById(R.id.title);
        mListview = (SwipeMenuListView) findViewById(R.id.list_view);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
    }

    private void initView() {
        mTVTitle.setText("球员列表");
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Menus are chosen by the view type the adapter reports for a row. Type 0 gets the
                // number and position items. Type 1 gets the same two plus the kick item, so the
                // kick item sits at index 2 only on type 1 rows. Any other type gets an empty
                // menu.
                switch (menu.getViewType()) {
                    case 0:
                        // 创建号码
                        SwipeMenuItem itemNumber = new SwipeMenuItem(getApplicationContext());
                        itemNumber.setBackground(new ColorDrawable(Color.rgb(0xE5, 0xE8, 0xE9)));
                        // Widths are converted from dp, so a type 0 menu is 70 + 70 = 140 dp wide
                        // and a type 1 menu is 140 + 60 = 200 dp.
                        itemNumber.setWidth(ScreenUtil.dip2px(TeamMembersActivity.this, 70));
                        itemNumber.setTitle("分配号码");
                        itemNumber.setTitleColor(0xff01a5e0);
                        itemNumber.setTitleSize(14);
                        menu.addMenuItem(itemNumber);

                        // 创建位置
                        SwipeMenuItem itemPosition = new SwipeMenuItem(getApplicationContext());
                        itemPosition.setBackground(new ColorDrawable(Color.rgb(0xB6, 0xCA, 0xE0)));
                        itemPosition.setWidth(ScreenUtil.dip2px(TeamMembersActivity.this, 70));
                        itemPosition.setTitle("分配位置");
                        itemPosition.setTitleColor(Color.WHITE);
                        itemPosition.setTitleSize(14);
                        menu.addMenuItem(itemPosition);
                        break;

                    case 1:
                        // 创建号码
                        SwipeMenuItem itemNumber1 = new SwipeMenuItem(getApplicationContext());
                        itemNumber1.setBackground(new ColorDrawable(Color.rgb(0xE5, 0xE8, 0xE9)));
                        itemNumber1.setWidth(ScreenUtil.dip2px(TeamMembersActivity.this, 70));
                        itemNumber1.setTitle("分配号码");
                        itemNumber1.setTitleColor(0xff01a5e0);
                        itemNumber1.setTitleSize(14);
                        menu.addMenuItem(itemNumber1);

                        // 创建位置
                        SwipeMenuItem itemPosition1 = new SwipeMenuItem(getApplicationContext());
                        itemPosition1.setBackground(new ColorDrawable(Color.rgb(0xB6, 0xCA, 0xE0)));
                        itemPosition1.setWidth(ScreenUtil.dip2px(TeamMembersActivity.this, 70));
                        itemPosition1.setTitle("分配位置");
                        itemPosition1.setTitleColor(Color.WHITE);
                        itemPosition1.setTitleSize(14);
                        menu.addMenuItem(itemPosition1);

                        // 创建delete item
                        SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x3b, 0x30)));
                        deleteItem.setWidth(ScreenUtil.dip2px(TeamMembersActivity.this, 60));
                        deleteItem.setTitle("踢出");
                        deleteItem.setTitleColor(Color.WHITE);
                        deleteItem.setTitleSize(14);
                        menu.addMenuItem(deleteItem);

                        break;
                }

            }
        };
        mListview.setMenuCreator(swipeMenuCreator);
    }

    private void addListener() {
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // An open swipe menu is closed first. The reload then runs 300 ms later through
                // the handler, so the menu has already begun closing when the rows change.
                SwipeMenuLayout mTouchView = mListview.getmTouchView();
                if (mTouchView != null && mTouchView.isOpen()) {
                    mTouchView.smoothCloseMenu();
                }
                handler.sendEmptyMessageDelayed(PULLREFRESH, 300);
            }
        });

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TeamMembersActivity.this, PlayerDetailActivity.class);
                // position indexes the adapter's entity list directly. The id becomes a String by
                // concatenation, so PlayerDetailActivity receives "player_id" as a string extra.
                intent.putExtra("player_id", "" + adapter.getEntities().get(position).getId());
                startActivity(intent);
            }
        });

        mListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                Logger.d("Delete menu item clicked, position:" + position + " index:" + index);

                // Only the kick item (index 2 on a type 1 row) triggers a request here. The number
                // and position items on either view type are logged and otherwise ignored.
                switch (menu.getViewType()) {
                    case 1:
                        switch (index) {
                            case 2:
                                removePlayer("" + adapter.getEntities().get(position).getId(), position);
                                break;
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 请求成功
     */
    private void fillListView(){
        // A new adapter is built instead of updating the old one, so a full load replaces every
        // row, including rows that fillListviewMore appended earlier.
        adapter = new TeamMemberAdapter(this, player.getDetails().getResults(), role);
        mListview.setAdapter(adapter);
    }

    /**
     * 加载
     */
    private void fillListviewMore(){
        // Appends the latest parsed page to the current adapter's list. This requires an adapter
        // that fillListView has already built.
        adapter.getEntities().addAll(player.getDetails().getResults());
        adapter.notifyDataSetChanged();
    }

    private void getPlayerList(boolean isFromPull) {
        // Pull refreshes already show the pull indicator, so the progress dialog is shown only for
        // the first load; onFinish hides it in both cases.
        if (!isFromPull){
            showProgress();
        }
        BaseNetInterface.getTeamMembers(TeamMembersActivity.this, team_id, new CustomJsonHttpResponseHandler(TeamMembersActivity.this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.json(response.toString());
                try {
                    // Code 4000 means the user was kicked out of the team: the toast says so, and
                    // a "dismissteam" broadcast goes out. Any other non-zero code, or an empty
                    // result list, leaves the current rows as they are and only shows a toast.
                    if (response.getInt("code") != 0) {
                        if (response.getInt("code") == 4000) {
                            CustomToast.showToast(TeamMembersActivity.this, "您已经被队长踢出该球队，无权查看球队成员");
                            sendBroadcast(new Intent("dismissteam"));
                        } else {
                            CustomToast.showToast(TeamMembersActivity.this, "已经没有更多信息了");
                        }
                    } else {
                        // The response is parsed a second time, with fastjson, into Player. Any
                        // exception from this point on, for example when getDetails() returns
                        // null, is caught and only printed, and the rows stay unchanged.
                        player = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), Player.class);
                        if (player.getDetails().getResults() != null && player.getDetails().getResults().size()>0){
                            fillListView();
                        }else{
                            CustomToast.showToast(TeamMembersActivity.this, "已经没有更多信息了");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                CustomToast.showToast(TeamMembersActivity.this, "加载球队失败，请确认网路链接。");
                Logger.d(responseString);
            }

            @Override
            public void onFinish() {
                // onFinish follows either a success or a failure, so the dialog and the pull
                // indicator are cleared after every outcome.
                hideProgress();
                mScrollView.onRefreshComplete();
                super.onFinish();
            }
        });
    }

    /**
     * Fetches the page at the given url and appends it to the current rows. Unlike getPlayerList,
     * it reads the code from the parsed Player, and code 4000 gets no special handling: any
     * non-zero code only shows a failure toast. An empty page leaves the rows as they are.
     */
    private void getMorePlayer(String url){
        BaseNetInterface.getNextPage(this, url, new CustomJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.d(response.toString());
                try {
                    player = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), Player.class);
                    if (player.getCode()==0){
                        if (player.getDetails().getResults() != null && player.getDetails().getResults().size()>0){
                            fillListviewMore();
                        }else{
                            CustomToast.showToast(TeamMembersActivity.this, "已经没有更多信息了");
                        }
                    }else{
                        CustomToast.showToast(TeamMembersActivity.this, "加载球队失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                CustomToast.showToast(TeamMembersActivity.this, "加载球队失败，请确认网路链接。");
                Logger.d(responseString);
            }

            @Override
            public void onFinish() {
                hideProgress();
                mScrollView.onRefreshComplete();
                super.onFinish();
            }
        });
    }

    /**
     * position is the row index captured when the kick item was tapped. It is used unchanged when
     * the response arrives, to remove that entry from the adapter's list.
     */
    private void removePlayer(String player_id, final int position){
        showProgress();
        RequestParams params = new RequestParams();
        params.put("player_id", player_id);
        BaseNetInterface.removePlayer(TeamMembersActivity.this, team_id, params, new CustomJsonHttpResponseHandler(TeamMembersActivity.this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    // Only code 0 removes the row. Any other code shows a failure toast, and a
                    // response without "code" throws a JSONException that is printed; in both
                    // cases the list is left untouched.
                    if (response.getInt("code")!=0){
                        CustomToast.showToast(TeamMembersActivity.this,"踢出队员失败");
                    }else{
                        adapter.getEntities().remove(position);
                        adapter.notifyDataSetChanged();
                        CustomToast.showToast(TeamMembersActivity.this, "踢出队员成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                Logger.d(responseString);
                CustomToast.showToast(TeamMembersActivity.this, "踢出队员失败");
            }

            @Override
            public void onFinish() {
                hideProgress();
                super.onFinish();
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage, and the
     * getPlayerList call it makes, run on that thread's looper.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PULLCOMPLETE) {
                mScrollView.onRefreshComplete();
            }
            if (msg.what == PULLREFRESH) {
                getPlayerList(true);
            }
        }

    };

    @Override
    public void onDestroy() {
        // Drops a delayed refresh that has not run yet, then cancels the requests that
        // BaseNetInterface tracks for this context before the activity goes away.
        handler.removeCallbacksAndMessages(null);
        BaseNetInterface.cancelRequest(this);
        super.onDestroy();
    }
}
