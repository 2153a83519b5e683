/*
 * Debounces scan broadcasts for the blurry-photo screen: each one cancels a pending startScanTask
 * and schedules it one second later, so a burst triggers a single scan.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScanResultReceiver extends BroadcastReceiver {
    ScanResultReceiver(BlurPhotoCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.uiHandler.removeCallbacks(this.activity.startScanTask);
        this.activity.uiHandler.postDelayed(this.activity.startScanTask, 1000L);
    }

    final BlurPhotoCleanActivity activity;
}
