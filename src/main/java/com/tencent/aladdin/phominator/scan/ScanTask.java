package com.tencent.aladdin.phominator.scan;

import android.content.Context;
import android.util.SparseArray;

import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.compare.BlurChecker;
import com.tencent.aladdin.phominator.compare.CannyChecker;
import com.tencent.aladdin.phominator.feature.ClassifyResult;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.store.RecordStore;
import com.tencent.aladdin.phominator.store.StoreRegistry;
import com.tencent.aladdin.phominator.serial.NumericRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Runs the photo scan:
 * 1. List all photos from MediaLibrary
 * 2. Compare with previously scanned records
 * 3. Evaluate each new or changed photo with both checkers
 * 4. Persist results
 */
public class ScanTask implements Runnable {

    private ScanListener listener;

    private MediaLibrary photoRepository;
    private RecordStore storage;
    private CannyChecker cannyChecker;
    private BlurChecker blurChecker;

    private List pendingItems;

    /**
     * Keyed by id: one record per photo that prepareScan keeps.
     */
    private HashMap recordsById;

    private int processedCount;
    private int totalCount;

    public ScanTask(Context context, ScanListener listener) {
        this.listener = listener;
        photoRepository = MediaLibrary.getInstance();
        cannyChecker = new CannyChecker(context);
        blurChecker = new BlurChecker(context);
        storage = StoreRegistry.getScanStore();
    }

    public static List getSortedPhotos() {
        return filterAndSort(StoreRegistry.getScanStore().getAll());
    }

    public static List getPhotosSince(long sinceTimestamp) {
        List newRecords = new ArrayList();
        List allRecords = StoreRegistry.getScanStore().getAll();
        for (NumericRecord newRecord : (List<NumericRecord>) allRecords) {
            // Only strictly newer records pass; a timestamp equal to sinceTimestamp is left out.
            if (newRecord.timestamp > sinceTimestamp) {
                newRecords.add(newRecord);
            }
        }
        return filterAndSort(newRecords);
    }

    public static List filterAndSort(List records) {

        List photos = new ArrayList();

        if (records.isEmpty()) {
            return photos;
        }

        List allphotos = MediaLibrary.getInstance().listImages();
        if (allphotos == null || allphotos.isEmpty()) {
            return photos;
        }

        SparseArray photosById = new SparseArray();
        RecordStore recycleStore = StoreRegistry.getRecycleStore();

        for (ImageItem photo : (List<ImageItem>) allphotos) {
            // Unavailable photos and ids in the recycle store are dropped.
            if (photo.exists() && !recycleStore.contains(photo.id)) {
                photosById.put(photo.id, photo);
            }
        }

        for (NumericRecord record : (List<NumericRecord>) records) {
            ImageItem photo = (ImageItem) photosById.get(record.serial);
            // Records with no matching photo, or of kind 1, are skipped.
            if (photo == null || record.kind == 1) {
                continue;
            }
            photo.selected = record.selected;
            photos.add(photo);
        }

        Collections.sort(photos, new PhotoOrderComparator());

        return photos;
    }

    /**
     * Build pendingItems: photos that need (re)classification
     * Build recordsById: complete record map (old + new)
     */
    private void prepareScan() {

        // Resets all state, so each run() starts fresh; one instance must not run on two threads
        // at once.
        processedCount = 0;
        // Starts at 1 to count the progress call after the last item: 3 pending items give a
        // totalCount of 4, and run() reports 0, 1, 2, 3, 4 of 4.
        totalCount = 1;
        recordsById = new HashMap();
        pendingItems = new ArrayList();

        List allPhotos = photoRepository.listImages();
        // With no photos, recordsById stays empty and run() still passes it to replaceAll.
        if (allPhotos == null || allPhotos.isEmpty()) {
            return;
        }

        List cachedRecords = storage.getAll();
        if (cachedRecords == null || cachedRecords.isEmpty()) {
            // No cached records — evaluate everything
            for (ImageItem photo : (List<ImageItem>) allPhotos) {
                // Screenshots are never queued here; PhotoFinder keeps only screenshots.
                if (photo.exists() && !photo.isScreenshot()) {
                    pendingItems.add(photo);
                    int id = photo.id;
                    recordsById.put(id, new NumericRecord(id, photo.timestampSeconds));
                }
            }
            totalCount = totalCount + pendingItems.size();
            return;
        }

        SparseArray cacheMap = new SparseArray();
        for (NumericRecord record : (List<NumericRecord>) cachedRecords) {
            cacheMap.put(record.serial, record);
        }

        for (ImageItem photo : (List<ImageItem>) allPhotos) {

            if (!photo.exists() || photo.isScreenshot()) {
                continue;
            }

            int id = photo.id;
            NumericRecord cachedRecord = (NumericRecord) cacheMap.get(id);

            // A cached record is reused only when its timestampSeconds equals the photo's
            // timestampSeconds; otherwise a fresh record is queued. Cached records for photos no
            // longer listed are dropped from recordsById.
            if (cachedRecord != null && photo.timestampSeconds == cachedRecord.timestampSeconds && photo.exists()) {
                // Already processed
                recordsById.put(id, cachedRecord);
            } else {
                //  Need classification
                pendingItems.add(photo);
                recordsById.put(id, new NumericRecord(id, photo.timestampSeconds));
            }
        }

        totalCount = totalCount + pendingItems.size();
    }

    /**
     * Execute classification pipeline on pending items.
     */
    private void scanPending() {

        int count = pendingItems.size();
        for (int index = 0; index < count; index++) {

            ImageItem photo = (ImageItem) pendingItems.get(index);
            notifyProgress();

            // Classify
            NumericRecord record = (NumericRecord) recordsById.get(photo.id);
            ClassifyResult result = cannyChecker.evaluate(photo);
            // record is never null, because prepareScan adds an entry for each pending photo.
            record.value = photo.score;

            // kind: passed gives 2, or 8 if blurChecker also passes; neither passed nor failed
            // gives 16, or 4 if blurChecker passes; failed keeps the constructor's kind.
            if (result.positive) {
                record.kind = 2;
                if (blurChecker.evaluate(photo).positive) {
                    record.kind = 8;
                }
            } else if (!result.negative) {
                record.kind = 16;
                if (blurChecker.evaluate(photo).positive) {
                    record.kind = 4;
                }
            }

            notifyItemScanned(record);
        }
    }

    /**
     * Notify listener about progress
     */
    private void notifyProgress() {

        // Reports, then increments; the first report is 0.
        listener.onProgress(processedCount++, totalCount);
    }

    /**
     * Notify listener that a new item has been scanned.
     */
    private void notifyItemScanned(NumericRecord record) {
        // A kind 1 record skips the interim store update and the listener call.
        if (record.kind == 1) {
            return;
        }
        if (record.isIntegral()) {
            record.selected = true;
        }
        // Sends the whole map after every item; save() is called only from run().
        storage.replaceAll(recordsById.values());
        listener.onItemScanned(record);
    }

    /**
     * Main scan pipeline.
     */
    @Override
    public void run() {

        listener.onScanStart();

        prepareScan();
        notifyProgress();

        scanPending();

        storage.replaceAll(recordsById.values());
        storage.save();

        notifyProgress();
        listener.onScanEnd();
    }
}
