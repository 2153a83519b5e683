/*
 * Shows the result of a screenshot scan on the main thread. It always switches to the grid view.
 * Only the first run after loaded is cleared rebinds the items, restores the scroll position and
 * sets the history button.
 */
package com.tencent.aladdin.phominator.ui;

import android.view.View;

class ScreenshotScanUiUpdate implements Runnable {
	final ScreenshotScanThread task;

	ScreenshotScanUiUpdate(ScreenshotScanThread task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.showOnly(new View[] { task.activity.emptyView });
		if (task.activity.loaded == false) {
			task.activity.loaded = true;
			task.activity.adapter.setPhotos(task.activity.items);
			task.activity.adapter.notifyDataSetChanged();
			// 恢复滚动位置
			task.activity.photoGrid.setSelection(task.activity.scrollPosition);

			// The history button shows only when history holds more and nothing new was found.
			if (task.activity.moreInHistory && task.activity.items.isEmpty()) {
				task.activity.historyButton.setVisibility(View.VISIBLE);
			} else {
				task.activity.historyButton.setVisibility(View.GONE);
			}
		}
	}
}
