/*
 * Finishes a screenshot delete on the main handler. It clears loaded, rebinds the remaining items
 * and shows the freed size in the empty text, then schedules a recheck in five seconds.
 */
package com.tencent.aladdin.phominator.ui;

import android.view.View;

import com.tencent.aladdin.phominator.R;

class ScreenshotDeleteDone implements Runnable {
	final ScreenshotDeleteThread task;

	private final String sizeStr;

	ScreenshotDeleteDone(ScreenshotDeleteThread task, String sizeStr) {
		this.task = task;
		this.sizeStr = sizeStr;
	}

	@Override
	public void run() {
		task.activity.loaded = false;
		task.activity.adapter.setPhotos(task.activity.items);
		task.activity.adapter.notifyDataSetChanged();
		task.activity.emptyText.setText(String.format(
				task.activity.getString(R.string.aj), sizeStr));
		task.activity.showOnly(new View[] { task.activity.emptyText });

		// No recheck is scheduled when no screenshots remain.
		if (task.activity.items.size() > 0) {
			task.activity.mainHandler.postDelayed(new ScreenshotRepeatCheck(this),
					5000);
		}
	}
}
