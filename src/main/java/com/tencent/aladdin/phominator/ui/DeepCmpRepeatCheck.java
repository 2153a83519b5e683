/*
 * Runs five seconds after a delete, and rescans the deep-compare screen only if PhotoGroupingTask
 * still loads at least one item.
 */
package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.group.PhotoGroupingTask;

import java.util.List;

class DeepCmpRepeatCheck implements Runnable {
	final DeepCmpDeleteDone done;

	DeepCmpRepeatCheck(DeepCmpDeleteDone done) {
		this.done = done;
	}

	@Override
	public void run() {
		List<ImageItem> files = PhotoGroupingTask.loadAllItems();
		if (!files.isEmpty()) {
			done.task.activity.startScan();
		}
	}
}
