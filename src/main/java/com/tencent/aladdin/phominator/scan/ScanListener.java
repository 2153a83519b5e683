/*
 * No-op callbacks that ScanTask invokes: onScanStart, then onProgress and onItemScanned while
 * scanning, and onScanEnd last; subclasses override only what they need.
 */
package com.tencent.aladdin.phominator.scan;

import com.tencent.aladdin.phominator.serial.NumericRecord;

/**
 * Progress listener for the scan pipeline.
 */
public class ScanListener {

    public void onScanStart() {
    }

    public void onScanEnd() {
    }

    public void onProgress(int current, int total) {
    }

    public void onItemScanned(NumericRecord result) {
    }
}
