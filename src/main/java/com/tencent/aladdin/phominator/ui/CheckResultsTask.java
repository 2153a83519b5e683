package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.scan.PhotoFinder;

import java.util.List;

class CheckResultsTask implements Runnable {
    CheckResultsTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Counts photos since KEY_SCREENSHOT for display. screenshotsLoaded depends only on whether
        // findRecentPhotos returns anything.
        final List photos = PhotoFinder
                .findPhotosSince(StatsPrefs.getLong("KEY_SCREENSHOT"));
        int size = photos.size();
        boolean hasPhotos;
        if (PhotoFinder.findRecentPhotos().size() > 0) {
            hasPhotos = true;
        } else {
            hasPhotos = false;
        }

        this.activity.screenshotsLoaded = hasPhotos;
        this.activity.uiHandler.post(new DelayedCall(this, size));
    }

    final MainActivity activity;
}
