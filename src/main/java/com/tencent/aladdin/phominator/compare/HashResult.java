/*
 * A MatchPair that also carries the perceptual hash score from HashComparator. Its toString shows
 * that score next to distance, which holds the color cosine similarity.
 */
package com.tencent.aladdin.phominator.compare;

import com.tencent.aladdin.phominator.feature.MatchPair;
import com.tencent.aladdin.phominator.feature.RefCountedItem;

class HashResult extends MatchPair {

	/**
	 * Stays 0 when either hash could not be computed.
	 */
	public double hashScore;

	public HashResult(String name, double score, RefCountedItem a,
			RefCountedItem b, boolean duplicate, boolean different) {
		super(name, score, a, b, duplicate, different);
	}

	@Override
	public String toString() {
		return "hash: " + hashScore + "  color: " + distance;
	}

}
