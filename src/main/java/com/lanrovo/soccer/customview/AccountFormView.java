package com.lanrovo.soccer.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telrolin.widget.CustomToast;

/**
 * Root view of an account form (login, register): the phone and password fields, which the
 * subclass finds, and the height hidden by the soft keyboard, reported whenever its size changes.
 */
public class AccountFormView extends LinearLayout {

    public interface Listener {
        void onSoftKeyboardShown(int softkeyboardHeight);
    }

    protected EditText mEdtUserId;
    protected EditText mEdtPassword;

    private Listener mListener;

    public AccountFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
