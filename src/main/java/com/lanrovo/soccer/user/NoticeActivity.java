/*
 * Shows the user's notices in a swipe-menu list inside a pull-to-refresh scroll view, loading them
 * from the server in pages of 20. The first load and every pull-down go through getNotice, which
 * resets the page counter and builds a new adapter; a pull-up goes through getMoreNotice, which
 * moves the counter on and appends to the adapter's list. Both pulls first close any open swipe
 * menu and then post a delayed message, and the handler turns that message into the request.
 * Invite and apply rows offer agree and reject actions, and plain rows offer a read action. Each
 * action sends a request with the row's id and, when the code is zero, marks that row processed in
 * the adapter's list.
 */
package com.lanrovo.soccer.user;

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
import com.telrolin.activity.SwipeBackActivity;
import com.telrolin.util.core.ScreenUtil;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.customview.MySwipeMenuListView;
import com.lanrovo.soccer.model.NoticeEntity;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.user.adapter.NoticeAdapter;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends SwipeBackActivity {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private MySwipeMenuListView mListView;
    private PullToRefreshScrollView mScrollView;

    private TextView mTvTip;

    /**
     * Holds the response parsed most recently, whether it came from the first page or a later one;
     * fillListView and fillListViewMore read its results right after it is assigned.
     */
    private NoticeEntity noticeEntity;
    /**
     * Built only in fillListView. Rows exist only once it is set, so the positions that the click
     * and menu handlers receive index into its object list.
     */
    private NoticeAdapter noticeAdapter;

    /**
     * Message codes for the handler. The pull callbacks post these with a 300 ms delay instead of
     * sending the request themselves.
     */
    private final int PULLDOWNREFRESH = 10;

    private final int PULLUPREFRESH = 11;

    /**
     * Number of the last page loaded. getNotice resets it to 1 without sending it. getMoreNotice
     * raises it before its request and lowers it again on a non-zero code or a failed request.
     */
    private int page = 1;//加载更多数据的时候需要

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_layout);

        // Keep this order: initView and addListener use the views that findView looks up, and
        // getNotice(false) shows the progress dialog for the first load, because no pull gesture
        // started it.
        findView();
        initView();
        addListener();

        getNotice(false);


    }

    private void findView() {
        mIvBack = (ImageView) findViewById(R.id.back);
        mTvTitle = (TextView) findViewById(R.id.title);
        mListView = (MySwipeMenuListView) findViewById(R.id.list_view);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        mTvTip = (TextView)findViewById(R.id.tip);
    }

    private void initView() {

        mTvTitle.setText("我的通知");

        // Builds the swipe buttons for each row from the row's view type. The order in which items
        // are added sets the index passed to onMenuItemClick: invite and apply rows get agree at 0
        // and reject at 1, and plain rows get a single read item at 0. Every button is 90 dp wide,
        // converted to pixels for the screen density by ScreenUtil.dip2px.
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case NoticeAdapter.TYPE_INVITE: {
                        // create "agree" item
                        SwipeMenuItem agree = new SwipeMenuItem(
                                getApplicationContext());
                        // set item background
                        agree.setBackground(new ColorDrawable(Color.rgb(
                                0xF9, 0x3F, 0x25)));
                        // set item width
                        agree.setWidth(ScreenUtil.dip2px(NoticeActivity.this, 90));
                        // set item title
                        agree.setTitleColor(Color.WHITE);
                        agree.setTitle("同意");
                        // set item title fontsize
                        agree.setTitleSize(18);
                        // add to menu
                        menu.addMenuItem(agree);

                        // create "disagree" item
                        SwipeMenuItem disAgree = new SwipeMenuItem(
                                getApplicationContext());
                        // set item background
                        disAgree.setBackground(new ColorDrawable(Color.GRAY));

                        disAgree
                                .setWidth(ScreenUtil.dip2px(NoticeActivity.this, 90));
                        // set item title
                        disAgree.setTitleColor(Color.WHITE);
                        disAgree.setTitle("拒绝");
                        // set item title fontsize
                        disAgree.setTitleSize(18);
                        // add to menu
                        menu.addMenuItem(disAgree);
                    }
                    break;
                    case NoticeAdapter.TYPE_APPLY: {
                        // create "agree" item
                        SwipeMenuItem agree = new SwipeMenuItem(
                                getApplicationContext());
                        // set item background
                        agree.setBackground(new ColorDrawable(Color.rgb(
                                0xF9, 0x3F, 0x25)));
                        // set item width
                        agree.setWidth(ScreenUtil.dip2px(NoticeActivity.this, 90));
                        // set item title
                        agree.setTitleColor(Color.WHITE);
                        agree.setTitle("同意");
                        // set item title fontsize
                        agree.setTitleSize(18);
                        // add to menu
                        menu.addMenuItem(agree);

                        // create "disagree" item
                        SwipeMenuItem disAgree = new SwipeMenuItem(
                                getApplicationContext());
                        // set item background
                        disAgree.setBackground(new ColorDrawable(Color.GRAY));

                        disAgree
                                .setWidth(ScreenUtil.dip2px(NoticeActivity.this, 90));
                        // set item title
                        disAgree.setTitleColor(Color.WHITE);
                        disAgree.setTitle("拒绝");
                        // set item title fontsize
                        disAgree.setTitleSize(18);
                        // add to menu
                        menu.addMenuItem(disAgree);
                    }
                    break;
                    case NoticeAdapter.TYPE_PLAIN: {
                        // create "read" item
                        SwipeMenuItem read = new SwipeMenuItem(
                                getApplicationContext());
                        // set item background
                        read.setBackground(new ColorDrawable(Color.GRAY));
                        // set item width
                        read.setWidth(ScreenUtil.dip2px(NoticeActivity.this, 90));
                        // set item title
                        read.setTitleColor(Color.WHITE);
                        read.setTitle("已读");
                        // set item title fontsize
                        read.setTitleSize(18);
                        // add to menu
                        menu.addMenuItem(read);
                    }
                    break;
                }
            }
        };

        mListView.setMenuCreator(swipeMenuCreator);
    }

    private void addListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeActivity.this.finish();
            }
        });
        // OnRefreshListener2 gives pull-down and pull-up separate callbacks, so a reload and a
        // load-more can follow different paths.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The row whose menu is still swiped open may be null. Closing it stops a stale
                // open menu from staying on screen while the list reloads.
                SwipeMenuLayout touchView = mListView.getmTouchView();
                if (touchView != null && touchView.isOpen()) {
                    touchView.smoothCloseMenu();
                }
                // No request is sent here. After 300 ms the handler calls getNotice(true), which
                // skips the progress dialog because the pull indicator is already showing.
                handler.sendEmptyMessageDelayed(PULLDOWNREFRESH, 300);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                SwipeMenuLayout touchView = mListView.getmTouchView();
                if (touchView != null && touchView.isOpen()) {
                    touchView.smoothCloseMenu();
                }
                // Same delayed pattern, but the handler calls getMoreNotice, so the next page is
                // appended instead of replacing the list.
                handler.sendEmptyMessageDelayed(PULLUPREFRESH, 300);
            }
        });
        // A tap on a plain row marks it read straight away. A tap on an invite or apply row only
        // opens its swipe menu, and the user then picks agree or reject there.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                if (noticeAdapter.getItemViewType(position) == NoticeAdapter.TYPE_PLAIN) {//如果是已读的按钮
                    readNotice(noticeAdapter.getObjects().get(position).getId(), position);
                } else {//打开
                    mListView.smoothOpenMenu(position);
                }
            }
        });

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int
                    index) {
                Logger.d("Delete menu item clicked, position:" + position + " index:" + index);
                // The view type decides what index means, and it has to match the item order in
                // initView. For invite and apply rows, 0 agrees and 1 rejects; a plain row has one
                // item, which reads the notice.
                switch (menu.getViewType()) {
                    case NoticeAdapter.TYPE_INVITE: {
                        switch (index) {
                            case 0: {//同意
                                agreeOrDisagree(noticeAdapter.getObjects().get(position).getId(), position, true);
                            }
                            break;
                            case 1: {//拒绝
                                agreeOrDisagree(noticeAdapter.getObjects().get(position).getId(), position, false);
                            }
                            break;
                        }
                    }
                    break;

                    case NoticeAdapter.TYPE_APPLY: {
                        switch (index) {
                            case 0: {//同意
                                agreeOrDisagree(noticeAdapter.getObjects().get(position).getId(), position, true);
                            }
                            break;
                            case 1: {//拒绝
                                agreeOrDisagree(noticeAdapter.getObjects().get(position).getId(), position, false);
                            }
                            break;
                        }
                    }
                    break;
                    case NoticeAdapter.TYPE_PLAIN: {
                        readNotice(noticeAdapter.getObjects().get(position).getId(), position);
                    }
                    break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }

    /**
     * Replaces the whole list with the first page by building a new adapter over the parsed
     * results, which drops any pages appended earlier. mTvTip is shown when the page has results;
     * when it is empty, mTvTip is hidden and a toast says there are no notices yet.
     */
    private void fillListView() {

        if(noticeEntity.getDetails().getResults().size()!=0){
            mTvTip.setVisibility(View.VISIBLE);
        }else{
            mTvTip.setVisibility(View.GONE);
            CustomToast.showToast(this,"现在还没有通知哦");
        }

        noticeAdapter = new NoticeAdapter(noticeEntity.getDetails().getResults(), this);
        mListView.setAdapter(noticeAdapter);
    }

    /**
     * Does nothing when no adapter exists yet. Otherwise it grows the list that the adapter reads
     * and redraws; for example, 20 rows plus a 20-row second page gives 40 rows.
     */
    private void fillListViewMore() {
        if (noticeAdapter != null) {
            noticeAdapter.getObjects().addAll(noticeEntity.getDetails().getResults());
            noticeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the first page. fromPull is true for a pull-down, which skips showProgress because the
     * pull header is on screen; onFinish still calls hideProgress in both cases.
     */
    private void getNotice(final boolean fromPull) {

        page = 1;
        if (!fromPull) {
            showProgress();
        }

        RequestParams params = new RequestParams();
        // Only the page size is sent here, while getMoreNotice also sends page.
        params.put("page_size", 20);

        BaseNetInterface.getNotice(this, params, new CustomJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    // A non-zero code is shown as no more notices and leaves the current list as
                    // it was.
                    if (response.getInt("code") != 0) {
                        CustomToast.showToast(NoticeActivity.this, "没有通知了");
                    } else {
                        // fastjson parses the same response text again into NoticeEntity; the
                        // org.json object is used only to read code.
                        noticeEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(),
                                NoticeEntity.class);
                        fillListView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String
                    responseString, Throwable throwable) {
                Logger.d(responseString);
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the progress dialog and the
                // pull indicator are always cleared.
                hideProgress();
                mScrollView.onRefreshComplete();
                super.onFinish();
            }
        });
    }

    /**
     * Loads the next page for a pull-up. page goes up before the request is sent, for example from
     * 1 to 2 after the first load. A failed request or a non-zero code undoes this so the same
     * page is asked for again. A page with no results only shows a toast.
     */
    private void getMoreNotice() {

        page++;

        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("page_size", 20);

        BaseNetInterface.getNotice(this, params, new CustomJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    if (response.getInt("code") != 0) {
                        // The page was not loaded, so the next pull-up asks for it again.
                        page--;
                        CustomToast.showToast(NoticeActivity.this, "没有通知了");
                    } else {
                        noticeEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(),
                                NoticeEntity.class);
                        if (noticeEntity.getDetails().getResults().size() == 0) {
                            CustomToast.showToast(NoticeActivity.this, "没有通知了");
                        } else {
                            fillListViewMore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String
                    responseString, Throwable throwable) {
                Logger.d(responseString);
                // Takes back the increment made before the request, for example 3 back to 2.
                page--;
            }

            @Override
            public void onFinish() {
                // Only the pull indicator is ended here, because this path never shows the
                // progress dialog.
                mScrollView.onRefreshComplete();
                super.onFinish();
            }
        });
    }

    /**
     * Marks a single notice as read on the server, passing null params to the same call that
     * agreeOrDisagree uses with a proved value. The position comes from the tap; on a zero code it
     * marks that row processed and redraws, and both a non-zero code and a failed request show a
     * failure toast.
     */
    private void readNotice(final String notice_id, final int position) {
        showProgress();

        BaseNetInterface.readNotice(this, notice_id, null, new CustomJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    if (response.getInt("code") != 0) {
                        CustomToast.showToast(NoticeActivity.this, "已读失败");
                    } else {
                        noticeAdapter.getObjects().get(position).setProcessed(true);
                        noticeAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String
                    responseString, Throwable throwable) {
                CustomToast.showToast(NoticeActivity.this, "已读失败");
                Logger.d(responseString);
            }

            @Override
            public void onFinish() {
                hideProgress();
                super.onFinish();
            }
        });
    }

    /**
     * Sends the user's answer through the readNotice endpoint, with proved set to 1 to agree and 0
     * to reject. On a zero code the row at position is marked processed. Both a non-zero code and
     * a failed request show the failure toast that matches the choice.
     */
    private void agreeOrDisagree(final String notice_id, final int position, final boolean agree) {//同意或者拒绝
        showProgress();

        RequestParams params = new RequestParams();
        if (agree) {
            params.put("proved", 1);
        } else {
            params.put("proved", 0);
        }
        BaseNetInterface.readNotice(this, notice_id, params, new CustomJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    if (response.getInt("code") != 0) {
                        if (agree) {
                            CustomToast.showToast(NoticeActivity.this, "同意失败");
                        } else {
                            CustomToast.showToast(NoticeActivity.this, "拒绝失败");
                        }
                    } else {
                        noticeAdapter.getObjects().get(position).setProcessed(true);
                        noticeAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String
                    responseString, Throwable throwable) {
                if (agree) {
                    CustomToast.showToast(NoticeActivity.this, "同意失败");
                } else {
                    CustomToast.showToast(NoticeActivity.this, "拒绝失败");
                }
                Logger.d(responseString);
                throwable.printStackTrace();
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
        // Drops a delayed refresh that has not run yet and cancels requests tied to this activity,
        // so their callbacks do not run against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        BaseNetInterface.cancelRequest(this);
        super.onDestroy();
    }

    /**
     * Created with the activity on the main thread, so handleMessage and the requests it starts
     * run on the UI thread. It turns the delayed pull messages into getNotice(true) or
     * getMoreNotice.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PULLDOWNREFRESH: {
                    getNotice(true);
                }
                break;
                case PULLUPREFRESH: {
                    getMoreNotice();
                }
                break;
            }
        }
    };
}
