/*
 * Collects free-text feedback and posts it through BaseNetInterface.sendFeedback. Text that is
 * empty after trimming shows a prompt and sends nothing. The JSON reply's "code" decides the
 * outcome: 0 thanks the user and closes the screen, and any other value shows a failure message.
 * Progress shows before the request and is hidden in onFinish. On destroy, requests made with this
 * activity are cancelled.
 */
package com.lanrovo.soccer.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.activity.SwipeBackActivity;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends SwipeBackActivity {

	private ImageView mIVBack;
	private TextView mTVTitle;
	private EditText mEdtContent;
	private Button mBtnSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_layout);
		findView();
		initView();
		addListener();
	}
	
	private void findView(){
		mIVBack=(ImageView) findViewById(R.id.back);
		mTVTitle=(TextView) findViewById(R.id.title);
		mEdtContent=(EditText) findViewById(R.id.content);
		mBtnSubmit=(Button) findViewById(R.id.submit);
	}
	
	private void initView(){
		mTVTitle.setText("意见反馈");
	}
	
	private void addListener(){
		mIVBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendFeedback();
			}
		});
	}
	
	private void sendFeedback(){
		// Trimming makes text of only spaces count as empty.
		String content=mEdtContent.getText().toString().trim();
		if (content.isEmpty()) {
			CustomToast.showToast(this, "请输入反馈内容");
		} else {
			showProgress();
			RequestParams params=new RequestParams();
			params.put("content", content);
			BaseNetInterface.sendFeedback(this, params, new CustomJsonHttpResponseHandler(this){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Logger.json(response.toString());
					try {
						// getInt throws if "code" is absent or not a number. The catch below only
						// prints it, so the user then sees no message and the screen stays open.
						if (response.getInt("code")!=0) {
							CustomToast.showToast(FeedBackActivity.this, "抱歉,提交反馈失败了,请检查网络连接");
						} else {
							CustomToast.showToast(FeedBackActivity.this, "感谢您的反馈，我们会更加努力的哦");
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
					// This failure overload receives the raw response text, which is logged for
					// diagnosis.
					CustomToast.showToast(FeedBackActivity.this, "抱歉,提交反馈失败了,请检查网络连接");
					Logger.d(responseString);
				}
				
				@Override
				public void onFinish() {
					// onFinish hides the progress display, which showProgress showed before the
					// request.
					hideProgress();
					super.onFinish();
				}
			
			});
		}
	}
	
	@Override
	public void onDestroy() {
		BaseNetInterface.cancelRequest(this);
		super.onDestroy();
	}

}
