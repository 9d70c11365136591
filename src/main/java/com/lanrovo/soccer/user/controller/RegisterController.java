/*
 * Drives registration in stages. The get-code button validates the phone number, asks the server
 * whether it is free, and if so starts a 60-second countdown on the activity's handler and
 * requests an SMS code through SMSSDK. The register button validates all fields and submits the
 * entered code to SMSSDK. register, which creates the account, is public and is not called within
 * this class. A successful registration stores a reduced profile and then connects to the IM
 * service, and any failure of that step clears what was stored.
 */
package com.lanrovo.soccer.user.controller;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.smssdk.SMSSDK;

import com.telrolin.util.config.PreferenceConfig;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.application.MyApplication;
import com.lanrovo.soccer.customview.RegisterView;
import com.lanrovo.soccer.model.ImUserInfoEntity;
import com.lanrovo.soccer.model.LoginRegisterEntity;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.user.RegisterActivity;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.lanrovo.soccer.util.DBUtil;
import com.lanrovo.soccer.util.ImUtil;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterController implements RegisterView.Listener, View.OnClickListener {

    private int mAfterMeasureSize;
    private int mPreMeasureSize;
    /**
     * Seconds left in the get-code countdown. The countdown runnable decrements it and puts it
     * back to 60 when it reaches 0.
     */
    private int time = 60;

    private RegisterView mRegisterView;
    private RegisterActivity mContext;
    private Dialog mLoginDialog;

    private PreferenceConfig config;

    public RegisterController(RegisterView registerView, RegisterActivity context) {
        this.mRegisterView = registerView;
        this.mContext = context;
        config = PreferenceConfig.getPreferenceConfig(mContext);
        config.loadConfig();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.identifying_get:
                // The phone number is taken from the user id field, and the same value later
                // becomes the username.
                checkPhoneNumber(mRegisterView.getUserId());
                break;

            case R.id.regist_btn:

                Logger.d("[register]register event execute!");
                String userId = mRegisterView.getUserId();
                String password = mRegisterView.getPassword();
                String id_code = mRegisterView.getIdentifyingCode();
                // Checks run in order: empty id, empty password, password length from 4 to 128
                // inclusive, then a code of exactly 4 characters. For example, a 3-character
                // password stops at the length check even if the code is wrong.
                if (userId.equals("")) {

                    mRegisterView.userNameError(mContext);

                } else if (password.equals("")) {

                    mRegisterView.passwordError(mContext);

                } else if (password.length() > 128 || password.length() < 4) {

                    mRegisterView.passwordLengthError(mContext);

                } else if (id_code.isEmpty() || id_code.length() != 4) {

                    mRegisterView.identifyingError(mContext);

                } else {

                    // Only hands the phone and code to SMSSDK; the verification result arrives
                    // asynchronously, outside this method.
                    checkIDCode(userId, password, id_code);
                }
                break;

            case R.id.back:
                mContext.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Stores a smaller profile than the login flow: login state, ids, phone, tokens and public
     * group, but not the profile fields. The Authorization header and the user info record are set
     * up the same way.
     */
    private void setPrefrence(LoginRegisterEntity loginRegisterEntity) {
        config.setBoolean("isLogin", true);
        config.setString("userid", "" + loginRegisterEntity.getDetails().getId());
        config.setString("username", loginRegisterEntity.getDetails().getUser());
        config.setString("userPhone", loginRegisterEntity.getDetails().getPhone());
        config.setString("token", loginRegisterEntity.getDetails().getToken());
        config.setString("public_chatting_group", loginRegisterEntity.getDetails().getExtra().getPublic_chatting_group());
        config.setString("imtoken", loginRegisterEntity.getDetails().getIm_uid());
        MyApplication.client.addHeader("Authorization", "Token " + loginRegisterEntity.getDetails().getToken());
        FinalDb db = DBUtil.getUserInfoDb(mContext);
        ImUserInfoEntity imUserInfoEntity = new ImUserInfoEntity("" + loginRegisterEntity.getDetails().getId(), loginRegisterEntity.getDetails().getName(), loginRegisterEntity.getDetails().getAvatar());
        db.save(imUserInfoEntity);
    }

    /**
     * Wipes the preferences, removes the Authorization header and empties the user info table; the
     * team info table is left as it is.
     */
    private void clearPrefrence() {
        config.clear();
        MyApplication.client.removeHeader("Authorization");
        FinalDb db = DBUtil.getUserInfoDb(mContext);
        db.deleteAll(ImUserInfoEntity.class);

    }

    //校验手机号
    private void checkPhoneNumber(String userId) {

        // Accepts 1, then one of 3, 4, 5, 7 or 8, then nine digits, so a match is always 11
        // characters. For example, 13812345678 passes and 12812345678 fails on its second digit.
        String phoneRex = "^1[34578]{1}\\d{9}$";
        Pattern pattern = Pattern.compile(phoneRex);
        Matcher matcher = pattern.matcher(userId);
        if (userId.length() != 11 || !matcher.matches()) {
            CustomToast.showToast(mContext, "请输入正确手机号码");

        } else {
            // The button is disabled before the request so it cannot be sent twice. It is
            // re-enabled when the server rejects the number or the request fails, and otherwise
            // when the countdown ends.
            mRegisterView.disableIDGet();
            RequestParams requestParams = new RequestParams();
            requestParams.put("username", userId);
            BaseNetInterface.checkPhoneNumber(mContext, requestParams, new CustomJsonHttpResponseHandler(mContext) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        Logger.json(response.toString());
                        if (response.getInt("code") != 0) {
                            CustomToast.showToast(mContext, "手机号码已经被注册");
                            mRegisterView.enableIDGet();
                        } else {
                            // The first run shows "60s" at once, then each run decrements and
                            // reschedules itself 1000 ms later. The run that shows "1s" takes time
                            // to 0, which restores the button and its text. That makes 60 ticks in
                            // all.
                            mContext.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mRegisterView.setIDGETText(time + "s");
                                    time--;
                                    if (time != 0) {
                                        mContext.handler.postDelayed(this, 1000);
                                    } else {
                                        mRegisterView.enableIDGet();
                                        mRegisterView.setIDGETText("获取");
                                        time = 60;
                                    }

                                }
                            });
//        向验证码平台申请短信验证码
                            SMSSDK.getVerificationCode("86", userId);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, String responseString, Throwable throwable) {
                    Logger.d(responseString);
                    mRegisterView.enableIDGet();
                    throwable.printStackTrace();
                }

                @Override
                public void onFinish() {
                    mContext.hideProgress();
                    super.onFinish();
                }
            });
        }

    }

    //请求checkIDCode
    private void checkIDCode(final String userId, final String password, String code) {
        SMSSDK.submitVerificationCode("86", userId, code);


    }

    //  发起真正注册
    public void register(String userid, String password) {

        // The progress indicator is hidden in this handler's onFinish, which covers both the
        // success and failure paths.
        mContext.showProgress();
        RequestParams requestParams = new RequestParams();
        requestParams.put("username", userid);
        requestParams.put("password", password);
        requestParams.put("auth", "token");
        BaseNetInterface.register(mContext, requestParams, new CustomJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    if (response.getInt("code") != 0) {
                        CustomToast.showToast(mContext, response.getString("details"));
                    } else {

                        LoginRegisterEntity loginRegisterEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), LoginRegisterEntity.class);
                        setPrefrence(loginRegisterEntity);
                        // The IM connection starts only when the response sets isJm_reg. Otherwise
                        // registration is reported as failed, and the state written just above is
                        // cleared.
                        if (loginRegisterEntity.getDetails().isJm_reg()) {
                            connectRongCloud(loginRegisterEntity.getDetails().getIm_uid());
                        } else {
                            CustomToast.showToast(mContext, "注册失败");
                            clearPrefrence();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                Logger.d(responseString);
                CustomToast.showToast(mContext, "注册失败,请检查网络连接");
            }

            @Override
            public void onFinish() {
                mContext.hideProgress();
                super.onFinish();
            }
        });

    }

    private void connectRongCloud(String token) {
        mContext.showProgress();
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {

                CustomToast.showToast(mContext, "登陆失败,请检查网络连接重新注册");
                clearPrefrence();
                mContext.hideProgress();
            }

            @Override
            public void onSuccess(String userId) {

                ImUtil.setIsConnected(true);
                // The push alias is the server token that setPrefrence just stored.
                JPushInterface.setAlias(mContext.getApplication(), config.getString("token", ""), null);
                //注册成功
                mContext.OnRegistSuccess();
                mContext.hideProgress();
                // Sends the same "loginsuccessbroadcast" action as the login flow.
                Intent intent = new Intent("loginsuccessbroadcast");
                mContext.sendBroadcast(intent);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                CustomToast.showToast(mContext, "登陆失败,请检查网络连接重新注册");
                clearPrefrence();
                mContext.hideProgress();
            }
        });
    }


    /**
     * Does nothing while mLoginDialog is null.
     */
    public void dismissDialog() {
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
        }
    }

    @Override
    public void onSoftKeyboardShown(int softkeyboardHeight) {
        // Readings above 300 update the after size, and all others update the pre size. For
        // example, 200 and then 900 give a difference of 700, which is stored once.
        if (softkeyboardHeight > 300) {
            mAfterMeasureSize = softkeyboardHeight;
        } else {
            mPreMeasureSize = softkeyboardHeight;
        }

        int height = mAfterMeasureSize - mPreMeasureSize;

        if (height > 300) {

            SharedPreferences sharedPreferences = mContext.getSharedPreferences("JPushDemo", mContext.MODE_PRIVATE);
            boolean firstLauch = sharedPreferences.getBoolean("writable", true);

            if (firstLauch) {
                //保存首次测得的输入法面板高度
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("SoftKeyboardHeight", height);
                // Setting "writable" to false stops any later call from overwriting the first
                // saved height.
                editor.putBoolean("writable", false);
                editor.commit();
            }


        }
    }

}
