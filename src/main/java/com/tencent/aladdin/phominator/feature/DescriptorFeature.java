/*
 * Feature holding a native descriptor handle. release frees it through PCTools and zeroes it, so a
 * repeated release skips the native call.
 */
package com.tencent.aladdin.phominator.feature;

import com.tencent.aladdin.phominator.jni.PCTools;

public class DescriptorFeature extends RefCountedItem {
	public long descriptorHandle;
	
	public DescriptorFeature(ImageItem item) {
		super(item);
		// Two hash slots, both starting at -1.
		hashes = new double[2];
		hashes[0] = -1;
		hashes[1] = -1;
	}
	
	@Override
	public void release() {
		// natives
		if(descriptorHandle != 0) {
			PCTools.releaseDescriptors(descriptorHandle);
			descriptorHandle = 0;
		}
	}
}
