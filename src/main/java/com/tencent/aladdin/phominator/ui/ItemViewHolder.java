/*
 * Caches a row's three text views, so CleanItemAdapter skips findViewById when a row is recycled.
 */
package com.tencent.aladdin.phominator.ui;

import android.widget.TextView;

class ItemViewHolder {

	TextView countView;

	TextView nameView;

	TextView processView;

	final CleanItemAdapter adapter;

	ItemViewHolder(CleanItemAdapter adapter) {
		this.adapter = adapter;
	}
}
