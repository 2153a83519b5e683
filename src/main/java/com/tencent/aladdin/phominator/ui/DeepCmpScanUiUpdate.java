package com.tencent.aladdin.phominator.ui;

import android.view.View;

class DeepCmpScanUiUpdate implements Runnable {
	
	final DeepCmpScanTask holder;

	DeepCmpScanUiUpdate(DeepCmpScanTask deepCmpScanTask) {
		this.holder = deepCmpScanTask;
	}

	@Override
	public void run() {
		holder.activity
				.showOnly(new View[] { holder.activity.emptyView });
		// Only the first update after loaded is cleared sets the footer, refills the adapter
		// and restores scroll. Later updates only switch the view.
		if (holder.activity.loaded == false) {
			holder.activity.loaded = true;
			holder.activity.adapter.setHasFooter(holder.activity.moreInHistory);
			holder.activity.adapter.setGroups(holder.activity.groups);
			holder.activity.adapter.notifyDataSetChanged();
			// 恢复滚动位置
			holder.activity.groupList
					.setSelection(holder.activity.scrollPosition);

			// The history button shows only when history holds more and no groups were found.
			if (holder.activity.moreInHistory && holder.activity.groups.isEmpty()) {
				holder.activity.historyButton.setVisibility(View.VISIBLE);
			} else {
				holder.activity.historyButton.setVisibility(View.GONE);
			}
		}
	}
}
