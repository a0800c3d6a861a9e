package com.ai.selfdomcall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
		// The id is 0 when the platform has no such dimension.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Writes the picture to path, as PNG for a .png name and JPEG otherwise; true on success. */
	static boolean saveBitmap(Bitmap bitmap, String path) {
		try {
			File file = new File(path);
			// A path with no parent folder throws here and gives false.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// PNG ignores the quality of 90; it applies only to JPEG.
			boolean saved = bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return saved;
		} catch (Exception e) {
			return false;
		}
	}

	/** Decodes a picture bundled beside the classes and closes its stream; null when it is missing. */
	static Bitmap decodeResource(Class<?> owner, String path, BitmapFactory.Options opts) {
		// A null stream means the resource is missing, so no decode is tried.
		InputStream in = owner.getResourceAsStream(path);
		if (in == null)
			return null;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
		// The stream is closed whether or not decoding gave a picture; a failed close is ignored.
		try {
			in.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	private AppUtils() {}
}
