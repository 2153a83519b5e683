/*
 * Deletes from the recycle bin on the work thread. It removes the records through RecordManager,
 * drops each item from the activity's list, posts DeleteDoneTask and notifies the activity.
 */
package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.recycle.RecordManager;

import java.util.List;

class DeleteTask implements Runnable {

	final RecycleBinActivity activity;

	List items;

	public DeleteTask(RecycleBinActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void run() {
		RecordManager.getInstance().removeRecordsEverywhere(items);
		for (ImageItem item : ((List<ImageItem>) items)) {
			// List.remove drops only the first element equal to each item.
			activity.items.remove(item);
		}
		activity.mainHandler.post(new DeleteDoneTask(this));
		activity.notifyDataChanged();
	}
}
