/*
 * Runs five seconds after a delete, and rescans only if getScreenshots still returns at least one
 * item.
 */
package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.feature.ImageItem;

import java.util.List;

class ScreenshotRepeatCheck implements Runnable {
	final ScreenshotDeleteDone done;

	ScreenshotRepeatCheck(ScreenshotDeleteDone done) {
		this.done = done;
	}

	@Override
	public void run() {
		List<ImageItem> files = done.task.activity.getScreenshots();
		if (!files.isEmpty()) {
			done.task.activity.startScan();
		}
	}
}
