package com.tencent.aladdin.phominator.image;

import android.graphics.Bitmap;

public abstract class LoadCallback {
	public abstract void onLoaded(Bitmap bitmap, String resource);
	
	/**
	 * Return false to cancel loading of the resource.
	 */
	public boolean allowLoad(String resource) {
		return true;
	}
	
	/**
	 * Non-null lets a throttled task show this first and load later.
	 */
	public Bitmap getPlaceholder() {
		return null;
	}
}
