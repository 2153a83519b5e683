/*
 * Feature carrying a histogram of short values and one hash slot starting at -1. Its release only
 * drops the array reference.
 */
package com.tencent.aladdin.phominator.feature;

public class GrayHistogramFeature extends RefCountedItem {
	
	public short[] histogram;
	
	public GrayHistogramFeature(ImageItem item) {
		super(item);
		hashes = new double[1];
		hashes[0] = -1;
	}
	
	@Override
	protected void release() {
		histogram = null;
	}
	
	@Override
	public String toString() {
		return "ColorHistogram:\n" + super.toString();
	}
}
