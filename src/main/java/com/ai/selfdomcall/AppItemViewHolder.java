package com.ai.selfdomcall;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the apps list.
 */
final class AppItemViewHolder {
	/**
	 * Kept as the row's tag, so a reused row needs no view lookups.
	 */
	ImageView imageView;
	TextView nameView;
}
