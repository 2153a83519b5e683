/*
 * Carries a count that RefreshDeepCmpTask computed on the worker and applies it to MainActivity's
 * first adapter. It reaches the activity through the task's field.
 */
package com.tencent.aladdin.phominator.ui;

class RefreshDeepCmpResultRunnable implements Runnable {
    RefreshDeepCmpResultRunnable(RefreshDeepCmpTask task, int count) {
        this.task = task;
        this.count = count;
    }

    @Override
    public void run() {
        // Runs on uiHandler and shows the count in row 1 of the first list.
        this.task.activity.firstAdapter.updateCount(1, this.count);
    }

    final RefreshDeepCmpTask task;
    private final int count;
}
