/*
 * Feature holding a thumbnail bitmap and its raw pixel bytes, both freed in release.
 */
package com.tencent.aladdin.phominator.feature;

import android.graphics.Bitmap;

public class ThumbnailFeature extends RefCountedItem {
	
	public Bitmap bitmap;
	public byte[] pixels = new byte[0];
	
	public ThumbnailFeature(ImageItem item) {
		super(item);
		hashes = new double[2];
		hashes[0] = -1;
		hashes[1] = -1;
	}
	
	@Override
	protected void release() {
		// Both fields are nulled after freeing, so a second release does nothing.
		if(bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if(pixels != null) {
			pixels = null;
		}
	}
}
