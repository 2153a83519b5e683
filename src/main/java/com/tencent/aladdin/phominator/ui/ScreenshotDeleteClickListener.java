/*
 * Keeps the selected screenshots and their byte total from the confirm dialog, and queues a
 * ScreenshotDeleteThread on the work handler whichever button is pressed.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.DialogInterface;

import java.util.List;

class ScreenshotDeleteClickListener implements DialogInterface.OnClickListener {
	final ScreenshotCleanActivity activity;

	private final List items;

	private final long size;

	ScreenshotDeleteClickListener(ScreenshotCleanActivity activity, List selected,
			long size) {
		this.activity = activity;
		this.items = selected;
		this.size = size;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.workHandler.post(new ScreenshotDeleteThread(activity, items, size));
	}
}
