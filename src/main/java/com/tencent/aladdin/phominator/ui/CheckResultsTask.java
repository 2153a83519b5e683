/*
 * Runnable for MainActivity that counts photos found since the KEY_SCREENSHOT time, checks for
 * recent photos, and posts the count to uiHandler through DelayedCall.
 */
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
        this.activity.screenshotsLoaded = PhotoFinder.findRecentPhotos().size() > 0;
        // screenshotsLoaded is written on the thread running this task, before the count reaches
        // uiHandler.
        this.activity.uiHandler.post(new DelayedCall(this, size));
    }

    final MainActivity activity;
}
