/*
 * Handles the login screen's clicks. The login button hides the soft keyboard, checks that the
 * user id and password are non-empty, and posts them to the server. A response with code 0 is
 * parsed with fastjson. The profile then goes into the shared PreferenceConfig, the auth token
 * into the shared HTTP client's header, the user into the local user info table, and any teams
 * into the team info table. Only after that is the IM connection opened with the returned IM
 * token. Its success opens the main activity and broadcasts the login, while its two failure
 * callbacks undo all stored state through clearPrefrence.
 */
package com.lanrovo.soccer.user.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import com.telrolin.util.config.PreferenceConfig;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.application.MyApplication;
import com.lanrovo.soccer.customview.LoginView;
import com.lanrovo.soccer.model.ImUserInfoEntity;
import com.lanrovo.soccer.model.LoginRegisterEntity;
import com.lanrovo.soccer.model.Team_infoEntity;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.user.LoginActivity;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.lanrovo.soccer.util.DBUtil;
import com.lanrovo.soccer.util.ImUtil;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginController implements LoginView.Listener, View.OnClickListener {
    private LoginView mLoginView;
    private LoginActivity mContext;
    private Dialog mDialog;
    /**
     * Shared preference store, loaded once in the constructor; setPrefrence writes it, and the IM
     * success path reads the token back from it.
     */
    private PreferenceConfig config;
    /**
     * Last keyboard readings at or below 300 and above 300. Both start at 0 and keep their values
     * across calls, so one reading of each kind is needed before their difference means anything.
     */
    private int mPreMeasureSize;
    private int mAfterMeasureSize;


    public LoginController(LoginView loginView, LoginActivity context) {
        this.mLoginView = loginView;
        this.mContext = context;
        config = PreferenceConfig.getPreferenceConfig(mContext);
        config.loadConfig();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                InputMethodManager manager = ((InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE));
                // Hides the keyboard only when the window is not already set to start hidden and
                // some view has focus, since the window token comes from the focused view.
                if (mContext.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        && mContext.getCurrentFocus() != null)
                    manager.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                Logger.d("[login]login event execute!");

                String userId = mLoginView.getUserId();
                String password = mLoginView.getPassword();
                // Checks run in order, so an empty id is reported even if the password is also
                // empty. No request is sent until both are non-empty.
                if (userId.equals("")) {
                    mLoginView.userNameError(mContext);
                } else if (password.equals("")) {
                    mLoginView.passwordError(mContext);
                } else {
                    login(userId, password);
                }

                break;
            case R.id.register_btn:
                mContext.StartRegisterActivity();
                break;
            case R.id.back:
                mContext.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Marks the user as logged in and stores the full profile from the response; getDetails and
     * getExtra must be non-null here. The Authorization header on the shared client makes every
     * later request through it carry "Token " plus the token. The user's own id, name and avatar
     * are saved to the same table the conversation list reads names from.
     */
    private void setPrefrence(LoginRegisterEntity loginRegisterEntity) {
        config.setBoolean("isLogin", true);
        config.setString("userid", "" + loginRegisterEntity.getDetails().getId());
        config.setString("username", loginRegisterEntity.getDetails().getUser());
        config.setString("userPhone", loginRegisterEntity.getDetails().getPhone());
        config.setString("token", loginRegisterEntity.getDetails().getToken());
        config.setString("public_chatting_group", loginRegisterEntity.getDetails().getExtra().getPublic_chatting_group());
        config.setString("nickname", loginRegisterEntity.getDetails().getName());
        config.setString("position", loginRegisterEntity.getDetails().getPosition());
        config.setString("city", loginRegisterEntity.getDetails().getCity());
        config.setString("mails", loginRegisterEntity.getDetails().getMails());
        config.setString("born", loginRegisterEntity.getDetails().getBorn());
        config.setString("job", loginRegisterEntity.getDetails().getJob());
        config.setString("height", loginRegisterEntity.getDetails().getHeight());
        config.setString("weight", loginRegisterEntity.getDetails().getWeight());
        config.setString("speed_100", loginRegisterEntity.getDetails().getSpeed_100());
        config.setString("self_desc", loginRegisterEntity.getDetails().getSelf_desc());
        config.setString("icon", loginRegisterEntity.getDetails().getAvatar());
        // The boolean gender is stored as the string "true" or "false".
        config.setString("sex", "" + loginRegisterEntity.getDetails().isGender());
        config.setString("imtoken", loginRegisterEntity.getDetails().getIm_uid());
        MyApplication.client.addHeader("Authorization", "Token " + loginRegisterEntity.getDetails().getToken());
        FinalDb db = DBUtil.getUserInfoDb(mContext);
        ImUserInfoEntity imUserInfoEntity = new ImUserInfoEntity("" + loginRegisterEntity.getDetails().getId(), loginRegisterEntity.getDetails().getName(), loginRegisterEntity.getDetails().getAvatar());
        db.save(imUserInfoEntity);
    }

    /**
     * Deletes every team row first, so teams from an earlier account do not survive, then saves
     * each team from the response.
     */
    private void saveDB(LoginRegisterEntity loginRegisterEntity) {
        FinalDb db = DBUtil.getTeamInfoDb(mContext);
        db.deleteAll(Team_infoEntity.class);
        for (Team_infoEntity t : loginRegisterEntity.getDetails().getTeam_info()
                ) {

            db.save(t);
        }
    }

    /**
     * Undoes setPrefrence and saveDB. It wipes every preference, removes the Authorization header,
     * and empties both the team and user info tables. It runs when server login succeeded but the
     * IM connection failed.
     */
    private void clearPrefrence() {
        config.clear();
        MyApplication.client.removeHeader("Authorization");
        FinalDb db = DBUtil.getTeamInfoDb(mContext);
        db.deleteAll(Team_infoEntity.class);
        db = DBUtil.getUserInfoDb(mContext);
        db.deleteAll(ImUserInfoEntity.class);

    }

    /**
     * log in at the server with user name and password
     */
    private void login(String userid, String password) {
        // Stays visible through the IM connect on the success path; it is hidden by the server
        // failure paths and by each IM callback.
        mContext.showProgress();
        RequestParams requestParams = new RequestParams();
        requestParams.put("username", userid);
        requestParams.put("password", password);
        requestParams.put("auth", "token");
        BaseNetInterface.login(mContext, requestParams, new CustomJsonHttpResponseHandler(mContext) {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A nonzero code means the server refused the login, and its details text is
                    // shown as the message.
                    if (response.getInt("code") != 0) {
                        mContext.hideProgress();
                        CustomToast.showToast(mContext, response.getString("details"));
                    } else {
                        // The raw response is parsed again with fastjson to fill the typed entity
                        // that the storage steps read.
                        LoginRegisterEntity loginRegisterEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), LoginRegisterEntity.class);
                        setPrefrence(loginRegisterEntity);
                        // The user's teams go into the team info table; a response without them
                        // leaves it as logout left it, empty.
                        if (loginRegisterEntity.getDetails().getTeam_info() != null) {
                            saveDB(loginRegisterEntity);
                        }
                        //connect RongCloud
                        connectRongcloud(loginRegisterEntity.getDetails().getIm_uid());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, String responseString,
                                  Throwable throwable) {
                // Network or HTTP failure: the user is told to check the connection, and no state
                // is written.
                Logger.d(responseString);
                mContext.hideProgress();
                CustomToast.showToast(mContext, "登陆失败,请检查网络连接重新登陆");
            }

            @Override
            public void onFinish() {
                // Progress is not hidden here, so after a good response it stays up until an IM
                // callback hides it.
                super.onFinish();
            }


        });


    }


    private void connectRongcloud(String token) {

        // The token passed in is the IM token that setPrefrence also stored under "imtoken".
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {

                CustomToast.showToast(mContext, "登陆失败,请检查网络连接重新登陆");
                // Clears everything setPrefrence and saveDB wrote, so the app does not stay marked
                // as logged in without an IM connection.
                clearPrefrence();
                Logger.d("onTokenIncorrect");
                mContext.hideProgress();
            }

            @Override
            public void onSuccess(String userId) {
                Logger.d("onSuccess");

                // Marks IM as connected, then sets the push alias to the server token read back
                // from the preferences that setPrefrence filled.
                ImUtil.setIsConnected(true);
                JPushInterface.setAlias(mContext.getApplication(), config.getString("token", ""), null);
                //登陆成功 返回MainActivity 刷新MainActivity页面
                mContext.StartMainActivity();
                mContext.hideProgress();
                // Sends the "loginsuccessbroadcast" action so registered receivers can react to
                // the login.
                Intent intent = new Intent("loginsuccessbroadcast");
                mContext.sendBroadcast(intent);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.d("onError");
                CustomToast.showToast(mContext, "登陆失败,请检查网络连接重新登陆");
                clearPrefrence();
                mContext.hideProgress();

            }
        });

    }


    @Override
    public void onSoftKeyboardShown(int softkeyboardHeight) {
        // A reading above 300 replaces the after size and any other reading replaces the pre size.
        // For example, 0 and then 800 give 800 - 0 = 800, which passes the check below.
        if (softkeyboardHeight > 300) {
            mAfterMeasureSize = softkeyboardHeight;
        } else {
            mPreMeasureSize = softkeyboardHeight;
        }

        int height = mAfterMeasureSize - mPreMeasureSize;

        if (height > 300) {

            // The "writable" flag is written false with the first stored height, so only the first
            // qualifying difference is ever saved under SoftKeyboardHeight.
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("JPushDemo", mContext.MODE_PRIVATE);
            boolean firstLauch = sharedPreferences.getBoolean("writable", true);

            if (firstLauch) {
                //保存首次测得的输入法面板高度
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("SoftKeyboardHeight", height);
                editor.putBoolean("writable", false);
                editor.commit();
            }


        }
    }

    /**
     * Does nothing while mDialog is null.
     */
    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }


}
