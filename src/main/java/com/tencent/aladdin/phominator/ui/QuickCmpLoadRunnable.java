package com.tencent.aladdin.phominator.ui;

import android.util.SparseArray;

import com.tencent.aladdin.phominator.group.PhotoClusterer;
import com.tencent.aladdin.phominator.feature.ImageItem;

import java.util.Iterator;
import java.util.List;

class QuickCmpLoadRunnable implements Runnable {
    QuickCmpLoadRunnable(SimilarilyQuickCmpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // If there are no current items, history mode is switched on and the load repeats.
        // historyMode stays set afterwards.
        List items = this.activity.getItems();
        if (items.isEmpty()) {
            this.activity.historyMode = true;
            items = this.activity.getItems();
        }

        // moreInHistory is set only outside history mode, when the loaded group count differs from
        // all clustered groups.
        this.activity.moreInHistory = false;
        if (!this.activity.historyMode) {
            final List allGroups = PhotoClusterer.getAllGroups();
            if (items.size() != allGroups.size()) {
                this.activity.moreInHistory = true;
            }
        }

        this.activity.groups.clear();
        if (!items.isEmpty()) {
            this.activity.groups.addAll(items);
            // Indexes new items by id. A later item with the same id overwrites an earlier
            // one.
            SparseArray itemsByRank = new SparseArray();
            Iterator groupIterator = items.iterator();

            while (groupIterator.hasNext()) {
                List group = (List) groupIterator.next();
                Iterator itemIterator = group.iterator();

                while (itemIterator.hasNext()) {
                    ImageItem item = (ImageItem) itemIterator.next();
                    itemsByRank.put(item.id, item);
                }
            }

            // carry the selected flags of the shown groups over to the reloaded items
            groupIterator = this.activity.adapter.groups.iterator();

            while (groupIterator.hasNext()) {
                List group = (List) groupIterator.next();
                Iterator itemIterator = group.iterator();

                while (itemIterator.hasNext()) {
                    final ImageItem oldItem = (ImageItem) itemIterator.next();
                    final ImageItem newItem = (ImageItem) itemsByRank
                            .get(oldItem.id);
                    // New items with no shown counterpart keep their own selected value.
                    if (newItem != null) {
                        newItem.selected = oldItem.selected;
                    }
                }
            }
        }

        // The adapter is filled on the UI thread. scanning is cleared straight after posting,
        // possibly before the show has run.
        this.activity.runOnUiThread(new QuickCmpShowRunnable(this));
        this.activity.scanning = false;
    }

    final SimilarilyQuickCmpActivity activity;
}
