/*
 * Shows a short toast of the given text, built on the caller's application context.
 */
package com.telrolin.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class CustomToast {

    public static void showToast(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
