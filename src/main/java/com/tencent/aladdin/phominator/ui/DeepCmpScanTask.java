package com.tencent.aladdin.phominator.ui;

import android.util.SparseArray;

import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.group.PhotoGroupingTask;

import java.util.List;

class DeepCmpScanTask implements Runnable {
	final SimilarilyDeepCmpActivity activity;

	DeepCmpScanTask(SimilarilyDeepCmpActivity deepCmpActivity) {
		this.activity = deepCmpActivity;
	}

	@Override
	public void run() {
		List<List<ImageItem>> groups = activity.getGroups();
		// With no groups, switch to history mode and query again.
		if (groups.isEmpty()) {
			activity.historyMode = true;
			groups = activity.getGroups();
		}

		activity.moreInHistory = false;
		// Outside history mode, moreInHistory is set when the group count differs from the item
		// count, e.g. 4 groups against 12 items.
		if (activity.historyMode == false) {
			List<ImageItem> allFiles = PhotoGroupingTask.loadAllItems();
			if (groups.size() != allFiles.size()) {
				activity.moreInHistory = true;
			}
		}

		activity.groups.clear();
		if (!groups.isEmpty()) {
			activity.groups.addAll(groups);

			// carry the previous selection over to the freshly loaded items
			SparseArray<ImageItem> itemById;
			// Keyed by id. adapter.groups still holds the previous result here, and ids
			// missing from the new result lose their selection.
			itemById = new SparseArray<ImageItem>();
			for (List<ImageItem> group : groups) {
				for (ImageItem item : group) {
					itemById.put(item.id, item);
				}
			}
			for (List<ImageItem> group : (List<List<ImageItem>>) activity.adapter.groups) {
				for (ImageItem item : group) {
					ImageItem found = (ImageItem) itemById
							.get(item.id);
					if (found != null) {
						found.selected = item.selected;
					}
				}
			}
		}

		// The UI update goes through runOnUiThread, and scanning is cleared afterwards.
		activity.runOnUiThread(new DeepCmpScanUiUpdate(this));
		activity.scanning = false;
	}
}
