/*
 * Lists recycle-bin records in a grid and lets the user restore them or delete them permanently.
 * onCreate builds the views before the components, because initComponents hands photoGrid to the
 * adapter. startScan queues at most one load at a time, guarded by scanning. The watcher
 * registered with RecordManager and the helper tasks call back into the package-visible fields.
 * onDestroy unregisters the watcher, drops queued work and quits the thread.
 */
package com.tencent.aladdin.phominator.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.recycle.RecordManager;
import com.tencent.aladdin.phominator.ui.adapter.ImageAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows the photos in the recycle bin. Ticked photos are restored, or deleted for good after a
 * confirm. Loading and removal run on the "recycle" thread, and view updates go through
 * mainHandler.
 */
public class RecycleBinActivity extends Activity {

    /**
     * Owns the looper behind workHandler and lives from initComponents until onDestroy quits it.
     */
    private HandlerThread workThread;
    /**
     * Created in initComponents on the thread running onCreate, so its posts reach the UI thread.
     */
    Handler mainHandler;
    Handler workHandler;

    private GridView photoGrid;
    View emptyView;
    TextView emptyText;
    private CheckBox selectAllBox;
    private View restoreButton;
    private View deleteButton;
    ProgressDialog progressDialog;

    /**
     * Starts as an empty list in initComponents. It is package-visible, so the helper classes in
     * this package can reach it.
     */
    List items;
    ImageAdapter adapter;

    /**
     * Read by updateSelectAll to set the box and, when apply is set, the ticks.
     */
    boolean allSelected = false;
    /**
     * While true, onResume does not start a load.
     */
    boolean loaded = false;
    /**
     * While true, further startScan calls post nothing; within this class only onDestroy clears
     * it.
     */
    boolean scanning = false;

    /**
     * Created on the first startScan and reused, so every later load posts the same Runnable
     * instance.
     */
    private RecycleBinLoadTask loadTask;
    /**
     * Added to RecordManager in initComponents and removed in onDestroy, so these two calls must
     * stay paired.
     */
    private RecycleBinWatcher watcher = new RecycleBinWatcher(this);

    private void initViews() {
        setContentView(R.layout.recycle_bin);
        emptyText = (TextView) findViewById(R.id.recycle_bin_empty);
        emptyView = findViewById(R.id.recycle_bin_content);
        photoGrid = (GridView) findViewById(R.id.recycle_bin_grid);
        selectAllBox = (CheckBox) findViewById(R.id.recycle_bin_select_all);
        restoreButton = findViewById(R.id.recycle_bin_restore);
        deleteButton = findViewById(R.id.recycle_bin_delete);
    }

    /**
     * Restore and delete are enabled only if at least one photo is selected.
     */
    void updateCleanButton(List photos) {
        // The loop stops at the first ticked photo. An empty list leaves both buttons disabled.
        boolean selected = false;
        Iterator iter = photos.iterator();

        while (iter.hasNext()) {
            if (((ImageItem) iter.next()).selected) {
                selected = true;
                break;
            }
        }

        restoreButton.setEnabled(selected);
        deleteButton.setEnabled(selected);
    }

    /**
     * The box follows allSelected. With apply set, every photo is ticked or unticked to match.
     */
    void updateSelectAll(boolean apply) {
        selectAllBox.setChecked(allSelected);

        if (apply) {
            if (allSelected)
                adapter.selectAll();
            else
                adapter.deselectAll();
        }
    }

    /**
     * With no arguments, views is an empty array rather than null, so both views simply stay
     * hidden.
     */
    void showOnly(View... views) {

        emptyText.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        if (views != null)
            for (View view : views)
                view.setVisibility(View.VISIBLE);
    }

    /**
     * Called from the worker thread; the views are refreshed on the main thread.
     */
    void notifyDataChanged() {
        // Each call posts a fresh RecycleBinRefreshTask, so several changes in quick succession
        // queue several refreshes.
        mainHandler.post(new RecycleBinRefreshTask(this));
    }

    private void initComponents() {

        // Bound to the looper of the calling thread, which for onCreate is the main thread.
        mainHandler = new Handler();

        workThread = new HandlerThread("recycle");
        workThread.start();
        // Must come after start, because getLooper returns null for a thread that has not been
        // started.
        workHandler = new Handler(workThread.getLooper());

        items = new ArrayList();
        // The adapter receives photoGrid, so initViews must have run first.
        adapter = new ImageAdapter(this, photoGrid, new RecycleBinLoadCallback(this, this));
        photoGrid.setAdapter(adapter);

        selectAllBox.setOnClickListener(new SelectAllClickListener(this));

        RecordManager.getInstance().addListener(watcher);
    }

    final void startScan() {

        // A resume during a running load therefore queues no second load.
        if (!scanning) {
            scanning = true;

            if (loadTask == null)
                loadTask = new RecycleBinLoadTask(this, this);
            workHandler.post(loadTask);
        }
    }

    public void back(View v) {
        finish();
    }

    public void restore(View v) {
        // Collecting the ticked photos runs on the worker thread rather than on the UI thread.
        workHandler.post(new SelectedCollector(this));
    }

    public void delete(View v) {
        // The ticked photos are gathered on the UI thread from the adapter's list, and no dialog
        // opens when none is ticked.
        List torm = new ArrayList();
        for (ImageItem photo : (List<ImageItem>) adapter.photos) {
            if (photo.selected)
                torm.add(photo);
        }

        if (!torm.isEmpty()) {
            // The message format receives the count, so 3 ticked photos put 3 into the text.
            // DeleteConfirmListener gets the same list and acts only on confirm, while the null
            // negative listener just dismisses.
            new AlertDialog.Builder(this)
                    .setMessage(String.format(getString(R.string.delete_message), torm.size()))
                    .setPositiveButton(R.string.delete, new DeleteConfirmListener(this, torm))
                    .setNegativeButton(R.string.av, null).create()
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        // Order matters, because initComponents uses views that initViews finds.
        initComponents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops RecordManager from calling back into this finished activity.
        RecordManager.getInstance().removeListener(watcher);

        // Queued work on both handlers is dropped before the thread stops.
        mainHandler.removeCallbacksAndMessages(null);
        workHandler.removeCallbacksAndMessages(null);

        // quit stops the looper without running any messages that remain.
        workThread.quit();
        scanning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume tries a load until loaded becomes true.
        if (!loaded)
            startScan();
    }

}
