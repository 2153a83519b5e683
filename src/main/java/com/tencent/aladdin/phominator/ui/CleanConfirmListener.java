/*
 * Dialog click handler that hands the chosen photos and their byte total to a BlurCleanThread.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.DialogInterface;

import java.util.List;

class CleanConfirmListener implements DialogInterface.OnClickListener {
    CleanConfirmListener(BlurPhotoCleanActivity activity, List photos, long bytes) {
        this.activity = activity;
        this.photos = photos;
        this.bytes = bytes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The thread object is posted as a Runnable, so its run method executes on workHandler's
        // thread; which button was pressed is not checked.
        this.activity.workHandler.post(
                new BlurCleanThread(this.activity, this.photos, this.bytes));
    }

    final BlurPhotoCleanActivity activity;
    private final List photos;
    private final long bytes;
}
