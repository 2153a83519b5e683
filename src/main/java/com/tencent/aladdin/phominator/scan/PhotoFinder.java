package com.tencent.aladdin.phominator.scan;

import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.store.RecordStore;
import com.tencent.aladdin.phominator.store.StoreRegistry;
import com.tencent.aladdin.phominator.serial.BasicRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 找出新增或更新过的图片，并排序返回
 */
public class PhotoFinder {

    public static List findRecentPhotos() {
        return findPhotosSince(0);
    }

    /**
     * findRecentPhotos passes 0, so every screenshot stamped after 0 is returned.
     */
    public static List findPhotosSince(long sinceTimestamp) {

        List resultSet = new ArrayList();

        List photos = MediaLibrary.getInstance().listImages();
        if (photos == null || photos.isEmpty()) {
            return resultSet;
        }

        RecordStore screenshotStore = StoreRegistry.getScreenshotStore();
        RecordStore recycleStore = StoreRegistry.getRecycleStore();
        for (ImageItem photo : (List<ImageItem>) photos) {

            int id = photo.id;
            long latestTime = photo.timestampSeconds;

            if (!photo.exists() || recycleStore.contains(id)) {
                continue;
            }

            // Only screenshots go on from here; ScanTask skips them instead.
            if (!photo.isScreenshot()) {
                continue;
            }

            // Update database and check result
            boolean hasUpdate = false;
            BasicRecord cacheRecord = (BasicRecord) screenshotStore.get(id);
            // A new record does not count as an update by itself; it is returned only if its
            // timestampSeconds is after sinceTimestamp (milliseconds).
            if (cacheRecord == null) {
                cacheRecord = new BasicRecord(id, latestTime);
            } else if (photo.timestampSeconds != cacheRecord.timestampSeconds) {
                cacheRecord.timestampSeconds = latestTime;
                hasUpdate = true;
            }

            // Check timestamp
            if (cacheRecord.timestampSeconds * 1000L > sinceTimestamp) {
                hasUpdate = true;
            }

            if (hasUpdate) {
                // Seven days in ms, turned into seconds: a photo taken more than 604800 s ago is
                // marked selected.
                long threshold = (System.currentTimeMillis() - 604800000L) / 1000L;
                if (photo.timestampSeconds < threshold) {
                    photo.selected = true;
                } else {
                    photo.selected = false;
                }
                resultSet.add(photo);
            }

            // Stored for every screenshot processed, changed or not, and saved once after the
            // loop.
            screenshotStore.put(cacheRecord);
        }

        screenshotStore.save();

        Collections.sort(resultSet, new RecentOrderComparator());

        return resultSet;
    }
}
