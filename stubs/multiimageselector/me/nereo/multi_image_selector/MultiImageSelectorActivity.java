/*
 * Stand-in for the MultiImageSelector library (me.nereo.multi_image_selector), which no registry
 * serves: own code written from the app's callers. A screen that lists the pictures on the
 * device's external storage and returns the chosen ones.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Extras in: "select_count_mode" (0 = pick one, 1 = pick several; default 1), "max_select_count"
 * (default 9), "show_camera" (read by nobody here: no camera cell is offered). Out, with RESULT_OK:
 * "select_result", an ArrayList of the chosen pictures' absolute paths. The pictures are the
 * .jpg, .jpeg and .png files under the external storage directory, newest first. In single mode a
 * tap returns the picture; in multi mode taps mark pictures (up to the maximum) and "完成" returns
 * them in the order they were marked. The screen is built in code.
 */
public class MultiImageSelectorActivity extends Activity {

	private static final int MODE_SINGLE = 0;
	private static final int MODE_MULTI = 1;

	private int mode;
	private int maxCount;
	private final List<File> images = new ArrayList<>();
	private final ArrayList<String> selected = new ArrayList<>();
	private final Map<String, Bitmap> thumbnails = new HashMap<>();
	private Button doneButton;
	private ImageAdapter adapter;
	private int cellSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mode = intent.getIntExtra("select_count_mode", MODE_MULTI);
		maxCount = intent.getIntExtra("max_select_count", 9);
		cellSize = dp(100);

		// The pictures here come from walking the files under the external storage directory,
		// newest first by modification time, whereas the library reads them from the MediaStore
		// image table. So a picture lies on this screen only when it sits as a .jpg, .jpeg or .png
		// file in a folder that does not start with a dot.
		collectImages(Environment.getExternalStorageDirectory(), images);
		Collections.sort(images, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
		titleBar.setPadding(dp(8), 0, dp(8), 0);
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		titleBar.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView title = new TextView(this);
		title.setText("选择图片");
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setGravity(Gravity.CENTER);
		titleBar.addView(title, new LinearLayout.LayoutParams(0, dp(48), 1));
		doneButton = new Button(this);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult(selected);
			}
		});
		titleBar.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		doneButton.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		if (images.isEmpty()) {
			TextView empty = new TextView(this);
			empty.setText("没有找到图片");
			empty.setTextColor(Color.WHITE);
			empty.setGravity(Gravity.CENTER);
			root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		} else {
			GridView grid = new GridView(this);
			grid.setNumColumns(GridView.AUTO_FIT);
			grid.setColumnWidth(cellSize);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setHorizontalSpacing(dp(2));
			grid.setVerticalSpacing(dp(2));
			adapter = new ImageAdapter();
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onImageClicked(images.get(position).getAbsolutePath());
				}
			});
			root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		setContentView(root);
		updateDoneButton();
	}

	private void onImageClicked(String path) {
		if (mode == MODE_SINGLE) {
			ArrayList<String> one = new ArrayList<>();
			one.add(path);
			returnResult(one);
			return;
		}
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= maxCount) {
			Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(path);
		}
		updateDoneButton();
		adapter.notifyDataSetChanged();
	}

	private void updateDoneButton() {
		doneButton.setText("完成(" + selected.size() + "/" + maxCount + ")");
		doneButton.setEnabled(!selected.isEmpty());
	}

	private void returnResult(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putStringArrayListExtra("select_result", new ArrayList<>(paths));
		setResult(RESULT_OK, data);
		finish();
	}

	/** Adds the pictures under dir (hidden folders left out), in any order. */
	private static void collectImages(File dir, List<File> out) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			if (name.startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				collectImages(file, out);
			} else {
				String lower = name.toLowerCase(Locale.ROOT);
				if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
					out.add(file);
				}
			}
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** A thumbnail of the picture at path, decoded at about the cell's size, or null. */
	private Bitmap thumbnail(String path) {
		if (thumbnails.containsKey(path)) {
			return thumbnails.get(path);
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		while (bounds.outWidth / (sample * 2) >= cellSize && bounds.outHeight / (sample * 2) >= cellSize) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		thumbnails.put(path, bitmap);
		return bitmap;
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position).getAbsolutePath();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell;
			ImageView image;
			TextView mark;
			if (convertView == null) {
				cell = new FrameLayout(MultiImageSelectorActivity.this);
				cell.setLayoutParams(new AdapterView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
				image = new ImageView(MultiImageSelectorActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setBackgroundColor(Color.DKGRAY);
				cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mark = new TextView(MultiImageSelectorActivity.this);
				mark.setGravity(Gravity.CENTER);
				mark.setTextColor(Color.WHITE);
				mark.setBackgroundColor(Color.rgb(0x01, 0xA5, 0xE0));
				cell.addView(mark, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.RIGHT));
			} else {
				cell = (FrameLayout) convertView;
				image = (ImageView) cell.getChildAt(0);
				mark = (TextView) cell.getChildAt(1);
			}
			String path = images.get(position).getAbsolutePath();
			image.setImageBitmap(thumbnail(path));
			image.setContentDescription(path);
			int order = selected.indexOf(path);
			mark.setVisibility(mode == MODE_MULTI && order >= 0 ? View.VISIBLE : View.GONE);
			mark.setText(String.valueOf(order + 1));
			cell.setAlpha(mode == MODE_MULTI && order >= 0 ? 0.7f : 1f);
			return cell;
		}
	}
}
