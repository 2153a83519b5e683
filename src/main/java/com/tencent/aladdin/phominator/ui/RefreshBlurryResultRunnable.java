/*
 * Carries a count that RefreshBlurryTask computed on the worker and applies it to MainActivity's
 * second adapter. It reaches the activity through the task's field.
 */
package com.tencent.aladdin.phominator.ui;

class RefreshBlurryResultRunnable implements Runnable {
    RefreshBlurryResultRunnable(RefreshBlurryTask task, int count) {
        this.task = task;
        this.count = count;
    }

    @Override
    public void run() {
        // Runs on uiHandler and shows the count in row 0 of the second list.
        this.task.activity.secondAdapter.updateCount(0, this.count);
    }

    final RefreshBlurryTask task;
    private final int count;
}
