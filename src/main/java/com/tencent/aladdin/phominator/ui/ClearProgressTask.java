/*
 * Resets progress labels on MainActivity's two adapters to empty text for each background job that
 * BGService no longer reports as running. Row 0 of the first list follows PhotoClusterer, and row
 * 0 of the second list follows ScanTask.
 */
package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.group.PhotoClusterer;
import com.tencent.aladdin.phominator.group.PhotoGroupingTask;
import com.tencent.aladdin.phominator.rate.RateUpdater;
import com.tencent.aladdin.phominator.scan.ScanTask;
import com.tencent.aladdin.phominator.service.BGService;

class ClearProgressTask implements Runnable {
    ClearProgressTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Each progress label clears only once its job has stopped. Row 1 waits for both
        // PhotoGroupingTask and RateUpdater, which share that row.
        if (!BGService.isRunning(PhotoClusterer.class)) {
            this.activity.firstAdapter.updateProgress(0, "");
        }

        if (!BGService.isRunning(PhotoGroupingTask.class)
                && !BGService.isRunning(RateUpdater.class)) {
            this.activity.firstAdapter.updateProgress(1, "");
        }

        if (!BGService.isRunning(ScanTask.class)) {
            // A label whose job is still running keeps its current text until a later run of this
            // task finds the job stopped.
            this.activity.secondAdapter.updateProgress(0, "");
        }

    }

    final MainActivity activity;
}
