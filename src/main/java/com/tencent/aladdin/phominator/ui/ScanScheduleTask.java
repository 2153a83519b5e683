/*
 * Sends BGService two start intents in order, first the quick compare and then the rate scan. Each
 * startService call delivers its own intent.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.Intent;

import com.tencent.aladdin.phominator.service.BGService;

class ScanScheduleTask implements Runnable {
    ScanScheduleTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The rate scan asks for the deep compare itself when it ends.
        activity.startService(new Intent(activity, BGService.class)
                .setAction("ACTION_SIMILARILY_QUICK_CMP"));
        activity.startService(new Intent(activity, BGService.class)
                .setAction("ACTION_RATE_SCAN"));
    }

    final MainActivity activity;
}
