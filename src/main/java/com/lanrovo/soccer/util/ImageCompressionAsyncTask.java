/*
 * Compresses the images in doInBackground and delivers the list from onPostExecute on the UI
 * thread. compress first decodes only the bounds to pick a power-of-two sample size. It then
 * decodes at that size and writes a JPEG at QUALITY.
 */
package com.lanrovo.soccer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Compresses each "file://" image into a new JPEG file in the cache, off the UI thread. When done, the
 * handler gets a message with what = 1010 and obj = the ArrayList of "file://" Uris of the new files,
 * in input order. An image that cannot be read keeps its own Uri.
 */
public class ImageCompressionAsyncTask extends AsyncTask<ArrayList<String>, Void, ArrayList<Uri>> {

	public static final int COMPRESS_DONE = 1010;

	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 80;

	private Context mContext;
	private Handler mHandler;

	public ImageCompressionAsyncTask(Context context, Handler handler) {
		// Keeping the application context stops a running task from holding the calling activity.
		this.mContext = context.getApplicationContext();
		this.mHandler = handler;
	}

	@Override
	protected ArrayList<Uri> doInBackground(ArrayList<String>... params) {
		ArrayList<Uri> result = new ArrayList<>();
		// With no list, an empty list is still sent to the handler.
		if (params.length == 0 || params[0] == null) {
			return result;
		}
		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache is the fallback.
		File dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
		int index = 0;
		for (String uri : params[0]) {
			String path = uri.startsWith("file://") ? uri.substring(7) : uri;
			// The running index keeps names distinct when several files are written in the same
			// millisecond.
			File out = new File(dir, "compress_" + System.currentTimeMillis() + "_" + (index++) + ".jpg");
			if (compress(path, out)) {
				result.add(Uri.fromFile(out));
			} else {
				// Keeping one entry per input keeps the result positions aligned with the input
				// list.
				result.add(Uri.fromFile(new File(path)));
			}
		}
		return result;
	}

	private static boolean compress(String path, File out) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		// The sample doubles while one more halving would still leave a side at 1280 or more. For
		// 4000x3000, sample 1 tests 2000 (too big, so sample becomes 2) and sample 2 tests 1000
		// and 750 (stop), so it decodes at 2000x1500. An unreadable file keeps sample 1 and fails
		// the decode below.
		while (bounds.outWidth / (sample * 2) >= MAX_SIDE || bounds.outHeight / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return false;
		}
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(out);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every path after a successful decode, so the bitmap is freed and the stream
			// is closed even when compress fails.
			bitmap.recycle();
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	@Override
	protected void onPostExecute(ArrayList<Uri> uris) {
		Message msg = mHandler.obtainMessage(COMPRESS_DONE, uris);
		mHandler.sendMessage(msg);
	}
}
