/*
 * Deletes on the work thread: saves the items through RecordManager, lets the activity drop them,
 * then posts DeepCmpDeleteDone to the main handler with the size text.
 */
package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.recycle.RecordManager;
import com.tencent.aladdin.phominator.image.SizeFormatter;

import java.util.List;

class DeepCmpDeleteTask implements Runnable {

	final SimilarilyDeepCmpActivity activity;

	List items;

	long bytes;

	public DeepCmpDeleteTask(SimilarilyDeepCmpActivity activity, List items, long bytes) {
		this.activity = activity;
		this.items = items;
		this.bytes = bytes;
	}

	@Override
	public void run() {
		RecordManager.getInstance().saveRecords(items);
		// A byte total of zero or less shows as "0B" instead of going through SizeFormatter.
		String sizeStr = bytes > 0 ? (SizeFormatter.format(bytes)
				.toString()) : "0B";
		activity.onItemsCleaned(items);
		activity.mainHandler.post(new DeepCmpDeleteDone(this, sizeStr));
	}
}
