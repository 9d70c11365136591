/*
 * Binds the login screen's fields and buttons once the layout is inflated. It fills the base
 * class's phone and password fields, so the shared getters and error helpers work on this screen.
 */
package com.lanrovo.soccer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.lanrovo.soccer.R;

/**
 * Root view of the login screen: the account and password fields and the login, register and
 * back buttons.
 */
public class LoginView extends AccountFormView {

    private View mBtnLogin;
    private View mBtnRegister;
    private View mBtnBack;

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The fields are bound here, so the getters and setOnViewClickListener can only be used
        // after inflation has finished.
        super.onFinishInflate();
        mEdtUserId = (EditText) findViewById(R.id.account);
        mEdtPassword = (EditText) findViewById(R.id.password);
        mBtnLogin = findViewById(R.id.login_btn);
        mBtnRegister = findViewById(R.id.register_btn);
        mBtnBack = findViewById(R.id.back);
    }

    /**
     * A single listener gets the clicks of all three buttons and has to tell them apart by the
     * view it is handed.
     */
    public void setOnViewClickListener(View.OnClickListener listener) {
        mBtnLogin.setOnClickListener(listener);
        mBtnRegister.setOnClickListener(listener);
        mBtnBack.setOnClickListener(listener);
    }
}
