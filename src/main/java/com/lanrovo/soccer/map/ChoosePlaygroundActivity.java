/*
 * Adds a playground in three steps: pick a place through the place search, confirm or edit its
 * name, then create it on the server. onCreate opens the search on a fresh start. onActivityResult
 * keeps the chosen PoiItem and fills in the name and address. The OK button checks both, then
 * posts the name, address, city and coordinates. A successful reply is parsed into a
 * PlaygroundEntity and handed back; pending requests are cancelled when the activity is destroyed.
 */
package com.lanrovo.soccer.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.telrolin.activity.SwipeBackActivity;
import com.telrolin.util.config.PreferenceConfig;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.model.PlaygroundEntity;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加球场: the user finds the place with the place search (in the user's city), confirms or edits
 * its name, and the playground is created on the server. The new playground goes back to the
 * caller as "plg" (a PlaygroundEntity) with RESULT_OK.
 */
public class ChoosePlaygroundActivity extends SwipeBackActivity {

	/**
	 * Request code of the place search.
	 */
	private final int SEARCHLOCATION = 1;

	private ImageView mIvBack;
	private TextView mTvTitle;
	private TextView mTvPlace;
	private EditText mEdtName;
	private TextView mTvAddress;
	private TextView mTvOk;

	private String city;
	private PoiItem poiItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_playground_layout);
		// The stored city is passed to the search and sent with the request; the null guard below
		// makes sure it is always a string, at worst empty.
		city = PreferenceConfig.getPreferenceConfig(this).getString("city", "");
		if (city == null) {
			city = "";
		}
		findView();
		initView();
		addListener();
		// The search opens only on a fresh start, so recreating the activity does not launch a
		// second search.
		if (savedInstanceState == null) {
			searchLocation();
		}
	}

	private void findView() {
		mIvBack = (ImageView) findViewById(R.id.back);
		mTvTitle = (TextView) findViewById(R.id.title);
		mTvPlace = (TextView) findViewById(R.id.place);
		mEdtName = (EditText) findViewById(R.id.name);
		mTvAddress = (TextView) findViewById(R.id.address);
		mTvOk = (TextView) findViewById(R.id.ok);
	}

	private void initView() {
		mTvTitle.setText("添加球场");
	}

	private void addListener() {
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTvPlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchLocation();
			}
		});
		mTvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = mEdtName.getText().toString().trim();
				// The place is checked first because the name is normally filled in from it.
				if (poiItem == null) {
					CustomToast.showToast(ChoosePlaygroundActivity.this, "请选择球场位置");
				} else if (name.isEmpty()) {
					CustomToast.showToast(ChoosePlaygroundActivity.this, "请输入球场名称");
				} else {
					addPlayground(name);
				}
			}
		});
	}

	private void searchLocation() {
		Intent intent = new Intent(this, LocationSearchActivity.class);
		intent.putExtra("city", city);
		startActivityForResult(intent, SEARCHLOCATION);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SEARCHLOCATION) {
			// A RESULT_OK that carries no "poi" is handled like a cancelled search.
			if (resultCode == RESULT_OK && data != null && data.getParcelableExtra("poi") != null) {
				poiItem = data.getParcelableExtra("poi");
				mTvPlace.setText(poiItem.getTitle());
				// The name is filled in from the place title, with the cursor at the end so the
				// user can edit it straight away.
				mEdtName.setText(poiItem.getTitle());
				mEdtName.setSelection(mEdtName.getText().length());
				mTvAddress.setText(poiItem.getSnippet());
			} else if (poiItem == null) {
				// Nothing was found or the search was left: there is no place to add.
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addPlayground(String name) {
		RequestParams params = new RequestParams();
		params.put("name", name);
		// A place can have no snippet; it is then sent as an empty address.
		params.put("address", poiItem.getSnippet() == null ? "" : poiItem.getSnippet());
		params.put("city", city);
		// Latitude and longitude go to the server as decimal strings.
		params.put("lat", String.valueOf(poiItem.getLatLonPoint().getLatitude()));
		params.put("lng", String.valueOf(poiItem.getLatLonPoint().getLongitude()));
		BaseNetInterface.addPlayground(this, params, new CustomJsonHttpResponseHandler(this) {
			@Override
			public void onStart() {
				// Progress is shown when the request starts and hidden in onFinish, which runs
				// after success or failure alike.
				showProgress();
				super.onStart();
			}

			@Override
			public void onFinish() {
				hideProgress();
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Logger.json(response.toString());
				try {
					// Any code other than 0 counts as failure; on 0 the whole reply is parsed with
					// fastjson into the entity handed back as "plg".
					if (response.getInt("code") != 0) {
						CustomToast.showToast(ChoosePlaygroundActivity.this, "添加球场失败");
					} else {
						PlaygroundEntity playgroundEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), PlaygroundEntity.class);
						Intent intent = new Intent();
						intent.putExtra("plg", playgroundEntity);
						setResult(RESULT_OK, intent);
						finish();
					}
				} catch (JSONException e) {
					// A reply with no numeric "code" ends here and is only printed; the screen
					// stays open.
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {
				// On a network failure the user is only told, and can press OK again to retry.
				CustomToast.showToast(ChoosePlaygroundActivity.this, "添加球场失败,请检查网络连接");
			}
		});
	}

	@Override
	public void onDestroy() {
		// Cancels the requests started with this activity as their context before it goes away.
		BaseNetInterface.cancelRequest(this);
		super.onDestroy();
	}
}
