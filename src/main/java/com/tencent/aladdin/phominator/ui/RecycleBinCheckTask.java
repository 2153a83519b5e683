/*
 * Sets MainActivity.recycleBinLoaded from whether RecordManager reports any pending records. It
 * posts nothing, so any code reading the flag must run after it.
 */
package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.recycle.RecordManager;

class RecycleBinCheckTask implements Runnable {
    RecycleBinCheckTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The recycle bin row opens only while the bin holds photos.
        this.activity.recycleBinLoaded = !RecordManager.getInstance().loadPendingRecords()
                .isEmpty();
    }

    final MainActivity activity;
}
