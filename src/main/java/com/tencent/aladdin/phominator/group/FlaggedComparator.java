package com.tencent.aladdin.phominator.group;

import com.tencent.aladdin.phominator.feature.ImageItem;

import java.util.Comparator;

class FlaggedComparator implements Comparator {

	/**
	 * Unselected items sort before selected ones; items with the same flag are ordered by score,
	 * highest first.
	 */
	public int compareFlagged(ImageItem photo1, ImageItem photo2) {
		if (photo2.selected != photo1.selected) {
			return (photo2.selected ? 1 : 0) - (photo1.selected ? 1 : 0);
		} else if (photo1.score > photo2.score) {
			return -1;
		}
		return photo1.score < photo2.score ? 1 : 0;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareFlagged((ImageItem) obj1, (ImageItem) obj2);
	}

}
