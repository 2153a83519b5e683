package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.store.RecordStore;
import com.tencent.aladdin.phominator.store.StoreRegistry;
import com.tencent.aladdin.phominator.serial.NumericRecord;

import java.util.List;

class BlurSaveSelection implements Runnable {
	final BlurPhotoCleanActivity activity;

	BlurSaveSelection(BlurPhotoCleanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Works over the flat photo list with the scan store. It copies selected into each
		// record's flag, skips items with no record, and saves once only if a flag changed.
		RecordStore<NumericRecord> store = StoreRegistry
				.getScanStore();
		boolean updated = false;
		for (ImageItem item : ((List<ImageItem>) activity.photoList)) {
			NumericRecord record = store.get(item.id);
			if (record != null) {
				// only save when a stored flag actually changes
				if (updated || record.selected != item.selected) {
					updated = true;
				}
				record.selected = item.selected;
			}
		}
		if (updated) {
			store.save();
		}
	}
}
