/*
 * Shows a web page from a fixed address in BaseNetInterface inside a pull-to-refresh WebView,
 * under a title bar whose back button closes the activity. onCreate looks up the views before
 * configuring them and adding listeners, because both steps use those fields. The first load comes
 * last, after the WebView client is set, so its page callbacks already toggle the progress
 * display. Pulling down reloads the same address.
 */
package com.lanrovo.soccer.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.activity.SwipeBackActivity;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

public class AboutUsActivity extends SwipeBackActivity {

	private ImageView mIVBack;
	private ImageView mIVAction;
	private TextView mTVTitle;
	
	private PullToRefreshWebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		findView();
		initView();
		addListener();
		loadPage();
	}
	
	private void findView(){
		mIVBack=(ImageView) findViewById(R.id.back);
		mIVAction=(ImageView) findViewById(R.id.action);
		mTVTitle=(TextView) findViewById(R.id.title);
		webView=(PullToRefreshWebView) findViewById(R.id.web_view);
		findSwipeBackLayout();
	}
	
	private void initView(){
		mTVTitle.setText("关于我们");

		// JavaScript and file access are turned on for the inner WebView, not for the
		// pull-to-refresh wrapper.
		webView.getRefreshableView().getSettings().setJavaScriptEnabled(true);
		webView.getRefreshableView().getSettings().setAllowFileAccess(true);
		webView.getRefreshableView().setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgress();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideProgress();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true keeps navigation inside
				// the activity instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}
			
		});
		
		setSwipeBackLayoutMode();
	}
	
	private void addListener(){
		mIVBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		webView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				// A refresh loads the fixed address again, not the page the user may have moved
				// to.
				loadPage();
			}
		});
	}
	
	private void loadPage(){
		webView.getRefreshableView().loadUrl(BaseNetInterface.ABOUTURL);
	}

}
