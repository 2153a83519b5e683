/*
 * Handles selection changes in the recycle-bin grid by updating the clean button and the
 * select-all state.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.Context;

import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.ui.adapter.FullScreenListener;

import java.util.List;

class RecycleBinLoadCallback extends FullScreenListener {
	final RecycleBinActivity activity;

	RecycleBinLoadCallback(RecycleBinActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged(List selected) {
		activity.updateCleanButton(selected);
		// all stays true only if every item in the list is selected; an empty list counts as all
		// selected.
		boolean all = true;
		for (ImageItem item : ((List<ImageItem>) selected)) {
			if (!item.selected) {
				all = false;
				break;
			}
		}
		activity.allSelected = all;
		activity.updateSelectAll(false);
	}
}
