/*
 * Compares two images by BRIEF descriptors. Each feature gets a native descriptor handle, built
 * once from its thumbnail and kept on the feature. The native dissimilarity of the two handles
 * becomes the pair's distance. A pair starts different and not duplicate, and stays that way if
 * either thumbnail is missing.
 */
package com.tencent.aladdin.phominator.compare;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.feature.DescriptorFeature;
import com.tencent.aladdin.phominator.feature.MatchPair;
import com.tencent.aladdin.phominator.jni.PCTools;

public class BriefComparator {
	MediaLibrary cache = MediaLibrary.getInstance();

	public BriefComparator(Context c) {
	}

	/**
	 * A handle of 0 means not yet computed, so an existing handle is reused without loading
	 * anything. Only a missing thumbnail yields false. The thumbnail is recycled once the handle
	 * is built.
	 */
	private boolean ensureDescriptors(DescriptorFeature desfeat) {
		if (desfeat.descriptorHandle == 0) {
			Bitmap bitmap = cache.getThumbnail(desfeat);
			if (bitmap == null) {
				return false;
			}
			desfeat.descriptorHandle = PCTools.computeDescriptors_BRIEF(bitmap);
			bitmap.recycle();
		}
		return true;
	}

	public MatchPair compare(DescriptorFeature a, DescriptorFeature b) {
		MatchPair mp = new MatchPair("brief", 0, a, b, false, true);
		if (ensureDescriptors(a)) {
			// Descriptors for b are only built when a's succeeded; otherwise distance stays 0 but
			// different stays true.
			if (ensureDescriptors(b)) {
				mp.distance = PCTools.computeDissimilarity(a.descriptorHandle,
						b.descriptorHandle);
				// Lower means more alike. Below 25 the pair is no longer different, and below 12 it
				// is also marked duplicate.
				if (mp.distance < 25) {
					mp.different = false;
					if (mp.distance < 12) {
						mp.duplicate = true;
					}
				}
			}
		}
		return mp;
	}

}
