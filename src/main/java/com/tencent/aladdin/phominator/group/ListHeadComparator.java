/*
 * Orders lists newest first by the timestampMillis of each list's first ImageItem.
 */
package com.tencent.aladdin.phominator.group;

import com.tencent.aladdin.phominator.feature.ImageItem;

import java.util.Comparator;
import java.util.List;

class ListHeadComparator implements Comparator {

	public int compareListHeads(List list1,
			List list2) {
		// The reversed argument order makes the sort descending; each list needs a first element.
		return Long.compare(((ImageItem) list2.get(0)).timestampMillis,
				((ImageItem) list1.get(0)).timestampMillis);
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareListHeads((List) obj1,
				(List) obj2);
	}

}
