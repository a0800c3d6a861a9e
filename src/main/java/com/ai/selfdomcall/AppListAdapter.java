/*
 * Adapts MyAppActivity's shared items list into rows built in code; each item is a String[]
 * indexed by AppLoader's constants. Banners come from MyAppActivity's bitmap cache, so a row can
 * show no picture until that banner has been cached and the list is drawn again.
 */
package com.ai.selfdomcall;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Rows of the apps list: the app's banner across the row, its name over the banner's foot.
 */
final class AppListAdapter extends BaseAdapter {
	final MyAppActivity activity;

	AppListAdapter(MyAppActivity activity) {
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
	 * A recycled row keeps its AppItemViewHolder in the view tag, so only a new row builds its
	 * views. Every row, new or reused, then has its banner, layout and name set again, so nothing
	 * carries over from an earlier position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		AppItemViewHolder holder;
		if (convertView == null) {
			RelativeLayout row = new RelativeLayout(activity);
			holder = new AppItemViewHolder();
			holder.imageView = new ImageView(activity);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageView.setBackgroundColor(0xff34495e);
			row.addView(holder.imageView);
			holder.nameView = new TextView(activity);
			holder.nameView.setTextColor(0xffffffff);
			holder.nameView.setBackgroundColor(0x66000000);
			holder.nameView.setTextSize(16);
			int pad = (int) (8 * activity.density);
			holder.nameView.setPadding(pad, pad, pad, pad);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the name bar spans the row's width and
			// is pinned to its bottom, over the image.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			row.addView(holder.nameView, lp);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (AppItemViewHolder) convertView.getTag();
		}
		String[] item = (String[]) activity.items.get(position);
		// getCachedBitmap gives null for a banner not yet cached; setImageBitmap(null) then leaves
		// only the dark background colour showing.
		Bitmap bitmap = MyAppActivity.getCachedBitmap(item[AppLoader.BANNER]);
		holder.imageView.setImageBitmap(bitmap);
		activity.updateItemLayout(bitmap, holder);
		holder.nameView.setText(item[AppLoader.NAME]);
		return convertView;
	}
}
