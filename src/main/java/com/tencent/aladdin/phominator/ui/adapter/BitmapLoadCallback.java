/*
 * Hands the loader a cached thumbnail as placeholder, then sets the finished bitmap on the grid
 * view tagged with its path.
 */
package com.tencent.aladdin.phominator.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.aladdin.phominator.image.LoadCallback;
import com.tencent.aladdin.phominator.feature.ImageItem;

class BitmapLoadCallback extends LoadCallback {
	final ImageAdapter adapter;
	private final ImageItem p;
	BitmapLoadCallback(ImageAdapter adapter, ImageItem p){
		this.adapter = adapter;
		this.p = p;
	}

	@Override
	public Bitmap getPlaceholder() {
		return adapter.imageCache.getThumbnail(p);
	}

	@Override
	public void onLoaded(Bitmap bitmap, String path) {
		// A view recycled for another photo carries another path tag, so a late result is dropped.
		ImageView i = (ImageView) adapter.gridView.findViewWithTag(path);
		if (bitmap != null && i != null) {
			i.setImageBitmap(bitmap);
		}
	}

}
