/*
 * Maps broadcasts to MainActivity work. A finished quick comparison, deep comparison or blur scan
 * posts the matching refresh task to workHandler. Actions containing PROCESS instead write a
 * percentage into one adapter row. When such a broadcast reports current equal to total,
 * clearProgressTask runs three seconds later.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainResultReceiver extends BroadcastReceiver {
    MainResultReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                boolean done = false;
                if ("ACTION_SIMILARILY_QUICK_CMP".equals(action)) {
                    this.activity.workHandler
                            .post(this.activity.refreshQuickCmpTask);
                } else if ("ACTION_SIMILARILY_DEEP_CMP".equals(action)) {
                    this.activity.workHandler
                            .post(this.activity.refreshDeepCmpTask);
                } else if ("ACTION_BLUR_SCAN".equals(action)) {
                    this.activity.workHandler
                            .post(this.activity.refreshBlurryTask);
                } else if (action.contains("PROCESS")) {
                    int current = intent.getIntExtra("EXTRA_CURRENT", 0);
                    // EXTRA_TOTAL defaults to 1 and EXTRA_CURRENT to 0, so a broadcast without
                    // extras shows 0.00%.
                    int total = intent.getIntExtra("EXTRA_TOTAL", 1);
                    if ("ACTION_SIMILARILY_QUICK_CMP_PROCESS".equals(action)) {
                        // Quick comparison progress goes to row 0 of firstAdapter: current 3 of
                        // total 4 formats as 75.00%.
                        this.activity.firstAdapter.updateProgress(0,
                                (String.format("%.2f",
                                        (float) current / (float) total * 100.0F))
                                        + "%");
                    } else if ("ACTION_BLUR_SCAN_PROCESS".equals(action)) {
                        this.activity.secondAdapter.updateProgress(0,
                                (String.format("%.2f",
                                        (float) current / (float) total * 100.0F))
                                        + "%");
                    } else if ("ACTION_SIMILARILY_DEEP_CMP_PROCESS".equals(action)
                            || "ACTION_RATE_SCAN_PROCESS".equals(action)) {
                        // rate scan fills the first 500 of 10000 steps, the deep comparison the rest
                        int weight;
                        int offset;
                        if ("ACTION_SIMILARILY_DEEP_CMP_PROCESS".equals(action)) {
                            weight = 9500;
                            offset = 500;
                        } else {
                            weight = 500;
                            offset = 0;
                        }
                        // With current 50 of total 100, a deep step gives 9500/100*50+500 = 5250,
                        // shown as 52.50%, and a rate step gives 250, shown as 2.50%; row 1
                        // reaches 100.00% only when the deep comparison completes.
                        int progress = (int) ((double) weight / total * current) + offset;
                        this.activity.firstAdapter.updateProgress(1,
                                (String.format("%.2f",
                                        progress / 10000.0F * 100.0F))
                                        + "%");
                    }

                    // Any PROCESS action, matched or not, can end progress here; finish actions
                    // never set done.
                    if (current == total) {
                        done = true;
                    }
                }

                if (done) {
                    this.activity.uiHandler
                            .postDelayed(this.activity.clearProgressTask, 3000L);
                }

            }
        }
    }

    final MainActivity activity;
}
