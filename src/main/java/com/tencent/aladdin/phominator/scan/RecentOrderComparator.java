/*
 * Orders ImageItems for PhotoFinder's results: selected items before unselected, then newest
 * first. compare casts both arguments to ImageItem, so any other element type throws
 * ClassCastException.
 */
package com.tencent.aladdin.phominator.scan;

import com.tencent.aladdin.phominator.feature.ImageItem;

import java.util.Comparator;

class RecentOrderComparator implements Comparator {

    /**
     * Same order as PhotoOrderComparator: selected photos first (1 - 1 - 1 = -1), then the newest
     * timestampMillis first.
     */
    public int compareItems(ImageItem photo1, ImageItem photo2) {
        if (photo1.selected != photo2.selected) {
            int value = 1;
            if (photo1.selected) {
                value--;
            }
            if (!photo2.selected) {
                value--;
            }
            return value;
        }
        // With equal selected flags, timestampMillis 500 against 300 gives -1, so the newer item
        // comes first, and equal times give 0.
        if (photo1.timestampMillis > photo2.timestampMillis) {
            return -1;
        }
        return photo1.timestampMillis < photo2.timestampMillis ? 1 : 0;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareItems((ImageItem) obj, (ImageItem) obj2);
    }
}
