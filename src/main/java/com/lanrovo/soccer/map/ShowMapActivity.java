/*
 * Shows a place received as a chat location message as text: its name and its coordinates, with a
 * back button. Nothing here draws a map.
 */
package com.lanrovo.soccer.map;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.activity.SwipeBackActivity;
import com.lanrovo.soccer.R;

import io.rong.message.LocationMessage;

/**
 * Shows the place passed in "location" (a LocationMessage): its name and coordinates.
 */
public class ShowMapActivity extends SwipeBackActivity {

	private ImageView mIvBack;
	private TextView mTvTitle;
	private TextView mTvName;
	private TextView mTvLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_map_layout);
		mIvBack = (ImageView) findViewById(R.id.back);
		mTvTitle = (TextView) findViewById(R.id.title);
		mTvName = (TextView) findViewById(R.id.name);
		mTvLocation = (TextView) findViewById(R.id.location);
		mTvTitle.setText("球场位置");
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Without this extra the two labels keep whatever the layout gives them.
		LocationMessage locationMessage = getIntent().getParcelableExtra("location");
		if (locationMessage != null) {
			mTvName.setText(locationMessage.getPoi());
			// Locale.US keeps the decimal separator a dot whatever the device language; six
			// decimals turn 39.9087, 116.3975 into "39.908700, 116.397500".
			mTvLocation.setText(String.format(java.util.Locale.US, "%.6f, %.6f",
					locationMessage.getLat(), locationMessage.getLng()));
		}
	}
}
