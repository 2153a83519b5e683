/*
 * Posted to uiHandler by BlurCleanThread once cleaned photos are gone. It clears scanRequested so
 * BlurScanDoneRunnable will refill the grid on its next call. It then rebinds the adapter to the
 * shortened photoList and shows only statusText with the freed size.
 */
package com.tencent.aladdin.phominator.ui;

import android.view.View;

import com.tencent.aladdin.phominator.R;

class BlurCleanDoneRunnable implements Runnable {
    BlurCleanDoneRunnable(BlurCleanThread thread, String sizeText) {
        this.thread = thread;
        this.sizeText = sizeText;
    }

    @Override
    public void run() {
        this.thread.activity.scanRequested = false;
        this.thread.activity.photoAdapter
                .setPhotos(this.thread.activity.photoList);
        this.thread.activity.photoAdapter.notifyDataSetChanged();
        this.thread.activity.statusText
                .setText(String.format(this.thread.activity.getString(R.string.aj),
                        this.sizeText));
        this.thread.activity.showOnly(
                new View[] { this.thread.activity.statusText });
        // An empty list schedules no rescan, so the status text stays in place.
        if (this.thread.activity.photoList.size() > 0) {
            this.thread.activity.uiHandler
                    .postDelayed(new BlurCleanRescanRunnable(this), 5000L);
        }

    }

    final BlurCleanThread thread;
    private final String sizeText;
}
