/*
 * Hosts one form that creates a team when no team entity is passed, and otherwise shows the team
 * passed in the "teaminfo" extra, read-only until a creator or admin switches it into edit mode.
 * Saving runs checkInput. With no new logo it goes straight to createTeam or putTeamInfo; with
 * one, it fetches an upload token, uploads the file at iconPath and continues from the upload
 * callback. iconPath is set by the camera callback or by the compression handler after a gallery
 * pick. playgroundId comes from the passed team or the home-ground picker. Each successful create,
 * edit or dissolve sends a broadcast and closes the screen.
 */
package com.lanrovo.soccer.team;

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
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.activity.SwipeBackActivity;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.city.CitySelectorActivity;
import com.lanrovo.soccer.customview.CircleImageView;
import com.lanrovo.soccer.model.QiNiu;
import com.lanrovo.soccer.model.Team_infoEntity;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.net.QiniuUploader;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.lanrovo.soccer.util.ImageCompressionAsyncTask;
import com.lanrovo.soccer.util.ImageLoaderHelper;
import com.lanrovo.soccer.util.RoleUtil;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建球队页
 */
public class TeamCreateActivity extends SwipeBackActivity {

    //返回
    private ImageView mIVBack;
    //标题
    private TextView mTVTitle;
    //编辑/取消
    private TextView mTVEdit;
    //球队名称输入框
    private EditText mEdtTeamName;
    //球队主场输入框
    private TextView mTvTeamHomeGround;
    //球队城市输入框
    private TextView mTvTeamArea;
    //球队描述输入框
    private EditText mEdtTeamDesc;
    //球队标志上传按钮
    private CircleImageView mIvIcon;
    //保存
    private TextView mTVOk;
    //解散
    private TextView mTvDelete;

    //选取图片dialog
    private NiftyDialogBuilder niftyDialogBuilder;

    /**
     * Built in initDialog with a selectable range from 1 January 1950 up to the current day, then
     * wrapped into the fragment field below.
     */
    private DatePickerDialog.Builder datePickerDialogBuilder;
   //日期选择dialog
    private DialogFragment fragment;

    //请求码
    private final int REQUEST_IMAGE = 10;
    /**
     * Request codes 10 to 12 must stay distinct, since onActivityResult chooses the image, city or
     * home-ground branch only by comparing requestCode.
     */
    private final int REQUEST_CITY = 11;
    private final int ADDHOMECOURT = 12;

    //图片上传后的链接
    private String iconUrl;
    //文件手机中的地址
    private String iconPath;
    //列表dialog
    private ListView dialogListView;

