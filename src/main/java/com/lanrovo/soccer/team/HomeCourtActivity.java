/*
 * Lets the user pick a home playground from a searchable, paged list fetched from the server, and
 * returns its id and name to the caller through setResult. One RequestParams object carries page,
 * page_size and an optional keyword; onCreate, pull-down, pull-up and each edit of the search
 * field set page and then call doSearch. Its handler parses a code 0 reply into listEntity, and
 * fillListView either replaces the adapter's list on page 1 or appends to it on later pages. The
 * row at position 1 instead opens ChoosePlaygroundActivity, whose picked playground is returned
 * with the same extras.
 */
package com.lanrovo.soccer.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.activity.SwipeBackActivity;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.map.ChoosePlaygroundActivity;
import com.lanrovo.soccer.model.PlaygroundEntity;
import com.lanrovo.soccer.model.PlaygroundListEntity;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.team.adapter.HomeCourtAdapter;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: HomeCourtActivity</p>
 */
public class HomeCourtActivity extends SwipeBackActivity {

    //主页
    private ImageView mIvBack;
    private TextView mTvTitle;
    private EditText mEdtSearch;
    
    //下拉刷新布局
    private PullToRefreshListView mPullListView;
    private HomeCourtAdapter homeCourtAdapter;
    
    //自定义LIST数据
    private PlaygroundListEntity listEntity;
    
    /**
     * Request code for ChoosePlaygroundActivity, matched in onActivityResult.
     */
    private final int ADDPLAYGROUND = 10;
    
    //请求数据
    private RequestParams params = new RequestParams();
    /**
     * The page last asked for. A failed or nonzero reply steps it back by one, but never below 1.
     */
    private int page = 1;                 //第一页数据
    private int page_size = 20;           //每页多少条
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_court_layout);
        //初始化页面参数
        params.put("page", page);
        params.put("page_size", page_size);
        
        findView();
        
        initView();
        
        addListener();
        
        // The first load has no keyword and does not come from a pull, so it shows the progress
        // dialog.
        doSearch(null, false);
    }
    
    //找到各个控件
    private void findView() {
        mIvBack = (ImageView) findViewById(R.id.back);
        mTvTitle = (TextView) findViewById(R.id.title);
        mEdtSearch = (EditText) findViewById(R.id.search);
        mPullListView = (PullToRefreshListView) findViewById(R.id.list_view);
    }
    
    //初始化页面
    private void initView() {
        mTvTitle.setText("添加主场");
        //初始化Adapter
        homeCourtAdapter = new HomeCourtAdapter(HomeCourtActivity.this, null);
        mPullListView.setAdapter(homeCourtAdapter);
    }
    
    
    //添加监听事件
    private void addListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        
        
        mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //1. 手动添加球场 2. 查看所有球场数据(点击返回数据到上一个界面)
                if (position == 1) {
                    Intent intent = new Intent(HomeCourtActivity.this,
                            ChoosePlaygroundActivity.class);
                    startActivityForResult(intent, ADDPLAYGROUND);
                } else {
                    PlaygroundListEntity.DetailsEntity.ResultsEntity resultsEntity =  homeCourtAdapter.getItem(position - 2);
                    Intent intent = new Intent();
                    // The id and name extras use the same keys as the result forwarded in
                    // onActivityResult, so the caller reads either path alike.
                    intent.putExtra("id", resultsEntity.getId());
                    intent.putExtra("name", resultsEntity.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        
        //设计刷新，加载更多监听事件
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Back to page 1 so fillListView replaces the list rather than appending to it.
                page = 1;
                params.put("page", page);
                // Reuses the field's current text so a refresh keeps the search filter.
                doSearch(mEdtSearch.getText().toString(), true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request and lowered by the handler if the request fails. For
                // example, a failed page 3 leaves page at 2, and the next pull-up asks for page 3
                // again.
                page += 1;
                params.put("page", page);
                doSearch(mEdtSearch.getText().toString(), true);
            }
        });
        
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a fresh search at page 1; replies for text that has changed
                // since are dropped in onSuccess.
                page = 1;
                params.put("page", page);
                doSearch(s.toString(), true);
            }
        });
    }
    
    
    //填充listview
    private void fillListView() {
        // A reply with null results changes nothing. Page 1 replaces the adapter's list and
        // scrolls to the top; later pages add to that list in place, so it must be modifiable.
        if (listEntity.getDetails().getResults() != null) {
            if (page == 1) {
                homeCourtAdapter.setObjects(listEntity.getDetails().getResults());
                homeCourtAdapter.notifyDataSetChanged();
                mPullListView.getRefreshableView().smoothScrollToPosition(0);
            } else {
                homeCourtAdapter.getObjects().addAll(listEntity.getDetails().getResults());
                homeCourtAdapter.notifyDataSetChanged();
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ADDPLAYGROUND && resultCode == RESULT_OK) {
            // The picker returns a serialized PlaygroundEntity under "plg". Its id and name are
            // passed up and this screen closes too, so the user lands back on the caller.
            PlaygroundEntity playgroundEntity = (PlaygroundEntity) data.getSerializableExtra("plg");
            Intent intent = new Intent();
            intent.putExtra("id", playgroundEntity.getDetails().getId());
            intent.putExtra("name", playgroundEntity.getDetails().getName());
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    //根据搜索名字搜索场地信息
    private void doSearch(final String keyword, final boolean fromPull) {
        // A blank or all-space keyword removes the filter; otherwise the keyword is sent trimmed,
        // e.g. " park " as "park".
        if (keyword != null && !keyword.trim().isEmpty()) {
            params.put("keyword", keyword.trim());
        } else {
            params.remove("keyword");
        }
        BaseNetInterface.searchPlayground(HomeCourtActivity.this, 
                params, new CustomJsonHttpResponseHandler(HomeCourtActivity.this) {

            @Override
            public void onStart() {
                // Only the first load shows the progress dialog; pulls rely on the list's own
                // indicator.
                if (!fromPull) {
                    showProgress();
                }
                super.onStart();
            }

            @Override
            public void onFinish() {
                if (!fromPull) {
                    hideProgress();
                }
                // Ends the pull indicator on every outcome, success or failure.
                mPullListView.onRefreshComplete();
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // A page after the first was not loaded, so the next pull-up asks for it again.
                if (page > 1) {
                    page -= 1;
                }
                super.onFailure(statusCode, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    // If code is missing or not a number, getInt throws and the catch only prints
                    // the trace, leaving the list and page as they are.
                    int code = response.getInt("code");
                    // Any nonzero code is reported as "no more playgrounds", and the list and the
                    // page it has reached are left unchanged.
                    if (code != 0) {
                        if (page > 1) {
                            page -= 1;
                        }
                        CustomToast.showToast(HomeCourtActivity.this, "没有更多球场了");
                    } else if ((keyword == null ? "" : keyword).equals(mEdtSearch.getText().toString())) {
                        // Only the answer for the text now in the field fills the list. One for text
                        // that has changed since is dropped, as the newer search answers too.
                        listEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), PlaygroundListEntity.class);
                        fillListView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }
    
    
    @Override
    public void onDestroy() {
        BaseNetInterface.cancelRequest(HomeCourtActivity.this);
        super.onDestroy();
    }
}
