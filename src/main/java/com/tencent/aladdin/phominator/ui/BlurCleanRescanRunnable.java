/*
 * Fires five seconds after a blurry-photo clean and calls startScan only if loadPhotos returns a
 * non-empty list; an empty result ends the cycle.
 */
package com.tencent.aladdin.phominator.ui;

import java.util.List;

class BlurCleanRescanRunnable implements Runnable {
    BlurCleanRescanRunnable(BlurCleanDoneRunnable done) {
        this.done = done;
    }

    @Override
    public void run() {
        List photos = this.done.thread.activity.loadPhotos();
        if (!photos.isEmpty()) {
            this.done.thread.activity.startScan();
        }
    }

    final BlurCleanDoneRunnable done;
}
