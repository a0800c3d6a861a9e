package com.ai.selfdomcall;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Small helpers shared by the tool screens.
 */
final class AppUtils {
	/** External storage, with a trailing slash. */
	static final String storagePath = Environment.getExternalStorageDirectory().getPath() + "/";

	static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** The system's status bar height in pixels, 0 when it has none. */
	static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Writes the picture to path, as PNG for a .png name and JPEG otherwise; true on success. */
	static boolean saveBitmap(Bitmap bitmap, String path) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			boolean saved = bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return saved;
		} catch (Exception e) {
			return false;
		}
	}

	private AppUtils() {}
}
