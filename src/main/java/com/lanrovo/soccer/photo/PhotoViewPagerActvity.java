/*
 * Keeps its own copy of the "images" list, and both the pager adapter and the delete action read
 * and change that copy. Each page is a new ImageView that is created when the pager asks for it.
 * Deleting a picture removes it from the list, stores the shortened list as the result, and then
 * either closes the screen or sets a fresh adapter. showPages clamps the start position and
 * refreshes the "n/total" index. The index is also refreshed on every page change.
 */
package com.lanrovo.soccer.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the pictures of "images" full screen, starting at "position"; a tap closes it.
 * With "candelete" the shown picture can be deleted: the remaining list then comes back as
 * "imagepath" with RESULT_OK (deleting the last one closes the screen).
 */
public class PhotoViewPagerActvity extends Activity {

	private ViewPager mPager;
	private TextView mTvIndex, mTvDelete;
	private ArrayList<String> images;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call must come before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_photo_view_pager_layout);
		mPager = (ViewPager) findViewById(R.id.pager);
		mTvIndex = (TextView) findViewById(R.id.index);
		mTvDelete = (TextView) findViewById(R.id.delete);

		// A copy, so that deleting never changes the caller's list.
		List<String> extra = (List<String>) getIntent().getSerializableExtra("images");
		// When there is no "images" extra, the list starts empty, so the pager shows no pages and
		// the index stays blank.
		images = extra == null ? new ArrayList<String>() : new ArrayList<String>(extra);
		// The delete button stays hidden unless the caller passes "candelete" as true.
		mTvDelete.setVisibility(getIntent().getBooleanExtra("candelete", false) ? View.VISIBLE : View.GONE);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex();
			}
		});
		mTvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCurrent();
			}
		});
		showPages(getIntent().getIntExtra("position", 0));
	}

	private void showPages(int position) {
		mPager.setAdapter(new ImagePagerAdapter());
		// Clamps the page index into the valid range. For 3 images and position 5, min(5, 2) gives
		// 2. For an empty list, min(p, -1) gives -1, which max raises to 0.
		mPager.setCurrentItem(Math.max(0, Math.min(position, images.size() - 1)), false);
		showIndex();
	}

	private void showIndex() {
		// The index shown is 1-based. For example, item 0 of 3 shows "1/3".
		mTvIndex.setText(images.isEmpty() ? "" : (mPager.getCurrentItem() + 1) + "/" + images.size());
	}

	private void deleteCurrent() {
		if (images.isEmpty()) {
			return;
		}
		int position = mPager.getCurrentItem();
		images.remove(position);
		Intent data = new Intent();
		// The result is replaced after every deletion, so the caller receives the list as it stood
		// after the last one.
		data.putStringArrayListExtra("imagepath", images);
		setResult(RESULT_OK, data);
		if (images.isEmpty()) {
			// The adapter is told its count is now 0 before the screen closes.
			mPager.getAdapter().notifyDataSetChanged();
			finish();
		} else {
			// A fresh adapter makes the pager rebuild every page from the shortened list.
			// PagerAdapter's default getItemPosition keeps existing pages, so notifyDataSetChanged
			// alone would not drop the deleted page. For example, deleting index 2 of 3 leaves 2
			// images, and the clamp moves the pager to index 1.
			showPages(position);
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// is enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PhotoViewPagerActvity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setContentDescription(getString(R.string.board_picture));
			ImageLoaderHelper.displayImage(images.get(position), imageView, R.drawable.com_bt_defaultphoto_normal, R.drawable.image_error);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Each page fills the pager, and destroyItem removes the same view when the pager
			// discards the page.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
