/*
 * Compares two images by descriptors from PCTools.computeDescriptors. It uses the same lazily
 * built, feature-held native handles and the same distance cut-offs as the BRIEF comparison. Both
 * features are retained for the call and released in finally, even on the early return.
 */
package com.tencent.aladdin.phominator.compare;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.feature.DescriptorFeature;
import com.tencent.aladdin.phominator.feature.MatchPair;
import com.tencent.aladdin.phominator.jni.PCTools;

public class OrbComparator {
	MediaLibrary cache = MediaLibrary.getInstance();

	public OrbComparator(Context c) {
	}

	/**
	 * A handle of 0 means not yet computed; the thumbnail is recycled once the handle exists.
	 */
	private boolean ensureDescriptors(DescriptorFeature desfeat) {
		if (desfeat.descriptorHandle == 0) {
			Bitmap bitmap = cache.getThumbnail(desfeat);
			if (bitmap == null) {
				return false;
			}
			desfeat.descriptorHandle = PCTools.computeDescriptors(bitmap);
			bitmap.recycle();
		}
		return true;
	}

	public MatchPair compare(DescriptorFeature a, DescriptorFeature b) {
		a.retain();
		b.retain();

		try {
			MatchPair mp = new MatchPair("orb", 0, a, b, false, true);
			// If either thumbnail is missing, the pair returns different, not duplicate, with
			// distance 0. b's descriptors are not built if a's fail.
			if (!ensureDescriptors(a) || !ensureDescriptors(b)) {
                return mp;
            }
			mp.distance = PCTools.computeDissimilarity(a.descriptorHandle,
					b.descriptorHandle);

			// Below 25 clears different, and below 12 also marks the pair duplicate.
			if (mp.distance < 25) {
				mp.different = false;
				if (mp.distance < 12) {
					mp.duplicate = true;
				}
			}

			return mp;
		} finally {
			a.releaseRef();
			b.releaseRef();
		}

	}

}
