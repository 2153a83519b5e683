/*
 * Reloads the recycle bin's items from RecordManager's pending records and notifies the activity,
 * then clears scanning and sets loaded.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.aladdin.phominator.recycle.RecordManager;

class RecycleBinLoadTask implements Runnable {
	final RecycleBinActivity activity;

	public RecycleBinLoadTask(RecycleBinActivity activity, Context context) {
		this.activity = activity;
		// The constructor also gives the activity a new handler on the main looper, replacing any
		// it held before.
		this.activity.mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void run() {
		activity.items.clear();
		activity.items.addAll(RecordManager.getInstance()
				.loadPendingRecords());
		activity.notifyDataChanged();
		activity.scanning = false;
		activity.loaded = true;
	}
}
