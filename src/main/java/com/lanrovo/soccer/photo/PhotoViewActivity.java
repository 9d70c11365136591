/*
 * Opens without a title bar in full-screen mode and loads the picture named by the "url" extra
 * into a single image view. Tapping the image closes the screen.
 */
package com.lanrovo.soccer.photo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.util.ImageLoaderHelper;

/**
 * Shows the picture at "url" full screen; a tap closes it.
 */
public class PhotoViewActivity extends Activity {

	private ImageView mIvImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_photo_view_layout);
		mIvImage = (ImageView) findViewById(R.id.image);
		String url = getIntent().getStringExtra("url");
		// A missing "url" extra is passed as an empty string rather than null, with the default
		// photo drawable as the placeholder.
		ImageLoaderHelper.displayImage(url == null ? "" : url, mIvImage, R.drawable.com_bt_defaultphoto_normal);
		mIvImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
