/*
 * Runs on the main thread to replace the helper's current toast with a new one for the given text
 * and duration.
 */
package com.tencent.aladdin.phominator.image;

import android.widget.Toast;

/**
 * @see ToastHelper#showText(String, int)
 * 
 */
class ToastTask implements Runnable {
	
	final ToastHelper helper;
	private final String text;
	private final int period;
	
	ToastTask(ToastHelper helper, String text, int period) {
		this.helper = helper;
		this.text = text;
		this.period = period;
	}

	@Override
	public void run() {
		// Cancelling first keeps only one toast visible.
		helper.cancel();
		helper.toast = Toast.makeText(helper.context, text, period);
		helper.toast.show();
	}
}
