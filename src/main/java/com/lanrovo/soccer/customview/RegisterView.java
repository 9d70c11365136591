/*
 * Binds the register screen's phone, password and code fields and its buttons after inflation. It
 * fills the base class's fields, so the shared getters and error toasts work here too. The screen
 * drives the get-code button from outside through disable/enable and setIDGETText, for example to
 * show a countdown, because this view keeps no timer of its own.
 */
package com.lanrovo.soccer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;

/**
 * Root view of the register screen: phone, password and SMS code fields, the get-code button
 * with its countdown label, and the register and back buttons.
 */
public class RegisterView extends AccountFormView {

    private EditText mEdtIdentifyingCode;
    private TextView mBtnIDGet;
    private View mBtnRegist;
    private View mBtnBack;

    public RegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The phone field has its own id here, not the login screen's account id, but it lands in
        // the same base field.
        mEdtUserId = (EditText) findViewById(R.id.phone);
        mEdtPassword = (EditText) findViewById(R.id.password);
        mEdtIdentifyingCode = (EditText) findViewById(R.id.identifying_code);
        mBtnIDGet = (TextView) findViewById(R.id.identifying_get);
        mBtnRegist = findViewById(R.id.regist_btn);
        mBtnBack = findViewById(R.id.back);
    }

    /**
     * One listener takes the clicks of the get-code, register and back buttons.
     */
    public void setOnViewClickListener(View.OnClickListener listener) {
        mBtnIDGet.setOnClickListener(listener);
        mBtnRegist.setOnClickListener(listener);
        mBtnBack.setOnClickListener(listener);
    }

    public String getIdentifyingCode() {
        return mEdtIdentifyingCode.getText().toString().trim();
    }

    /**
     * Only focuses the field and shows the 4-to-128 message; the length check itself is done by
     * the caller.
     */
    public void passwordLengthError(Context context) {
        mEdtPassword.requestFocus();
        CustomToast.showToast(context, "密码长度应为4到128位");
    }

    public void identifyingError(Context context) {
        mEdtIdentifyingCode.requestFocus();
        CustomToast.showToast(context, "请输入4位验证码");
    }

    /**
     * While disabled the button takes no taps, but its label can still be changed through
     * setIDGETText.
     */
    public void disableIDGet() {
        mBtnIDGet.setEnabled(false);
    }

    public void enableIDGet() {
        mBtnIDGet.setEnabled(true);
    }

    public void setIDGETText(String text) {
        mBtnIDGet.setText(text);
    }
}
