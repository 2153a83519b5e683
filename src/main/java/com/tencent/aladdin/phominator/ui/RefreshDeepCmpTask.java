/*
 * Worker-side refresh of the deep-compare row, run after RefreshQuickCmpTask queues it. It derives
 * a count from the groups recorded after KEY_DEEP_CMP, sets deepCmpLoaded from all groups and
 * posts the count to the UI thread.
 */
package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.group.PhotoGroupingTask;

import java.util.List;

class RefreshDeepCmpTask implements Runnable {
    RefreshDeepCmpTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List items = PhotoGroupingTask
                .loadItemsAfter(StatsPrefs.getLong("KEY_DEEP_CMP"));
        // countDistinctIds belongs to MainActivity and is called twice, first on the recent items
        // and then on all of them.
        int distinctCount = this.activity.countDistinctIds(items);
        // Distinct ids minus item count. For example, 12 ids across 4 items gives 8.
        int count = distinctCount - items.size();
        // deepCmpLoaded depends on all items, not only those after KEY_DEEP_CMP.
        distinctCount = this.activity
                .countDistinctIds(PhotoGroupingTask.loadAllItems());
        // deepCmpLoaded is set on this worker thread before the count is posted.
        this.activity.deepCmpLoaded = distinctCount > 0;
        this.activity.uiHandler.post(new RefreshDeepCmpResultRunnable(this, count));
    }

    final MainActivity activity;
}
