/*
 * Gates entry to MainActivity behind a four-character invite code. onCreate first reads a stored
 * code from the "invite_prefrence" preferences. If one is found, it starts MainActivity and
 * finishes. Otherwise the user types a code, the OK listener checks it locally, and vilateCode
 * sends it to the server through BaseNetInterface.checkInvite. Only a response whose "code" field
 * is 0 stores the code in those same preferences and moves on, so later launches skip this screen.
 */
package com.lanrovo.soccer.invite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.activity.BaseFragmentActivity;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.activity.MainActivity;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckInviteActivity extends BaseFragmentActivity {
	private TextView ok;
	private EditText code;
	private ImageView mIvBack;
	private TextView mTvTitle;

	/**
	 * Read in onCreate and written by the success callback of vilateCode. The stored "invitecode"
	 * string is what lets later launches bypass the screen.
	 */
	private SharedPreferences config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_invite_layout);
		config = getSharedPreferences("invite_prefrence", 2);
		String codeStr = config.getString("invitecode", "");
		// finish() does not return from onCreate, so the views below are still bound and the
		// listeners set even when the activity is already leaving.
		if (codeStr != null && !codeStr.isEmpty()) {
			Intent intent = new Intent(CheckInviteActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		findView();
		initView();
		addListener();
	}

	private void findView() {

		ok = (TextView) findViewById(R.id.ok);
		code = (EditText) findViewById(R.id.code);
		mIvBack = (ImageView) findViewById(R.id.back);
		mTvTitle = (TextView) findViewById(R.id.title);
	}

	private void initView() {
		mTvTitle.setText("邀请码");
	}

	private void addListener() {
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input is trimmed before both checks, so " 12ab " passes as "12ab" (length
				// 4). "123" or "12345" are rejected with a toast and no request is sent.
				final String iCode = code.getText().toString().trim();
				if (iCode.isEmpty()) {
					CustomToast.showToast(CheckInviteActivity.this, "请输入邀请码");
				} else {
					if (iCode.length() != 4) {
						CustomToast.showToast(CheckInviteActivity.this, "请输入正确邀请码");
					} else {
						vilateCode(iCode);
					}

				}
			}
		});
	}

	private void vilateCode(final String iCode) {
		showProgress();
		RequestParams params = new RequestParams();
		params.put("code", iCode);
		BaseNetInterface.checkInvite(this, params, new CustomJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Logger.json(response.toString());
				try {
					// This local int shadows the EditText field named code inside the callback.
					// Any non-zero value is rejected. A response without "code" throws
					// JSONException, which is only printed, so the user sees nothing.
					int code = response.getInt("code");
					if (code != 0) {
						CustomToast.showToast(CheckInviteActivity.this, "请输入正确邀请码");
					} else {
						SharedPreferences.Editor editor = config.edit();
						editor.putString("invitecode", iCode);
						editor.apply();
						Intent intent = new Intent(CheckInviteActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {

			}

			@Override
			public void onFinish() {
				// Hides the progress dialog shown at the start of vilateCode once the request has
				// ended.
				hideProgress();
				super.onFinish();
			}
		});
	}

	@Override
	public void onDestroy() {
		BaseNetInterface.cancelRequest(this);
		super.onDestroy();
	}
}
