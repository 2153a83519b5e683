/*
 * Main-thread toast singleton: showText posts a ToastTask to the main looper, which cancels the
 * previous toast before showing the new one, so only one shows at a time.
 */
package com.tencent.aladdin.phominator.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastHelper {

	Context context;
	Toast toast;
	private Handler handler;
	private static ToastHelper instance;
	
	private ToastHelper() {
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Return the singleton instance of toast helper.
	 */
	public static ToastHelper getInstance(Context context) {
		synchronized (ToastHelper.class) {
			if (instance == null) {
				instance = new ToastHelper();
				// Only the first caller's context is kept; later context arguments are ignored.
				instance.context = context;
			}
		}
		return instance;
	}

	/**
	 * Cancel last toast.
	 */
	public void cancel() {
		// Clearing the field makes a repeated cancel do nothing.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
	
	public void showResource(int res) {
		showResourceFor(res, Toast.LENGTH_SHORT);
	}

	public void showResourceFor(int res, int period) {
		showText(context.getString(res), period);
	}

	public void showText(String text, int period) {
		handler.post(new ToastTask(this, text, period));
	}
}
