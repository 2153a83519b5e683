/*
 * Keeps the selected items and their byte total from the confirm dialog, and queues a
 * DeepCmpDeleteTask on the work handler whichever button is pressed.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.DialogInterface;

import java.util.List;

class DeepCmpDeleteClickListener implements DialogInterface.OnClickListener {
	final SimilarilyDeepCmpActivity activity;

	private final List items;

	private final long bytes;

	DeepCmpDeleteClickListener(SimilarilyDeepCmpActivity activity, List selected,
			long bytes) {
		this.activity = activity;
		this.items = selected;
		this.bytes = bytes;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.workHandler.post(new DeepCmpDeleteTask(activity, items, bytes));
	}
}
