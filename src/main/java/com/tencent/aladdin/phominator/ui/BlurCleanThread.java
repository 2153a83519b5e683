/*
 * Applies a confirmed blurry-photo clean. Each chosen photo is looked up in the scan store and
 * removed from the activity's photoList. Two running totals in StatsPrefs are then updated and the
 * photos saved through RecordManager. Finally a size text is handed to BlurCleanDoneRunnable on
 * uiHandler.
 */
package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.recycle.RecordManager;
import com.tencent.aladdin.phominator.store.RecordStore;
import com.tencent.aladdin.phominator.store.StoreRegistry;
import com.tencent.aladdin.phominator.serial.NumericRecord;
import com.tencent.aladdin.phominator.image.SizeFormatter;

import java.util.Iterator;
import java.util.List;

class BlurCleanThread extends Thread {
    public BlurCleanThread(BlurPhotoCleanActivity activity, List photos, long bytes) {
        this.activity = activity;
        this.photos = photos;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        RecordStore store = StoreRegistry.getScanStore();
        int integralCount = 0;
        Iterator iterator = this.photos.iterator();

        while (iterator.hasNext()) {
            ImageItem item = (ImageItem) iterator.next();
            // A missing or non-integral record is simply not counted; the photo is removed from
            // photoList either way.
            NumericRecord record = (NumericRecord) store.get(item.id);
            if (record != null && record.isIntegral()) {
                ++integralCount;
            }

            this.activity.photoList.remove(item);
        }

        // The totals accumulate across runs: 2 counted now plus a stored "bcd" of 5 writes back 7,
        // and "bsd" grows by the number of photos passed in, whether or not they were counted.
        integralCount += StatsPrefs.getInt("bcd");
        StatsPrefs.putInt("bcd", integralCount);
        StatsPrefs.putInt("bsd", this.photos.size()
                + StatsPrefs.getInt("bsd"));
        RecordManager.getInstance().saveRecords(this.photos);
        String sizeText;
        if (this.bytes > 0L) {
            sizeText = SizeFormatter.format(this.bytes).toString();
        } else {
            sizeText = "0B";
        }

        this.activity.uiHandler.post(new BlurCleanDoneRunnable(this, sizeText));
    }

    final BlurPhotoCleanActivity activity;
    private List photos;
    private long bytes;
}
