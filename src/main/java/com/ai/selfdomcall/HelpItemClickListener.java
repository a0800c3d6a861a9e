/*
 * Turns the tapped row's LINK field into a server address with ServerFiles.url and opens it with a
 * VIEW intent; a null address makes the tap do nothing.
 */
package com.ai.selfdomcall;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a phone model opens its tutorial in the browser.
 */
final class HelpItemClickListener implements AdapterView.OnItemClickListener {
	final MyHelpActivity activity;

	HelpItemClickListener(MyHelpActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String link = ServerFiles.url(activity, ((String[]) activity.items.get(position))[HelpLoader.LINK]);
		if (link != null)
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
