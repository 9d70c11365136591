/*
 * Searches points of interest by keyword within one city using the AMap PoiSearch service, and
 * returns the chosen PoiItem to the caller. Typing in the search box or pulling the list calls
 * searchLocation, which builds a query for the current page and fires it asynchronously.
 * onPoiSearched then fills or refreshes the LocationAdapter. Tapping a row puts that PoiItem in
 * the result intent under "poi" with RESULT_OK and finishes. The query and page fields are shared
 * between these paths, so the latest request decides which result is shown.
 */
package com.lanrovo.soccer.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telrolin.activity.SwipeBackActivity;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.map.adapter.LocationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class LocationSearchActivity extends SwipeBackActivity implements PoiSearch.OnPoiSearchListener {
	private ImageView mIvBack;
	private TextView mTvTitle;
	private AutoCompleteTextView mEdtSearch;
	private PullToRefreshListView mPullListView;
	private String city;
	private LocationAdapter locationAdapter;
	/**
	 * Zero-based page index handed to the query. Typing and pull-down reset it to 0, and each
	 * pull-up raises it by one.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_search_layout);
		// The starting intent must carry an extras bundle. Without a "city" entry the query is
		// built with an empty city.
		city = getIntent().getExtras().getString("city", "");
		findView();
		initView();
		addListener();
	}

	private void findView() {
		mIvBack = (ImageView) findViewById(R.id.back);
		mTvTitle = (TextView) findViewById(R.id.title);
		mEdtSearch = (AutoCompleteTextView) findViewById(R.id.search);
		mPullListView = (PullToRefreshListView) findViewById(R.id.list_view);
	}

	private void initView() {
		mTvTitle.setText("地点搜索");
	}

	private void addListener() {
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEdtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Blank or whitespace-only text starts no search, so clearing the box leaves the
				// last results on screen.
				if (!s.toString().trim().isEmpty()) {
					page = 0;
					searchLocation(s.toString().trim(), false);
				}
			}
		});
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of adapter indexes here, so the row at position 1
				// returns adapter item 0.
				PoiItem poiItem = (PoiItem) locationAdapter.getItem(position - 1);
				Intent intent = new Intent();
				intent.putExtra("poi", poiItem);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 0;
				// The pull paths pass the raw box text, untrimmed, and with fromPull true they
				// skip the progress dialog.
				searchLocation(mEdtSearch.getText().toString(), true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				searchLocation(mEdtSearch.getText().toString(), true);
			}
		});

	}

	/**
	 * Builds a fresh query for the keyword, city and current page, at 20 items per page. It stores
	 * the query in the field before the asynchronous search, so onPoiSearched can tell the newest
	 * request from older ones still in flight.
	 */
	private void searchLocation(String keyWord, boolean fromPull) {
		if (!fromPull) {
			showProgress();
		}
		// 关键字、POI类型（为空）、城市
		query = new PoiSearch.Query(keyWord, "", city);
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(page);//设置查询页码
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	private PoiSearch.Query query;
	private PoiSearch poiSearch;
	private PoiResult poiResult;

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Both indicators are cleared first, whatever the outcome, so neither a spinner nor a pull
		// header stays up after an error.
		hideProgress();
		mPullListView.onRefreshComplete();
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// A result for an earlier query fails this check and is dropped without a toast.
				// For example, a result for "ab" that arrives after "abc" was typed is ignored.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;

					List<PoiItem> poiItems = poiResult.getPois();// 取得当前页的poiitem数据
					poiResult.getSearchSuggestionCitys();
					if (poiItems != null && poiItems.size() > 0) {
						// The first non-empty result creates the adapter and sets index -1. Later
						// results go through refresh and scroll the list back to the top.
						if (locationAdapter == null) {
							locationAdapter = new LocationAdapter(this, poiItems);
							mPullListView.setAdapter(locationAdapter);
							locationAdapter.setIndexAndRefresh(-1);
						} else {
							locationAdapter.refresh(poiItems);
							mPullListView.getRefreshableView().smoothScrollToPosition(0);
						}

					} else {
						CustomToast.showToast(LocationSearchActivity.this, "没有查询到未知信息");
					}
				}
			} else {
				CustomToast.showToast(LocationSearchActivity.this, "没有查询到未知信息");
			}
		} else if (rCode == 27) {
			CustomToast.showToast(LocationSearchActivity.this,
					"网络错误,请检查网络连接");
		} else if (rCode == 32) {
			CustomToast.showToast(LocationSearchActivity.this,
					"网络错误,请检查网络连接");
		} else {
			CustomToast.showToast(LocationSearchActivity.this,
					"网络错误,请检查网络连接");
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {

	}

}
