/*
 * Relays one group's inner-grid events to the GroupAdapter. Photo clicks pass straight to its
 * GroupListener, while a selection change first refreshes that row's remove title, then reports
 * all groups.
 */
package com.tencent.aladdin.phominator.ui.adapter;

import com.tencent.aladdin.phominator.feature.ImageItem;

import java.util.List;

class GroupItemListener extends SelectionListener {
	final GroupAdapter adapter;
	private final GroupHolder hold;
	GroupItemListener(GroupAdapter adapter, GroupHolder hold){
		this.adapter = adapter;
		this.hold = hold;
	}
	@Override
	public void onPhotoClick(ImageItem photo) {
		adapter.listener.onPhotoClick(photo);
	}
	@Override
	public void onSelectionChanged(List photo) {
		adapter.updateGroupState(hold, photo);
		adapter.listener.onGroupChanged(adapter.groups);
	}
}
