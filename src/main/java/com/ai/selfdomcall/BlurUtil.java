package com.ai.selfdomcall;

import android.graphics.Bitmap;

/**
 * A box blur: each pixel becomes the mean of the square of the given radius around it.
 */
final class BlurUtil {

	/** Blurs into the given bitmap when canReuseInBitmap is set and it is mutable, else into a copy. */
	static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
		// A copy is made when the source cannot be written, so the caller's bitmap stays as it
		// was.
		Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// Rows first (length w, step 1, rows w apart), then columns (length h, step w, columns 1
		// apart); two one-dimensional passes give the square window.
		pixels = pass(pass(pixels, w, h, radius, 1, w), h, w, radius, w, 1);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** One direction: lines of length n (step apart), count of them (lineStep apart). */
	private static int[] pass(int[] in, int n, int count, int radius, int step, int lineStep) {
		int[] out = new int[in.length];
		for (int line = 0; line < count; line++) {
			int base = line * lineStep;
			for (int i = 0; i < n; i++) {
				int a = 0, r = 0, g = 0, b = 0, k = 0;
				// The window is clipped at the edges and k counts only the pixels inside it, e.g.
				// with radius 1 the first pixel averages pixels 0 and 1. The radius must be at
				// least 0, or k stays 0.
				for (int j = Math.max(0, i - radius); j <= Math.min(n - 1, i + radius); j++, k++) {
					int p = in[base + j * step];
					// Unsigned shift, so an opaque alpha reads 255, not a negative value.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
				}
				out[base + i * step] = (a / k) << 24 | (r / k) << 16 | (g / k) << 8 | (b / k);
			}
		}
		return out;
	}

	private BlurUtil() {}
}
