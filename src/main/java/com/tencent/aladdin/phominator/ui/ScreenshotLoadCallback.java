/*
 * Listens to the screenshot grid. Loading more stores a timestamp under KEY_SCREENSHOT and shows
 * or hides the history button from moreInHistory. Selection changes update the clean icon.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.Context;
import android.view.View;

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
		StatsPrefs.putLong("KEY_SCREENSHOT",
				System.currentTimeMillis());

		// The history button shows only while history holds more.
		if (activity.moreInHistory) {
			activity.historyButton.setVisibility(View.VISIBLE);
		} else {
			activity.historyButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSelectionChanged(List items) {
		// Passes the list straight to the activity, which works out the icon from it.
		activity.updateCleanIcon(items);
	}
}
