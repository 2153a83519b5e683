/*
 * First link of a refresh chain that runs on the worker thread. It counts the extra photos in
 * quick-compare groups recorded after KEY_QUICK_CMP, posts that count to the UI, sets
 * quickCmpLoaded from all groups, and then queues the deep-compare refresh.
 */
package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.group.PhotoClusterer;

import java.util.List;

class RefreshQuickCmpTask implements Runnable {
    RefreshQuickCmpTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List records = PhotoClusterer.groupRecordsAfter(StatsPrefs.getLong("KEY_QUICK_CMP"));
        int distinctCount = this.activity.countDistinctIds(records);
        // Distinct ids minus record count. For example, 10 ids across 3 records gives 7.
        int count = distinctCount - records.size();
        // The count is posted before the total is computed, so the row can update while the full
        // group list is still being read.
        this.activity.uiHandler
                .post(new RefreshQuickCmpResultRunnable(this, count));
        // quickCmpLoaded depends on all groups, not only recent ones. The chain then continues with
        // refreshDeepCmpTask.
        count = this.activity.countDistinctIds(PhotoClusterer.getAllGroups());
        this.activity.quickCmpLoaded = count > 0;
        // Queuing on the same workHandler keeps the deep-compare refresh on this thread and after
        // this task.
        this.activity.workHandler.post(this.activity.refreshDeepCmpTask);
    }

    final MainActivity activity;
}
