package com.telrolin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.telrolin.util.config.PreferenceConfig;

import java.io.File;

/**
 * Base of the tab pages: the shared settings in {@code config}, a blocking progress dialog, and taking a
 * photo with the camera app.
 */
public class BaseFragment extends Fragment {

    private static final int REQUEST_CODE_CAMERA = 0x3C02;
    private static final String STATE_CAMERA_PATH = "telrolin_camera_path";

    protected PreferenceConfig config;

    private ProgressDialog mProgressDialog;
    private String mCameraPath;

    @Override
    public void onAttach(Context context) {
        config = PreferenceConfig.getPreferenceConfig(context);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCameraPath = savedInstanceState.getString(STATE_CAMERA_PATH);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_PATH, mCameraPath);
    }

    /**
     * Shows the progress dialog until {@link #hideProgress()}.
     */
    public void showProgress() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setMessage("请稍候...");
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Closes the progress dialog; does nothing when none shows.
     */
    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Lets the camera app take a photo into a new file. The photo arrives in {@link #onReturnImageUri(String)}.
     */
    public void doCamera() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        mCameraPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Receives the photo taken by {@link #doCamera()} as "file://" + path.
     */
    public void onReturnImageUri(String imageUri) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK && mCameraPath != null) {
            String path = mCameraPath;
            mCameraPath = null;
            onReturnImageUri("file://" + path);
        }
    }
}
