package com.tencent.aladdin.phominator.image;

import android.graphics.Bitmap;

/**
 * Delivers the loaded bitmap to the callback on the main thread.
 * 
 */
class PostResult implements Runnable {
	
	final LoadTask task;
	private final Bitmap bitmap;
	
	PostResult(LoadTask task, Bitmap bitmap) {
		this.task = task;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// Runs on the main thread; for a throttled task the bitmap may be the placeholder.
		task.callback.onLoaded(bitmap, task.resource);
	}
}
