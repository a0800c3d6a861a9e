/*
 * Runs on its own thread and writes to a .part file beside the target. It renames that file to the
 * target only after a complete, uncancelled read. Progress, the finished file or a failure are
 * posted to the activity's handler.
 */
package com.ai.selfdomcall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloads an app's package file under appPathPrefix, telling its progress in percent; a
 * cancelled or failed download leaves no file.
 */
final class DownloadTask extends Thread {
	final MyAppActivity activity;
	final String[] item;
	volatile boolean cancelled;

	DownloadTask(MyAppActivity activity, String[] item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void run() {
		File file = new File(MyAppActivity.appPathPrefix + item[AppLoader.FILE]);
		File part = new File(file.getPath() + ".part");
		try {
			HttpURLConnection connection = ServerFiles.open(ServerFiles.url(activity, item[AppLoader.FILE]));
			long length = connection.getContentLengthLong();
			part.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			long done = 0;
			// shown starts at -1, so the first chunk always posts, even at 0 percent; later chunks
			// post only when the whole percent changes. For example, a length of 200000 and 8192
			// bytes done gives 4.
			int n, shown = -1;
			while (!cancelled && (n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				done += n;
				// When the length is unknown, getContentLengthLong gives -1 and the percent stays
				// 0 for the whole download.
				int percent = length > 0 ? (int) (done * 100 / length) : 0;
				if (percent != shown) {
					shown = percent;
					activity.handler.obtainMessage(UiHandler.PROGRESS, percent, 0).sendToTarget();
				}
			}
			out.close();
			in.close();
			// A failed rename falls through to the same cleanup as an exception.
			if (!cancelled && part.renameTo(file)) {
				activity.handler.obtainMessage(UiHandler.DOWNLOADED, file).sendToTarget();
				return;
			}
		} catch (Exception e) {
		}
		part.delete();
		// A cancelled task posts nothing, because the confirm button already hid the dialog when
		// it cancelled the task.
		if (!cancelled)
			activity.handler.sendEmptyMessage(UiHandler.DOWNLOAD_FAILED);
	}
}
