/*
 * Reads login state from stored preferences and offers a confirm dialog that opens the login
 * screen.
 */
package com.lanrovo.soccer.util;

import android.content.Context;
import android.content.Intent;

import com.telrolin.activity.BaseFragmentActivity;
import com.telrolin.util.config.PreferenceConfig;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.user.LoginActivity;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

public class LoginUtil{
	public static void goToLogin(final Context context){
		SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight){
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
            	// Only the positive button starts LoginActivity; the negative button just runs the
            	// builder's default handling.
            	Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            } 
        };
        builder.title("去登录?").positiveAction("确定").negativeAction("取消");
        DialogFragment fragment = DialogFragment.newInstance(builder);
        // The context must be a BaseFragmentActivity, since it is cast to get the support fragment
        // manager that shows the dialog.
        fragment.show(((BaseFragmentActivity)context).getSupportFragmentManager(), null);
	}
	
	public static boolean isLogin(Context context){
		return PreferenceConfig.getPreferenceConfig(context).getBoolean("isLogin", false);
	}

	/**
	 * Returns null when isLogin is false even if a userid is still stored; otherwise the stored
	 * userid, or null if none is set.
	 */
	public static String getUserId(Context context){
		return PreferenceConfig.getPreferenceConfig(context).getBoolean("isLogin", false)?
			   PreferenceConfig.getPreferenceConfig(context).getString("userid", null):null;
	}
}