    //队伍信息
    private Team_infoEntity infoEntity;
    //队伍主场
    private int playgroundId = -1;
    //权限 判断是否可以编辑队伍信息
    private int role;
    //解散队伍
    private DialogFragment dialogFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team_layout);
        // When extras exist, "teaminfo" is taken as the team being viewed, and role falls back to
        // -2 if no "role" extra was sent.
        if(getIntent().getExtras()!=null){
            infoEntity = (Team_infoEntity) getIntent().getExtras().getSerializable("teaminfo");
            role = getIntent().getExtras().getInt("role",-2);
            // The home ground id arrives as a string and must be a decimal integer for parseInt.
            // Without a home ground, playgroundId stays -1, which checkInput treats as no home
            // ground chosen.
            if(infoEntity.getDetails().getHome_ground()!=null){
                playgroundId = Integer.parseInt(infoEntity.getDetails().getHome_ground().getId());
            }
        }
        // Order matters: views must be found before initView fills them. initView also builds
        // dialogListView, which addListener then attaches a handler to.
        findView();
        initView();
        addListener();
    }

    private void findView() {
        mIVBack = (ImageView) findViewById(R.id.back);
        mTVTitle = (TextView) findViewById(R.id.title);
        mTVEdit = (TextView) findViewById(R.id.edit);
        mEdtTeamName = (EditText) findViewById(R.id.team_name);
        mTvTeamHomeGround = (TextView) findViewById(R.id.team_home_ground);
        mTvTeamArea = (TextView) findViewById(R.id.team_area);
        mEdtTeamDesc = (EditText) findViewById(R.id.team_desc);
        mIvIcon = (CircleImageView) findViewById(R.id.team_icon);
        mTVOk = (TextView) findViewById(R.id.ok);
        mTvDelete = (TextView) findViewById(R.id.delete);
    }

    private void initView() {
        // The title defaults to create mode. With a team entity, the title changes and every
        // field, the logo and the save button are locked until the edit toggle unlocks them.
        mTVTitle.setText("创建球队");
        initDialog();
        if(infoEntity!=null){
            mTVTitle.setText("球队详情");
            // Only a creator or admin role gets the edit toggle; the toggle's handler checks the
            // same two roles again.
            if(role==RoleUtil.CREATORROLE||role==RoleUtil.ADMINROLE){
                mTVEdit.setVisibility(View.VISIBLE);
            }
            mEdtTeamName.setText(infoEntity.getDetails().getName());
            if(infoEntity.getDetails().getHome_ground()!=null){
                mTvTeamHomeGround.setText(infoEntity.getDetails().getHome_ground().getName());
            }
            mTvTeamArea.setText(infoEntity.getDetails().getCity());
            ImageLoaderHelper.displayImage(infoEntity.getDetails().getLogo(), mIvIcon,R.drawable.icon_jia);
            mEdtTeamDesc.setText(infoEntity.getDetails().getSelf_desc());
            mEdtTeamName.setEnabled(false);
            mTvTeamHomeGround.setEnabled(false);
            mTvTeamArea.setEnabled(false);
            mEdtTeamDesc.setEnabled(false);
            mTVOk.setVisibility(View.INVISIBLE);
            mIvIcon.setEnabled(false);
        }
    }


    private void initDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list_layout, null);
        dialogListView = (ListView) view.findViewById(R.id.list);
        // Item positions are tied to the switch in addListener: 0 takes a photo, 1 opens the
        // gallery, and 2 ("cancel") matches no case, so tapping it only closes the dialog.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{"拍照", "从相册中选择", "取消"});
        dialogListView.setAdapter(adapter);

        // The list view becomes the custom content of the picture chooser, which a tap on the logo
        // opens.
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
                .setCustomView(view,this);

        // picker
        datePickerDialogBuilder  = new DatePickerDialog.Builder(R.style.DatepickerStyle) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                dialog.getFormattedDate(dateFormat);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        final Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so the lower bound 1, 0, 1950 means 1 January 1950, and
        // the upper bound is today's day, month and year.
        datePickerDialogBuilder.dateRange(1, 0, 1950, calendar.get(Calendar.DAY_OF_MONTH) , calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR))
                .positiveAction("确定")
                .negativeAction("取消");
        fragment = DialogFragment.newInstance(datePickerDialogBuilder);


        // Confirming this dialog is the only call site of deleteTeam; the dialog is shown from the
        // dissolve button, which becomes visible in edit mode.
        SimpleDialog.Builder simpleDialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                deleteTeam();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        simpleDialogBuilder.title("确定解散球队?")
                .positiveAction("确定")
                .negativeAction("取消");

        dialogFragment = DialogFragment.newInstance(simpleDialogBuilder);

    }

    private void addListener() {
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTVOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving always goes through validation; checkInput chooses between a direct
                // request and the logo upload chain.
                checkInput();
            }
        });
        mIvIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                niftyDialogBuilder.show();
            }
        });

        mTvTeamArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen city comes back through onActivityResult under REQUEST_CITY and
                // replaces the city text.
                Intent intent = new Intent(TeamCreateActivity.this,CitySelectorActivity.class);
                startActivityForResult(intent,REQUEST_CITY);
            }
        });

        mTvTeamHomeGround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker must return an int "id" and a "name". Validation checks the stored id
                // in playgroundId, not the displayed text.
                Intent intent = new Intent(TeamCreateActivity.this,HomeCourtActivity.class);
                startActivityForResult(intent, ADDHOMECOURT);
            }
        });

        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chooser is closed first for every position, including the cancel row.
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

        mTVEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name field's enabled state doubles as the mode flag. Disabled means view
                // mode, so a tap enters edit mode; enabled means edit mode, so a tap goes back to
                // view mode.
                if(!mEdtTeamName.isEnabled()){
                    Logger.d("role " + role);
                    if(role==RoleUtil.ADMINROLE||role==RoleUtil.CREATORROLE){
                        mTVOk.setVisibility(View.VISIBLE);
                        mEdtTeamName.setEnabled(true);
                        mTvTeamHomeGround.setEnabled(true);
                        mTvTeamArea.setEnabled(true);
                        mEdtTeamDesc.setEnabled(true);
                        mIvIcon.setEnabled(true);
                        mTVEdit.setText("取消");
                        mTvDelete.setVisibility(View.VISIBLE);
                    }else {
                        CustomToast.showToast(TeamCreateActivity.this,"只有队长和管理员可以编辑球队信息");
                    }
                }else {
                    // Leaving edit mode locks the fields again but keeps whatever was typed or
                    // picked, including iconPath and playgroundId, so a later save still sends
                    // those values.
                    mEdtTeamName.setEnabled(false);
                    mTvTeamHomeGround.setEnabled(false);
                    mTvTeamArea.setEnabled(false);
                    mEdtTeamDesc.setEnabled(false);
                    mIvIcon.setEnabled(false);
                    mTVOk.setVisibility(View.INVISIBLE);
                    mTVEdit.setText("编辑");
                    mTvDelete.setVisibility(View.GONE);
                }
            }
        });
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown with a null tag; only its confirm action calls deleteTeam.
                dialogFragment.show(getSupportFragmentManager(),null);
            }
        });
    }

    private void doImageGallery(){
        // The chosen files come back as "select_result" paths under REQUEST_IMAGE and are
        // compressed before the logo uses them.
        Intent intent = new Intent(TeamCreateActivity.this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", false);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 9);
        // 设置模式 (单选)
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void checkInput(){
        // Every field is trimmed, so input made only of spaces counts as empty.
        String strTeamName = mEdtTeamName.getText().toString().trim();
        String strTeamHome = mTvTeamHomeGround.getText().toString().trim();
        String strTeamArea = mTvTeamArea.getText().toString().trim();
        String strTeamDesc = mEdtTeamDesc.getText().toString().trim();
        if(strTeamName.isEmpty()){
            CustomToast.showToast(this,"请输入球队名称");
        }else if(playgroundId==-1){
            CustomToast.showToast(this,"请输入球队主场");
        }else if(strTeamArea.isEmpty()){
            CustomToast.showToast(this,"请输入球队城市");
        }else {
            ///如果是已经创建的球队,判断是不是有修改icon
            if(infoEntity!=null){
                // Editing without a new picture calls putTeamInfo(false), which leaves logo out of
                // the request. A picked picture is uploaded first, and that chain ends in
                // putTeamInfo(true).
                if(iconPath==null||iconPath.isEmpty()){
                    putTeamInfo(false);
                }else {
                    getQiniuToken();
                }
            }else if(iconPath==null||iconPath.isEmpty()){
                // A new team with no picture is created with an empty logo value, skipping the
                // token and upload steps.
                createTeam(strTeamName,strTeamHome,strTeamArea,strTeamDesc,"");
            }else {
                getQiniuToken();
            }
        }
    }

    /**
     * 获取七牛token
     */
    private void getQiniuToken(){
        // The progress shown here is hidden in onFinish when the token request ends, while the
        // upload itself continues inside uploadImage.
        showProgress();
        BaseNetInterface.getQiniuToken(this,new CustomJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.json(response.toString());
                try {
                    // A non-zero "code" means the token request was refused; the chain stops here
                    // with a toast.
                    if(response.getInt("code")!=0){
                        CustomToast.showToast(TeamCreateActivity.this,"创建球队失败");
                    }else {
                        // The whole response is parsed again with fastjson into QiNiu to read the
                        // upload token and the domain used to build the logo address.
                        QiNiu qiNiu = com.alibaba.fastjson.JSONObject.parseObject(response.toString(),QiNiu.class);
                        uploadImage(qiNiu.getDetails().getToken(),qiNiu.getDetails().getDomain());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                Logger.d(responseString);
            }

            @Override
            public void onFinish() {
                hideProgress();
                super.onFinish();
            }
        });
    }


    private void uploadImage(String token,final String url){
        // The upload reads the file at iconPath, so iconPath must hold a plain file path rather
        // than a file URI.
        QiniuUploader.upLoadFile(iconPath, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                try {
                    //response包含hash、key等信息，具体字段取决于上传策略的设置
                    Logger.d(key == null ? "Key is null" : key);
                    Logger.d(response == null ? "jsonObject is null" : response.toString());
                    Logger.d(info == null ? "responseInfo is null" : info.toString());
                    // A null response ends the chain with a failure toast before any team request
                    // is sent.
                    if (response == null) {
                        hideProgress();
                        CustomToast.showToast(TeamCreateActivity.this, "创建球队失败");
                        return;
                    }
                    // The logo address is built from the domain returned with the token and the
                    // key the storage service gave this upload, so it is only known once the
                    // upload completes.
                    iconUrl = "http://" + url + "/" + response.get("key");
                    // The form is read again at this point, so edits made while the upload ran are
                    // what gets sent.
                    String strTeamName = mEdtTeamName.getText().toString().trim();
                    String strTeamHome = mTvTeamHomeGround.getText().toString().trim();
                    String strTeamArea = mTvTeamArea.getText().toString().trim();
                    String strTeamDesc = mEdtTeamDesc.getText().toString().trim();
                    // Editing sends putTeamInfo(true) so that iconUrl is included; creating passes
                    // iconUrl as the logo argument.
                    if(infoEntity!=null){
                        putTeamInfo(true);
                    }else {
                        createTeam(strTeamName,strTeamHome,strTeamArea,strTeamDesc,iconUrl);
                    }
                } catch (JSONException e) {
                    hideProgress();
                    CustomToast.showToast(TeamCreateActivity.this, "创建球队失败");
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * 创建球队
     */
    private void createTeam(String name,String home,String city,String desc,String logo){
        // "home" carries the displayed home-ground name, while "home_ground" carries the numeric
        // id from playgroundId.
        RequestParams params = new RequestParams();
        params.put("name",name);
        params.put("logo",logo);
        params.put("city",city);
        params.put("self_desc",desc);
        params.put("home",home);
        params.put("home_ground",playgroundId);
        // Progress is hidden in onFinish whether the request succeeded or failed.
        BaseNetInterface.createTeam(this,params,new CustomJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    if(response.getInt("code")!=0){
                        CustomToast.showToast(TeamCreateActivity.this,"创建球队失败");
                    }else {
                        // The "createteam" broadcast carries no extras; receivers learn only that
                        // a team was created.
                        sendBroadcast(new Intent("createteam"));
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
            }

            @Override
            public void onFinish() {
                hideProgress();
                super.onFinish();
            }
        });
    }

    /**
     * 修改球队信息
     */
    private  void  putTeamInfo(boolean isPutImage){
        // This method shows its own progress, which covers the path where checkInput calls it
        // directly without an upload.
        showProgress();
        RequestParams params = new RequestParams();
        String strTeamName = mEdtTeamName.getText().toString().trim();
        String strTeamHome = mTvTeamHomeGround.getText().toString().trim();
        String strTeamArea = mTvTeamArea.getText().toString().trim();
        String strTeamDesc = mEdtTeamDesc.getText().toString().trim();
        params.put("name",strTeamName);
        params.put("city", strTeamArea);
        params.put("self_desc", strTeamDesc);
        params.put("home", strTeamHome);
        params.put("home_ground",playgroundId);
        // The logo key is added only after a new picture was uploaded, so an unchanged logo is not
        // sent.
        if(isPutImage){
            params.put("logo",iconUrl);
        }
        // The team's numeric id is passed as a string to identify which team to update.
        BaseNetInterface.putTeamDetail(this, infoEntity.getDetails().getId() + "", params, new CustomJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    if(response.getInt("code")!=0){
                        CustomToast.showToast(TeamCreateActivity.this,"修改球队信息失败");
                    }else {
                        // The local entity is updated from the form before broadcasting, so
                        // receivers of "modifyteam" get the edited values in the "info" extra,
                        // including the logo when a new one was uploaded.
                        Intent intent = new Intent("modifyteam");
                        // A team that had no home ground gets one here.
                        if(infoEntity.getDetails().getHome_ground()==null){
                            // The qualified new is required because Home_groundEntity is an inner
                            // class; it is created through the details object that will hold it.
                            infoEntity.getDetails().setHome_ground(infoEntity.getDetails().new Home_groundEntity());
                        }
                        // playgroundId is stored back as a string, matching the form in which
                        // onCreate reads the id.
                        infoEntity.getDetails().getHome_ground().setId(playgroundId + "");
                        infoEntity.getDetails().getHome_ground().setName(mTvTeamHomeGround.getText().toString());
                        infoEntity.getDetails().setName(mEdtTeamName.getText().toString());
                        infoEntity.getDetails().setCity(mTvTeamArea.getText().toString());
                        infoEntity.getDetails().setSelf_desc(mEdtTeamDesc.getText().toString());
                        if(isPutImage){
                            infoEntity.getDetails().setLogo(iconUrl);
                        }
                        intent.putExtra("info", infoEntity);
                        sendBroadcast(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                Logger.d(responseString);
            }

            @Override
            public void onFinish() {
                hideProgress();
                super.onFinish();
            }
        });
    }

    /**
     * 解散球队
     */
    private void deleteTeam(){
        showProgress();
        // This relies on infoEntity being set; the dissolve button that leads here only appears
        // after entering edit mode.
        BaseNetInterface.deleteTeam(this,infoEntity.getDetails().getId()+"",new CustomJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    if(response.getInt("code")!=0){
                        CustomToast.showToast(TeamCreateActivity.this,"解散球队失败");
                    }else {
                        Intent intent = new Intent("dismissteam");
                        // The "dismissteam" broadcast carries the dissolved team's id under
                        // "team_id".
                        intent.putExtra("team_id",infoEntity.getDetails().getId());
                        sendBroadcast(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {

                // Unlike the create and edit requests, a failed dissolve request also shows a
                // toast to the user.
                CustomToast.showToast(TeamCreateActivity.this,"解散球队失败,请检查网络连接");
                Logger.d(responseString);
                throwable.printStackTrace();
            }

            @Override
            public void onFinish() {
                hideProgress();
                super.onFinish();
            }
        });

    }

    /**
     * 获取拍照图片的uri
     * @param imageUri
     */
    @Override
    public void onReturnImageUri(String imageUri) {
        iconPath = imageUri.substring(7, imageUri.length());
        ImageLoaderHelper.displayImage(imageUri, mIvIcon);
        super.onReturnImageUri(imageUri);
    }


    /**
     * 图片压缩完成后显示
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created on the main thread, so compression results update the logo
            // view and iconPath there.
            if (msg.what == ImageCompressionAsyncTask.COMPRESS_DONE) {
                hideProgress();
                ArrayList<Uri> paths = (ArrayList<Uri>) msg.obj;
                // With several results, each one overwrites iconPath, so the last path is the one
                // that gets uploaded.
                for (Uri path : paths) {
                    Logger.d(path.toString());
                    iconPath = path.toString().substring(7, path.toString().length());
                    ImageLoaderHelper.displayImage(path.toString(), mIvIcon);
                }
            }
        }

    };
    /**
     * 选取图片、城市、主场返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            ArrayList<String> path = data.getStringArrayListExtra("select_result");
            ArrayList<String> imagePaths = new ArrayList<>();
            for (String filePath : path) {
                Logger.d(filePath);
                imagePaths.add("file://" + filePath);
            }
            // The progress shown here is hidden only when the handler receives COMPRESS_DONE.
            showProgress();
            new ImageCompressionAsyncTask(this, handler).execute(imagePaths);
        }

        if(requestCode==REQUEST_CITY&&resultCode==RESULT_OK){
            String city = data.getStringExtra("city");
            mTvTeamArea.setText(city);
        }
        if(requestCode==ADDHOMECOURT&&resultCode==RESULT_OK){
            // A result without "id" resets playgroundId to -1, which checkInput then rejects as no
            // home ground.
            playgroundId = data.getIntExtra("id",-1);
            mTvTeamHomeGround.setText(data.getStringExtra("name"));
        }
    }

    @Override
    public void onDestroy() {
        // Requests started with this activity as context are cancelled before the superclass
        // teardown.
        BaseNetInterface.cancelRequest(this);
        super.onDestroy();
    }
}
