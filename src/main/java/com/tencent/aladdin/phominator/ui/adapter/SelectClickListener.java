package com.tencent.aladdin.phominator.ui.adapter;

import android.view.View;

import com.tencent.aladdin.phominator.feature.ImageItem;

/**
 * Toggles the selected flag of the item stored as the check area's tag. It then refreshes the icon
 * and reports the adapter's whole list.
 */
class SelectClickListener implements View.OnClickListener {
	final ImageAdapter adapter;
	private final ViewHolder hold;
	private final ImageItem p;

	SelectClickListener(ImageAdapter adapter, ViewHolder hold, ImageItem p) {
		this.adapter = adapter;
		this.hold = hold;
		this.p = p;
	}

	public void onClick(View v) {
		ImageItem pp = (ImageItem) v.getTag();
		pp.selected = !pp.selected;
		adapter.setCheckIcon(hold, p);
		adapter.listener.onSelectionChanged(adapter.photos);
	}
}
