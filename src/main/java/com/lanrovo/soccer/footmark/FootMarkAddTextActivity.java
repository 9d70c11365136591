/*
 * Lets the user write a text-only post, optionally tagged with one of their teams, and hands it
 * off for sending. On start, the team list is fetched and fills the spinner with a placeholder row
 * followed by the team names. Sending starts ImageUpLoaderService with the text, an empty image
 * list, a timestamp cid and the team id, then returns that same intent as the result so the caller
 * can show the post as pending under that cid. Leaving through either back control asks for
 * confirmation first.
 */
package com.lanrovo.soccer.footmark;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolin.activity.BaseFragmentActivity;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.imageupload.ImageUpLoaderService;
import com.lanrovo.soccer.model.SimpleTeamEntity;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表文字足迹的时候
 */

public class FootMarkAddTextActivity extends BaseFragmentActivity {
    private TextView mTVTitle;
    private TextView mTVAction, mTVBack;
    private EditText mEdtContent;
    /**
     * Built once in initDialog and reused by both the title-bar back button and the system back
     * key.
     */
    private DialogFragment finishDialogFragment;
    private Spinner mSpinner;
    /**
     * Null until the team list loads. send reads it only when the spinner position is above 0, and
     * that needs the adapter built from it.
     */
    private SimpleTeamEntity simpleTeamEntity;
    private ArrayAdapter<String> arrayAdapter;
    private List<String> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.footmark_add_text_layout);
        findView();
        initView();
        addListener();
        getSimpleTeam();
    }

    private void findView() {
        mTVBack = (TextView) findViewById(R.id.back);
        mTVAction = (TextView) findViewById(R.id.action);
        mTVTitle = (TextView) findViewById(R.id.title);
        mEdtContent = (EditText) findViewById(R.id.content);
        mSpinner = (Spinner) findViewById(R.id.spinner_label);
    }

    private void initView() {
        // Kept disabled until the text watcher sees at least one character.
        mTVAction.setEnabled(false);
        mTVTitle.setText("发表文字");
        initDialog();
    }

    private void addListener() {
        mTVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDialogFragment.show(FootMarkAddTextActivity.this.getSupportFragmentManager(), null);
            }
        });

        mTVAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text enables the button, because the watcher counts all
                // characters, but this trimmed check makes the click do nothing.
                if (!mEdtContent.getText().toString().trim().isEmpty()) {
                    Intent sendMarkIntent = new Intent(FootMarkAddTextActivity.this, ImageUpLoaderService.class);
                    sendMarkIntent.putStringArrayListExtra("images", new ArrayList<String>());
                    sendMarkIntent.putExtra("content", mEdtContent.getText().toString().trim());
                    // The send time in milliseconds serves as a nonzero cid, which the list uses
                    // to match the later broadcast to its pending entry.
                    sendMarkIntent.putExtra("cid", System.currentTimeMillis());
                    // Position 0 is the "---------" placeholder and means no team, sent as "", as
                    // does a spinner without teams (-1). Otherwise the team index is position - 1,
                    // e.g. position 2 reads details.get(1).
                    sendMarkIntent.putExtra("team_id", mSpinner.getSelectedItemPosition() <= 0 ? "" : "" + simpleTeamEntity.getDetails().get(mSpinner.getSelectedItemPosition() - 1).getId());
                    startService(sendMarkIntent);
                    // The service intent is returned as the result, so the caller reads the same
                    // "images", "content" and "cid" extras that the service gets.
                    FootMarkAddTextActivity.this.setResult(RESULT_OK, sendMarkIntent);
                    FootMarkAddTextActivity.this.finish();
                }
            }
        });
        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character, including a space, enables sending; clearing the text disables it
                // again.
                if (s.length() != 0)
                    mTVAction.setEnabled(true);
                else
                    mTVAction.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Shows the confirmation dialog instead of finishing at once.
        finishDialogFragment.show(this.getSupportFragmentManager(), null);
    }

    private void initDialog() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Only the positive action finishes the activity; the negative action just closes
                // the dialog through the builder's default handling.
                FootMarkAddTextActivity.this.finish();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.title("确定放弃此次编辑?")
                .positiveAction("确定")
                .negativeAction("取消");
        finishDialogFragment = DialogFragment.newInstance(builder);
    }

    private void getSimpleTeam() {
        RequestParams params = new RequestParams();
        // RequestParams.add appends values, so "role" is sent three times, once with each value.
        params.add("role", "8");
        params.add("role", "9");
        params.add("role", "0");
        Logger.d(params.toString());
        BaseNetInterface.getSimpleTeam(this, params, new CustomJsonHttpResponseHandler(FootMarkAddTextActivity.this) {
            @Override
            public void onStart() {
                // The progress dialog stays up for the whole request, and onFinish hides it on
                // every outcome.
                FootMarkAddTextActivity.this.showProgress();
                super.onStart();
            }

            @Override
            public void onFinish() {
                FootMarkAddTextActivity.this.hideProgress();
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    // Any nonzero code leaves the spinner without an adapter, so sending uses no
                    // team.
                    if (response.getInt("code") == 0) {
                        simpleTeamEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), SimpleTeamEntity.class);
                        // An absent team list counts as an empty one, so only the placeholder is offered.
                        if (simpleTeamEntity.getDetails() == null) {
                            simpleTeamEntity.setDetails(new ArrayList<SimpleTeamEntity.DetailsEntity>());
                        }
                        mSpinner.setVisibility(View.VISIBLE);
                        items = new ArrayList<String>();
                        // This placeholder takes position 0, so each team's spinner position is
                        // its list index plus one.
                        items.add("---------");
                        for (SimpleTeamEntity.DetailsEntity detailsEntity : simpleTeamEntity.getDetails()) {
                            items.add(detailsEntity.getName());
                        }
                        arrayAdapter = new ArrayAdapter<String>(FootMarkAddTextActivity.this, R.layout.row_spinner_layout, items);
                        arrayAdapter.setDropDownViewResource(R.layout.row_spinner_dropdown_layout);
                        mSpinner.setAdapter(arrayAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // On failure the spinner gets no teams, and a post is sent with an empty team_id.
                CustomToast.showToast(FootMarkAddTextActivity.this, "加载球队失败,请检查网络连接");
                super.onFailure(statusCode, responseString, throwable);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels the team request still in flight, so its callbacks don't act on the closed
        // screen.
        BaseNetInterface.cancelRequest(this);
        super.onDestroy();
    }
}
