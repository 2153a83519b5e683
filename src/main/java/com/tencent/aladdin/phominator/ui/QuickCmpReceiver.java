/*
 * Debounces broadcasts: each one cancels the pending scanDone callback and re-posts it, so
 * scanDone runs only after five seconds without a new broadcast.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class QuickCmpReceiver extends BroadcastReceiver {
    QuickCmpReceiver(SimilarilyQuickCmpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.mainHandler.removeCallbacks(this.activity.scanDone);
        this.activity.mainHandler.postDelayed(this.activity.scanDone,
                5000L);
    }

    final SimilarilyQuickCmpActivity activity;
}
