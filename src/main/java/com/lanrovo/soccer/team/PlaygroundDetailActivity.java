/*
 * Shows the details of one playground whose id comes as the int extra pgid. onCreate loads it with
 * a progress dialog, and each pull-down of the scroll view loads it again under the pull
 * indicator. A code 0 reply is parsed into playgroundEntity, and fillView copies it into the name,
 * address, price, phone, description and cover views. The address, phone and image click handlers
 * read that same field, so they open the map, dial or open the photo viewer only after a load has
 * succeeded. Without a pgid extra the id stays -1 and no request is made.
 */
package com.lanrovo.soccer.team;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrolin.activity.SwipeBackActivity;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.map.ShowMapActivity;
import com.lanrovo.soccer.model.PlaygroundEntity;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.photo.PhotoViewActivity;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.lanrovo.soccer.util.ImageLoaderHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.orhanobut.logger.Logger;

import io.rong.message.LocationMessage;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: PlaygroundDetailActivity</p>
 * <p>Description: 球场详细介绍</p>
 */
public class PlaygroundDetailActivity extends SwipeBackActivity {

    /**
     * -1 means no id was passed; requests are made only when an id is set.
     */
    private int playgroundId = -1;
    
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvImg;
    private TextView mTvName;
    private TextView mTvAddress;
    private TextView mTvPrice;
    private TextView mTvPhone;
    private TextView mTvDesc;
    
    /**
     * Null until the first successful load. Every click handler checks it and does nothing before
     * then.
     */
    private PlaygroundEntity playgroundEntity;
    
    private PullToRefreshScrollView mPullScrollView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playground_detail_layout);
        playgroundId = getIntent().getIntExtra("pgid", -1);
        findView();
        
        initView();
        
        addListener();
        
        if (-1 != playgroundId) {
            // Not from a pull, so the progress dialog shows.
            getPlaygroundDetail(false);
        }
    }
    
    //找到相应的控件
    private void findView() {
        mIvBack = (ImageView) findViewById(R.id.back);
        mTvTitle = (TextView) findViewById(R.id.title);
        mIvImg = (ImageView) findViewById(R.id.img);
        mTvName = (TextView) findViewById(R.id.name);
        mTvAddress = (TextView) findViewById(R.id.address);
        mTvPrice = (TextView) findViewById(R.id.price);
        mTvPhone = (TextView) findViewById(R.id.phone);
        mTvDesc = (TextView) findViewById(R.id.desc);
        
        mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
    }
    
    //初始化界面
    private void initView() {
        mTvTitle.setText("球场详情");
    }
    
    //添加事件监听
    private void addListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        mTvAddress.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //在地图上显示球场位置
                if (playgroundEntity != null) {
                    // Packs the playground's latitude, longitude and name into a LocationMessage
                    // and hands it to ShowMapActivity as the "location" extra.
                    LocationMessage locationMessage = LocationMessage.obtain(
                            playgroundEntity.getDetails().getLat(), 
                            playgroundEntity.getDetails().getLng(), 
                            playgroundEntity.getDetails().getName(), null);
                    Intent intent = new Intent(PlaygroundDetailActivity.this,
                            ShowMapActivity.class);
                    intent.putExtra("location", locationMessage);
                    startActivity(intent);
                }
            }
        });
        
        mTvPhone.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //直接拨号
                if (playgroundEntity != null) {
                    // A phone number of only spaces counts as unknown. ACTION_CALL places the call
                    // at once, unlike ACTION_DIAL, and needs the CALL_PHONE permission.
                    if (playgroundEntity.getDetails().getPhone().trim().isEmpty()) {
                        CustomToast.showToast(PlaygroundDetailActivity.this, "未知电话号码");
                    } else {
                        String number = playgroundEntity.getDetails().getPhone().trim();
                        Intent dial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                        startActivity(dial);
                    }
                }
            }
        });
        
        // Each pull-down reloads the same id and replaces the shown details on success.
        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With no id, the pull starts no request.
                if (-1 != playgroundId) {
                    getPlaygroundDetail(true);
                }
            }
        });
        
        mIvImg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //查看大图
                if (playgroundEntity != null) {
                    // Opens the cover full size in PhotoViewActivity through the "url" extra.
                    Intent intent = new Intent(PlaygroundDetailActivity.this,
                            PhotoViewActivity.class);
                    // A null cover is sent as an empty string, so the extra is always a String.
                    intent.putExtra("url", playgroundEntity.getDetails().getCover() == null?
                            "" : playgroundEntity.getDetails().getCover());
                    startActivity(intent);
                }
            }
        });
    }
    
    
    //填充view
    private void fillView() {
        // Runs only after a code 0 reply sets playgroundEntity. Address, price and phone show the
        // placeholder when empty; name is shown as received.
        mTvName.setText(playgroundEntity.getDetails().getName());
        mTvAddress.setText(playgroundEntity.getDetails().getAddress().isEmpty() ? 
                "未知" : playgroundEntity.getDetails().getAddress());
        mTvPrice.setText(playgroundEntity.getDetails().getPrice_str().isEmpty() ? 
                "未知" : playgroundEntity.getDetails().getPrice_str());
        mTvPhone.setText(playgroundEntity.getDetails().getPhone().isEmpty() ?
                "未知" : playgroundEntity.getDetails().getPhone());
        // The description has no placeholder, so an empty one leaves the view blank.
        mTvDesc.setText(playgroundEntity.getDetails().getDesc());
        ImageLoaderHelper.displayImage(playgroundEntity.getDetails().getCover(), mIvImg, R.drawable.playground_default);
    }
    
    //获取球场详情
    private void getPlaygroundDetail(final boolean fromPull) {
        // fromPull picks between the progress dialog for the first load and the pull indicator for
        // a refresh.
        BaseNetInterface.getPlayGroundDetail(PlaygroundDetailActivity.this,
                playgroundId, new CustomJsonHttpResponseHandler(PlaygroundDetailActivity.this) {

                    @Override
                    public void onStart() {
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
                        // Ends the pull indicator after every request, whatever its outcome.
                        mPullScrollView.onRefreshComplete();
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString,
                            Throwable throwable) {
                        // On failure the views keep whatever was shown before, and the toast asks
                        // the user to check the network.
                        CustomToast.showToast(PlaygroundDetailActivity.this, 
                                "获取球场详情失败,请检查网络连接");
                        super.onFailure(statusCode, responseString, throwable);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Logger.json(response.toString());
                        try {
                            // A nonzero code keeps the old entity and views and asks the user to
                            // pull to retry. A missing code throws, and the exception is only
                            // printed.
                            int code = response.getInt("code");
                            if (code != 0) {
                                CustomToast.showToast(PlaygroundDetailActivity.this, 
                                        "获取球场详情失败,请下拉刷新重试");
                            } else {
                                // Only a code 0 reply replaces the entity that the click handlers
                                // read.
                                playgroundEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(),
                                        PlaygroundEntity.class);
                                fillView();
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
        // Hands this activity to cancelRequest, the same context each request was started with.
        BaseNetInterface.cancelRequest(PlaygroundDetailActivity.this);
        super.onDestroy();
    }
}
