/*
 * Posted to mainHandler after a quick-comparison clean. It clears loaded so QuickCmpShowRunnable
 * will rebind on the next load. It then rebinds groups, with a footer when moreInHistory is set,
 * and shows only the freed-size text.
 */
package com.tencent.aladdin.phominator.ui;

import android.view.View;

import com.tencent.aladdin.phominator.R;

class QuickCmpCleanDoneRunnable implements Runnable {
    QuickCmpCleanDoneRunnable(QuickCmpCleanRunnable cleanRunnable, String sizeText) {
        this.cleanRunnable = cleanRunnable;
        this.sizeText = sizeText;
    }

    @Override
    public void run() {
        this.cleanRunnable.activity.loaded = false;
        this.cleanRunnable.activity.adapter
                .setHasFooter(this.cleanRunnable.activity.moreInHistory);
        this.cleanRunnable.activity.adapter
                .setGroups(this.cleanRunnable.activity.groups);
        this.cleanRunnable.activity.adapter.notifyDataSetChanged();
        this.cleanRunnable.activity.emptyText.setText(
                String.format(this.cleanRunnable.activity.getString(R.string.aj),
                        sizeText));
        this.cleanRunnable.activity.showOnly(
                new View[] { this.cleanRunnable.activity.emptyText });
        // The rescan is scheduled even when no groups remain; QuickCmpRescanRunnable does that
        // check itself.
        this.cleanRunnable.activity.mainHandler
                .postDelayed(new QuickCmpRescanRunnable(this), 5000L);
    }

    final QuickCmpCleanRunnable cleanRunnable;
    private final String sizeText;
}
