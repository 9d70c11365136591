package com.lanrovo.soccer.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.telrolin.activity.BaseFragmentActivity;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.customview.RegisterView;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.user.controller.RegisterController;

/**
 * 注册. RegisterView and RegisterController do the work; this screen owns the SMS event handler,
 * which turns a verified code into the register request.
 */
public class RegisterActivity extends BaseFragmentActivity {

	/**
	 * Main-thread handler: runs the controller's countdown and the SMS results.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());

	private RegisterView mRegisterView;
	private RegisterController mRegisterController;
	private EventHandler mEventHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
		mRegisterView = (RegisterView) findViewById(R.id.register_view);
		mRegisterController = new RegisterController(mRegisterView, this);
		mRegisterView.setOnViewClickListener(mRegisterController);
		mRegisterView.setListener(mRegisterController);

		// The SMS service may answer on any thread, so the result is handled on the main thread.
		mEventHandler = new EventHandler() {
			@Override
			public void afterEvent(final int event, final int result, Object data) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
							if (result == SMSSDK.RESULT_COMPLETE) {
								mRegisterController.register(mRegisterView.getUserId(), mRegisterView.getPassword());
							} else {
								CustomToast.showToast(RegisterActivity.this, "验证码错误");
							}
						}
					}
				});
			}
		};
		SMSSDK.registerEventHandler(mEventHandler);
	}

	/**
	 * Opens the profile form without the "mine" extra (the first fill after registering) and
	 * closes this screen.
	 */
	public void OnRegistSuccess() {
		Intent intent = new Intent(this, UserInfoActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onDestroy() {
		SMSSDK.unregisterEventHandler(mEventHandler);
		handler.removeCallbacksAndMessages(null);
		mRegisterController.dismissDialog();
		BaseNetInterface.cancelRequest(this);
		super.onDestroy();
	}

}
