/*
 * Stores the measured width and height in the shared Point that ImageAdapter.getView passes as the
 * thumbnail load size.
 */
package com.tencent.aladdin.phominator.ui.adapter;

import android.graphics.Point;

import com.tencent.aladdin.phominator.ui.CountUpdater;

class MeasureListener implements CountUpdater {
	final ImageAdapter adapter;
	private final Point size;
	MeasureListener(ImageAdapter adapter, Point size){
		this.adapter = adapter;
		this.size = size;
	}
	@Override
	public void updateCount(int w, int h) {
		size.set(w, h);
	}
}
