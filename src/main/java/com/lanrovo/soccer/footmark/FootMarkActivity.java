/*
 * Shows the posts in a pull-to-refresh list and lets the user start new ones. The action icon
 * opens a dialog for camera or gallery, and a long press opens the text editor. Gallery picks are
 * compressed off the UI thread and come back through the handler, which, like onReturnImageUri,
 * opens the picture editor. When an editor returns, onActivityResult puts a pending entry at the
 * top with a nonzero cid, and the "fillfootmarkinfo" broadcast later fills in its id and time and
 * sets cid to 0. A pull-down reloads the first page and keeps the entries whose cid is still
 * nonzero, while a pull-up appends further pages counted by pageindex.
 */
package com.lanrovo.soccer.footmark;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.activity.SwipeBackActivity;
import com.telrolin.util.config.PreferenceConfig;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.customview.RoundedImageView;
import com.lanrovo.soccer.footmark.adapter.FootMarkAdapter;
import com.lanrovo.soccer.model.FootMark;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.lanrovo.soccer.util.ImageCompressionAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能模块足迹的主页面
 */

public class FootMarkActivity extends SwipeBackActivity {
    private PullToRefreshListView listView;
    private FootMark footMark;
    private FootMarkAdapter markAdapter;
    /**
     * REQUEST_IMAGE marks the gallery result. SENDFOOTMARK is used for both editors, so
     * onActivityResult handles a text post and a picture post the same way.
     */
    private final int REQUEST_IMAGE = 10;
    private final int SENDFOOTMARK = 100;
    /**
     * Last page loaded by pull-up. A pull-down sets it back to 1; getMoreMarkList raises it before
     * its request and lowers it again when the server refuses the page or the request fails.
     */
    private int pageindex = 1;
    private TextView mTVTitle;
    private ImageView mIVAction, mIVBack;
    private NiftyDialogBuilder niftyDialogBuilder;
    private ListView dialogListView;
    private RelativeLayout mRelTipBlock;
    private RoundedImageView mTipIcon;
    private TextView mTVTipMessage;
    private View rootView;
    /**
     * Receives ImageCompressionAsyncTask's COMPRESS_DONE on the main thread, with the compressed
     * images as Uris in msg.obj. They are passed on as strings under "imagepath", and the editor's
     * result comes back under SENDFOOTMARK.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == ImageCompressionAsyncTask.COMPRESS_DONE) {
                hideProgress();
                @SuppressWarnings("unchecked")
                ArrayList<Uri> images = (ArrayList<Uri>) msg.obj;
                ArrayList<String> path = new ArrayList<String>();
                for (Uri uri : images) {
                    Logger.d(uri.toString());
                    path.add(uri.toString());
                }
                Intent intent = new Intent(FootMarkActivity.this,
                        FootMarkAddWithPictureActivity.class);
                intent.putStringArrayListExtra("imagepath", path);
                startActivityForResult(intent, SENDFOOTMARK);
            }
        }
    };
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only acts while this list
     * exists.
     */
    private FillFootmarkInfo infoReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.footmark_zoom_content_view);
        findView();
        initView();
        addListener();
        // Passes false so the progress dialog is shown, since on the first load there is no pull
        // indicator on screen.
        getFootmarkList(false);
        infoReceiver = new FillFootmarkInfo();
        registerReceiver(infoReceiver, new IntentFilter("fillfootmarkinfo"));
    }

    private void findView() {
        rootView = findViewById(R.id.root_view);
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        mIVBack = (ImageView) findViewById(R.id.back);
        mIVAction = (ImageView) findViewById(R.id.action);
        mTVTitle = (TextView) findViewById(R.id.title);
        mRelTipBlock = (RelativeLayout) findViewById(R.id.tip_block);
        mTipIcon = (RoundedImageView) findViewById(R.id.tip_icon);
        mTVTipMessage = (TextView) findViewById(R.id.tip_message);
    }

    private void initView() {
        mIVAction.setImageResource(R.drawable.camera);
        mIVAction.setVisibility(View.VISIBLE);
        mTVTitle.setText("足球吧");
        initDialog();
    }

    private void addListener() {
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FootMarkActivity.this.finish();
            }
        });

        mIVAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built once in initDialog and shown again on each tap.
                niftyDialogBuilder.show();
            }
        });

        // A long press skips the dialog and opens the text editor directly; returning true stops
        // the tap listener from also firing.
        mIVAction.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(FootMarkActivity.this, FootMarkAddTextActivity.class);
                startActivityForResult(intent, SENDFOOTMARK);
                return true;
            }
        });

        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                niftyDialogBuilder.dismiss();
                // Positions follow the row order set in initDialog. The third row, cancel, has no
                // case, so it only closes the dialog.
                switch (position) {
                    case 0:
                        doCamera();
                        break;
                    case 1:
                        doImageGallery();
                        break;
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 means the next pull-up asks for page 2 again after a refresh.
                pageindex = 1;
                getFootmarkList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMoreMarkList();
            }
        });
    }

    private void doImageGallery() {
        // The picked paths come back to onActivityResult as "select_result" under REQUEST_IMAGE.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", false);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 9);
        // 设置选择模式
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void initDialog() {
        // The row order here decides the positions that onItemClick switches on.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list_layout, null);
        dialogListView = (ListView) view.findViewById(R.id.list);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{"拍照", "从相册中选择", "取消"});
        dialogListView.setAdapter(adapter);
        niftyDialogBuilder = NiftyDialogBuilder.getInstance(this);
        niftyDialogBuilder
                .withTitle(null)
                .withTitleColor("#FFFFFF")
                .withDividerColor("#11000000")
                .withMessage(null)
                .withMessageColor("#FFFFFFFF")
                .withIcon(null)
                .isCancelableOnTouchOutside(true)
                .withDuration(700)
                .withEffect(Effectstype.Fadein)
                .setCustomView(view, this);
    }

    @Override
    public void onReturnImageUri(String imageUri) {
        // Wraps the single returned URI in a list, so the picture editor gets the same "imagepath"
        // extra as for a gallery pick.
        super.onReturnImageUri(imageUri);
        ArrayList<String> path = new ArrayList<String>();
        path.add(imageUri);
        Intent intent = new Intent(FootMarkActivity.this, FootMarkAddWithPictureActivity.class);
        intent.putStringArrayListExtra("imagepath", path);
        startActivityForResult(intent, SENDFOOTMARK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> path = data.getStringArrayListExtra("select_result");
                ArrayList<String> iPath = new ArrayList<String>();
                for (String imagePath : path) {
                    Logger.d(imagePath);
                    iPath.add("file://" + imagePath);
                }
                new ImageCompressionAsyncTask(FootMarkActivity.this, handler).execute(iPath);
                // The progress dialog stays up until the handler receives COMPRESS_DONE and hides
                // it.
                showProgress();
            }
        } else if (requestCode == SENDFOOTMARK && resultCode == RESULT_OK) {
            // These are the extras the editor put in its result intent. cid defaults to 0 when it
            // is missing, and 0 is the value that marks an entry as already confirmed.
            ArrayList<String> images = data.getStringArrayListExtra("images");
            String content = data.getStringExtra("content");
            long cid = data.getLongExtra("cid", 0);
            FootMark footMark = new FootMark();
            FootMark.DetailsEntity detailsEntity = footMark.new DetailsEntity();
            FootMark.DetailsEntity.ResultsEntity resultsEntity = detailsEntity.new ResultsEntity();
            resultsEntity.setCid(cid);
            // Placeholder time; the broadcast later replaces it with the "create" value sent for
            // this cid.
            resultsEntity.setCreate("现在");
            resultsEntity.setPictures(images);
            resultsEntity.setText(content);
            // Uses the nickname when one is stored; when it is empty, the username is shown
            // instead.
            resultsEntity.setUser_name(PreferenceConfig.getPreferenceConfig(FootMarkActivity.this).getString("nickname", "").isEmpty() ? PreferenceConfig.getPreferenceConfig(FootMarkActivity.this).getString("username", "") : PreferenceConfig.getPreferenceConfig(FootMarkActivity.this).getString("nickname", ""));
            resultsEntity.setUser_avatar(PreferenceConfig.getPreferenceConfig(FootMarkActivity.this).getString("icon", ""));
            // The new post is shown at the top right away, before the upload has finished. If the
            // first load failed there is no list yet, so one is started for the post.
            if (markAdapter == null) {
                markAdapter = new FootMarkAdapter(FootMarkActivity.this, new ArrayList<FootMark.DetailsEntity.ResultsEntity>());
                listView.setAdapter(markAdapter);
            }
            markAdapter.getEntities().add(0, resultsEntity);
            markAdapter.notifyDataSetChanged();
            listView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    /**
     * Builds a new adapter over the freshly parsed list. Entries that were still pending are
     * inserted in front in their old order, so posts still uploading survive a refresh. A null or
     * empty argument leaves the page as parsed.
     */
    private void fillListView(ArrayList<FootMark.DetailsEntity.ResultsEntity> resultsEntities) {
        if (resultsEntities != null && resultsEntities.size() > 0) {
            footMark.getDetails().getResults().addAll(0, resultsEntities);
        }

        // A new adapter is made on every load, so views keep no link to the previous list.
        markAdapter = new FootMarkAdapter(FootMarkActivity.this, footMark.getDetails().getResults());
        listView.setAdapter(markAdapter);

    }

    /**
     * Appends the page just parsed into footMark to the adapter's entries. After this, footMark
     * holds only that page, not the whole list.
     */
    private void fillListViewMore() {
        markAdapter.getEntities().addAll(footMark.getDetails().getResults());
        markAdapter.notifyDataSetChanged();
    }

    /**
     * fromTop is true for a pull-down, which already shows its own indicator, and false for the
     * first load, which shows the progress dialog.
     */
    private void getFootmarkList(boolean fromTop) {
        if (!fromTop) {
            showProgress();
        }
        // Stays null when no list has been shown yet, and fillListView then adds nothing.
        // Otherwise it collects only the entries whose cid is nonzero, which are the unconfirmed
        // posts.
        ArrayList<FootMark.DetailsEntity.ResultsEntity> resultsEntities = null;
        if (markAdapter != null) {
            resultsEntities = new ArrayList<FootMark.DetailsEntity.ResultsEntity>();
            for (FootMark.DetailsEntity.ResultsEntity resultsEntity : markAdapter.getEntities()) {
                if (resultsEntity.getCid() != 0)
                    resultsEntities.add(resultsEntity);
            }
        }
        final ArrayList<FootMark.DetailsEntity.ResultsEntity> finalResultsEntities = resultsEntities;
        // No parameters are sent here, unlike getMoreMarkList, which sends "page".
        BaseNetInterface.getFootmark(this, null, new CustomJsonHttpResponseHandler(FootMarkActivity.this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                listView.onRefreshComplete();
                Logger.json(response.toString());
                try {
                    // A nonzero code counts as failure and leaves the current list unchanged.
                    if (response.getInt("code") != 0) {
                        CustomToast.showToast(FootMarkActivity.this, "获取足迹失败");
                    } else {
                        // fastjson parses the whole response into FootMark, replacing footMark.
                        footMark = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), FootMark.class);
                        fillListView(finalResultsEntities);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                listView.onRefreshComplete();
                Logger.d(responseString);
                CustomToast.showToast(FootMarkActivity.this, "获取足迹失败");
            }

            @Override
            public void onFinish() {
                // Runs after success and after failure alike, so the progress dialog and the pull
                // indicator are always cleared.
                hideProgress();
                listView.onRefreshComplete();
                super.onFinish();
            }
        });
    }

    private void getMoreMarkList() {
        // Until a first page has loaded, pulling up loads the first page.
        if (markAdapter == null) {
            getFootmarkList(true);
            return;
        }
        // Raised before the request, so the request asks for the page after the last one loaded;
        // for example, after a refresh it asks for page 2.
        pageindex++;
        RequestParams params = new RequestParams();
        params.put("page", pageindex);
        BaseNetInterface.getFootmark(this, params, new CustomJsonHttpResponseHandler(FootMarkActivity.this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                listView.onRefreshComplete();
                Logger.json(response.toString());
                try {
                    if (response.getInt("code") != 0) {
                        // The page was not loaded, so the next pull-up asks for it again.
                        pageindex--;
                        CustomToast.showToast(FootMarkActivity.this, "已经没有更多了");
                    } else {
                        footMark = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), FootMark.class);
                        // An empty page shows the end-of-list toast and adds nothing to the list.
                        if (footMark.getDetails().getResults() != null && footMark.getDetails().getResults().size() > 0) {
                            fillListViewMore();
                        } else {
                            CustomToast.showToast(FootMarkActivity.this, "已经没有更多了");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                listView.onRefreshComplete();
                Logger.d(responseString);
                // Lowered so that the next pull-up asks for the same page again.
                pageindex--;
                CustomToast.showToast(FootMarkActivity.this, "已经没有更多了");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters the broadcast receiver and cancels this activity's outstanding requests
        // before the views are torn down.
        unregisterReceiver(infoReceiver);
        hideProgress();
        BaseNetInterface.cancelRequest(this);
        super.onDestroy();
    }

    /**
     * Completes a pending entry once its post is confirmed. It finds the first entry whose cid
     * matches the broadcast, takes the broadcast's create time and id and the stored user id, and
     * sets cid to 0 so the next refresh drops it in favour of the server's copy. If no list exists
     * yet, the broadcast is ignored.
     */
    class FillFootmarkInfo extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long cid = intent.getLongExtra("cid", 0);
            String create = intent.getStringExtra("create");
            String id = intent.getStringExtra("id");
            if (markAdapter != null) {
                List<FootMark.DetailsEntity.ResultsEntity> entities = markAdapter.getEntities();
                int size = entities.size();
                for (int i = 0; i < size; i++) {
                    if (entities.get(i).getCid() == cid) {
                        entities.get(i).setCreate(create);
                        entities.get(i).setId(id);
                        entities.get(i).setCid(0);
                        entities.get(i).setUser_id(PreferenceConfig.getPreferenceConfig(context).getString("userid", ""));
                        markAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}
