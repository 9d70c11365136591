/*
 * Base handler for JSON HTTP responses that turns any HTTP 401 into a forced logout and sends
 * every other failure to one overridable onFailure(statusCode, String, Throwable). Each of the
 * three library failure callbacks checks for 401 first; on it, a toast asks the user to log in
 * again, afterLogout wipes local session state, and a login dialog is offered.
 */
package com.lanrovo.soccer.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.telrolin.util.config.PreferenceConfig;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.application.MyApplication;
import com.lanrovo.soccer.model.Team_infoEntity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求结果处理基类
 */
public abstract class CustomJsonHttpResponseHandler extends JsonHttpResponseHandler{

	private Context context;
	
	public CustomJsonHttpResponseHandler(Context context){
		this.context = context;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		//服务器返回401情况处理，
		if(statusCode == 401){
			CustomToast.showToast(context, "身份认证过期,请重新登录");
			afterLogout();
			LoginUtil.goToLogin(context);
		}else{
			// A null JSON body is passed on as an empty string, so the common handler gets a
			// string on this path.
			onFailure(statusCode, errorResponse==null?"":errorResponse.toString(), throwable);
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		if(statusCode == 401){
			CustomToast.showToast(context, "身份认证过期,请重新登录");
			afterLogout();
			LoginUtil.goToLogin(context);
		}else{
			onFailure(statusCode, errorResponse==null?"":errorResponse.toString(), throwable);
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if(statusCode == 401){
			CustomToast.showToast(context, "身份认证过期,请重新登录");
			afterLogout();
			LoginUtil.goToLogin(context);
		}else{
			onFailure(statusCode, responseString, throwable);
		}
	}
	
	/**
	 * Default for non-401 failures: it only logs the body and prints the trace, so subclasses
	 * override it to react to errors.
	 */
	public void onFailure(int statusCode, String responseString, Throwable throwable){
		Logger.d(responseString);
		throwable.printStackTrace();
	}

	public void afterLogout(){
		clearPrefrenceAndToken();
		JPushInterface.setAlias(context.getApplicationContext(), "", null);
	}
	
	private void logoutSuccess(){
		RongIM.getInstance().disconnect();
		context.sendBroadcast(new Intent("logoutsuccess"));
	}
	
	/**
	 * Clears the preference store that LoginUtil reads isLogin from, then removes the shared
	 * client's Authorization header so later requests go out without it, empties the team info
	 * table, cancels notifications, and finally disconnects RongIM and broadcasts "logoutsuccess".
	 */
	private void clearPrefrenceAndToken(){
		PreferenceConfig.getPreferenceConfig(context).clear();
		MyApplication.client.removeHeader("Authorization");
		DBUtil.getTeamInfoDb(context).deleteAll(Team_infoEntity.class);
		NotificationManager mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(
				Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
		logoutSuccess();
	}
}
