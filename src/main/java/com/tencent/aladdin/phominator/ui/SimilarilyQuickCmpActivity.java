/*
 * Quick-compare screen built on SimilarGroupsActivity. Its constructor passes the title and
 * ACTION_SIMILARILY_QUICK_CMP, then fills in the runnables and the receiver that the base class
 * posts and registers. The factory methods wrap this activity in the QuickCmp helpers, and
 * getItems chooses the source of groups by historyMode.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.DialogInterface;
import android.widget.AbsListView;

import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.group.PhotoClusterer;
import com.tencent.aladdin.phominator.ui.adapter.FullScreenListener;
import com.tencent.aladdin.phominator.ui.adapter.GroupListener;

import java.util.List;

/**
 * Shows the quick-compare groups and moves the ticked photos to the recycle bin.
 */
public class SimilarilyQuickCmpActivity extends SimilarGroupsActivity {

    public SimilarilyQuickCmpActivity() {
        super(R.string.a4, "ACTION_SIMILARILY_QUICK_CMP");
        // These assignments run after the super constructor returns and before onCreate, which is
        // when the base class first uses them.
        loadRunnable = new QuickCmpLoadRunnable(this);
        scanDone = new QuickCmpRefreshTask(this);
        pauseTask = new QuickCmpSaveSelection(this);
        receiver = new QuickCmpReceiver(this);
    }

    @Override
    GroupListener createGroupListener() {
        // FullScreenListener is handed to the group listener along with this activity.
        return new QuickCmpGroupListener(this, new FullScreenListener(this));
    }

    @Override
    AbsListView.OnScrollListener createScrollListener() {
        return new QuickCmpScrollListener(this);
    }

    @Override
    DialogInterface.OnClickListener createConfirmListener(List photos, long size) {
        // The listener receives the ticked photos and their summed size from clean.
        return new QuickCmpConfirmListener(this, photos, size);
    }

    /**
     * History shows all groups. Otherwise only groups recorded after KEY_QUICK_CMP are shown.
     */
    final List getItems() {

        List items;

        if (historyMode)
            items = PhotoClusterer.getAllGroups();
        else
            items = PhotoClusterer.groupRecordsAfter(StatsPrefs
                    .getLong("KEY_QUICK_CMP"));

        return items;
    }
}
