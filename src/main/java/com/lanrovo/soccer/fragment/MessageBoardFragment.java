/*
 * Shows a message board as a pull-to-refresh list loaded from the server, and lets a logged-in
 * user post text, a camera photo or up to nine gallery images. Posting runs through activities
 * started for result: gallery picks are compressed by a background task whose completion message
 * reaches handler, which opens the picture post screen. A returned post is inserted at the top of
 * the list with a nonzero cid. The receiver registered per view later matches that cid, fills in
 * the server's values and clears cid to 0, and a refresh keeps still-pending entries above the
 * reloaded list.
 */
package com.lanrovo.soccer.fragment;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.activity.BaseFragment;
import com.telrolin.util.config.PreferenceConfig;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.customview.RoundedImageView;
import com.lanrovo.soccer.footmark.FootMarkAddTextActivity;
import com.lanrovo.soccer.footmark.FootMarkAddWithPictureActivity;
import com.lanrovo.soccer.footmark.adapter.FootMarkAdapter;
import com.lanrovo.soccer.model.FootMark;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.lanrovo.soccer.util.ImageCompressionAsyncTask;
import com.lanrovo.soccer.util.LoginUtil;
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

public class MessageBoardFragment extends BaseFragment {
    /**
     * Request code for the gallery picker. onActivityResult tells it apart from SENDFOOTMARK, the
     * code every post screen is started with, so the two values must stay distinct.
     */
    private final int REQUEST_IMAGE = 10;
    private final int SENDFOOTMARK = 100;
    private View rootView;
    private ListView dialogListView;
    private PullToRefreshListView listView;
    private ImageView mIVBack;
    private ImageView mIVAction;
    private TextView mTVTitle;
    private RelativeLayout mRelTipBlock;
    private RoundedImageView mTipIcon;
    private TextView mTVTipMessage;
    /**
     * Latest parsed server response, replaced by each load. After a pull-up it holds only that
     * page, while the whole list lives in the adapter's entities.
     */
    private FootMark footMark;
    /**
     * Null until the first successful load or the first local post creates it, which is why
     * getMoreMarkList, getFootmarkList, onActivityResult and the receiver check it first.
     */
    private FootMarkAdapter markAdapter;
    /**
     * Page last appended by a pull-up. For example, two successful pull-ups leave it at 3, and a
     * pull-down resets it to 1.
     */
    private int pageindex = 1;
    private NiftyDialogBuilder niftyDialogBuilder;
    private FillFootmarkInfo infoReceiver;

