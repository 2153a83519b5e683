/*
 * Remembers the first visible grid position in scrollPosition so BlurScanDoneRunnable can restore
 * it with setSelection after a refill; scroll state changes are ignored.
 */
package com.tencent.aladdin.phominator.ui;

import android.widget.AbsListView;

class GridScrollListener implements AbsListView.OnScrollListener {
    GridScrollListener(BlurPhotoCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.activity.scrollPosition = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    final BlurPhotoCleanActivity activity;
}
