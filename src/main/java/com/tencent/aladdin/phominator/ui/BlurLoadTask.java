/*
 * Worker-side loader for the blurry-photo screen. It fills the activity's photoList, chooses
 * history mode, sets moreInHistory, posts BlurScanDoneRunnable to the main looper and then clears
 * scanScheduled. All of this state is in fields of BlurPhotoCleanActivity, which this task reads
 * and writes from its own thread.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.aladdin.phominator.scan.ScanTask;

import java.util.List;

class BlurLoadTask implements Runnable {
    public BlurLoadTask(BlurPhotoCleanActivity activity, Context context) {
        this.activity = activity;
        // Replaces the activity's uiHandler with a main-looper handler, so posts from this worker
        // reach the UI thread.
        this.activity.uiHandler = new Handler(Looper.getMainLooper());
    }

    private void postResults() {
        this.activity.uiHandler.post(new BlurScanDoneRunnable(this));
    }

    @Override
    public void run() {
        // Clearing photoList first keeps photos from piling up across scans. An empty load
        // switches history mode on and loads again.
        this.activity.photoList.clear();
        List photos = this.activity.loadPhotos();
        if (photos.isEmpty()) {
            this.activity.showingHistory = true;
            // The second load runs after showingHistory is set, and its result is kept even if it
            // is empty as well.
            photos = this.activity.loadPhotos();
        }

        this.activity.photoList.addAll(photos);
        this.activity.moreInHistory = false;
        // moreInHistory marks a count mismatch with ScanTask's sorted photos and is never set in
        // history mode.
        if (!this.activity.showingHistory) {
            final List sortedPhotos = ScanTask.getSortedPhotos();
            // For example, 5 loaded photos against 8 sorted photos sets the flag, and 8 against 8
            // leaves it false.
            if (this.activity.photoList.size() != sortedPhotos.size()) {
                this.activity.moreInHistory = true;
            }
        }

        this.postResults();
        // The flag clears only after the results are posted, so the posted runnable may already be
        // running on the UI thread when it drops.
        this.activity.scanScheduled = false;
    }

    final BlurPhotoCleanActivity activity;
}
