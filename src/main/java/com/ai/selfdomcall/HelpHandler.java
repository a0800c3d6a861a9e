/*
 * Runs on the main looper so that HelpLoader's thread can post to it. LIST replaces the help items
 * and refreshes the adapter.
 */
package com.ai.selfdomcall;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * Brings the help list to its screen.
 */
final class HelpHandler extends Handler {
	static final int LIST = 0, FAILED = 1;

	final MyHelpActivity activity;

	HelpHandler(MyHelpActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (msg.what == LIST) {
			activity.items.clear();
			activity.items.addAll((List<String[]>) msg.obj);
			activity.adapter.notifyDataSetChanged();
		} else {
			activity.emptyView.setText("列表加载失败");
		}
	}
}
