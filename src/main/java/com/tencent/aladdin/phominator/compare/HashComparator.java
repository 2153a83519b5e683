/*
 * Two-stage duplicate check. Perceptual hashes are compared first, and color histograms are
 * compared by cosine similarity only when the hash score exceeds 0.8 or the caller forces it. One
 * thumbnail per feature serves both stages and is recycled at the end of each comparison. The hash
 * and histogram stay on the feature for later calls, and both features are retained for the call
 * and released in the outer finally.
 */
package com.tencent.aladdin.phominator.compare;

import android.content.Context;

import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.feature.ColorHistogramFeature;
import com.tencent.aladdin.phominator.feature.MatchPair;
import com.tencent.aladdin.phominator.jni.PCTools;

public class HashComparator {
	MediaLibrary cache = MediaLibrary.getInstance();
	EnsembleRater ensembleRater;

	public HashComparator(Context c) {
		ensembleRater = new EnsembleRater(c);
	}

	private boolean ensureHash(ColorHistogramFeature colfeat) {
		// A phash of 0 means no hash yet. A hash that really is 0 would be recomputed on every
		// call.
		if (colfeat.phash == 0) {
			ensureImage(colfeat);
			if (colfeat.thumbnail == null) {
				return false;
			}
			colfeat.phash = PCTools.phashDigest2(colfeat.thumbnail);
		}
		return true;
	}

	private boolean ensureFeatures(ColorHistogramFeature colfeat) {
		if (colfeat.histogram == null || colfeat.histogram.length == 0) {
			ensureImage(colfeat);
			if (colfeat.thumbnail == null) {
				return false;
			}
			colfeat.histogram = PCTools.computeColorFeature(colfeat.thumbnail);
		}
		return true;
	}

	/**
	 * Keeps the loaded thumbnail on the feature, so computing both hash and histogram in one
	 * comparison loads it once.
	 */
	private void ensureImage(ColorHistogramFeature colfeat) {
		if (colfeat.thumbnail == null) {
			colfeat.thumbnail = cache.getThumbnail(colfeat);
		}
	}

	public MatchPair compare(ColorHistogramFeature a, ColorHistogramFeature b) {
		return compare(a, b, false);
	}

	public MatchPair compare(ColorHistogramFeature a, ColorHistogramFeature b,
			boolean forceCompute) {

		a.retain();
		b.retain();

		try {
			HashResult mp = new HashResult("colorHash", 0, a, b, false, true);
			try {

				// If a has no hash, b's is not computed. The pair returns different with hashScore
				// 0, and the inner finally still recycles the thumbnails.
				if (!ensureHash(a) || !ensureHash(b)) {
					return mp;
				}
				mp.hashScore = PCTools.computeHashHammmingDistanceScore(
						a.phash, b.phash);
				// With hashScore 0.9 and similarity 0.96, both flags are cleared. With hashScore
				// 0.82 and similarity 0.96, the pair stays different, because the second tier
				// needs a hash score above 0.85.
				if (mp.hashScore > 0.8 || forceCompute) {
					if (ensureFeatures(a) && ensureFeatures(b)) {
						mp.distance = PCTools.computeFeatureCosineSimiliarity(
								a.histogram, b.histogram);
						if (mp.distance > 0.97) {
							mp.duplicate = true;
							mp.different = false;
						} else if (mp.distance > 0.95 && mp.hashScore > 0.85) {
							mp.duplicate = false;
							mp.different = false;
						}
					}
				}
			} finally {
				// Runs on every path, including the early return and any exception, before the
				// outer finally releases the references.
				a.recycleThumbnail();
				b.recycleThumbnail();
			}
			return mp;
		} finally {
			a.releaseRef();
			b.releaseRef();
		}
	}
}
