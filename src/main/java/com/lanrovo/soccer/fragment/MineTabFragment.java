/*
 * Builds the profile tab: a pull-to-zoom scroll view whose header shows the user's avatar over a
 * blurred copy of it, above a list of account actions. onCreateView registers three broadcast
 * receivers, inflates the views and wires the listeners, and onDestroyView unregisters the
 * receivers. Every avatar load (at start, on login, on logout or on a refresh broadcast) puts the
 * image into the zoom view and then calls applyBlur, which waits for the next pre-draw to
 * downscale and blur what was drawn. onResume asks the server for the notice dot when logged in,
 * and logout makes a server call before it clears local login state and tells other components by
 * broadcast.
 */
package com.lanrovo.soccer.fragment;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.telrolin.activity.BaseFragment;
import com.telrolin.util.config.PreferenceConfig;
import com.telrolin.util.core.ScreenUtil;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.application.MyApplication;
import com.lanrovo.soccer.customview.CircleImageView;
import com.lanrovo.soccer.model.RedPointEntity;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.user.AboutUsActivity;
import com.lanrovo.soccer.user.FeedBackActivity;
import com.lanrovo.soccer.user.ModifyPasswordActivity;
import com.lanrovo.soccer.user.NoticeActivity;
import com.lanrovo.soccer.user.PersonalLetterActivity;
import com.lanrovo.soccer.user.UserInfoActivity;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.lanrovo.soccer.util.FastBlur;
import com.lanrovo.soccer.util.ImageLoaderHelper;
import com.lanrovo.soccer.util.LoginUtil;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.logger.Logger;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import io.rong.imkit.RongIM;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the receivers, dialog and last red-point answer as fields so that lifecycle callbacks and
 * listeners share the same instances.
 */
public class MineTabFragment extends BaseFragment {

    /**
     * Action that receiverJPushMessage is registered for. KEY_MESSAGE and KEY_EXTRAS are declared
     * beside it, but this class reads neither from the intent.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "receiverjpushmessage";
    public static final String KEY_MESSAGE = "jpushmessage";
    public static final String KEY_EXTRAS = "jpushextras";

    /**
     * Request code sent with the gallery picker intent; the picker's result comes back to this
     * fragment's onActivityResult carrying this value.
     */
    private final int REQUEST_IMAGE = 10;

    private String iconPath;
    private PullToZoomScrollViewEx mScrollView;

    private View mHeadView;
    private CircleImageView mHeaderIcon;

    private TextView mTvTitle;
    private ImageView mIvBack, mIvAction;
    private ProgressBar mProgressBar;

    private View mZoomView;
    private ImageView mIvZoom;

    private View mContentView;
    private TextView mTvModifyPassword;
    private TextView mTvFeedBack;
    private TextView mTvAbout;
    private RelativeLayout mRelPrivateLetter;
    private RelativeLayout mRelNotify;
    private TextView mTvCheckUpdate;
    private TextView mTvLogout;
    private View mNotifyPoint;
    private View mPrivatePoint;

    /**
     * Held as fields so that onDestroyView unregisters the same instances that onCreateView
     * registered.
     */
    private RefreshUserHeaderBroadReceiver headerBroadReceiver;
    private ReceiverJPushMessage receiverJPushMessage;
    private LoginSuccessReceiver loginSuccessReceiver;
    /***************
     * for dialog
     ***************/
    private NiftyDialogBuilder niftyDialogBuilder;
    private ListView dialogListView;

