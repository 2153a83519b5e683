/*
 * Keeps scrollPosition at the first visible item so QuickCmpShowRunnable can restore the list with
 * setSelection after reloading; scroll state changes are ignored.
 */
package com.tencent.aladdin.phominator.ui;

import android.widget.AbsListView;

class QuickCmpScrollListener implements AbsListView.OnScrollListener {
    QuickCmpScrollListener(SimilarilyQuickCmpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.activity.scrollPosition = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    final SimilarilyQuickCmpActivity activity;
}
