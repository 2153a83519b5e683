/*
 * Deep-compare screen built on SimilarGroupsActivity. Its constructor passes the title and
 * ACTION_SIMILARILY_DEEP_CMP, then fills in the runnables and the receiver that the base class
 * posts and registers. The factory methods wrap this activity in the DeepCmp helpers, and
 * getGroups chooses the source of groups by historyMode.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.DialogInterface;
import android.widget.AbsListView;

import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.group.PhotoGroupingTask;
import com.tencent.aladdin.phominator.ui.adapter.FullScreenListener;
import com.tencent.aladdin.phominator.ui.adapter.GroupListener;

import java.util.List;

/**
 * Shows the deep-compare groups and moves the ticked photos to the recycle bin.
 */
public class SimilarilyDeepCmpActivity extends SimilarGroupsActivity {

    public SimilarilyDeepCmpActivity() {
        super(R.string.a5, "ACTION_SIMILARILY_DEEP_CMP");
        // These assignments run after the super constructor returns and before onCreate, which is
        // when the base class first uses them.
        loadRunnable = new DeepCmpScanTask(this);
        scanDone = new DeepCmpRefreshTask(this);
        pauseTask = new DeepCmpSaveSelection(this);
        receiver = new DeepCmpReceiver(this);
    }

    @Override
    GroupListener createGroupListener() {
        // FullScreenListener is handed to the group callback along with this activity.
        return new DeepCmpCallback(this, new FullScreenListener(this));
    }

    @Override
    AbsListView.OnScrollListener createScrollListener() {
        return new DeepCmpScrollListener(this);
    }

    @Override
    DialogInterface.OnClickListener createConfirmListener(List photos, long size) {
        // The listener receives the ticked photos and their summed size from clean.
        return new DeepCmpDeleteClickListener(this, photos, size);
    }

    /**
     * History shows all groups. Otherwise only groups recorded after KEY_DEEP_CMP are shown.
     */
    final List<List<ImageItem>> getGroups() {

        List items;

        if (historyMode)
            items = PhotoGroupingTask.loadAllItems();
        else
            items = PhotoGroupingTask.loadItemsAfter(StatsPrefs
                    .getLong("KEY_DEEP_CMP"));

        return items;
    }
}
