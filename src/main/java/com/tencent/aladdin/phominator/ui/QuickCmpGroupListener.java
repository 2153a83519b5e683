/*
 * Adapter callbacks for the quick-comparison group list. Loading more stamps KEY_QUICK_CMP and
 * toggles the history button, and photo taps go to the given FullScreenListener. Selection changes
 * save and drop photos on workHandler, while group changes refresh the clean icon.
 */
package com.tencent.aladdin.phominator.ui;

import android.view.View;

import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.ui.adapter.FullScreenListener;
import com.tencent.aladdin.phominator.ui.adapter.GroupListener;

import java.util.List;

class QuickCmpGroupListener extends GroupListener {
    QuickCmpGroupListener(SimilarilyQuickCmpActivity activity,
                          FullScreenListener fullScreenListener) {
        this.activity = activity;
        this.fullScreenListener = fullScreenListener;
    }

    @Override
    public void onLoadMore() {
        // RefreshQuickCmpTask reads this KEY_QUICK_CMP timestamp to count groups recorded after it.
        StatsPrefs.putLong("KEY_QUICK_CMP", System.currentTimeMillis());
        // The history button shows only while moreInHistory is set.
        if (this.activity.moreInHistory) {
            this.activity.historyButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.historyButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPhotoClick(ImageItem item) {
        this.fullScreenListener.onPhotoClick(item);
    }

    @Override
    public void onSelectionChanged(List photos) {
        // Posted rather than run inline, so saveRecords and onItemsCleaned execute on
        // workHandler's thread after this callback returns.
        this.activity.workHandler.post(new QuickCmpUpdateRunnable(this, photos));
    }

    @Override
    public void onGroupChanged(List groups) {
        // Runs inline on the caller's thread, unlike selection changes.
        this.activity.updateCleanIcon(groups);
    }

    final SimilarilyQuickCmpActivity activity;
    private final FullScreenListener fullScreenListener;
}
