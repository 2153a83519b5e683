/*
 * Shows the empty text when the bin has no items; otherwise it shows the list view and hands the
 * items to the adapter.
 */
package com.tencent.aladdin.phominator.ui;

import android.view.View;

class RecycleBinRefreshTask implements Runnable {
	final RecycleBinActivity activity;

	RecycleBinRefreshTask(RecycleBinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.items.isEmpty()) {
			activity.showOnly(new View[] { activity.emptyText });
		} else {
			activity.showOnly(new View[] { activity.emptyView });
			activity.adapter.setPhotos(activity.items);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
