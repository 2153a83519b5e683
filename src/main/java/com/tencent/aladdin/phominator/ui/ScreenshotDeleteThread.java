/*
 * Saves the selected screenshots through RecordManager and removes them from the activity's list.
 * It then formats the byte total and posts ScreenshotDeleteDone to the main handler.
 */
package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.recycle.RecordManager;
import com.tencent.aladdin.phominator.image.SizeFormatter;

import java.util.List;

class ScreenshotDeleteThread extends Thread {
	final ScreenshotCleanActivity activity;

	private List items;
	private long bytes;

	public ScreenshotDeleteThread(ScreenshotCleanActivity activity, List items, long bytes) {
		this.activity = activity;
		this.items = items;
		this.bytes = bytes;
	}

	@Override
	public void run() {
		RecordManager.getInstance().saveRecords(items);
		for (ImageItem item : ((List<ImageItem>) items)) {
			activity.items.remove(item);
		}
		// Zero or negative totals become "0B"; positive totals go through SizeFormatter.
		String sizeStr = bytes > 0 ? (SizeFormatter.format(bytes)
				.toString()) : "0B";

		activity.mainHandler.post(new ScreenshotDeleteDone(this, sizeStr));
	}
}
