package com.tencent.aladdin.phominator.ui;

import com.tencent.aladdin.phominator.recycle.RecordManager;
import com.tencent.aladdin.phominator.image.SizeFormatter;

import java.util.List;

class QuickCmpCleanRunnable implements Runnable {
    public QuickCmpCleanRunnable(SimilarilyQuickCmpActivity activity, List photos,
                                 long time) {
        this.activity = activity;
        this.photos = photos;
        this.time = time;
    }

    @Override
    public void run() {
        RecordManager.getInstance().saveRecords(this.photos);
        // time is formatted as a size. Zero or a negative value shows "0B" rather than being
        // formatted.
        String result = this.time > 0L ?
                SizeFormatter.format(this.time).toString() : "0B";
        // Runs on the worker handler. View updates are posted to mainHandler only after the
        // records are saved.
        this.activity.onItemsCleaned(this.photos);
        this.activity.mainHandler
                .post(new QuickCmpCleanDoneRunnable(this, result));
    }

    final SimilarilyQuickCmpActivity activity;
    List photos;
    long time;
}
