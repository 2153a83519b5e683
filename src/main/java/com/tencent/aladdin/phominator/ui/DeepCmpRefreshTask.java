/*
 * Starts a new scan on the deep-compare activity when run.
 */
package com.tencent.aladdin.phominator.ui;

class DeepCmpRefreshTask implements Runnable {
	final SimilarilyDeepCmpActivity activity;

	DeepCmpRefreshTask(SimilarilyDeepCmpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startScan();
	}
}
