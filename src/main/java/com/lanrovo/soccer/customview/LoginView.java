package com.lanrovo.soccer.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;

/**
 * Root view of the login screen: the account and password fields and the login, register and
 * back buttons. It reports the height hidden by the soft keyboard whenever its size changes.
 */
public class LoginView extends LinearLayout {

    public interface Listener {
        void onSoftKeyboardShown(int softkeyboardHeight);
    }

    private EditText mEdtUserId;
    private EditText mEdtPassword;
    private View mBtnLogin;
    private View mBtnRegister;
    private View mBtnBack;

    private Listener mListener;

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mEdtUserId = (EditText) findViewById(R.id.account);
        mEdtPassword = (EditText) findViewById(R.id.password);
        mBtnLogin = findViewById(R.id.login_btn);
        mBtnRegister = findViewById(R.id.register_btn);
        mBtnBack = findViewById(R.id.back);
    }

    public void setOnViewClickListener(View.OnClickListener listener) {
        mBtnLogin.setOnClickListener(listener);
        mBtnRegister.setOnClickListener(listener);
        mBtnBack.setOnClickListener(listener);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public String getUserId() {
        return mEdtUserId.getText().toString().trim();
    }

    public String getPassword() {
        return mEdtPassword.getText().toString().trim();
    }

    public void userNameError(Context context) {
        mEdtUserId.requestFocus();
        CustomToast.showToast(context, "请输入手机号码");
    }

    public void passwordError(Context context) {
        mEdtPassword.requestFocus();
        CustomToast.showToast(context, "请输入密码");
    }

    /**
     * The window keeps its full height under adjustResize, so what lies below the visible frame is
     * the keyboard (plus any navigation bar).
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            Rect rect = new Rect();
            getWindowVisibleDisplayFrame(rect);
            mListener.onSoftKeyboardShown(getRootView().getHeight() - rect.bottom);
        }
    }
}
