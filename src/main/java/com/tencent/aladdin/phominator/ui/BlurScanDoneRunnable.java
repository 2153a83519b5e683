package com.tencent.aladdin.phominator.ui;

import android.view.View;

class BlurScanDoneRunnable implements Runnable {
    BlurScanDoneRunnable(BlurLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity
                .showOnly(new View[] { this.task.activity.emptyView });
        // scanRequested makes the refill happen once, until BlurCleanDoneRunnable clears it. The
        // history button shows only when history holds more and the list is empty.
        if (!this.task.activity.scanRequested) {
            this.task.activity.scanRequested = true;
            this.task.activity.photoAdapter
                    .setPhotos(this.task.activity.photoList);
            this.task.activity.photoAdapter.notifyDataSetChanged();
            this.task.activity.photoGrid
                    .setSelection(this.task.activity.scrollPosition);
            if (this.task.activity.moreInHistory && this.task.activity.photoList
                    .isEmpty()) {
                this.task.activity.historyButton.setVisibility(View.VISIBLE);
            } else {
                this.task.activity.historyButton.setVisibility(View.GONE);
            }

        }
    }

    final BlurLoadTask task;
}
