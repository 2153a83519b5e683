/*
 * Starts a new scan on the quick-compare activity when run.
 */
package com.tencent.aladdin.phominator.ui;

class QuickCmpRefreshTask implements Runnable {
	final SimilarilyQuickCmpActivity activity;

	QuickCmpRefreshTask(SimilarilyQuickCmpActivity similarilyQuickCmpActivity) {
		this.activity = similarilyQuickCmpActivity;
	}

	@Override
	public void run() {
		activity.startScan();
	}
}