    // 图片压缩完成后进入带图片的发布页
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ImageCompressionAsyncTask.COMPRESS_DONE) {
                hideProgress();
                // The compression task hands over its output URIs in msg.obj. They become strings
                // because the publish screen reads a string list under "imagepath".
                ArrayList<Uri> images = (ArrayList<Uri>) msg.obj;
                ArrayList<String> path = new ArrayList<>();
                for (Uri uri : images) {
                    Logger.d(uri.toString());
                    path.add(uri.toString());
                }
                Intent intent = new Intent(getActivity(), FootMarkAddWithPictureActivity.class);
                intent.putStringArrayListExtra("imagepath", path);
                startActivityForResult(intent, SENDFOOTMARK);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.footmark_zoom_content_view, container, false);
        Logger.t("Tab").d("MessageBoardFragment onCreateView");
        findView(view);
        initView();
        addListener();
        // Passing false shows the progress overlay, since no pull gesture is on screen for the
        // first load.
        getFootmarkList(false);
        infoReceiver = new FillFootmarkInfo();
        // This is registered on the host activity, so it must be unregistered in onDestroyView
        // while getActivity() is still available.
        getActivity().registerReceiver(infoReceiver, new IntentFilter("fillfootmarkinfo"));
        return view;
    }

    private void findView(View view) {
        rootView = view.findViewById(R.id.root_view);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mIVBack = (ImageView) view.findViewById(R.id.back);
        mIVAction = (ImageView) view.findViewById(R.id.action);
        mTVTitle = (TextView) view.findViewById(R.id.title);
        mRelTipBlock = (RelativeLayout) view.findViewById(R.id.tip_block);
        mTipIcon = (RoundedImageView) view.findViewById(R.id.tip_icon);
        mTVTipMessage = (TextView) view.findViewById(R.id.tip_message);
    }

    private void initView() {
        mIVAction.setImageResource(R.drawable.camera);
        mIVAction.setVisibility(View.VISIBLE);
        mTVTitle.setText("留言板");
        mIVBack.setVisibility(View.INVISIBLE);
        // initDialog creates dialogListView, so initView must run before addListener sets a click
        // listener on that list.
        initDialog();
    }

    private void addListener() {
        mIVAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtil.isLogin(getActivity())) {
                    LoginUtil.goToLogin(getActivity());
                } else {
                    // A logged-in user gets the photo or gallery picker; anyone else is sent to
                    // login instead.
                    niftyDialogBuilder.show();
                }
            }
        });
        mIVAction.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!LoginUtil.isLogin(getActivity())) {
                    LoginUtil.goToLogin(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), FootMarkAddTextActivity.class);
                    startActivityForResult(intent, SENDFOOTMARK);
                }
                // Returning true consumes the long press, so the normal click does not also open
                // the picker.
                return true;
            }
        });
        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                niftyDialogBuilder.dismiss();
                // Positions follow the array in initDialog: 0 is take photo and 1 is gallery.
                // Position 2 (cancel) matches no case, so it only dismisses the dialog.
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
                // Reset before reloading, so the next pull-up asks for page 2.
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
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // The picker hides its camera tile, since the dialog has its own camera entry, and it
        // allows at most 9 images.
        intent.putExtra("show_camera", false);
        intent.putExtra("max_select_count", 9);
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void initDialog() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_layout, null);
        dialogListView = (ListView) contentView.findViewById(R.id.list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, new String[]{"拍照", "从相册中选择", "取消"});
        dialogListView.setAdapter(adapter);
        niftyDialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        // The list view set as the custom view is the dialog's only content, so title, message and
        // icon are null and tapping outside closes it.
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
                .setCustomView(contentView, getActivity());
    }

    @Override
    public void onReturnImageUri(String imageUri) {
        super.onReturnImageUri(imageUri);
        // A camera shot arrives as one URI. Wrapping it in a list gives the publish screen the
        // same "imagepath" extra that handler builds for gallery images.
        ArrayList<String> path = new ArrayList<>();
        path.add(imageUri);
        Intent intent = new Intent(getActivity(), FootMarkAddWithPictureActivity.class);
        intent.putStringArrayListExtra("imagepath", path);
        startActivityForResult(intent, SENDFOOTMARK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == getActivity().RESULT_OK) {
                ArrayList<String> path = data.getStringArrayListExtra("select_result");
                ArrayList<String> iPath = new ArrayList<>();
                for (String imagePath : path) {
                    Logger.d(imagePath);
                    iPath.add("file://" + imagePath);
                }
                new ImageCompressionAsyncTask(getActivity(), handler).execute(iPath);
                // handler hides this overlay when the COMPRESS_DONE message arrives.
                showProgress();
            }
        } else if (requestCode == SENDFOOTMARK) {
            if (resultCode == getActivity().RESULT_OK) {
                ArrayList<String> images = data.getStringArrayListExtra("images");
                String content = data.getStringExtra("content");
                // A nonzero cid marks the entry as pending until the receiver matches it. If the
                // extra is absent, it defaults to 0, which getFootmarkList treats as already
                // confirmed.
                long cid = data.getLongExtra("cid", 0);
                FootMark footMark = new FootMark();
                FootMark.DetailsEntity detailsEntity = footMark.new DetailsEntity();
                FootMark.DetailsEntity.ResultsEntity entity = detailsEntity.new ResultsEntity();
                entity.setCid(cid);
                // "现在" is a placeholder creation time, shown until the receiver replaces it with
                // the server's "create" value.
                entity.setCreate("现在");
                entity.setPictures(images);
                entity.setText(content);
                // The display name is the nickname, falling back to the username when the nickname
                // is empty.
                entity.setUser_name(PreferenceConfig.getPreferenceConfig(getActivity()).getString("nickname", "").isEmpty() ? PreferenceConfig.getPreferenceConfig(getActivity()).getString("username", "") : PreferenceConfig.getPreferenceConfig(getActivity()).getString("nickname", ""));
                entity.setUser_avatar(PreferenceConfig.getPreferenceConfig(getActivity()).getString("icon", ""));
                // The new post is added at the top without a reload, then the list scrolls to it.
                // If the first load failed there is no list yet, so one is started for the post.
                if (markAdapter == null) {
                    markAdapter = new FootMarkAdapter(getActivity(), new ArrayList<FootMark.DetailsEntity.ResultsEntity>());
                    listView.setAdapter(markAdapter);
                }
                markAdapter.getEntities().add(0, entity);
                markAdapter.notifyDataSetChanged();
                listView.getRefreshableView().smoothScrollToPosition(0);
            }
        }
    }

    private void fillListView(ArrayList<FootMark.DetailsEntity.ResultsEntity> resultsEntities) {
        // Pending entries go before the server's results. For example, 1 pending entry plus 10
        // loaded gives 11 rows with the pending one first.
        if (resultsEntities != null && resultsEntities.size() > 0) {
            footMark.getDetails().getResults().addAll(0, resultsEntities);
        }
        // Every load builds a new adapter over footMark's result list, so any earlier adapter and
        // its entities are dropped.
        markAdapter = new FootMarkAdapter(getActivity(), footMark.getDetails().getResults());
        listView.setAdapter(markAdapter);
    }

    private void fillListViewMore() {
        // Appends the newly loaded page to the adapter's own list, because footMark holds only
        // that page.
        markAdapter.getEntities().addAll(footMark.getDetails().getResults());
        markAdapter.notifyDataSetChanged();
    }

    /**
     * 获取留言板
     * @param fromTop
     */
    private void getFootmarkList(boolean fromTop) {
        if (!fromTop) {
            showProgress();
        }
        // Stays null on the first load, so fillListView has nothing to prepend.
        ArrayList<FootMark.DetailsEntity.ResultsEntity> resultsEntities = null;
        if (markAdapter != null) {
            resultsEntities = new ArrayList<>();
            for (FootMark.DetailsEntity.ResultsEntity entity : markAdapter.getEntities()) {
                // Only entries still waiting for the receiver (nonzero cid) are carried over;
                // confirmed ones are expected back in the server's reply.
                if (entity.getCid() != 0) {
                    resultsEntities.add(entity);
                }
            }
        }
        final ArrayList<FootMark.DetailsEntity.ResultsEntity> finalResultsEntities = resultsEntities;
        // Null params send no page number, unlike getMoreMarkList, which always sends one.
        BaseNetInterface.getFootmark(getActivity(), null, new CustomJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    // A nonzero code is a server-side refusal. A reply without "code" makes getInt
                    // throw, which is caught below and leaves the list unchanged.
                    if (response.getInt("code") != 0) {
                        CustomToast.showToast(getActivity(), "获取留言板失败");
                    } else {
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
                Logger.d(responseString);
                CustomToast.showToast(getActivity(), "获取留言板失败");
            }

            @Override
            public void onFinish() {
                // onFinish clears both the overlay and the pull indicator, whether the request
                // succeeded or failed.
                hideProgress();
                listView.onRefreshComplete();
                super.onFinish();
            }
        });
    }

    /**
     * 获取更多留言板
     */
    private void getMoreMarkList() {
        // Until a first page has loaded, pulling up loads the first page.
        if (markAdapter == null) {
            // fromTop is true here, so no overlay appears over the pull-up gesture.
            getFootmarkList(true);
            return;
        }
        // The page number is raised before the request. A pull-down resets it to 1, and a failed
        // request lowers it again.
        pageindex += 1;
        RequestParams params = new RequestParams();
        params.put("page", pageindex);
        BaseNetInterface.getFootmark(getActivity(), params, new CustomJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    if (response.getInt("code") != 0) {
                        // The server refused this page, so the counter goes back and the next
                        // pull-up asks for the same page again.
                        pageindex -= 1;
                        CustomToast.showToast(getActivity(), "已经没有更多了");
                    } else {
                        footMark = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), FootMark.class);
                        // An empty page leaves the adapter unchanged and only shows the toast.
                        if (footMark.getDetails().getResults() != null && footMark.getDetails().getResults().size() > 0) {
                            fillListViewMore();
                        } else {
                            CustomToast.showToast(getActivity(), "已经没有更多了");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFinish() {
                // There is no hideProgress here, because a pull-up never shows the overlay.
                listView.onRefreshComplete();
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                Logger.d(responseString);
                // On a network failure the counter is lowered, as it is for a refused page, so the
                // same page is requested next time.
                pageindex -= 1;
                CustomToast.showToast(getActivity(), "已经没有更多了");
            }
        });
    }

    @Override
    public void onDestroyView() {
        // This pairs with the registerReceiver in onCreateView, which runs again for a new view.
        getActivity().unregisterReceiver(infoReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears any overlay left by a first load that is still running when the fragment goes
        // away.
        hideProgress();
        BaseNetInterface.cancelRequest(getActivity());
        super.onDestroy();
    }

    /**
     * 发布足迹后，用返回的信息更新列表中对应的条目
     */
    class FillFootmarkInfo extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // cid names the local pending entry this broadcast confirms; create and id are the
            // values the server assigned.
            long cid = intent.getLongExtra("cid", 0);
            String create = intent.getStringExtra("create");
            String id = intent.getStringExtra("id");
            if (markAdapter != null) {
                List<FootMark.DetailsEntity.ResultsEntity> entities = markAdapter.getEntities();
                int size = entities.size();
                for (int i = 0; i < size; i++) {
                    // Only the first entry with a matching cid is updated, and the method then
                    // returns.
                    if (entities.get(i).getCid() == cid) {
                        entities.get(i).setCreate(create);
                        entities.get(i).setId(id);
                        // Setting cid to 0 marks the entry as confirmed, so a later refresh stops
                        // carrying it over and a repeated broadcast no longer matches it.
                        entities.get(i).setCid(0);
                        // The user id comes from preferences because the local entry was built
                        // without one.
                        entities.get(i).setUser_id(PreferenceConfig.getPreferenceConfig(context).getString("userid", ""));
                        markAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }
}
