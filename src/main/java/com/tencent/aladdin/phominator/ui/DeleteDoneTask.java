/*
 * Cancels the recycle bin's progress dialog on the main handler once a DeleteTask finishes.
 */
package com.tencent.aladdin.phominator.ui;

class DeleteDoneTask implements Runnable {
	final DeleteTask task;

	DeleteDoneTask(DeleteTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.activity.progressDialog != null) {
			task.activity.progressDialog.cancel();
		}
	}
}
