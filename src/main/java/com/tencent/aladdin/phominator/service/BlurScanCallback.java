/*
 * Relays a blur scan's events from ScanTask to the app. onScanStart marks the scan running and
 * sends a bare ACTION_BLUR_SCAN broadcast, each scanned item is broadcast with its serial, and
 * progress goes out as ACTION_BLUR_SCAN_PROCESS. onScanEnd stores the count of selected photos and
 * zeroes two other counters. It then sends a last bare broadcast and calls markFinished, which
 * schedules the service's delayed stop.
 */
package com.tencent.aladdin.phominator.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.serial.NumericRecord;
import com.tencent.aladdin.phominator.scan.ScanListener;
import com.tencent.aladdin.phominator.scan.ScanTask;

import java.util.List;

class BlurScanCallback extends ScanListener {

    final BGService service;

    BlurScanCallback(BGService service) {
        this.service = service;
    }

    @Override
    public void onScanStart() {
        service.markRunning(ScanTask.class);
        LocalBroadcastManager.getInstance(service).sendBroadcast(
                new Intent("ACTION_BLUR_SCAN"));
    }

    @Override
    public void onItemScanned(NumericRecord item) {
        Intent intent = new Intent("ACTION_BLUR_SCAN");
        intent.putExtra("EXTRA_ORIGIN_ID", item.serial);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    @Override
    public void onProgress(int current, int total) {
        service.sendProgress("ACTION_BLUR_SCAN_PROCESS", current, total);
    }

    @Override
    public void onScanEnd() {
        int count = 0;
        // Counts selected photos. For example, 3 flagged out of 40 stores bc=3, while
        // "bcd" and "bsd" are reset to zero.
        for (ImageItem item : (List<ImageItem>) ScanTask.getSortedPhotos())
            if (item.selected)
                count++;

        StatsPrefs
                .putInt("bc",
                count);
        StatsPrefs
                .putInt("bcd", 0);
        StatsPrefs
                .putInt("bsd",
                0);

        // Sent before markFinished, so listeners hear the end while the scan still counts as
        // running.
        LocalBroadcastManager.getInstance(service).sendBroadcast(
                new Intent("ACTION_BLUR_SCAN"));
        service.markFinished(ScanTask.class);
    }

}
