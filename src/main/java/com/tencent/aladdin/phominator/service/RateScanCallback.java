/*
 * Relays the rate update to the service. onStart only marks it running and sends no broadcast.
 * onFinish broadcasts ACTION_RATE_SCAN, then asks for a deep comparison through handleIntent,
 * which queues one unless a deep comparison is already running, and marks the rate update finished
 * last.
 */
package com.tencent.aladdin.phominator.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.aladdin.phominator.rate.ProgressListener;
import com.tencent.aladdin.phominator.rate.RateUpdater;

class RateScanCallback extends ProgressListener {
    final BGService service;

    RateScanCallback(BGService service) {
        this.service = service;
    }

    @Override
    public void onStart() {
        service.markRunning(RateUpdater.class);
    }

    @Override
    public void onProgress(int current, int total) {
        service.sendProgress("ACTION_RATE_SCAN_PROCESS", current, total);
    }

    @Override
    public void onFinish() {
        LocalBroadcastManager.getInstance(service).sendBroadcast(
                new Intent("ACTION_RATE_SCAN"));
        service.handleIntent(new Intent("ACTION_SIMILARILY_DEEP_CMP"));
        service.markFinished(RateUpdater.class);
    }

}
