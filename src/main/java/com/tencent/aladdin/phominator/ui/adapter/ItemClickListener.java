/*
 * Click handler for a cell's image. It passes the photo to whatever SelectionListener the adapter
 * holds at click time, not at creation.
 */
package com.tencent.aladdin.phominator.ui.adapter;

import android.view.View;

import com.tencent.aladdin.phominator.feature.ImageItem;

class ItemClickListener implements View.OnClickListener{
	final ImageAdapter adapter;
	private final ImageItem p;
	ItemClickListener(ImageAdapter adapter, ImageItem p){
		this.adapter = adapter;
		this.p = p;
	}
	@Override
	public void onClick(View v) {
		adapter.listener.onPhotoClick(p);
	}

}
