/*
 * Lets the user pick screenshots to move to the recycle bin. onCreate builds the views and then
 * the worker thread and adapter. onResume starts a scan while nothing is loaded, and startScan
 * posts one reusable ScreenshotScanThread to the worker. clean builds a confirm dialog that hands
 * the ticked photos and their summed size to ScreenshotDeleteClickListener.
 */
package com.tencent.aladdin.phominator.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.scan.PhotoFinder;
import com.tencent.aladdin.phominator.ui.adapter.ImageAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows screenshots in a grid and moves the ticked ones to the recycle bin. Loading runs on the
 * "screenshot" thread, and view updates go through mainHandler.
 */
public class ScreenshotCleanActivity extends Activity {

    /**
     * Owns the looper behind workHandler from initComponents until onDestroy quits it.
     */
    private HandlerThread workThread;
    /**
     * Created on the thread running onCreate, so its posts reach the UI thread.
     */
    Handler mainHandler;
    Handler workHandler;

    GridView photoGrid;
    View emptyView;
    TextView emptyText;
    private ImageView cleanButton;
    View historyButton;

    /**
     * Starts as an empty list in initComponents and is package-visible to the helper classes.
     */
    List items;
    ImageAdapter adapter;

    /**
     * While true, onResume does not start a scan and scan results do not refill the adapter.
     */
    boolean loaded = false;
    /**
     * Set only by showHistory. getScreenshots reads it to choose the query.
     */
    boolean historyMode = false;
    /**
     * Package-visible and not written within this class.
     */
    boolean moreInHistory = false;
    /**
     * While true, startScan posts nothing; within this class only onDestroy clears it.
     */
    boolean scanning = false;

    /**
     * First visible grid position, restored after a reload.
     */
    int scrollPosition = 0;

    /**
     * Created on the first startScan and reused for every later scan.
     */
    private ScreenshotScanThread scanTask;

    private void initViews() {
        setContentView(R.layout.screenshot_clean);
        emptyView = findViewById(R.id.screenshot_title);
        emptyText = (TextView) findViewById(R.id.screenshot_status);
        cleanButton = (ImageView) findViewById(R.id.screenshot_clean);
        photoGrid = (GridView) findViewById(R.id.screenshot_grid);
        historyButton = findViewById(R.id.screenshot_history);
    }

    /**
     * The clean button is enabled, with its active icon, only if at least one photo is
     * selected.
     */
    void updateCleanIcon(List photos) {
        // The loop stops at the first ticked photo. An empty list leaves the button disabled with
        // the other icon.
        boolean selected = false;
        Iterator iter = photos.iterator();

        while (iter.hasNext()) {
            if (((ImageItem) iter.next()).selected) {
                selected = true;
                break;
            }
        }

        cleanButton.setEnabled(selected);

        if (selected)
            cleanButton.setImageResource(R.drawable.a0);
        else
            cleanButton.setImageResource(R.drawable.z);
    }

    /**
     * Hides the title and the status text, then shows just the views passed.
     */
    void showOnly(View... views) {

        // With no arguments, views is an empty array, so both views simply stay hidden.
        emptyText.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        if (views != null)
            for (View view : views)
                view.setVisibility(View.VISIBLE);
    }

    private void initComponents() {

        // Bound to the looper of the calling thread, which for onCreate is the main thread.
        mainHandler = new Handler();

        workThread = new HandlerThread("screenshot");
        workThread.start();
        // Must follow start, because getLooper returns null for a thread that has not been
        // started.
        workHandler = new Handler(workThread.getLooper());

        items = new ArrayList();
        // The adapter receives photoGrid, so initViews must have run first.
        adapter = new ImageAdapter(this, photoGrid, new ScreenshotLoadCallback(this, this));

        photoGrid.setAdapter(adapter);
        // The listener holds this activity, so scroll events can update the activity's fields.
        photoGrid.setOnScrollListener(new ScreenshotScrollListener(this));
    }

    final void startScan() {

        // A resume or a history tap during a pending scan queues no second scan.
        if (!scanning) {
            scanning = true;

            if (scanTask == null)
                scanTask = new ScreenshotScanThread(this, this);
            workHandler.post(scanTask);
        }
    }

    /**
     * History lists every screenshot. Otherwise only screenshots since the time stored under
     * KEY_SCREENSHOT.
     */
    final List getScreenshots() {

        List photos;

        if (historyMode)
            photos = PhotoFinder.findRecentPhotos();
        else
            photos = PhotoFinder.findPhotosSince(StatsPrefs
                    .getLong("KEY_SCREENSHOT"));

        return photos;
    }

    public void back(View v) {
        finish();
    }

    public void showHistory(View v) {
        // Once hidden, the button stays hidden for the rest of this activity.
        historyButton.setVisibility(View.GONE);

        historyMode = true;
        // Clearing loaded lets the next scan result refill the adapter, even though a scan
        // finished earlier.
        loaded = false;
        startScan();
    }

    public void clean(View v) {
        List torm = new ArrayList();
        // The sizes add up in a long, so ticked photos of 1200 and 800 give 2000.
        long size = 0;
        for (ImageItem photo : (List<ImageItem>) adapter.photos) {
            if (photo.selected) {
                torm.add(photo);
                size += photo.size;
            }
        }

        if (!torm.isEmpty()) {
            // No dialog opens when nothing is ticked, and the null negative listener only
            // dismisses it.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.ao)
                    .setMessage(String.format(getString(R.string.ap), torm.size()))
                    .setPositiveButton(R.string.au,
                            new ScreenshotDeleteClickListener(this, torm, size))
                    .setNegativeButton(R.string.av, null).create()
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        // Order matters, because initComponents uses the grid that initViews finds.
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
        scanning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume tries a scan until loaded becomes true.
        if (!loaded)
            startScan();
    }

}
