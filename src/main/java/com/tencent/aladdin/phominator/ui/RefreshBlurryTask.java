/*
 * Worker-side refresh of the blurry-photo row. It counts ScanTask photos newer than the saved
 * KEY_BLUR time, sets blurLoaded and hands the count to the UI thread.
 */
package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.scan.ScanTask;

import java.util.List;

class RefreshBlurryTask implements Runnable {
    RefreshBlurryTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Counts photos since the KEY_BLUR time written by GridSelectListener. blurLoaded depends
        // on all sorted photos.
        List photos = ScanTask
                .getPhotosSince(StatsPrefs.getLong("KEY_BLUR"));
        int size = photos.size();
        // blurLoaded is written here on the worker thread, without a post.
        this.activity.blurLoaded = ScanTask.getSortedPhotos().size() > 0;
        // The count is fixed at this point, so a later scan does not change the value shown.
        this.activity.uiHandler.post(new RefreshBlurryResultRunnable(this, size));
    }

    final MainActivity activity;
}
