/*
 * Orders ImageItems by score, highest first; items with equal scores compare as 0.
 */
package com.tencent.aladdin.phominator.group;

import com.tencent.aladdin.phominator.feature.ImageItem;

import java.util.Comparator;

class PriorityComparator implements Comparator {
	final PhotoGroupingTask owner;

	PriorityComparator(PhotoGroupingTask owner) {
		this.owner = owner;
	}

	/**
	 * Example: scores 0.9 and 0.4 return -1, which puts the 0.9 item first.
	 */
	public int comparePriority(ImageItem mi1, ImageItem mi2) {
		return mi1.score > mi2.score ? -1 : (mi1.score < mi2.score ? 1 : 0);
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return comparePriority((ImageItem) obj1, (ImageItem) obj2);
	}
}
