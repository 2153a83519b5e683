/*
 * Rates the media library's images that lack an up-to-date cached score and stores the results in
 * RateCache. run() first builds a record for each listed image, reusing a cached record whose
 * timestamp still matches, and queues the rest. It then rates the queue one image at a time
 * through EnsembleRater, copying each item's score into its record, and finally replaces the cache
 * contents and saves them to disk. The listener hears start, per-image progress and finish; a null
 * listener is replaced by a no-op one.
 */
package com.tencent.aladdin.phominator.rate;

import android.content.Context;
import android.util.SparseArray;

import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.compare.EnsembleRater;
import com.tencent.aladdin.phominator.feature.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RateUpdater implements Runnable {

    private List<ImageItem> pending;
    private HashMap<Integer, RateRecord> rateMap;
    private SparseArray<RateRecord> recordsById;
    private ProgressListener listener;

    private MediaLibrary source;

    private EnsembleRater rater;
    private RateCache cache;

    public RateUpdater(Context context, ProgressListener listener) {
        this.listener = listener;
        if(this.listener == null) {
            this.listener = new ProgressListener();
        }

        source = MediaLibrary.getInstance();
        rater = new EnsembleRater(context);

        cache = RateCache.getInstance();
    }

    private void buildRecords() {
        rateMap = new HashMap<>();
        pending = new ArrayList<>();
        recordsById = new SparseArray<>();

        List<ImageItem> images = source.listImages();
        // An empty library leaves rateMap empty, so run() clears the cache and saves an empty
        // file.
        if(images == null || images.isEmpty()) {
            return;
        }

        List<RateRecord> cached = cache.getAll();
        // With no cached records, screenshots and images whose exists() is false get no record at
        // all.
        if(cached == null || cached.isEmpty()) {
            for (ImageItem item : images) {
                if (item.exists() && !item.isScreenshot()) {
                    pending.add(item);
                    rateMap.put(item.id, new RateRecord(item.id, item.timestampSeconds));
                }
            }

            return;
        }

        SparseArray<RateRecord> recordsById = new SparseArray<>();
        for (RateRecord info : cached) {
            recordsById.put(info.id, info);
        }

        for (ImageItem item : images) {
            int id = item.id;

            RateRecord record = recordsById.get(id);
            // An image is re-rated when it has no record, its timestamp changed, or exists() is
            // false. Cached records for images no longer listed drop out.
            if (record == null || item.timestampSeconds != record.timestamp || !item.exists()) {
                pending.add(item);
                rateMap.put(id, new RateRecord(item.id, item.timestampSeconds));
            } else {
                // A reused record keeps its stored rate and skips rating.
                rateMap.put(id, record);
            }
        }
    }

    private void writePending() {
        int total = pending.size();
        // Using total + 1 keeps progress below the end until the final call; with 3 pending images
        // this reports (0,4), (1,4), (2,4), then (4,4).
        int count = total + 1;

        for (int i = 0; i < total; i++) {
            listener.onProgress(i, count);

            ImageItem item = pending.get(i);
            RateRecord record = rateMap.get(item.id);

            rater.rate(item);

            // The score is read from the item after rate() returns.
            record.rate = item.score;
            // The cache is updated after each image, so getAll readers see partial results,
            // including unrated records still at -1; only run() writes to disk.
            cache.replaceAll(rateMap.values());
        }

        listener.onProgress(count, count);
    }

    @Override
    public void run() {
        listener.onStart();

        buildRecords();
        writePending();

        cache.replaceAll(rateMap.values());
        cache.save();

        listener.onFinish();
    }
}
