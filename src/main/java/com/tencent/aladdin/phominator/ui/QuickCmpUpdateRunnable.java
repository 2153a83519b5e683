/*
 * Work-handler step for a selection change: it saves the photos through RecordManager first, then
 * reports them through onItemsCleaned, the same pair of calls QuickCmpCleanRunnable makes.
 */
package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.recycle.RecordManager;

import java.util.List;

class QuickCmpUpdateRunnable implements Runnable {
    QuickCmpUpdateRunnable(QuickCmpGroupListener groupListener, List photos) {
        this.groupListener = groupListener;
        this.photos = photos;
    }

    @Override
    public void run() {
        RecordManager.getInstance().saveRecords(this.photos);
        this.groupListener.activity.onItemsCleaned(this.photos);
    }

    final QuickCmpGroupListener groupListener;
    private final List photos;
}
