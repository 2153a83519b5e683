/*
 * Carries a count that RefreshQuickCmpTask computed on the worker and applies it to MainActivity's
 * first adapter. It reaches the activity through the task's field.
 */
package com.tencent.aladdin.phominator.ui;

class RefreshQuickCmpResultRunnable implements Runnable {
    RefreshQuickCmpResultRunnable(RefreshQuickCmpTask task, int count) {
        this.task = task;
        this.count = count;
    }

    @Override
    public void run() {
        // Runs on uiHandler and shows the count in row 0 of the first list.
        this.task.activity.firstAdapter.updateCount(0, this.count);
    }

    final RefreshQuickCmpTask task;
    private final int count;
}
