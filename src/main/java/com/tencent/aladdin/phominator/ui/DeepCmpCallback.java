/*
 * Passes events from the grouped photo list to the deep-compare screen. Photo clicks go to the
 * full-screen listener, and group changes refresh the clean icon. Selection changes are queued on
 * the work handler as a DeepCmpLoadedTask, which saves the records there. onLoadMore stores a
 * timestamp and shows or hides the history button.
 */
package com.tencent.aladdin.phominator.ui;

import android.view.View;

import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.ui.adapter.FullScreenListener;
import com.tencent.aladdin.phominator.ui.adapter.GroupListener;

import java.util.List;

class DeepCmpCallback extends GroupListener {

	private final FullScreenListener adapter;

	final SimilarilyDeepCmpActivity activity;

	DeepCmpCallback(SimilarilyDeepCmpActivity activity, FullScreenListener adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onLoadMore() {
		// Stores the current time under KEY_DEEP_CMP. The history button is visible while history
		// holds more and gone otherwise.
		StatsPrefs.putLong("KEY_DEEP_CMP",
				System.currentTimeMillis());
		if (activity.moreInHistory) {
			activity.historyButton.setVisibility(View.VISIBLE);
		} else {
			activity.historyButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPhotoClick(ImageItem item) {
		adapter.onPhotoClick(item);
	}

	@Override
	public void onSelectionChanged(List items) {
		// The list goes into the task unchanged, and the task runs later on the work handler's
		// thread.
		activity.workHandler.post(new DeepCmpLoadedTask(this, items));
	}

	@Override
	public void onGroupChanged(List group) {
		activity.updateCleanIcon(group);
	}
}
