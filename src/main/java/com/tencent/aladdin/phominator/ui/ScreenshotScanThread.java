/*
 * Loads screenshots into the activity's items, switching to history mode when the first load is
 * empty. It then works out whether history holds more and posts ScreenshotScanUiUpdate to the main
 * looper. scanning is cleared after the post is queued, so the UI update may run before or after
 * that flag changes.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.scan.PhotoFinder;

import java.util.List;

class ScreenshotScanThread extends Thread {
	final ScreenshotCleanActivity activity;

	private Handler handler;

	public ScreenshotScanThread(ScreenshotCleanActivity activity, Context context) {
		this.activity = activity;
		handler = new Handler(Looper.getMainLooper());
	}

	private void postUpdate() {
		handler.post(new ScreenshotScanUiUpdate(this));
	}

	@Override
	public void run() {
		activity.items.clear();
		List<ImageItem> photos = activity.getScreenshots();
		// The second call runs in history mode, and its result is used even if it is also empty.
		if (photos.isEmpty() == true) {
			activity.historyMode = true;
			photos = activity.getScreenshots();
		}
		activity.items.addAll(photos);

		activity.moreInHistory = false;
		// Outside history mode, moreInHistory is set when the counts differ, e.g. 3 screenshots
		// against 40 recent photos.
		if (activity.historyMode == false) {
			List<ImageItem> allFiles = PhotoFinder.findRecentPhotos();
			if (activity.items.size() != allFiles.size()) {
				activity.moreInHistory = true;
			}
		}
		postUpdate();
		activity.scanning = false;
	}
}
