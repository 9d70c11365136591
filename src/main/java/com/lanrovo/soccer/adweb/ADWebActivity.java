/*
 * Shows a web page named by the "link" extra, titled with the "text" extra, in a pull-to-refresh
 * WebView with swipe-back. onCreate runs findView, initView, addListener and loadPage in that
 * order, since each later step uses views found earlier. A spinner shows from each page start
 * until it finishes, and a pull reloads the original link.
 */
package com.lanrovo.soccer.adweb;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.activity.SwipeBackActivity;
import com.lanrovo.soccer.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

public class ADWebActivity extends SwipeBackActivity {

    private ImageView mIVBack,mIVAction;
    private TextView mTVTitle;

    private PullToRefreshWebView webView;

    private String text;
    private String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);

        // Either extra is null when the intent lacks it; the values are used as they are.
        link = getIntent().getStringExtra("link");
        text = getIntent().getStringExtra("text");

        findView();
        initView();
        addListener();
        loadPage();
    }

    private void findView(){
        mIVBack = (ImageView) findViewById(R.id.back);
        mIVAction = (ImageView) findViewById(R.id.action);
        mTVTitle = (TextView) findViewById(R.id.title);
        webView = (PullToRefreshWebView) findViewById(R.id.web_view);

        findSwipeBackLayout();
    }

    private void initView(){

        mTVTitle.setText(text);

        // JavaScript is turned on for the page, and file access is turned off.
        webView.getRefreshableView().getSettings().setJavaScriptEnabled(true);
        webView.getRefreshableView().getSettings().setAllowFileAccess(false);
        webView.getRefreshableView().setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // onPageStarted fires for every navigation, including links followed inside the
                // page.
                showProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //设置加载链接，防止浏览器打开
                view.loadUrl(url);
                // Returning true tells the WebView this code has handled the URL through the
                // loadUrl call above.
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
                // Reloads the link from the intent, not the page currently shown.
                loadPage();
            }
        });
    }

    private void loadPage(){
        webView.getRefreshableView().loadUrl(link);
    }

}
