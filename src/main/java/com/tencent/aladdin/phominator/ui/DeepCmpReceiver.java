/*
 * Each broadcast moves the activity's scanDone callback back to five seconds from now, so a burst
 * of broadcasts leads to a single run after the last one.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeepCmpReceiver extends BroadcastReceiver {
	final SimilarilyDeepCmpActivity activity;

	DeepCmpReceiver(SimilarilyDeepCmpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.mainHandler.removeCallbacks(activity.scanDone);
		activity.mainHandler.postDelayed(activity.scanDone, 5000);
	}
}
