/*
 * Shows and edits the signed-in player's profile, and saves it to the server. onCreate wires the
 * views, fetches the stored profile and refills the form through initView once the reply arrives.
 * The avatar can come from the camera (onReturnImageUri) or from the gallery, where images are
 * compressed and returned through the Handler; either way iconPath then holds a local file path.
 * On save, checkInput validates the form; with a new picture it gets a Qiniu token, uploads the
 * file and turns the returned key into iconUrl before uploadUserInfo posts the JSON body. After a
 * successful post the values are copied to preferences, a refresh broadcast is sent and the screen
 * closes.
 */
package com.lanrovo.soccer.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.activity.SwipeBackActivity;
import com.telrolin.util.config.PreferenceConfig;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.city.CitySelectorActivity;
import com.lanrovo.soccer.customview.CircleImageView;
import com.lanrovo.soccer.customview.CustomDatePickerDialog;
import com.lanrovo.soccer.imageupload.UploadJMessageAvator;
import com.lanrovo.soccer.model.PlayerPositionEntity;
import com.lanrovo.soccer.model.QiNiu;
import com.lanrovo.soccer.model.UserProfile;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.net.QiniuUploader;
import com.lanrovo.soccer.team.HomeCourtActivity;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.lanrovo.soccer.util.ImageCompressionAsyncTask;
import com.lanrovo.soccer.util.ImageLoaderHelper;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户个人信息界面
 */

public class UserInfoActivity extends SwipeBackActivity {

