/*
 * Saves the given items through RecordManager, then has the deep-compare activity drop them;
 * DeepCmpCallback queues it on the work handler.
 */
package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.recycle.RecordManager;

import java.util.List;

class DeepCmpLoadedTask implements Runnable {
	final DeepCmpCallback owner;

	private final List items;

	DeepCmpLoadedTask(DeepCmpCallback deepCmpCallback, List items) {
		this.owner = deepCmpCallback;
		this.items = items;
	}

	@Override
	public void run() {
		RecordManager.getInstance().saveRecords(items);
		owner.activity.onItemsCleaned(items);
	}
}
