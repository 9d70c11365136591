/*
 * Lets the user edit a short self-description and hand it back to the screen that opened this one.
 * onCreate fills the editor from the "content" extra and wires the back and action views, and only
 * the action view sets a result.
 */
package com.lanrovo.soccer.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.activity.SwipeBackActivity;
import com.lanrovo.soccer.R;

/**
 * 编辑个人简介: shows the text handed over as "content" and, on "完成", returns the edited text under
 * "content" with RESULT_OK. Back leaves without a result.
 */
public class SelfDescActivity extends SwipeBackActivity {

    private ImageView mIvBack;
    private TextView mTvTitle, mTvOk;
    private EditText mEdtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_desc_layout);
        mIvBack = (ImageView) findViewById(R.id.back);
        mTvTitle = (TextView) findViewById(R.id.title);
        mTvOk = (TextView) findViewById(R.id.action);
        mEdtContent = (EditText) findViewById(R.id.content);

        mTvTitle.setText("个人简介");
        String content = getIntent().getStringExtra("content");
        if (content != null) {
            mEdtContent.setText(content);
            // Puts the cursor after the prefilled text so typing continues at its end; the null
            // check skips this when the caller sent no extra.
            mEdtContent.setSelection(mEdtContent.getText().length());
        }

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                finish();
            }
        });
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // trim drops leading and trailing whitespace, so "  hi \n" comes back as "hi" and
                // an all-blank entry comes back as "".
                intent.putExtra("content", mEdtContent.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
