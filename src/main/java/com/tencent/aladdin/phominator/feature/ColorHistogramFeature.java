/*
 * Extends the gray histogram with a native feature handle, a phash value and a thumbnail bitmap.
 * release frees all of these after running the gray histogram's release.
 */
package com.tencent.aladdin.phominator.feature;

import android.graphics.Bitmap;

import com.tencent.aladdin.phominator.jni.PCTools;

public class ColorHistogramFeature extends GrayHistogramFeature {
	public long phash;
	public long handle;
	
	public Bitmap thumbnail;
	
	public ColorHistogramFeature(ImageItem item) {
		super(item);
		hashes = new double[2];
		hashes[0] = -1;
		hashes[1] = -1;
	}
	
	@Override
	protected void release() {
		super.release();
		// native feature
		if(handle != 0) {
			PCTools.releaseFeature(handle);
			// The handle is set back to 0, so a later release, such as the one finalize runs,
			// skips the native call.
			handle = 0;
		}
		phash = 0;
		recycleThumbnail();
	}
	
	public void recycleThumbnail() {
		if(thumbnail != null) {
			thumbnail.recycle();
			thumbnail = null;
		}
	}
	
	@Override
	public String toString() {
		return "ColorHistogram:\n" + super.toString();
	}
}
