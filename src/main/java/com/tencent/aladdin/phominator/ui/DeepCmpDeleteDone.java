/*
 * Finishes a deep-compare delete on the main handler. It clears loaded so the next scan refills
 * the adapter, redraws the remaining groups and shows the freed size in the empty text. It then
 * schedules a DeepCmpRepeatCheck five seconds later.
 */
package com.tencent.aladdin.phominator.ui;

import android.view.View;

import com.tencent.aladdin.phominator.R;

class DeepCmpDeleteDone implements Runnable {
	final DeepCmpDeleteTask task;

	private final String sizeStr;

	DeepCmpDeleteDone(DeepCmpDeleteTask task, String sizeStr) {
		this.task = task;
		this.sizeStr = sizeStr;
	}

	@Override
	public void run() {
		task.activity.loaded = false;
		task.activity.adapter.setGroups(task.activity.groups);
		task.activity.adapter.notifyDataSetChanged();
		task.activity.emptyText.setText(String.format(
				task.activity.getString(R.string.aj), sizeStr));
		task.activity.showOnly(new View[] { task.activity.emptyText });

		task.activity.mainHandler.postDelayed(new DeepCmpRepeatCheck(this), 5000);
	}
}
