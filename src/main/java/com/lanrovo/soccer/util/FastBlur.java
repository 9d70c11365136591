/*
 * Blurs a bitmap with repeated separable box blurs. doBlur reads the pixels into an int array,
 * then runs three horizontal-then-vertical passes of boxBlur that alternate between pix and tmp.
 * boxBlur keeps a running sum per channel, so each pixel costs the same whatever the radius. clamp
 * repeats the edge pixels, and index maps a line and position to a row-major offset.
 */
package com.lanrovo.soccer.util;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap: a box blur of the given radius run three times across and down, which comes close
 * to a Gaussian blur.
 */
public class FastBlur {

	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap;
		// The input is reused only when the caller allows it and it is mutable; otherwise an
		// ARGB_8888 copy gives a writable 32-bit bitmap.
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		// A radius below 1 returns the bitmap unblurred, though it may be the copy.
		if (radius < 1 || bitmap == null) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			// The vertical pass writes back into pix, so after each pair the result is in pix,
			// which setPixels reads.
			boxBlur(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * One box-blur pass along rows (horizontal) or columns, from src into dst.
	 */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		// Window width: radius 2 gives 5 pixels, and each channel sum is divided by 5 with integer
		// truncation.
		int div = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int a = 0, r = 0, g = 0, b = 0;
			// Seeds the sums with the window centred on position 0; with radius 2, indices -2 and
			// -1 clamp to 0, so pixel 0 counts three times.
			for (int i = -radius; i <= radius; i++) {
				int p = src[index(line, clamp(i, length), w, horizontal)];
				a += (p >>> 24); r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				dst[index(line, i, w, horizontal)] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				// Slides the window by removing the pixel at i - radius and adding the one at i +
				// radius + 1, leaving the sums for position i + 1.
				int out = src[index(line, clamp(i - radius, length), w, horizontal)];
				int in = src[index(line, clamp(i + radius + 1, length), w, horizontal)];
				a += (in >>> 24) - (out >>> 24);
				r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}
}
