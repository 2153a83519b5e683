package com.tencent.aladdin.phominator.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import com.tencent.aladdin.phominator.AppApplication;

import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bitmap loader. 
 * 
 */
public class BitmapLoader {
	private ExecutorService executor;
	private LruCache memoryCache;
	
	Handler mainHandler;
	
	/**
	 * Stacks make the newest request load first; this stack is also the lock processNext holds.
	 */
	private Stack pendingTasks;
	Stack fallbackTasks;
	
	boolean paused;
	
	long cacheLoadTime;
	long fullLoadTime;
	
	private static BitmapLoader instance = new BitmapLoader();
	
	private BitmapLoader() {
		executor = Executors.newFixedThreadPool(1);
		pendingTasks = new Stack();
		fallbackTasks = new Stack();
		paused = false;
		// These extremes make isCacheLoadFast true before anything is timed; fullLoadTime at
		// MAX_VALUE means no full load timed yet.
		cacheLoadTime = Long.MIN_VALUE;
		fullLoadTime = Long.MAX_VALUE;
		// use 1/4 of available memory, in kilobytes like the cache entry sizes
		int maxSize = (((ActivityManager) AppApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024) / 4;
		// A memory class of 64 MB gives 64 * 1024 / 4 = 16384 KB.
		memoryCache = new BitmapMemoryCache(this, maxSize);
		mainHandler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Compute the desired sample size for a image considering the target 
	 * view size.
	 * 
	 * @return Desired size for a bitmap.
	 */
	private int calculateSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
		// Returns 1 if a target side is 0 or the image fits; 4000x3000 into 1000x1000 gives ratios
		// 4 and 3, so 3.
		int width = opts.outWidth;
		int height = opts.outHeight;
		int sampleSize = 1;
		if (reqWidth != 0 && reqHeight != 0 && (width > reqWidth || height > reqHeight)) {
			// use the smaller of the two ratios so neither side drops
			// below the target size
			int widthRatio = Math.round((float) width / (float) reqWidth);
			int heightRatio = Math.round((float) height / (float) reqHeight);
			sampleSize = (widthRatio >= heightRatio ? heightRatio : widthRatio);
		}
		return sampleSize;
	}
	
	/**
	 * Load and sample a bitmap from the resource.
	 * 
	 * @param resource Resource path.
	 * @param reqWidth Target view width.
	 * @param reqHeight Target view height.
	 * @return The sampled bitmap.
	 */
	Bitmap decodeSampled(String resource, int reqWidth, int reqHeight) {
		// read size first
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(resource, opts);
		
		// load bitmap
		opts.inSampleSize = calculateSampleSize(opts, reqWidth, reqHeight);
		// Must be cleared, or the second decode would also return no pixels.
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(resource, opts);
	}
	
	/**
	 * Load cached bitmap from memory.
	 */
	final Bitmap getCached(String key) {
		if (memoryCache == null) {
			return null;
		}
		return (Bitmap) memoryCache.get(key);
	}
	
	/**
	 * Put a new bitmap to cache.
	 */
	final void putCached(String key, Bitmap bitmap) {
		if (memoryCache != null && bitmap != null) {
			Bitmap cached = getCached(key);
			if (cached == null || cached.isRecycled()) {
				memoryCache.put(key, bitmap);
			}
		}
	}
	
	/**
	 * Return the singleton instance of Bitmap Loader.
	 */
	public static BitmapLoader getInstance() {
		return instance;
	}
	
	final boolean isCacheLoadFast() {
		// For example 40 ms against 100 ms counts as fast, 60 ms does not.
		return cacheLoadTime < fullLoadTime / 2;
	}
	
	/**
	 * Enqueue a new resource loading task.
	 * @return If the bitmap exists in cache, return it.
	 */
	public Bitmap load(String resource, Point size, LoadCallback callback) {
		Bitmap bitmap = getCached(resource);
		if (bitmap == null || bitmap.isRecycled()) {
			// throttle new load tasks
			synchronized(pendingTasks) {
				LoadTask task = new LoadTask(this, resource, callback, size, true);
				// Tasks equal by resource replace each other, so a path is queued once, on top,
				// with the latest callback and size.
				pendingTasks.remove(task);
				pendingTasks.push(task);
			}
			processNext();
			return null;
		}
		return bitmap;
	}
	
	/**
	 * Process next loading task in queue.
	 */
	public void processNext() {
		// While a task runs this does nothing; the task calls processNext again from its finally
		// block.
		if (!paused) {
			synchronized (pendingTasks) {
				// fallback tasks go first until a full load has been timed
				if (!fallbackTasks.isEmpty() && fullLoadTime == Long.MAX_VALUE) {
					executor.execute((Runnable) fallbackTasks.pop());
				} else if (!pendingTasks.isEmpty()) {
					executor.execute((Runnable) pendingTasks.pop());
				} else if (!fallbackTasks.isEmpty()) {
					executor.execute((Runnable) fallbackTasks.pop());
				}
			}
		}
	}
	
	/**
	 * Enqueue a load task that neither reads nor fills the memory cache.
	 */
	public void loadUrgent(String resource, Point size, LoadCallback callback) {
		synchronized(pendingTasks) {
			LoadTask task = new LoadTask(this, resource, callback, size, true, true);
			pendingTasks.remove(task);
			pendingTasks.push(task);
		}
		processNext();
	}
}
