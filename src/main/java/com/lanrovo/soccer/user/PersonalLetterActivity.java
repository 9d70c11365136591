/*
 * Lists the user's private chat conversations from the RongIM client and opens a private chat when
 * a row is tapped. The list is read at creation, on each resume, on pull-down and whenever a
 * refreshfriendlist broadcast arrives, and it is sorted with SortConvList when it has more than
 * one entry. mDatas backs the adapter created on the first read that returns conversations; later
 * reads go through the adapter's refresh. Each refresh posts message 0, and the handler then ends
 * the pull indicator.
 */
package com.lanrovo.soccer.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.activity.SwipeBackActivity;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.user.adapter.PersonalLetterListAdapter;
import com.lanrovo.soccer.util.SortConvList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersonalLetterActivity extends SwipeBackActivity {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private PullToRefreshListView mPullListview;
    private PersonalLetterListAdapter mAdapter;

    /**
     * Registered in onCreate and unregistered in onDestroy, so any refreshfriendlist broadcast
     * received while the activity exists reloads the conversations.
     */
    private RefreshFriendList refreshFriendList;

    private List<Conversation> mDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_letter_layout);
        refreshFriendList = new RefreshFriendList();
        registerReceiver(refreshFriendList, new IntentFilter("refreshfriendlist"));
        findView();
        initView();
        addListener();
    }

    @Override
    public void onResume() {
        // onResume also runs right after onCreate, so the first showing reads the conversation
        // list again and passes it to the adapter's refresh.
        refreshConvList();
        super.onResume();
    }

    private void findView() {
        mIvBack = (ImageView) findViewById(R.id.back);
        mTvTitle = (TextView) findViewById(R.id.title);
        mPullListview = (PullToRefreshListView) findViewById(R.id.list_view);
    }

    private void initView() {
        mTvTitle.setText("我的私信");
        initConvListAdapter();
    }

    private void addListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPullListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the header row that the pull-to-refresh list view places
                // before the data, so the first conversation arrives as position 1.
                Conversation.ConversationType type = mAdapter.getmDatas().get(position - 1).getConversationType();
                // Only private conversations open a chat, using the row's target id and title.
                if (type.equals(Conversation.ConversationType.PRIVATE)) {
                    RongIM.getInstance().startPrivateChat(PersonalLetterActivity.this, mAdapter.getmDatas().get(position - 1).getTargetId(), mAdapter.getmDatas().get(position - 1).getConversationTitle());
                }
            }
        });
        mPullListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshConvList();
            }
        });
    }

    /**
     * Fills mDatas and builds the adapter only when the client returns conversations. When there
     * are none, it shows a toast and leaves mAdapter null, and refreshConvList creates the adapter
     * later.
     */
    private void initConvListAdapter() {
        List<Conversation> list = RongIM.getInstance().getRongIMClient().getConversationList(Conversation.ConversationType.PRIVATE);

        if (list == null || list.size() == 0) {
            CustomToast.showToast(this, "没有私信信息");
        } else {
            Logger.d("Conversation size : " + list.size());
            if (list.size() > 1) {//排序
                SortConvList sortList = new SortConvList();
                Collections.sort(list, sortList);
            }
            mDatas.addAll(list);
            mAdapter = new PersonalLetterListAdapter(mDatas, this);
            mPullListview.setAdapter(mAdapter);
        }
    }

    public void refreshConvList() {
        List<Conversation> list = RongIM.getInstance().getRongIMClient().getConversationList(Conversation.ConversationType.PRIVATE);
        // An empty or null result leaves the current list unchanged, and only ends the pull.
        if (list == null || list.size() == 0) {
            handler.sendEmptyMessage(0);
            return;
        } else {
            Logger.d("Conversation size : " + list.size());
            if (list.size() > 1) {//排序
                SortConvList sortList = new SortConvList();
                Collections.sort(list, sortList);
            }
            // the adapter is only created once the first conversation exists
            if (mAdapter == null) {
                mDatas.addAll(list);
                mAdapter = new PersonalLetterListAdapter(mDatas, this);
                mPullListview.setAdapter(mAdapter);
            } else {
                // Hands the newly sorted list to the existing adapter instead of building a new
                // one.
                mAdapter.refresh(list);
            }
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshFriendList);
    }

    private class RefreshFriendList extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshConvList();
        }
    }

    /**
     * Ends the pull indicator when message 0 arrives. The message is queued on the main looper, so
     * onRefreshComplete runs after the current callback returns.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0)
                mPullListview.onRefreshComplete();
            super.handleMessage(msg);
        }
    };
}
