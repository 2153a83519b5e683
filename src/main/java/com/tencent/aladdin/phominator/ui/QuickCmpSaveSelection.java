package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.store.RecordStore;
import com.tencent.aladdin.phominator.store.StoreRegistry;
import com.tencent.aladdin.phominator.serial.FlagRecord;

import java.util.List;

class QuickCmpSaveSelection implements Runnable {
	final SimilarilyQuickCmpActivity activity;

	QuickCmpSaveSelection(SimilarilyQuickCmpActivity quickCmpActivity) {
		this.activity = quickCmpActivity;
	}

	@Override
	public void run() {
		// Copies each item's selected flag into its record by id and skips items with no record.
		// updated never resets, so the store saves once at the end only if some flag changed.
		RecordStore<FlagRecord> store = StoreRegistry
				.getFlagStore();
		boolean updated = false;
		for (List<ImageItem> group : activity.groups) {
			for (ImageItem item : group) {
				FlagRecord record = store.get(item.id);
				if (record != null) {
					// only save when a stored flag actually changes
					if (updated || record.selected != item.selected) {
						updated = true;
					}
					record.selected = item.selected;
				}
			}
		}
		if (updated) {
			store.save();
		}
	}
}
