/*
 * Calls BlurPhotoCleanActivity.startScan on whatever thread runs it, using the activity that was
 * fixed at construction.
 */
package com.tencent.aladdin.phominator.ui;

class BlurScanTask implements Runnable {
    final BlurPhotoCleanActivity activity;

    BlurScanTask(BlurPhotoCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // startScan wrapped as a Runnable so it can be posted.
        activity.startScan();
    }
}
