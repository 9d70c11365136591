/*
 * Builds the "发现" tab: it inflates its layout, looks up the views, sets the title and wires four
 * clickable blocks. Three of them open activities for nearby players, teams and playgrounds. The
 * chatroom block requires the stored login flag and group id, connects to RongIM if not yet
 * connected, and then opens the group as a chatroom conversation. Pending network requests tied to
 * the host activity are cancelled on destroy.
 */
package com.lanrovo.soccer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.activity.BaseFragment;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.player.NearPlayerActivity;
import com.lanrovo.soccer.team.NearByPlaygroundActivity;
import com.lanrovo.soccer.team.NearTeamActivity;
import com.lanrovo.soccer.util.ImUtil;
import com.lanrovo.soccer.util.LoginUtil;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class FindFragment extends BaseFragment{

    private ImageView mIvBack;
    private TextView mTvTitle;
    private RelativeLayout mRelPeople;
    private RelativeLayout mRelTeam;
    private RelativeLayout mRelPlayground;
    private RelativeLayout mRelChatroom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_find_layout,container,false);
        Logger.t("Tab").d("FindFragment onCreateView");
        // findView must run first, because initView and addListener use the fields it fills.
        findView(view);
        initView();
        addListener();
        return  view;
    }

    private void findView(View v){
        mIvBack = (ImageView) v.findViewById(R.id.back);
        mTvTitle = (TextView) v.findViewById(R.id.title);

        mRelPeople = (RelativeLayout) v.findViewById(R.id.near_people_block);
        mRelTeam = (RelativeLayout) v.findViewById(R.id.near_team_block);
        mRelPlayground = (RelativeLayout) v.findViewById(R.id.near_playground_block);
        mRelChatroom = (RelativeLayout) v.findViewById(R.id.chatroom_block);

    }

    private void initView(){
        // INVISIBLE keeps the back icon's space in the title bar while hiding it.
        mIvBack.setVisibility(View.INVISIBLE);
        mTvTitle.setText("发现");
    }

    private void addListener(){
        mRelPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),NearPlayerActivity.class);
                startActivity(intent);
            }
        });

        mRelTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),NearTeamActivity.class);
                startActivity(intent);
            }
        });

        mRelPlayground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),NearByPlaygroundActivity.class);
                startActivity(intent);
            }
        });

        mRelChatroom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("聊天大厅");

                // Without the login flag the user is sent to login instead of the chatroom.
                if(config.getBoolean("isLogin",false)){
                    final String gid=config.getString("public_chatting_group","");
                    // With no stored group id there is nothing to join, so a toast is shown and no
                    // connection is attempted.
                    if(gid.isEmpty()){
                        CustomToast.showToast(getActivity(),"进入聊天大厅失败");
                    }else{
                        goToChatGroup(gid);
                    }
                }else{
                    LoginUtil.goToLogin(getActivity());
                }
            }
        });

    }


    /**
     * Opens the chatroom at once when ImUtil reports a connection, otherwise connects first and
     * opens it from the success callback.
     */
    private void goToChatGroup(final String gid) {

        if(ImUtil.isConnected){

            RongIM.getInstance().startConversation(getActivity(),
                    io.rong.imlib.model.Conversation.ConversationType.CHATROOM, gid, "聊天大厅");
        }else{
            // Connects with the stored "imtoken", or an empty token if none is stored.
            RongIM.connect(config.getString("imtoken",""), new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    // An incorrect token and a connection error are only logged, and the chatroom
                    // is not opened.
                    Logger.d("Token 过期");
                }

                @Override
                public void onSuccess(String userId) {

                    // Recording the connection lets later taps skip connect and open the chatroom
                    // directly.
                    ImUtil.setIsConnected(true);

                    Logger.d("链接成功");
                    RongIM.getInstance().startConversation(getActivity(),
                            io.rong.imlib.model.Conversation.ConversationType.CHATROOM, gid, "聊天大厅");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.d("链接失败");
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        // Cancels requests registered under the host activity before the fragment goes away.
        BaseNetInterface.cancelRequest(getActivity());
        super.onDestroy();
    }
}
