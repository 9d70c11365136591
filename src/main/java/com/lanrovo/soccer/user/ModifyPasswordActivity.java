/*
 * Changes the current user's password after checking three input fields locally. checkInput runs
 * its checks in order: old password empty, new password empty, then new and repeated entries
 * differ. Only the first failing check shows a message, and only input that passes every check is
 * sent. modifyPassword posts the old and new passwords along with the user id from stored
 * preferences. A zero reply code closes the screen, and any other code shows the server's own
 * message.
 */
package com.lanrovo.soccer.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.activity.SwipeBackActivity;
import com.telrolin.util.config.PreferenceConfig;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends SwipeBackActivity {

	private ImageView mIvBack;
	private TextView mTvTitle;
	private EditText mEdtOldPassword;
	private EditText mEdtNewPassword;
	private EditText mEdtPasswordAgain;
	private Button mBtnSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password_activity);
		findView();
		initView();
		addListener();
	}
	
	private void findView(){
		mIvBack=(ImageView) findViewById(R.id.back);
		mTvTitle=(TextView) findViewById(R.id.title);
		mEdtOldPassword=(EditText) findViewById(R.id.old_password);
		mEdtNewPassword=(EditText) findViewById(R.id.new_password);
		mEdtPasswordAgain=(EditText) findViewById(R.id.password_again);
		mBtnSubmit=(Button) findViewById(R.id.submit);
	}
	
	private void initView(){
		mTvTitle.setText("修改密码");
		
	}
	
	private void addListener(){
		mIvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkInput();
			}
		});
	}
	
	private void checkInput(){
		// The fields are not trimmed, so spaces count as characters. A new password "abc" repeated
		// as "abc " fails the match check.
		String passwordOld=mEdtOldPassword.getText().toString();
		String passwordNew=mEdtNewPassword.getText().toString();
		String passwordAgain=mEdtPasswordAgain.getText().toString();
		if (passwordOld.isEmpty()) {
			CustomToast.showToast(this, "原始密码中不能为空");
		} else if (passwordNew.isEmpty()) {
			CustomToast.showToast(this, "新密码中不能为空");
		} else if (!passwordNew.equals(passwordAgain)) {
			CustomToast.showToast(this, "两次输入不一致");
		} else {
			modifyPassword(passwordOld, passwordNew);
		}
	}
	
	private void modifyPassword(String passwordOld,String passwordNew){
		showProgress();
		RequestParams params=new RequestParams();
		// The server field "password" carries the old password and "password_new" carries the new
		// one.
		params.put("password", passwordOld);
		params.put("password_new", passwordNew);
		// If no "userid" is stored, an empty string is sent as the user id.
		BaseNetInterface.modifyPassword(this, PreferenceConfig.getPreferenceConfig(this).getString("userid", ""), params, 
				new CustomJsonHttpResponseHandler(this){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Logger.json(response.toString());
				try {
					if (response.getInt("code")!=0) {
						// The server's "details" text is shown as given. If that key is missing,
						// getString throws and the catch below leaves the user with no message.
						CustomToast.showToast(ModifyPasswordActivity.this, response.getString("details"));
					} else {
						CustomToast.showToast(ModifyPasswordActivity.this, "修改密码成功");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}
			
			@Override
			public void onFailure(int statusCode, String responseString,
					Throwable throwable) {
				CustomToast.showToast(ModifyPasswordActivity.this, "修改密码失败，请检查网络连接");
				Logger.d(responseString);
			}
			
			@Override
			public void onFinish() {
				// hideProgress runs here once the request ends, pairing with showProgress at the
				// start of modifyPassword.
				hideProgress();
				super.onFinish();
			}
		
		});
	}
	
	@Override
	public void onDestroy() {
		// Cancels requests made with this activity before teardown.
		BaseNetInterface.cancelRequest(this);
		super.onDestroy();
	}

}
