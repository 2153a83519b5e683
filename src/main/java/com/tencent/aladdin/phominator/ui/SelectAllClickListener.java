/*
 * Flips allSelected, calls updateSelectAll(true), and refreshes the clean button from the full
 * item list.
 */
package com.tencent.aladdin.phominator.ui;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
	final RecycleBinActivity activity;

	SelectAllClickListener(RecycleBinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.allSelected = !activity.allSelected;
		activity.updateSelectAll(true);
		activity.updateCleanButton(activity.items);
	}
}
