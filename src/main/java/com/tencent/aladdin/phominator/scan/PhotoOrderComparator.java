package com.tencent.aladdin.phominator.scan;

import com.tencent.aladdin.phominator.feature.ImageItem;

import java.util.Comparator;

class PhotoOrderComparator implements Comparator {

    /**
     * Selected photos sort first: first selected and second not gives 1 - 1 - 1 = -1, and the
     * reverse gives 1. Otherwise the larger timestampMillis comes first.
     */
    public int compareItems(ImageItem first, ImageItem second) {
        if (first.selected != second.selected) {
            int value = 1;
            if (first.selected) {
                value--;
            }
            if (!second.selected) {
                value--;
            }
            return value;
        }
        if (first.timestampMillis > second.timestampMillis) {
            return -1;
        }
        return first.timestampMillis < second.timestampMillis ? 1 : 0;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareItems((ImageItem) obj, (ImageItem) obj2);
    }
}