    /**
     * Request codes let onActivityResult tell apart the results of the gallery, city picker, self
     * description and home court screens; each must stay distinct from the others.
     */
    private final int REQUEST_IMAGE = 10;
    private CircleImageView mCIVIcon;
    private NiftyDialogBuilder niftyDialogBuilder;
    private ListView dialogListView;
    private TextView mTvTitle, mTVBorn, mTvSelfDesc, mTvOkBtn,mTvCity;
    private ImageView mIvBack;
    private EditText mEdtNickName, mEdtEmail,mEdtHeight,mEdtWeight,mEdtJob;
    private RadioGroup mRGOSex;
    private RadioButton mRbMan,mRbWoman;
    private LinearLayout mLinChoiceBlock;
    private CustomDatePickerDialog datePickerDialog;
    private final int REQUEST_CITY = 11;
    private final int SELFDESC = 12;
    private final int ADDHOMECOURT = 13;
    /**
     * Remote avatar URL, taken from the loaded profile or built after a Qiniu upload; it is sent
     * as "avatar" and saved as "icon" only when not null.
     */
    private String iconUrl;
    private String iconPath;
    private UserProfile userProfile;
    /**
     * True when the launching intent carried "mine" = true; only then is the profile shown and the
     * optional block left visible.
     */
    private boolean fromMine = false;
    private PlayerPositionEntity playerPositionEntity;
    /**
     * Id of the chosen home court; -1 means none was picked on this screen, and uploadUserInfo
     * then leaves out "liked_ground".
     */
    private int playgroundId = -1;
    /**
     * Server ids of the chosen field positions, kept in the same order as the names shown in
     * mTvPosition and sent as the "position" array.
     */
    private List<Integer> positionIds = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_layout);
        // getExtras() returns null when the intent has no extras, so the check keeps fromMine
        // false instead of throwing.
        if (getIntent().getExtras() != null) {
            fromMine = getIntent().getExtras().getBoolean("mine", false);
        }
        findView();
        initView();
        // initDialog must run before addListener, because addListener attaches the item click
        // listener to dialogListView, which only exists once initDialog has inflated it.
        initDialog();
        addListener();
        // initView above runs before any profile exists; getUserProfile calls it again once the
        // server reply has filled userProfile.
        getUserProfile();
    }

    private void findView() {
        mIvBack = (ImageView) findViewById(R.id.back);
        mTvTitle = (TextView) findViewById(R.id.title);
        mCIVIcon = (CircleImageView) findViewById(R.id.icon);
        mEdtNickName = (EditText) findViewById(R.id.nickname);
        mEdtEmail = (EditText) findViewById(R.id.email);
        mTvPosition = (TextView) findViewById(R.id.position);
        mTvCity = (TextView) findViewById(R.id.city);
        mEdtHeight = (EditText) findViewById(R.id.height);
        mEdtWeight = (EditText) findViewById(R.id.weight);
        mEdtJob = (EditText) findViewById(R.id.job);
        mTvPlayground = (TextView) findViewById(R.id.playground);
        mTvSelfDesc = (TextView) findViewById(R.id.self_desc);
        mTVBorn = (TextView) findViewById(R.id.born);
        mTvOkBtn = (TextView) findViewById(R.id.ok);
        mRGOSex = (RadioGroup) findViewById(R.id.sex_group);
        mRbMan = (RadioButton) findViewById(R.id.man);
        mRbWoman = (RadioButton) findViewById(R.id.woman);
        mLinChoiceBlock = (LinearLayout) findViewById(R.id.choice_block);
    }
    @SuppressLint("SetTextI18n")
    private void initView() {
        mTvTitle.setText("个人资料");
        // In the fromMine branch nothing is filled until userProfile is set, so the first call
        // from onCreate only sets the title.
        if (fromMine) {
            //使用获取到的userProfile对象初始化界面
            if (userProfile != null) {
                UserProfile.DetailsEntity detailsEntity = userProfile.getDetails();
                mEdtNickName.setText(detailsEntity.getName());
                mTvCity.setText(detailsEntity.getCity());
                mEdtEmail.setText(detailsEntity.getMails());
                mTVBorn.setText(detailsEntity.getBorn());
                mEdtJob.setText(detailsEntity.getJob());
                mEdtHeight.setText(detailsEntity.getHeight());
                mEdtWeight.setText(detailsEntity.getWeight());
                mTvSelfDesc.setText(detailsEntity.getSelf_desc());
                //场上位置初始化
                if (detailsEntity.getPosition() == null || detailsEntity.getPosition().size()==0) {
                    mTvPosition.setText("");
                } else {
                    StringBuilder builder = new StringBuilder();
                    positionIds.clear();
                    int size = detailsEntity.getPosition().size();
                    for (int i = 0; i < size; i++) {
                        // The separator is skipped after the last entry, so three names "GK", "CB"
                        // and "ST" give "GK,CB,ST"; ids go into positionIds in the same order.
                        builder.append(detailsEntity.getPosition().get(i).getName()).append(i == size - 1 ? "" : ",");
                        positionIds.add(detailsEntity.getPosition().get(i).getId());
                    }
                    mTvPosition.setText(builder.toString());
                }
                //场地初始化
                mTvPlayground.setText(detailsEntity.getLiked_ground() == null ||detailsEntity.getLiked_ground().size()==0 ? "" : detailsEntity.getLiked_ground().get(0).getName());
                // Keeping the stored avatar URL means a later save still sends "avatar" even when
                // no new picture is chosen.
                iconUrl = detailsEntity.getAvatar();
                ImageLoaderHelper.displayImage(iconUrl, mCIVIcon, R.drawable.icon_jia);
                if (detailsEntity.isGender()) {
                    mRbMan.setChecked(true);
                } else {
                    mRbWoman.setChecked(true);
                }
            }
        } else {
            //非个人中心进入,隐藏选填信息
            mLinChoiceBlock.setVisibility(View.GONE);
            // Outside the personal center the optional fields are hidden and the male button is
            // checked each time this branch runs.
            mRbMan.setChecked(true);
        }
    }

    private TextView mTvPosition;
    private TextView mTvPlayground;

    private void addListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCIVIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                niftyDialogBuilder.show();
            }
        });
        mTVBorn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.showDialog();
            }
        });
        mTvOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInput();
            }
        });
        mTvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, CitySelectorActivity.class);
                startActivityForResult(intent, REQUEST_CITY);
            }
        });
        mTvSelfDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, SelfDescActivity.class);
                intent.putExtra("content",mTvSelfDesc.getText().toString());
                startActivityForResult(intent, SELFDESC);
            }
        });
        mTvPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions are fetched lazily on the first click and cached in
                // playerPositionEntity; getPlayerPosition opens the dialog itself once the list
                // arrives.
                if (playerPositionEntity == null) {
                    getPlayerPosition();
                }else{

                    showDialog();
                }
            }
        });
        mTvPlayground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, HomeCourtActivity.class);
                startActivityForResult(intent, ADDHOMECOURT);
            }
        });

        // Rows match the adapter order in initDialog: 0 takes a photo, 1 opens the gallery, and
        // the third row only dismisses the dialog because no case handles it.
        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

    private void initDialog() {
        // Inflated with no parent because the view is handed to the dialog's custom area, not to a
        // layout of this screen.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list_layout, null);
        dialogListView = (ListView) view.findViewById(R.id.list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]
                {"拍照", "从相册中选择", "取消"});
        dialogListView.setAdapter(adapter);
        // The avatar source dialog is built once here and reused on every icon click.
        niftyDialogBuilder = NiftyDialogBuilder.getInstance(this);
        niftyDialogBuilder.withTitle(null)
                .withTitleColor("#FFFFFF")
                .withDividerColor("#11000000")
                .withMessage(null)
                .withMessageColor("#FFFFFFFF")
                .withIcon(null)
                .isCancelableOnTouchOutside(true)
                .withDuration(700)
                .withEffect(Effectstype.Fadein)
                .setCustomView(view, this);

        datePickerDialog = new CustomDatePickerDialog(this, "请选择出生日期", new CustomDatePickerDialog
                .OnDatePickChooseListener() {
            @Override
            public void onDateChoose(int year, int month, int day) {
                // Fields are joined without padding, so year 2000, month 5, day 3 shows
                // "2000-5-3"; this text is sent as "born" as it stands.
                mTVBorn.setText(year + "-" + month + "-" + day);
            }
        });
    }

    /**
     * 检测输入框信息是否合法
     */
    private void checkInput() {
        String emailRex = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
        Pattern pattern = Pattern.compile(emailRex);
        String nickname = mEdtNickName.getText().toString().trim();
        String email = mEdtEmail.getText().toString().trim();
        // Nickname is the only required field; email is optional, and an empty email skips the
        // pattern check.
        if (nickname.isEmpty()) {
            showToast("请填写昵称");
        } else {
            Matcher matcher = pattern.matcher(email);
            if (!email.isEmpty() && !matcher.matches()) {
                CustomToast.showToast(this, "请输入正确的邮箱");
            } else {
                // showProgress is called before either branch because both end in a network
                // request whose handler hides it.
                showProgress();
                if (iconPath == null) {
                    uploadUserInfo();
                } else {
                  //上传头像至极光
                    Intent intent = new Intent(UserInfoActivity.this, UploadJMessageAvator.class);
                    intent.putExtra("path",iconPath);
                    startService(intent);
                    getQiniuToken();
                }
            }
        }

    }

    private void doImageGallery() {

        Intent intent = new Intent(UserInfoActivity.this, MultiImageSelectorActivity.class);
        // The selector's own camera tile is turned off since taking a photo is the dialog's first
        // row.
        intent.putExtra("show_camera", false);
        // Up to nine images may be picked; the compression handler keeps only the last one as the
        // avatar.
        intent.putExtra("max_select_count", 9);
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    public void onReturnImageUri(String imageUri) {
        //拍照存储路径,压缩之前的路径
        iconPath = imageUri.substring(7,imageUri.length());
        ImageLoaderHelper.displayImage(imageUri, mCIVIcon);
        // The preview is shown from the full URI, while iconPath keeps the path without the
        // scheme.
        super.onReturnImageUri(imageUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is checked together with RESULT_OK, so a cancelled child screen
        // changes nothing here.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            ArrayList<String> path = data.getStringArrayListExtra("select_result");
            ArrayList<String> iPath = new ArrayList<>();
            for (String selected : path) {

                Logger.d(selected);

                iPath.add("file://" + selected);
            }
            showProgress();
            // Compression runs off the main thread and reports back through handler with
            // COMPRESS_DONE, which also hides the progress shown here.
            new ImageCompressionAsyncTask(this,handler).execute(iPath);
        }
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK) {
            String city = data.getStringExtra("city");
            mTvCity.setText(city);
        }
        if (requestCode == SELFDESC && resultCode == RESULT_OK) {
            String content = data.getExtras().getString("content", "");
            mTvSelfDesc.setText(content);
        }
        if (requestCode == ADDHOMECOURT && resultCode == RESULT_OK) {
            // A missing "id" extra yields -1, which uploadUserInfo treats as no court chosen.
            playgroundId = data.getIntExtra("id", -1);
            mTvPlayground.setText(data.getStringExtra("name"));
        }
    }

    /**
     * 获取七牛token
     */
    private void getQiniuToken() {
        showProgress();
        BaseNetInterface.getQiniuToken(this, new CustomJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A non-zero code ends the chain here with a failure toast, so neither the
                    // image nor the profile is uploaded.
                    if (response.getInt("code") != 0) {
                        hideProgress();
                        showToast("上传个人信息失败");
                    } else {
                        // The reply is parsed a second time with fastjson into QiNiu to read the
                        // upload token and the storage domain.
                        QiNiu qiNiu = JSON.parseObject(response.toString(), QiNiu.class);
                        uploadImage(qiNiu.getDetails().getToken(), qiNiu.getDetails().getDomain());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                hideProgress();
                Logger.d(responseString);
            }
        });
    }

    /**
     * 上传图片至七牛并读取返回来的key
     *
     * @param token  七牛上传token
     * @param domain 七牛空间域名
     */
    private void uploadImage(String token, final String domain) {
        // The trailing null passes no upload options; the completion handler gets the result when
        // the upload ends.
        QiniuUploader.upLoadFile(iconPath, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
                try {
                    Logger.d(key == null ? "Key is null" : key);
                    Logger.d(jsonObject == null ? "jsonObject is null" : jsonObject.toString());
                    Logger.d(responseInfo == null ? "responseInfo is null" : responseInfo.toString());
                    // A null reply body is treated as a failed upload, so the profile is not
                    // posted and the old iconUrl stays.
                    if (jsonObject == null) {
                        hideProgress();
                        showToast("上传个人信息失败");
                        return;
                    }
                    iconUrl = "http://" + domain + "/" + jsonObject.get("key");
                    uploadUserInfo();
                } catch (JSONException e) {
                    hideProgress();
                    showToast("上传个人信息失败");
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * 上传个人详情
     */
    private void uploadUserInfo() {
        String nickname = mEdtNickName.getText().toString().trim();
        String email = mEdtEmail.getText().toString().trim();
        String born = mTVBorn.getText().toString().trim();
        String city = mTvCity.getText().toString().trim();
        String height = mEdtHeight.getText().toString().trim();
        String weight = mEdtWeight.getText().toString().trim();
        String job = mEdtJob.getText().toString().trim();
        String selfDesc = mTvSelfDesc.getText().toString().trim();
        // The user id from preferences selects which player the server updates; the default is an
        // empty string.
        String id = PreferenceConfig.getPreferenceConfig(this).getString("userid", "");

        // Only "name" is always sent; every other field is added only when it has a value, so
        // empty inputs leave the server value as it is.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", nickname);
            if (positionIds.size() > 0) {
                // JSONArray built from the list, so ids 3 and 7 are sent as [3,7].
                JSONArray jsonArray = new JSONArray(positionIds);
                jsonObject.put("position", jsonArray);
            }
            if (!city.isEmpty()) {
                jsonObject.put("city", city);
            }
            if (!email.isEmpty()) {
                jsonObject.put("mails", email);
            }
            if (!born.isEmpty()) {
                jsonObject.put("born", born);
            }
            if (!job.isEmpty()) {
                jsonObject.put("job", job);
            }
            if (!height.isEmpty()) {
                jsonObject.put("height", height);
            }
            if (!weight.isEmpty()) {
                jsonObject.put("weight", weight);
            }
            if (!selfDesc.isEmpty()) {
                jsonObject.put("self_desc", selfDesc);
            }
            if (iconUrl != null) {
                jsonObject.put("avatar", iconUrl);
            }
            if (playgroundId != -1) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(playgroundId);
                jsonObject.put("liked_ground", jsonArray);
            }
            // If neither radio button is checked the switch matches nothing and "gender" is left
            // out.
            switch (mRGOSex.getCheckedRadioButtonId()) {
                case R.id.man:
                    jsonObject.put("gender", true);
                    break;
                case R.id.woman:
                    jsonObject.put("gender", false);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            BaseNetInterface.setPlayerInfo(this, id, jsonObject, new CustomJsonHttpResponseHandler(this) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // Progress is hidden in onFinish, which covers both success and failure.
                    Logger.json(response.toString());
                    try {
                        if (response.getInt("code") != 0) {
                            showToast("上传个人信息失败");
                        } else {
                            //将修改后的内容保存至SharedPreference
                            setPrefrence();
                            //发送广播通知刷新头像
                            sendBroadcast(new Intent("refreshUserHeader"));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(statusCode, headers, response);
                }

                @Override
                public void onFailure(int statusCode, String responseString, Throwable throwable) {
                    Logger.d(responseString);
                    throwable.printStackTrace();
                    showToast("上传个人信息失败");
                }

                @Override
                public void onFinish() {
                    hideProgress();
                    super.onFinish();
                }
            });
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
    }

    /**
     * 将修改后的内容保存至SharedPreference
     */
    private void setPrefrence() {
        // Unlike the upload, every text field is written even when empty; the icon is saved only
        // when iconUrl is set.
        PreferenceConfig config = PreferenceConfig.getPreferenceConfig(this);
        String nickname = mEdtNickName.getText().toString().trim();
        String email = mEdtEmail.getText().toString().trim();
        String born = mTVBorn.getText().toString().trim();
        String city = mTvCity.getText().toString().trim();
        String height = mEdtHeight.getText().toString().trim();
        String weight = mEdtWeight.getText().toString().trim();
        String job = mEdtJob.getText().toString().trim();
        String selfDesc = mTvSelfDesc.getText().toString().trim();
        config.setString("nickname", nickname);
        config.setString("city", city);
        config.setString("mails", email);
        config.setString("born", born);
        config.setString("job", job);
        config.setString("height", height);
        config.setString("weight", weight);
        config.setString("self_desc", selfDesc);
        if (iconUrl != null) {
            config.setString("icon", iconUrl);
        }
        switch (mRGOSex.getCheckedRadioButtonId()) {
            case R.id.man:
                // Gender is kept as the string "true" or "false", and nothing is written when no
                // button is checked.
                config.setString("sex", "true");
                break;
            case R.id.woman:
                config.setString("sex", "false");
                break;
        }
    }

    /**
     * 获取个人主页信息
     */
    private void getUserProfile() {

        BaseNetInterface.getUserDetail(this, PreferenceConfig.getPreferenceConfig(this).getString("userid", ""), new CustomJsonHttpResponseHandler(UserInfoActivity.this) {
            @Override
            public void onStart() {
                // The progress opened in onStart is closed in onFinish, which runs after success
                // and after failure.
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
                    // Only a zero code builds userProfile and refills the form; other codes leave
                    // the screen in its first state.
                    if (response.getInt("code") == 0) {
                        userProfile = JSON.parseObject(response.toString(), UserProfile.class);
                        initView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {

            }
        });
    }
    private void showDialog() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Selected values and indexes come from the same dialog and line up, so indexs[i]
                // picks the entry whose id matches values[i].
                CharSequence[] values = getSelectedValues();
                int[] indexs = getSelectedIndexes();
                // The list is cleared first so confirming replaces the earlier selection instead
                // of adding to it; when values is null the label keeps its old text.
                positionIds.clear();
                if ((values != null)) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < values.length; i++) {
                        sb.append(values[i]).append(i == values.length - 1 ? "" : ",");
                        positionIds.add(playerPositionEntity.getDetails().get(indexs[i]).getId());
                    }
                    mTvPosition.setText(sb.toString());
                }
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        //场上位置多选Dialog
        List<String> items = new ArrayList<>();
        // Dialog rows follow the order of playerPositionEntity.getDetails(), which is what lets
        // the selected indexes map back to ids.
        for (PlayerPositionEntity.DetailsEntity detailsEntity : playerPositionEntity.getDetails()) {
            items.add(detailsEntity.getName());
        }
        builder.multiChoiceItems(items.toArray(new String[0]))
                .title("现则擅长位置")
                .positiveAction("确定")
                .negativeAction("取消");
        // The dialog is shown as a fragment with no tag through the support fragment manager.
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }
    private void getPlayerPosition() {
        BaseNetInterface.getPlayerPosition(this, new CustomJsonHttpResponseHandler(this) {
            @Override
            public void onStart() {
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
                    // A non-zero code leaves playerPositionEntity null, so the next click on the
                    // position field fetches the list again.
                    if (response.getInt("code") != 0) {
                        CustomToast.showToast(UserInfoActivity.this, "获取场上位置失败,请检查网络连接");
                    } else {
                        playerPositionEntity = JSON.parseObject(response.toString(), PlayerPositionEntity.class);
                        showDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                CustomToast.showToast(UserInfoActivity.this, "获取场上位置失败,请检查网络连接");
                super.onFailure(statusCode, responseString, throwable);
            }
        });

    }
    private void showToast(String content) {
        CustomToast.showToast(this, content);
    }

    /**
     * Created while the activity is built, so it handles messages on the main thread and may touch
     * the views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ImageCompressionAsyncTask.COMPRESS_DONE) {
                hideProgress();
                // msg.obj holds the list of compressed image URIs returned by
                // ImageCompressionAsyncTask.
                ArrayList<Uri> images = (ArrayList<Uri>) msg.obj;
                for (Uri uri : images) {
                    Logger.d(uri.toString());
                    // Each pass overwrites iconPath and the preview, so with several images the
                    // last one in the list becomes the avatar.
                    iconPath = uri.toString().substring(7,uri.toString().length());
                    ImageLoaderHelper.displayImage(uri.toString(), mCIVIcon);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pending requests tied to this activity are cancelled before it is destroyed, so their
        // handlers do not update the finished screen.
        BaseNetInterface.cancelRequest(this);
        super.onDestroy();
    }
}
