/*
 * Compares two images by small color histograms using native cosine similarity, where higher means
 * more alike. Histograms are built lazily from thumbnails and kept on each feature. An earlier
 * result for the same pair, found in b's pairs list, is reused, so only its flags are re-derived
 * against the caller's threshold.
 */
package com.tencent.aladdin.phominator.compare;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.feature.GrayHistogramFeature;
import com.tencent.aladdin.phominator.feature.MatchPair;
import com.tencent.aladdin.phominator.jni.PCTools;

import java.util.List;

public class ColorHistogramComparator {
	private MediaLibrary cache = MediaLibrary.getInstance();

	public ColorHistogramComparator(Context c) {
	}

	/**
	 * A null or zero-length array both count as missing. retain is called only when a histogram
	 * has just been stored.
	 */
	private boolean ensureDescriptors(GrayHistogramFeature a) {
		if (a.histogram == null || a.histogram.length == 0) {
			Bitmap bitmap = cache.getThumbnail(a);
			if (bitmap == null) {
				return false;
			}

			a.histogram = PCTools.computeColorFeatureSmall(bitmap);
			bitmap.recycle();
			a.retain();
		}
		return true;
	}

	public MatchPair compare(GrayHistogramFeature a, GrayHistogramFeature b,
			double threshold) {

		MatchPair mp = null;

		// reuse an earlier result for this pair if one exists
		List<MatchPair> pairs = b.pairs;
		if (!pairs.isEmpty()) {
			// The list is scanned from the end, so the most recent matching entry wins. mp is
			// reset to null on each miss, so it ends null when none matches.
			for (int i = pairs.size() - 1; i >= 0; --i) {
				mp = b.pairs.get(i);
				if ("colorHistogram".equals(mp.label) && mp.left.equals(a)
						&& mp.right.equals(b)) {
					break;
				}
				mp = null;
			}
		}

		if (mp == null) {
			mp = new MatchPair("colorHistogram", 0, a, b, false, true);
			if (!(ensureDescriptors(a) && ensureDescriptors(b))) {
				// If either histogram cannot be built, the pair stays different with distance 0.
				return mp;
			} else {
				mp.distance = PCTools.computeFeatureCosineSimiliarity(
						a.histogram, b.histogram);
			}
		}

		// Above 0.97 is a duplicate whatever the threshold is. With threshold 0.9, a similarity of
		// 0.93 clears only different, and 0.85 leaves the flags as they were.
		if (mp.distance > 0.97) {
			mp.duplicate = true;
			mp.different = false;
		} else if (mp.distance > threshold) {
			mp.duplicate = false;
			mp.different = false;
		}

		return mp;
	}

}