    /**
     * Last red-point answer parsed from the server; it stays null until a check succeeds with code
     * 0.
     */
    private RedPointEntity redPointEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_user_profile_layout, container, false);

        // Receivers are registered on the activity here and unregistered in onDestroyView. Any
        // receiver added here needs a matching unregister call there.
        headerBroadReceiver = new RefreshUserHeaderBroadReceiver();
        getActivity().registerReceiver(headerBroadReceiver, new IntentFilter("refreshUserHeader"));
        receiverJPushMessage = new ReceiverJPushMessage();
        getActivity().registerReceiver(receiverJPushMessage, new IntentFilter(MESSAGE_RECEIVED_ACTION));
        loginSuccessReceiver = new LoginSuccessReceiver();
        getActivity().registerReceiver(loginSuccessReceiver, new IntentFilter("loginsuccessbroadcast"));

        Logger.t("Tab").d("MineTabFragment onCreateView");
        /**init views**/
        findView(view);

        //init action to top bar
        initView();
        addListener();

        return view;
    }

    @Override
    public void onResume() {
        // The flag is true only between onResume and onPause. The red-point check runs on every
        // resume, so coming back from another screen refreshes the dot, but only when LoginUtil
        // reports a login.
        isForeground = true;
        if (LoginUtil.isLogin(getActivity())) {
            getRedPoint();
            getPrivateRedPoint();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        isForeground = false;
        super.onPause();
    }

    /**
     * The header, zoom and content sections are inflated on their own with no parent and are
     * handed to the scroll view in initView, so their children must be looked up on those inflated
     * roots, not on the fragment's view.
     */
    private void findView(View v) {
        mIvBack = (ImageView) v.findViewById(R.id.back);
        mIvAction = (ImageView) v.findViewById(R.id.action);
        mTvTitle = (TextView) v.findViewById(R.id.title);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progress);

        mScrollView = (PullToZoomScrollViewEx) v.findViewById(R.id.scroll_view);

        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.user_profile_header_view, null, false);
        mHeaderIcon = (CircleImageView) mHeadView.findViewById(R.id.icon);
        mZoomView = LayoutInflater.from(getActivity()).inflate(R.layout.team_zoom_view, null, false);
        mIvZoom = (ImageView) mZoomView.findViewById(R.id.iv_zoom);
        //get content view and find views
        mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.user_profile_content, null, false);

        mTvModifyPassword = (TextView) mContentView.findViewById(R.id.modify_password);
        mTvFeedBack = (TextView) mContentView.findViewById(R.id.feedback);
        mTvAbout = (TextView) mContentView.findViewById(R.id.about);
        mTvCheckUpdate = (TextView) mContentView.findViewById(R.id.check_update);
        mTvLogout = (TextView) mContentView.findViewById(R.id.logout);
        mRelPrivateLetter = (RelativeLayout) mContentView.findViewById(R.id.private_letter);
        mRelNotify = (RelativeLayout) mContentView.findViewById(R.id.notify);

        mNotifyPoint = mContentView.findViewById(R.id.notify_point);
        mPrivatePoint = mContentView.findViewById(R.id.private_point);
    }

    private void initView() {
        //set title
        mTvTitle.setText("我");
        //init top bar
        mIvBack.setVisibility(View.INVISIBLE);
        mIvAction.setImageResource(R.drawable.setting_normal);
        mIvAction.setVisibility(View.INVISIBLE);

        //init dialog, frame
        initDialog();
        // initDialog runs just before this, and addListener runs after initView, so dialogListView
        // already exists when its item listener is set; reversing that order would dereference
        // null.
        mScrollView.setHeaderView(mHeadView);
        mScrollView.setScrollContentView(mContentView);
        mScrollView.setZoomView(mZoomView);

        // Header height is fixed at 240 dp and converted to pixels for the current screen.
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dip2px(getActivity(), 240));
        mScrollView.setHeaderLayoutParams(headerLayoutParams);

        PreferenceConfig preferenceConfig = PreferenceConfig.getPreferenceConfig(getActivity());
        // Avatar comes from the stored "icon" URL; when none is stored the URI is null and the
        // default avatar drawable is shown.
        ImageLoaderHelper.displayImage(preferenceConfig.getString("icon", null), mHeaderIcon, R.drawable.default_avatar_m_2);


        // The same URL goes into the zoom background. Both the failure and completion callbacks
        // blur, so a failed or missing image still gives a blurred copy of the bg placeholder.
        ImageLoaderHelper.displayImage(preferenceConfig.getString("icon", null),
                mIvZoom, R.drawable.bg, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        applyBlur();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        applyBlur();
                    }
                }
        );

        // The logout entry follows the stored "isLogin" flag; with no stored value the default
        // false hides it.
        if (!preferenceConfig.getBoolean("isLogin", false))
            mTvLogout.setVisibility(View.GONE);
        else
            mTvLogout.setVisibility(View.VISIBLE);

    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        // Builds a three-entry list dialog. Positions 0 and 1 are handled in the item listener set
        // in addListener, and position 2 only closes the dialog.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_layout, null);
        dialogListView = (ListView) view.findViewById(R.id.list);
        ArrayAdapter<String> dialogAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new String[]{"拍照", "从相册中选择", "取消"});
        dialogListView.setAdapter(dialogAdapter);
        niftyDialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        // The builder calls chain. setCustomView places the list view inside the dialog in place
        // of a message body.
        niftyDialogBuilder.withTitle(null)
                .withTitleColor("#FFFFFF")
                .withDividerColor("#11000000")
                .withMessage(null)
                .withMessageColor("#FFFFFFFF")
                .withIcon(null)
                .isCancelableOnTouchOutside(true)
                .withDuration(700)
                .withEffect(Effectstype.Fadein)
                .setCustomView(view, getActivity());

    }

    private void addListener() {
        // Action icon and avatar both open UserInfoActivity with the "mine" extra set to true, or
        // go to login when no user is logged in.
        mIvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtil.isLogin(getActivity())) {
                    LoginUtil.goToLogin(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    intent.putExtra("mine", true);
                    startActivity(intent);
                }
            }
        });

        mTvFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtil.isLogin(getActivity())) {
                    LoginUtil.goToLogin(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                    startActivity(intent);
                }
            }
        });

        // About is the only entry here that does not require a login.
        mTvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
            }
        });


        mTvModifyPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtil.isLogin(getActivity())) {
                    LoginUtil.goToLogin(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), ModifyPasswordActivity.class);
                    startActivity(intent);
                }
            }
        });

        mRelPrivateLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtil.isLogin(getActivity())) {
                    LoginUtil.goToLogin(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), PersonalLetterActivity.class);
                    startActivity(intent);
                }
            }
        });
        mRelNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtil.isLogin(getActivity())) {
                    LoginUtil.goToLogin(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), NoticeActivity.class);
                    startActivity(intent);
                }
            }
        });
        //检查更新
        mTvCheckUpdate.setOnClickListener(new View.OnClickListener() {
            // forceUpdate starts a check when tapped. Its answer arrives in the listener
            // registered just below, not here.
            public void onClick(View v) {
                UmengUpdateAgent.forceUpdate(getActivity());
            }
        });

        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // Status codes other than 0 to 3 fall through the switch with no feedback to the
                // user.
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
                        break;
                    case 1: // has no update
                        CustomToast.showToast(getActivity(), "没有更新");
                        break;
                    case 2: // none wifi
                        CustomToast.showToast(getActivity(), "没有wifi连接， 只在wifi下更新");
                        UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
                        break;
                    case 3: // time out
                        CustomToast.showToast(getActivity(), "检测超时");
                        break;
                }
            }
        });

        mTvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is already hidden when logged out; this check routes to login if it
                // is reached anyway.
                if (!LoginUtil.isLogin(getActivity())) {
                    LoginUtil.goToLogin(getActivity());
                } else {
                    logout();
                }
            }
        });

        mHeaderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtil.isLogin(getActivity())) {
                    LoginUtil.goToLogin(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    intent.putExtra("mine", true);
                    startActivity(intent);
                }
            }
        });

        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before acting, so it is closed whichever entry was
                // picked, including the last one, which matches no case.
                niftyDialogBuilder.dismiss();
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
    }

    private void getRedPoint() {
        // Asks the server whether there are unseen notices and shows or hides the notify dot to
        // match.
        BaseNetInterface.checkRedPoint(getActivity(), new CustomJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    // A non-zero code leaves the dot and redPointEntity as they were.
                    if (response.getInt("code") == 0) {
                        // The whole response is parsed again with fastjson into RedPointEntity;
                        // details.notice true shows the dot and false hides it.
                        redPointEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), RedPointEntity.class);
                        if (redPointEntity.getDetails().isNotice()) {
                            mNotifyPoint.setVisibility(View.VISIBLE);
                        } else {
                            mNotifyPoint.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            // Failures are swallowed: no toast, and the dot keeps its current state.
            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
            }
        });
    }

    private void getPrivateRedPoint() {
    }

    /**
     * 打开相册选择图片
     */
    private void doImageGallery() {
        // Opens the multi-image picker with the camera tile turned off and at most 9 selections;
        // the result returns under REQUEST_IMAGE.
        Intent it = new Intent(getActivity(), MultiImageSelectorActivity.class);
        it.putExtra("show_camera", false);
        it.putExtra("max_select_count", 9);
        it.putExtra("select_count_mode", 0);
        startActivityForResult(it, REQUEST_IMAGE);
    }

    private void applyBlur() {
        // Blurring waits for the next pre-draw, because only then has the freshly set image been
        // laid out, measured and drawn into the view.
        mIvZoom.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first. blur sets a new bitmap and causes another
                // draw, so a listener left attached would blur again on every frame.
                mIvZoom.getViewTreeObserver().removeOnPreDrawListener(this);
                mIvZoom.buildDrawingCache();

                Bitmap bmp = mIvZoom.getDrawingCache();
                // A view not measured yet has width or height 0, and Bitmap.createBitmap throws
                // for a zero size, so the blur is skipped in that case.
                if (mIvZoom.getMeasuredHeight() > 0 && mIvZoom.getMeasuredWidth() > 0)
                    blur(bmp, mIvZoom);
                // Returning true lets the current draw pass go ahead.
                return true;
            }
        });
    }

    /**
     * Draws the view's bitmap into a copy at one sixth of its size, blurs that small copy and sets
     * it as the view's image.
     */
    private void blur(Bitmap bkg, View view) {
        long startMs = System.currentTimeMillis();
        float scaleFactor = 6;
        float radius = 3;
        // For a view measured at 720 by 1080 pixels the overlay is 120 by 180; the int casts drop
        // any remainder.
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // With this translate and scale, a source point (x, y) lands at ((x - left) / 6, (y - top)
        // / 6) in the overlay, so for a view at left 0 and top 0 the whole bitmap is shrunk into
        // the overlay's corner.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale instead of picking single pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        // The blur radius of 3 is measured in overlay pixels, and the small copy means six times
        // fewer pixels in each direction to process.
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        ((ImageView) view).setImageBitmap(overlay);
        // Logs how many milliseconds the scaling and blurring took.
        Logger.d(System.currentTimeMillis() - startMs + "ms");
    }


    /**
     * Runs after the server has accepted the logout and local state has been cleared. It
     * disconnects the RongIM session and resets the header to logged-out defaults.
     */
    private void logoutSuccess() {
        //rongyun
        RongIM.getInstance().logout();
        RongIM.getInstance().disconnect();

        mTvLogout.setVisibility(View.GONE);
        // A null URI makes the loader show the default avatar drawable.
        ImageLoaderHelper.displayImage(null, mHeaderIcon,
                R.drawable.default_avatar_m_2);

        // The background falls back to bg, and both callbacks blur it just as on a normal load.
        ImageLoaderHelper.displayImage(null, mIvZoom, R.drawable.bg, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        applyBlur();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        applyBlur();
                    }
                }
        );

        // Tells other components by a "logoutsuccess" broadcast that the user has logged out.
        getActivity().sendBroadcast(new Intent("logoutsuccess"));
    }

    /**
     * Called from LoginSuccessReceiver. It shows the logout entry again and reloads the avatar and
     * blurred background from the "icon" value in config.
     */
    private void loginSuccess() {
        mTvLogout.setVisibility(View.VISIBLE);
        ImageLoaderHelper.displayImage(config.getString("icon", null), mHeaderIcon, R.drawable.default_avatar_m_2);
        ImageLoaderHelper.displayImage(config.getString("icon", null), mIvZoom, R.drawable.bg,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        applyBlur();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        applyBlur();
                    }
                }
        );
    }

    private void logout() {
        // Shows progress, then asks the server to log out. Local state is cleared only after the
        // server answers with code 0.
        showProgress();
        BaseNetInterface.userLogout(getActivity(), new CustomJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Progress is hidden here and again in onFinish, so it also goes away on failure.
                hideProgress();
                Logger.json(response.toString());
                try {
                    // A non-zero code shows the server's "details" text, and the user stays logged
                    // in locally.
                    if (response.getInt("code") != 0) {
                        CustomToast.showToast(getActivity(), response.getString("details"));
                    } else {
                        // Local preferences, the auth header and notifications are cleared first,
                        // then the push alias call, then the header views are reset in
                        // logoutSuccess.
                        clearPrefrenceAndToken();
                        JPushInterface.setAlias(getActivity().getApplication(), "", null);
                        logoutSuccess();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // On a network failure a toast is shown and nothing local is cleared.
                Logger.d(responseString);
                throwable.printStackTrace();
                CustomToast.showToast(getActivity(), "取消登陆失败");
            }

            @Override
            public void onFinish() {
                hideProgress();
                super.onFinish();
            }
        });
    }

    private void clearPrefrenceAndToken() {
        // Empties config, removes the Authorization header from the shared MyApplication client so
        // later requests go out without it, and cancels every notification this app has posted.
        config.clear();
        MyApplication.client.removeHeader("Authorization");
        NotificationManager notificationManager = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    public void onDestroyView() {
        // These three unregister calls match the registrations made in onCreateView, which runs
        // again when the view is made again. A receiver that is not registered makes
        // unregisterReceiver throw.
        getActivity().unregisterReceiver(headerBroadReceiver);
        getActivity().unregisterReceiver(receiverJPushMessage);
        getActivity().unregisterReceiver(loginSuccessReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The update listener refers to this fragment, so it is cleared here to stop update
        // results from reaching a destroyed fragment.
        UmengUpdateAgent.setUpdateListener(null);
        // Requests from getRedPoint and logout were started with getActivity() as context, and the
        // same context is passed here to cancel them.
        BaseNetInterface.cancelRequest(getActivity());
        super.onDestroy();
    }

    //极光推送
    public static boolean isForeground = false;
    /**
     * Any broadcast on MESSAGE_RECEIVED_ACTION shows the notify dot, whatever the intent carries;
     * the dot is hidden again only when getRedPoint reports no notice.
     */
    private class ReceiverJPushMessage extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mNotifyPoint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the avatar and blurred background from the stored "icon" on a "refreshUserHeader"
     * broadcast. The avatar placeholder here is icon_jia, not the default avatar used elsewhere.
     */
    private class RefreshUserHeaderBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //更新头像
            PreferenceConfig preferenceConfig = PreferenceConfig.getPreferenceConfig(context);
            ImageLoaderHelper.displayImage(preferenceConfig.getString("icon", null), mHeaderIcon, R.drawable.icon_jia);
            ImageLoaderHelper.displayImage(preferenceConfig.getString("icon", null), mIvZoom, R.drawable.bg,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            applyBlur();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            applyBlur();
                        }
                    }
            );

        }
    }

    /**
     * Registered for "loginsuccessbroadcast"; it hands off to loginSuccess to refresh the header
     * for the newly logged-in user.
     */
    private class LoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loginSuccess();
        }
    }


}
