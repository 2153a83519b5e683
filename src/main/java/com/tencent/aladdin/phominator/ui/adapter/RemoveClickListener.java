/*
 * Removes every selected photo from a group's list in place, then either drops the group or
 * rebinds its grid. It reports the removed photos as a selection change.
 */
package com.tencent.aladdin.phominator.ui.adapter;

import android.view.View;

import com.tencent.aladdin.phominator.feature.ImageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class RemoveClickListener implements View.OnClickListener {
	final GroupAdapter adapter;
	private final List photos;
	private final int position;
	private final GroupHolder hold;

	RemoveClickListener(GroupAdapter adapter, List photos, int position,
			GroupHolder hold) {
		this.adapter = adapter;
		this.photos = photos;
		this.position = position;
		this.hold = hold;
	}

	@Override
	public void onClick(View v) {
		// photos is the same list object held in GroupAdapter.groups, so iter.remove edits the
		// group directly.
		Iterator iter = photos.iterator();
		List removed = new ArrayList();
		while (iter.hasNext()) {
			ImageItem p = (ImageItem) iter.next();
			if (p.selected) {
				removed.add(p);
				iter.remove();
			}
		}
		// A group left with fewer than 2 photos is dropped. For example, 3 photos with 2 selected
		// leave 1, so the whole group goes.
		if (photos.size() < 2) {
			// position was captured at bind time; notifyDataSetChanged rebinds the rows, so new
			// listeners carry the shifted indices.
			adapter.groups.remove(position);
			adapter.notifyDataSetChanged();
		} else {
			hold.adapter.setPhotos(photos);
			hold.adapter.notifyDataSetChanged();
		}
		adapter.listener.onSelectionChanged(removed);
	}
}
