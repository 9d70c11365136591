/*
 * Lets the user pick a city from a list fetched from the server and returns the tapped city's name
 * to the calling screen with RESULT_OK under the "city" extra. onCreate binds the views, sets the
 * title, wires the listeners and then starts the first request; pull-to-refresh repeats the same
 * request. Each successful response replaces cityEntity, tags every entry with an uppercase
 * initial (or "#"), sorts the entries and installs a new adapter. The click handler reads
 * cityEntity directly, so it indexes the same sorted list the adapter shows. Requests tied to this
 * activity are cancelled in onDestroy.
 */
package com.lanrovo.soccer.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.activity.SwipeBackActivity;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.city.adapter.CityAdapter;
import com.lanrovo.soccer.customview.AbLetterFilterListView;
import com.lanrovo.soccer.model.City;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.util.CharacterParser;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Collections;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySelectorActivity extends SwipeBackActivity {
    private PullToRefreshListView mListview;
    private AbLetterFilterListView mAbLetterFilterListView;
    private CityAdapter cityAdapter;
    /**
     * Parsed server response, shared by fillListView and the item click handler and replaced on
     * every successful load.
     */
    private City cityEntity;
    private ImageView mIvBack;
    private TextView mTvTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findView, because findViewById only searches the layout inflated here.
        setContentView(R.layout.activity_city_select_layout);
        findView();
        initView();
        addListener();
        getCityList();

    }

    private void findView() {
        mIvBack = (ImageView) findViewById(R.id.back);
        mTvTitle = (TextView) findViewById(R.id.title);
        mAbLetterFilterListView = (AbLetterFilterListView) findViewById(R.id.letter_view);
        mListview = (PullToRefreshListView) findViewById(R.id.list_view);

    }

    private void initView() {
        mTvTitle.setText("选择城市");
    }

    private void addListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds the same sorted details list, so after the header offset a row
                // maps straight to an entry: position 1 reads details.get(0).
                Intent intent = new Intent();
                // position includes the pull-to-refresh header row
                intent.putExtra("city", cityEntity.getDetails().get(position - 1).getName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getCityList();
            }
        });
    }

    private void fillListView() {
        CharacterParser characterParser = new CharacterParser();
        for (City.DetailsEntity entity : cityEntity.getDetails()
                ) {
            // The spelling of each city name supplies its index letter; for a spelling starting
            // "b", sortString is "B" and matches.
            String pinyin = characterParser.getSpelling(entity.getName());
            // Assumes getSpelling returns at least one character, since substring(0, 1) throws on
            // an empty string.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                entity.setFirstLetter(sortString.toUpperCase());
            } else {
                // Any initial that is not an ASCII letter, such as a digit, is grouped under "#".
                entity.setFirstLetter("#");
            }
        }

        // The list is sorted in place before the adapter receives it, so the row order and the
        // click handler's index lookup agree.
        Collections.sort(cityEntity.getDetails());
        // A new adapter is built on every load rather than updating the old one.
        cityAdapter = new CityAdapter(CitySelectorActivity.this, cityEntity.getDetails());
        mListview.setAdapter(cityAdapter);

    }

    private void getCityList() {
        // Paired with hideProgress in onFinish.
        showProgress();
        BaseNetInterface.getCityList(CitySelectorActivity.this, new CustomJsonHttpResponseHandler(CitySelectorActivity.this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A non-zero "code" is treated as failure and leaves the current list in
                    // place; a missing "code" throws JSONException, which is only printed.
                    if (response.getInt("code") != 0) {
                        CustomToast.showToast(CitySelectorActivity.this, "获取城市列表失败,下拉刷新重试");
                    } else {
                        // The whole response text is parsed with fastjson into City.
                        cityEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), City.class);
                        fillListView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                CustomToast.showToast(CitySelectorActivity.this, "获取城市列表失败,下拉刷新重试");
            }

            @Override
            public void onFinish() {
                // Handles both outcomes, stopping the pull-to-refresh spinner and the progress
                // indicator.
                mListview.onRefreshComplete();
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
