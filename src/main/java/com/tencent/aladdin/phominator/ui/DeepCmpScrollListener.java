/*
 * Keeps the index of the first visible row in the activity's scrollPosition, which
 * DeepCmpScanUiUpdate uses to restore the list position after a refill.
 */
package com.tencent.aladdin.phominator.ui;

import android.widget.AbsListView;

class DeepCmpScrollListener implements AbsListView.OnScrollListener {
	final SimilarilyDeepCmpActivity activity;

	DeepCmpScrollListener(SimilarilyDeepCmpActivity activity) {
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
