package com.ai.selfdomcall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.util.HashMap;

/**
 * The folder of the background pictures, and small decoded copies of them kept for the grids.
 */
final class TuyaImageManager {
	static final String TUYA_PATH = Environment.getExternalStorageDirectory().getPath() + "/selfdomcall/tuya/";

	/**
	 * Guarded by its own lock. Entries stay until they are removed or cleared.
	 */
	private static final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/** Returns null when TUYA_PATH + name + ".jpg" is missing or can't be decoded. */
	static Bitmap getHeadImageBitmap(String name) {
		synchronized (cache) {
			Bitmap bitmap = cache.get(name);
			if (bitmap == null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decoded at a quarter of each side, so a 720×1280 picture is kept as 180×320.
				opts.inSampleSize = 4;
				bitmap = BitmapFactory.decodeFile(TUYA_PATH + name + ".jpg", opts);
				// A failed decode is not cached, so a file added later is found on the next call.
				if (bitmap != null)
					cache.put(name, bitmap);
			}
			return bitmap;
		}
	}

	static void removeHeadImage(String name) {
		synchronized (cache) {
			cache.remove(name);
		}
	}

	static void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}

	private TuyaImageManager() {}
}
