/*
 * Connects the blurry-photo grid's adapter callbacks to BlurPhotoCleanActivity. Loading more
 * stamps KEY_BLUR and toggles the history button, photo taps keep the FullScreenListener
 * behaviour, and selection changes refresh the clean button.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.Context;
import android.view.View;

import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.ui.adapter.FullScreenListener;

import java.util.List;

class GridSelectListener extends FullScreenListener {
    GridSelectListener(BlurPhotoCleanActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // RefreshBlurryTask counts photos found since this KEY_BLUR timestamp.
        StatsPrefs.putLong("KEY_BLUR", System.currentTimeMillis());
        // Shows the history button only while moreInHistory is set, otherwise hides it.
        if (this.activity.moreInHistory) {
            this.activity.historyButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.historyButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPhotoClick(ImageItem item) {
        // Adds nothing over the superclass; taps get FullScreenListener's handling.
        super.onPhotoClick(item);
    }

    @Override
    public void onSelectionChanged(List photos) {
        // The adapter's selection list is passed straight through on the callback's thread.
        this.activity.updateCleanButton(photos);
    }

    final BlurPhotoCleanActivity activity;
}
