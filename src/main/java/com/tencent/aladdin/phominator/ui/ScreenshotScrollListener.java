/*
 * Keeps the first visible grid index in scrollPosition, which ScreenshotScanUiUpdate uses to
 * restore the grid after a refill.
 */
package com.tencent.aladdin.phominator.ui;

import android.widget.AbsListView;

class ScreenshotScrollListener implements AbsListView.OnScrollListener {
	final ScreenshotCleanActivity activity;

	ScreenshotScrollListener(ScreenshotCleanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		activity.scrollPosition = firstVisibleItem;
	}
}
