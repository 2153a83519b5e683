/*
 * Holds one image's metadata: file path and byte size, pixel dimensions, timestamps, location,
 * score, selection and hash values, plus the X and Y offsets from Offset. Identity rests on path
 * plus size, so hash-based collections treat two items with the same path and size as one.
 */
package com.tencent.aladdin.phominator.feature;

import android.annotation.SuppressLint;

import com.tencent.aladdin.phominator.ScreenMetrics;

import java.io.File;

public class ImageItem extends Offset {
	public int id;
	public String title;
	public long size;
	public String path;
	public int width;
	public int height;
	public long timestampMillis;
	public long timestampSeconds;
	public double longitude;
	public double latitude;
	public double score = -1;
	public boolean selected;
	public double[] hashes;
	
	public ImageItem() {
	}
	
	/**
	 * Copies the metadata but not longitude, latitude, score or the offsets. hashes becomes the
	 * same array as the source's, not a copy.
	 */
	public ImageItem(ImageItem o) {
		this.id = o.id;
		this.title = o.title;
		this.size = o.size;
		this.path = o.path;
		this.width = o.width;
		this.height = o.height;
		this.timestampMillis = o.timestampMillis;
		this.timestampSeconds = o.timestampSeconds;
		this.selected = o.selected;
		this.hashes = o.hashes;
	}

	public boolean sameSize(ImageItem o) {
		return (this.width == o.width && this.height == o.height);
	}
	
	public boolean exists() {
		return new File(path).exists();
	}
	
	@SuppressLint("DefaultLocale")
	public boolean isScreenshot() {
		// Any one test suffices. A width of 1080 on a 1080-wide screen returns true whatever the
		// height. The title test ignores case and surrounding spaces, and the folder test looks
		// only at the parent directory's name.
		return (width == ScreenMetrics.screenWidth
				|| height == ScreenMetrics.screenHeight 
				|| (title != null && title.trim().toLowerCase().startsWith("screenshot"))
				|| (path != null && new File(path).getParentFile().getName().trim().toLowerCase().equals("clipper")));
	}
	
	public long getTimestamp() {
		// Millis win when set; otherwise seconds are scaled, so 0 ms and 1500 s give 1,500,000 ms.
		return (timestampMillis != 0 ? timestampMillis : 1000L * timestampSeconds);
	}
	
	/**
	 * Identity is path plus size; id, title and dimensions are ignored, matching hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		
		ImageItem other = (ImageItem) o;
		if (this.path == null) {
			if (other.path != null)
				return false;
		} else if (!path.equals(other.path))
			return false;
		if (size != other.size)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		// Folds the 64-bit size into 32 bits by XOR of its high and low halves.
		result = prime * result + (int) (size ^ (size >>> 32));
		return result;
	}

	@Override
	public String toString() {
		// sb stays empty, so the text holds only id, title and score.
		StringBuffer sb = new StringBuffer();
		return id+": "+this.title+": "+" "+score+", "+sb.toString();
	}
	
}
