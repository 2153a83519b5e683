/*
 * Base activity for the two similar-photo screens. Subclass constructors set loadRunnable,
 * scanDone, pauseTask and receiver, and the subclasses also supply the group, scroll and confirm
 * listeners that initComponents and clean use. startScan posts loadRunnable to a HandlerThread
 * named after the broadcast action. onResume registers the receiver for that action, and onPause
 * unregisters it and queues pauseTask.
 */
package com.tencent.aladdin.phominator.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.ui.adapter.GroupAdapter;
import com.tencent.aladdin.phominator.ui.adapter.GroupListener;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Shows groups of similar photos in a list and moves the ticked photos to the recycle bin. Loading
 * runs on the worker thread, and view updates go through mainHandler. The quick- and deep-compare
 * screens differ only in their helpers, their title and the broadcast they follow.
 */
abstract class SimilarGroupsActivity extends Activity {

    /**
     * A string resource id that initViews puts into the title view.
     */
    private final int title;
    /**
     * Serves as the broadcast filter in onResume and as the worker thread's name.
     */
    private final String action;

    /**
     * Owns the looper behind workHandler from initComponents until onDestroy quits it.
     */
    private HandlerThread workThread;
    /**
     * Bound explicitly to the main looper, so posts reach the UI thread whichever thread makes
     * them.
     */
    Handler mainHandler;
    Handler workHandler;

    ListView groupList;
    View emptyView;
    TextView emptyText;
    private ImageView cleanButton;
    View historyButton;

    /**
     * The groups last loaded. Changed only on the worker thread.
     */
    List<List<ImageItem>> groups;
    /**
     * Holds its own group lists, which clean reads on the UI thread.
     */
    GroupAdapter adapter;

    /**
     * Set once the adapter is filled; while set, onResume does not scan.
     */
    boolean loaded = false;
    /**
     * Set by showHistory, and the subclasses read it to choose all groups or only recent ones.
     */
    boolean historyMode = false;
    /**
     * Set when older groups exist besides the new ones.
     */
    boolean moreInHistory = false;
    /**
     * Stops startScan from posting twice.
     */
    boolean scanning = false;

    int scrollPosition = 0;

    /**
     * loadRunnable, pauseTask and receiver are used here without null checks, so each subclass
     * constructor must assign them.
     */
    Runnable loadRunnable;
    Runnable scanDone;
    Runnable pauseTask;
    BroadcastReceiver receiver;

    /**
     * action is the broadcast the scan sends; it also names the worker thread.
     */
    SimilarGroupsActivity(int title, String action) {
        // The subclass constructor assigns its runnables after this returns, which is still before
        // onCreate can run.
        this.title = title;
        this.action = action;
    }

    /**
     * Called once from initComponents to build the adapter's listener.
     */
    abstract GroupListener createGroupListener();

    /**
     * Called once from initComponents to build the list's scroll listener.
     */
    abstract AbsListView.OnScrollListener createScrollListener();

    /**
     * Called from clean with the ticked photos and their summed size; the returned listener runs
     * only on confirm.
     */
    abstract DialogInterface.OnClickListener createConfirmListener(List photos, long size);

    private void initViews() {
        setContentView(R.layout.similar_groups);
        ((TextView) findViewById(R.id.similar_title)).setText(title);
        emptyText = (TextView) findViewById(R.id.similar_status);
        emptyView = findViewById(R.id.similar_result);
        groupList = (ListView) findViewById(R.id.similar_groups);
        cleanButton = (ImageView) findViewById(R.id.similar_clean);
        historyButton = findViewById(R.id.similar_history);
    }

