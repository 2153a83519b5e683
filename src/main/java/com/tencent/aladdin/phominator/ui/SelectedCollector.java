package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.recycle.RecordManager;

import java.util.ArrayList;
import java.util.List;

class SelectedCollector implements Runnable {

	final RecycleBinActivity activity;

	SelectedCollector(RecycleBinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Selected items are collected, dropped from items and deleted from the records,
		// then listeners are notified.
		List<ImageItem> selected = new ArrayList<ImageItem>();
		for (ImageItem item : ((List<ImageItem>) activity.adapter.photos)) {
			if (item.selected) {
				selected.add(item);
				activity.items.remove(item);
			}
		}
		RecordManager.getInstance().deleteRecords(selected);
		activity.notifyDataChanged();
	}
}
