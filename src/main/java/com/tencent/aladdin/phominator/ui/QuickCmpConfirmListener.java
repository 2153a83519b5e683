/*
 * Dialog click handler that starts a quick-comparison clean on workHandler; the button pressed is
 * not checked.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.DialogInterface;

import java.util.List;

class QuickCmpConfirmListener implements DialogInterface.OnClickListener {
    QuickCmpConfirmListener(SimilarilyQuickCmpActivity activity, List photos,
                            long bytes) {
        this.activity = activity;
        this.photos = photos;
        this.bytes = bytes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The byte count is passed on unchanged and is later formatted as a size.
        this.activity.workHandler.post(new QuickCmpCleanRunnable(this.activity,
                this.photos, this.bytes));
    }

    final SimilarilyQuickCmpActivity activity;
    /**
     * The list reference is passed on as is, so the runnable sees whatever the list holds when it
     * runs.
     */
    private final List photos;
    private final long bytes;
}
