/*
 * For each listed app, tries to delete the package file named in its FILE field under
 * appPathPrefix. It counts only the deletions that succeed and shows that count, or a
 * nothing-to-clean message when it is zero.
 */
package com.ai.selfdomcall;

import android.view.View;

import java.io.File;

/**
 * Removes the package files of the listed apps downloaded under appPathPrefix.
 */
final class CleanClickListener implements View.OnClickListener {
	final MyAppActivity activity;

	CleanClickListener(MyAppActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		int count = 0;
		for (Object item : activity.items)
			if (new File(MyAppActivity.appPathPrefix + ((String[]) item)[AppLoader.FILE]).delete())
				count++;
		AppUtils.showToast(activity, count > 0 ? "已清理" + count + "个安装包" : "没有可清理的安装包");
	}
}
