/*
 * Asks BGService to start the blur scan by sending it an Intent with action ACTION_BLUR_SCAN. It
 * can be posted to any handler.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.Intent;

import com.tencent.aladdin.phominator.service.BGService;

class BlurScanScheduleTask implements Runnable {
    BlurScanScheduleTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startService(new Intent(activity, BGService.class)
                .setAction("ACTION_BLUR_SCAN"));
    }

    final MainActivity activity;
}
