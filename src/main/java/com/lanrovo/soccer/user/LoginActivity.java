package com.lanrovo.soccer.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.telrolin.activity.BaseFragmentActivity;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.activity.MainActivity;
import com.lanrovo.soccer.customview.LoginView;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.user.controller.LoginController;

/**
 * 登陆. The screen only wires LoginView to LoginController, which does the work.
 */
public class LoginActivity extends BaseFragmentActivity {

	private LoginView mLoginView;
	private LoginController mLoginController;

	/**
	 * Closes this screen once the user is logged in, also by registering from RegisterActivity.
	 */
	private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		mLoginView = (LoginView) findViewById(R.id.login_view);
		mLoginController = new LoginController(mLoginView, this);
		mLoginView.setOnViewClickListener(mLoginController);
		mLoginView.setListener(mLoginController);
		registerReceiver(mLoginReceiver, new IntentFilter("loginsuccessbroadcast"));
	}

	public void StartRegisterActivity() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	/**
	 * Brings back the MainActivity the login screen was opened over and closes the login screen.
	 */
	public void StartMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mLoginReceiver);
		mLoginController.dismissDialog();
		BaseNetInterface.cancelRequest(this);
		super.onDestroy();
	}

}
