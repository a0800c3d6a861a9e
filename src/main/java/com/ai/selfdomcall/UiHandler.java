/*
 * Runs on the main looper, so the apps screen's views and fields change only on the main thread;
 * the kind of news travels in what. LIST needs a List<String[]> in obj, which replaces items.
 * PROGRESS carries its value in arg1. DOWNLOADED needs the saved File in obj and opens it for
 * install. Both download endings clear downloadTask and hide dialogLayout.
 */
package com.ai.selfdomcall;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.io.File;
import java.util.List;

/**
 * Brings the loader's and the download's news to the apps screen.
 */
final class UiHandler extends Handler {
	/**
	 * Senders must use these values; the switch ignores any other what.
	 */
	static final int LIST = 0, BANNER = 1, FAILED = 2, PROGRESS = 3, DOWNLOADED = 4, DOWNLOAD_FAILED = 5;

	final MyAppActivity activity;

	UiHandler(MyAppActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case LIST:
			activity.items.clear();
			activity.items.addAll((List<String[]>) msg.obj);
			// Only an empty list sets this text; a non-empty one leaves emptyView's text as it
			// was.
			if (activity.items.isEmpty())
				activity.emptyView.setText("没有应用");
			activity.adapter.notifyDataSetChanged();
			break;
		case BANNER:
			activity.adapter.notifyDataSetChanged();
			break;
		case FAILED:
			activity.emptyView.setText("列表加载失败");
			break;
		case PROGRESS:
			activity.downloadProgress = msg.arg1;
			activity.setState(1);
			break;
		case DOWNLOADED:
			activity.downloadTask = null;
			activity.dialogLayout.setVisibility(View.GONE);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(install);
			break;
		case DOWNLOAD_FAILED:
			activity.downloadTask = null;
			activity.dialogLayout.setVisibility(View.GONE);
			AppUtils.showToast(activity, "下载失败");
			break;
		}
	}
}
