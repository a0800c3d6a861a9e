package com.ai.selfdomcall;

/**
 * Saves what is inside the frame to the activity's file, off the main thread, and reports to its
 * handler: what 1 when saved, 0 when not, with the type in arg1.
 */
final class SaveTask extends Thread {
	final ImageFixActivity activity;
	/**
	 * Only passed back in arg1, so the handler can tell which save finished.
	 */
	final int type;

	SaveTask(ImageFixActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		boolean saved = activity.imageView.saveTo(activity.saveFileName);
		activity.handler.obtainMessage(saved ? 1 : 0, type, 0).sendToTarget();
	}
}
