package com.ai.selfdomcall;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Access-ordered map of at most maxSize bitmaps; the least recently used one that drops out is
 * kept on in MyAppActivity's soft-reference cache.
 */
final class LruBitmapMap extends LinkedHashMap<String, Bitmap> {
	private static final long serialVersionUID = 1L;
	final int maxSize;

	LruBitmapMap(int maxSize) {
		// The third argument makes the order by access, so a get moves an entry to the end and the
		// eldest is the least recently used.
		super(maxSize + 1, 0.75f, true);
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
		// E.g. with maxSize 2: put a, put b, get a, put c; b drops out into the soft cache.
		if (size() > maxSize) {
			MyAppActivity.softBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
			return true;
		}
		return false;
	}
}
