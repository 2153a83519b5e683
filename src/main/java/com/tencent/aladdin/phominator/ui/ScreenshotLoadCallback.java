package com.tencent.aladdin.phominator.ui;

import android.content.Context;

import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.ui.adapter.FullScreenListener;

import java.util.List;

class ScreenshotLoadCallback extends FullScreenListener {
	final ScreenshotCleanActivity activity;

	ScreenshotLoadCallback(ScreenshotCleanActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		// Stores the current time under KEY_SCREENSHOT.
		StatsPrefs.putLong("KEY_SCREENSHOT",
				System.currentTimeMillis());

		// 0 is View.VISIBLE and 8 is View.GONE, so the history button shows only while the scan is
		// stopped.
		if (activity.stopped) {
			activity.historyButton.setVisibility(0);
		} else {
			activity.historyButton.setVisibility(8);
		}
	}

	@Override
	public void onSelectionChanged(List items) {
		activity.updateCleanIcon(items);
	}
}
