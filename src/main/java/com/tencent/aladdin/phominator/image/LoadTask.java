/*
 * Runs one bitmap load on the loader's single worker thread. When throttled, it may deliver the
 * callback's placeholder and queue an unthrottled copy of itself as a fallback task. Otherwise it
 * reads the memory cache or decodes the file sampled to the target size, post-processes the
 * bitmap, and posts the result to the main thread. While it runs it sets the loader's paused flag,
 * then clears it and starts the next queued task, and finally records its duration as either a
 * cache-style or a full load time.
 */
package com.tencent.aladdin.phominator.image;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * Task of thumbnail loading.
 * If {@link LoadTask#throttled} is true and loading is fast enough, the
 * callback's placeholder is delivered first and a full load is queued
 * as a fallback task.
 * 
 */
class LoadTask implements Runnable {
	
	final BitmapLoader loader;
	String resource;
	LoadCallback callback;
	private Point size;
	private boolean throttled;
	private boolean prefetch;
	
	public LoadTask(BitmapLoader loader, String resource, LoadCallback callback, Point size) {
		this.loader = loader;
		this.resource = resource;
		this.callback = callback;
		this.size = size;
	}
	
	public LoadTask(BitmapLoader loader, String resource, LoadCallback callback, Point size, boolean throttled) {
		this(loader, resource, callback, size);
		this.throttled = throttled;
	}
	
	public LoadTask(BitmapLoader loader, String resource, LoadCallback callback, Point size, boolean throttled, boolean prefetch) {
		this(loader, resource, callback, size, throttled);
		this.prefetch = prefetch;
	}
	
	private void checkAllowed() {
		if (!callback.allowLoad(resource)) {
			throw new RuntimeException();
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		LoadTask other = (LoadTask) o;
		if (resource == null) {
			if (other.resource != null)
				return false;
		} else if (!resource.equals(other.resource))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((resource == null) ? 0 : resource.hashCode());
		return result;
	}

	@Override
	public void run() {
		long startRead = System.currentTimeMillis();
		// While set, processNext calls from load only stack tasks; the finally block below clears
		// it and pulls the next one.
		loader.paused = true;
		
		if (throttled) {
			// Throttling holds only while the last cache-style time is under half the last full
			// time, e.g. 40 ms against 100 ms keeps it and 60 ms drops it.
			throttled = loader.isCacheLoadFast();
		}
		
		try {
			Bitmap bitmap = null;
			boolean anonymous = false;
			if (callback != null && throttled) {
				bitmap = callback.getPlaceholder();

				if (bitmap != null) {
					// The copy is unthrottled, so when it runs it reads the cache or decodes, and
					// it keeps the prefetch setting.
					LoadTask loadTask = new LoadTask(loader, resource, callback, size, false, prefetch);
	                loader.fallbackTasks.remove(loadTask);
	                loader.fallbackTasks.push(loadTask);
				}
			}
			// A usable cache hit sets anonymous, whose negation goes to BitmapProcessor.process.
			if (bitmap == null && !throttled && !prefetch) {
				bitmap = loader.getCached(resource);
				anonymous = bitmap != null && !bitmap.isRecycled();
				if (!anonymous) {
					// a recycled bitmap left in the cache is decoded again
					bitmap = null;
				}
			}
			if (bitmap == null) {
				// A refusal throws here; the empty catch means nothing is posted or cached, but
				// the finally block still resumes the queue.
				checkAllowed();
				// A null size passes 0 by 0, which leaves the sample size at 1 and decodes at full
				// resolution.
				bitmap = loader
						.decodeSampled(
								resource,
								size == null ? 0 : size.x,
								size == null ? 0 : size.y);
			}
			// post-process the loaded bitmap
			bitmap = BitmapProcessor.process(resource, bitmap, !anonymous);
			PostResult result = new PostResult(this, bitmap);
			// PostResult calls the callback with this task's resource on the main thread.
			loader.mainHandler.post(result);
			if (!throttled && !prefetch) {
				loader.putCached(resource, bitmap);
			}
		} catch (Exception e) {
			
		} finally {
			loader.paused = false;
			loader.processNext();
		}
		
		// The throttled value decided above picks which time is updated; both feed
		// isCacheLoadFast.
		if (throttled) {
			loader.cacheLoadTime = System.currentTimeMillis() - startRead;
		} else {
			loader.fullLoadTime = System.currentTimeMillis() - startRead;
		}
	}
}
