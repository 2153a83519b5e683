/*
 * When a record changes, reloads the pending records and starts a new scan only if their count
 * differs from the bin's current item count.
 */
package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.recycle.ChangeListener;
import com.tencent.aladdin.phominator.recycle.RecordManager;

import java.util.List;

class RecycleBinWatcher extends ChangeListener {
	final RecycleBinActivity activity;

	RecycleBinWatcher(RecycleBinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		List<ImageItem> pending = RecordManager.getInstance()
				.loadPendingRecords();
		// A change that leaves the count the same, such as one record swapped for another, starts
		// no rescan.
		if (activity.items.size() != pending.size()) {
			activity.loaded = false;
			activity.startScan();
		}
	}
}
