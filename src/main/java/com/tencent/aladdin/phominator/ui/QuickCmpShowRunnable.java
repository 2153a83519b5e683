/*
 * Runs on the UI thread after QuickCmpLoadRunnable has filled groups. It shows only emptyView,
 * then performs a one-time rebind guarded by loaded. That rebind restores the scroll position and
 * toggles the history button.
 */
package com.tencent.aladdin.phominator.ui;

import android.view.View;

class QuickCmpShowRunnable implements Runnable {
    QuickCmpShowRunnable(QuickCmpLoadRunnable loadRunnable) {
        this.loadRunnable = loadRunnable;
    }

    @Override
    public void run() {
        // emptyView is shown on every call, even when the rebind below is skipped.
        this.loadRunnable.activity
                .showOnly(new View[] { this.loadRunnable.activity.emptyView });
        // loaded is cleared by QuickCmpCleanDoneRunnable, so a load after a clean rebinds again
        // while repeated loads without one leave the adapter untouched.
        if (!this.loadRunnable.activity.loaded) {
            this.loadRunnable.activity.loaded = true;
            this.loadRunnable.activity.adapter
                    .setHasFooter(this.loadRunnable.activity.moreInHistory);
            this.loadRunnable.activity.adapter
                    .setGroups(this.loadRunnable.activity.groups);
            this.loadRunnable.activity.adapter.notifyDataSetChanged();
            this.loadRunnable.activity.groupList
                    .setSelection(this.loadRunnable.activity.scrollPosition);
            // The history button appears only when history holds more and no groups are left to
            // show.
            if (this.loadRunnable.activity.moreInHistory
                    && this.loadRunnable.activity.groups.isEmpty()) {
                this.loadRunnable.activity.historyButton.setVisibility(View.VISIBLE);
            } else {
                this.loadRunnable.activity.historyButton.setVisibility(View.GONE);
            }

        }
    }

    final QuickCmpLoadRunnable loadRunnable;
}
