/*
 * Shows the MODEL field of each String[] in MyHelpActivity's shared items list as one plain text
 * row.
 */
package com.ai.selfdomcall;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the help list: one phone model each.
 */
final class HelpListAdapter extends BaseAdapter {
	final MyHelpActivity activity;

	HelpListAdapter(MyHelpActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return activity.items.size();
	}

	public Object getItem(int position) {
		return activity.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row is reused as the TextView it was built as. Only a new row gets its styling
	 * and a fixed height of 52 density units, while every row has its text set again.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(activity);
			view.setTextColor(0xff333333);
			view.setTextSize(16);
			view.setGravity(android.view.Gravity.CENTER_VERTICAL);
			view.setPadding((int) (16 * activity.density), 0, 0, 0);
			view.setLayoutParams(new AbsListView.LayoutParams(-1, (int) (52 * activity.density)));
		}
		view.setText(((String[]) activity.items.get(position))[HelpLoader.MODEL]);
		return view;
	}
}
