/*
 * Fires five seconds after a quick-comparison clean and calls startScan only if PhotoClusterer
 * still reports groups; with none, the cleaned view stays.
 */
package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.group.PhotoClusterer;

import java.util.List;

class QuickCmpRescanRunnable implements Runnable {
    QuickCmpRescanRunnable(QuickCmpCleanDoneRunnable done) {
        this.done = done;
    }

    @Override
    public void run() {
        List groups = PhotoClusterer.getAllGroups();
        if (!groups.isEmpty()) {
            this.done.cleanRunnable.activity.startScan();
        }
    }

    final QuickCmpCleanDoneRunnable done;
}
