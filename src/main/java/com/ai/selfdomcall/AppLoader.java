package com.ai.selfdomcall;

import java.io.File;
import java.util.List;

/**
 * Loads the developer's apps from the server (apps.txt: package, name, banner picture, package
 * file), then their banner pictures, kept under appPathPrefix and cached; tells the UiHandler.
 */
final class AppLoader extends Thread {
	/**
	 * Column indexes of an apps.txt row; the list is read with four columns.
	 */
	static final int PACKAGE = 0, NAME = 1, BANNER = 2, FILE = 3;

	final MyAppActivity activity;
	volatile boolean cancelled;

	AppLoader(MyAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<String[]> list;
		try {
			String url = ServerFiles.url(activity, "apps.txt");
			if (url == null)
				throw new java.io.IOException("no server");
			// Any failure, including a missing server URL, sends FAILED unless the loader was
			// cancelled.
			list = ServerFiles.readList(ServerFiles.open(url).getInputStream(), 4);
		} catch (Exception e) {
			if (!cancelled)
				activity.handler.sendEmptyMessage(UiHandler.FAILED);
			return;
		}
		if (cancelled)
			return;
		// The list is sent before any banner is fetched, so the names show first and each cached
		// banner then triggers a redraw.
		activity.handler.obtainMessage(UiHandler.LIST, list).sendToTarget();
		for (String[] item : list) {
			if (cancelled)
				return;
			String banner = item[BANNER];
			// A banner already cached is not fetched or reported again.
			if (MyAppActivity.getCachedBitmap(banner) != null)
				continue;
			File file = new File(MyAppActivity.appPathPrefix + banner);
			String url = ServerFiles.url(activity, banner);
			// A file left from an earlier run is reused, so only missing banners are downloaded.
			if ((file.exists() || ServerFiles.download(url, file)) && MyAppActivity.cacheBitmapFile(banner))
				activity.handler.sendEmptyMessage(UiHandler.BANNER);
		}
	}
}
