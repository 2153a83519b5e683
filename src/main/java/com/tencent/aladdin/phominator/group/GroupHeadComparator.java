/*
 * Orders lists newest first by the timestampMillis of each list's first ImageItem.
 */
package com.tencent.aladdin.phominator.group;

import com.tencent.aladdin.phominator.feature.ImageItem;

import java.util.Comparator;
import java.util.List;

class GroupHeadComparator implements Comparator {

	public int compareGroupHeads(List list1,
			List list2) {
		// Arguments are swapped to give descending order; each list must be non-empty.
		return Long.compare(((ImageItem) list2.get(0)).timestampMillis,
				((ImageItem) list1.get(0)).timestampMillis);
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareGroupHeads((List) obj1,
				(List) obj2);
	}

}
