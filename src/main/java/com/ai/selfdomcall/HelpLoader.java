package com.ai.selfdomcall;

import java.util.List;

/**
 * Loads the usage help list from the server (help.txt: phone model, tutorial link) and tells the
 * HelpHandler.
 */
final class HelpLoader extends Thread {
	/**
	 * Column indexes of a help.txt row; the list is read with two columns.
	 */
	static final int MODEL = 0, LINK = 1;

	final MyHelpActivity activity;
	volatile boolean cancelled;

	HelpLoader(MyHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			String url = ServerFiles.url(activity, "help.txt");
			if (url == null)
				throw new java.io.IOException("no server");
			List<String[]> list = ServerFiles.readList(ServerFiles.open(url).getInputStream(), 2);
			// A cancelled loader sends nothing, so a closed screen gets no message.
			if (!cancelled)
				activity.handler.obtainMessage(HelpHandler.LIST, list).sendToTarget();
		} catch (Exception e) {
			if (!cancelled)
				activity.handler.sendEmptyMessage(HelpHandler.FAILED);
		}
	}
}
