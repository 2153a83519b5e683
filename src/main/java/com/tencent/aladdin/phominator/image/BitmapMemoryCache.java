package com.tencent.aladdin.phominator.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmap cache based on memory.
 * It is used in {@link BitmapLoader} to cache decoded bitmaps.
 * 
 */
class BitmapMemoryCache extends LruCache {
	
	final BitmapLoader loader;
	
	BitmapMemoryCache(BitmapLoader loader, int maxSize) {
		super(maxSize);
		this.loader = loader;
	}

	/**
	 * Size of a cache entry in kilobytes.
	 */
	protected int bitmapSize(String key, Bitmap value) {
		// Kilobytes to match maxSize, rounded down: 400 row bytes times 100 rows gives 39; bitmaps
		// under 1 KB count 0.
		return value.getRowBytes() * value.getHeight() / 1024;
	}

	@Override
	protected int sizeOf(Object paramK, Object paramV) {
		return bitmapSize((String) paramK, (Bitmap) paramV);
	}

}