    private void initComponents() {

        mainHandler = new Handler(Looper.getMainLooper());

        // The thread takes the action string as its name, for example ACTION_SIMILARILY_QUICK_CMP
        // on the quick-compare screen.
        workThread = new HandlerThread(action);
        workThread.start();
        workHandler = new Handler(workThread.getLooper());

        groups = new ArrayList<List<ImageItem>>();
        // createGroupListener runs here, after the subclass constructor has finished.
        adapter = new GroupAdapter(this, createGroupListener());

        groupList.setAdapter(adapter);
        groupList.setOnScrollListener(createScrollListener());
    }

    /**
     * The clean button is enabled, with its active icon, only if a photo of some group is
     * selected.
     */
    void updateCleanIcon(List groups) {
        // An empty list, or groups with no ticked photo, leaves the button disabled with the other
        // icon.
        boolean selected = false;
        for (List<ImageItem> group : (List<List<ImageItem>>) groups) {
            for (ImageItem photo : group) {
                if (photo.selected) {
                    selected = true;
                    break;
                }
            }
        }

        cleanButton.setEnabled(selected);

        if (selected)
            cleanButton.setImageResource(R.drawable.a0);
        else
            cleanButton.setImageResource(R.drawable.z);
    }

    /**
     * Hides the status text and the result view, then shows just the views passed.
     */
    void showOnly(View... views) {

        // With no arguments, views is an empty array, so both views simply stay hidden.
        emptyText.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        if (views != null)
            for (View view : views)
                view.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the worker thread. The cleaned photos leave the groups, and a group left with fewer
     * than two photos goes. Each kept group is a new list, so the lists the adapter shows are not
     * changed from this thread.
     */
    void onItemsCleaned(List photos) {
        // For example, a group of three with one cleaned photo keeps two and is replaced, while a
        // pair with one cleaned photo drops to one and is removed.
        ListIterator<List<ImageItem>> iter = groups.listIterator();
        while (iter.hasNext()) {
            List<ImageItem> group = new ArrayList<ImageItem>(iter.next());
            // removeAll matches photos by ImageItem.equals and removes every matching entry.
            group.removeAll(photos);
            if (group.size() < 2)
                iter.remove();
            else
                iter.set(group);
        }
    }

    final void startScan() {

        if (!scanning) {
            // While scanning is true, later calls post nothing, so resumes and history taps cannot
            // queue a second load.
            scanning = true;
            workHandler.post(loadRunnable);
        }
    }

    public void back(View v) {
        finish();
    }

    public void showHistory(View v) {
        historyButton.setVisibility(View.GONE);

        historyMode = true;
        // Clearing loaded lets the next load refill the adapter after a finished scan.
        loaded = false;
        startScan();
    }

    public void clean(View v) {
        List torm = new ArrayList();
        long size = 0;
        // Reads the adapter's groups, which are the ones on screen, rather than the worker's
        // groups field.
        for (List<ImageItem> group : (List<List<ImageItem>>) adapter.groups) {
            for (ImageItem photo : group) {
                if (photo.selected) {
                    torm.add(photo);
                    // The sizes add up in a long, so ticked photos of 1200 and 800 give 2000.
                    size += photo.size;
                }
            }
        }

        // No dialog opens when nothing is ticked, and the null negative listener only dismisses
        // it.
        if (!torm.isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.ao)
                    .setMessage(String.format(getString(R.string.ap), torm.size()))
                    .setPositiveButton(R.string.au, createConfirmListener(torm, size))
                    .setNegativeButton(R.string.av, null).create()
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initComponents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Queued work on both handlers is dropped before the thread stops.
        mainHandler.removeCallbacksAndMessages(null);
        workHandler.removeCallbacksAndMessages(null);
        // quit stops the looper without running any messages that remain.
        workThread.quit();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume, so the receiver is registered anew on every
        // resume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // Saving the selection runs on the worker thread, after any scan already queued.
        workHandler.post(pauseTask);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume tries a load until loaded becomes true.
        if (!loaded)
            startScan();

        // Receives the start, per-group and end broadcasts of the screen's scan.
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        // Registration happens on every resume, after any scan has been queued.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

}
