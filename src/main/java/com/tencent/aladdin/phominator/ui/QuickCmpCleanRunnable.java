/*
 * Work-handler job for a confirmed quick-comparison clean. It saves the chosen photos through
 * RecordManager and formats the freed bytes. It then lets the activity drop the cleaned items and
 * posts the text to mainHandler via QuickCmpCleanDoneRunnable.
 */
package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.recycle.RecordManager;
import com.tencent.aladdin.phominator.image.SizeFormatter;

import java.util.List;

class QuickCmpCleanRunnable implements Runnable {
    public QuickCmpCleanRunnable(SimilarilyQuickCmpActivity activity, List photos,
                                 long bytes) {
        this.activity = activity;
        this.photos = photos;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        RecordManager.getInstance().saveRecords(this.photos);
        // The byte count is formatted as a size. Zero or less shows "0B" rather than being
        // formatted.
        String result = this.bytes > 0L ?
                SizeFormatter.format(this.bytes).toString() : "0B";
        // Called before the done runnable is posted, so the activity has handled the cleaned
        // photos before groups are rebound.
        this.activity.onItemsCleaned(this.photos);
        this.activity.mainHandler
                .post(new QuickCmpCleanDoneRunnable(this, result));
    }

    final SimilarilyQuickCmpActivity activity;
    List photos;
    long bytes;
}
