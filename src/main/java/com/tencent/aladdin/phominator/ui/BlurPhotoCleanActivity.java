/*
 * Lists the photos from the blur scan in a grid and lets the user select them, then hands the
 * selection to CleanConfirmListener after a confirm dialog. Loading runs as BlurLoadTask on the
 * private "blur" handler thread, and loadPhotos picks either the full sorted history or the photos
 * since the time stored under KEY_BLUR. uiHandler serves the main thread. While the activity is
 * resumed, ScanResultReceiver hears ACTION_BLUR_SCAN broadcasts from the background service. On
 * pause, pauseTask is queued on the same work thread, so it runs after any load already queued
 * there.
 */
package com.tencent.aladdin.phominator.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.compare.BlurChecker;
import com.tencent.aladdin.phominator.compare.CannyChecker;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.scan.ScanTask;
import com.tencent.aladdin.phominator.ui.adapter.ImageAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BlurPhotoCleanActivity extends Activity {

    private HandlerThread workThread;
    Handler uiHandler;
    Handler workHandler;

    GridView photoGrid;
    View emptyView;
    TextView statusText;
    private ImageView cleanButton;
    View historyButton;

    private CannyChecker cannyChecker;
    private BlurChecker blurChecker;

    List photoList;
    ImageAdapter photoAdapter;

    /**
     * onResume starts a load only while this is false; showHistory and onDestroy set it to false.
     */
    boolean scanRequested = false;
    boolean showingHistory = false;
    boolean moreInHistory = false;

    int scrollPosition = 0;
    boolean scanScheduled = false;

    /**
     * Created on first use and reused by each later post.
     */
    private BlurLoadTask scanTask;
    Runnable startScanTask = new BlurScanTask(this);
    private Runnable pauseTask = new BlurSaveSelection(this);
    private BroadcastReceiver scanReceiver = new ScanResultReceiver(this);

    private void initViews() {
        setContentView(R.layout.a0);
        statusText = (TextView) findViewById(R.id.bg);
        photoGrid = (GridView) findViewById(R.id.bi);
        emptyView = findViewById(R.id.bh);
        cleanButton = (ImageView) findViewById(R.id.bf);
        historyButton = findViewById(R.id.bj);
    }

    /**
     * The clean button is enabled, with its active icon, only if at least one photo is
     * selected. An empty list disables it.
     */
    void updateCleanButton(List photos) {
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
     * Hides the status text and the empty view, then shows the views passed in. For example,
     * showOnly(emptyView) leaves only the empty view visible, and showOnly() hides both.
     */
    void showOnly(View... views) {

        statusText.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        if (views != null)
            for (View view : views)
                view.setVisibility(View.VISIBLE);
    }

    /**
     * Reads photoGrid, so onCreate calls it after initViews.
     */
    private void initComponents() {

        uiHandler = new Handler();

        workThread = new HandlerThread("blur");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());

        cannyChecker = new CannyChecker(this);
        blurChecker = new BlurChecker(this);

        photoList = new ArrayList();
        photoAdapter = new ImageAdapter(this, photoGrid, new GridSelectListener(this, this));

        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnScrollListener(new GridScrollListener(this));
    }

    final void startScan() {

        // While scanScheduled is set, further calls post nothing; onDestroy resets it.
        if (!scanScheduled) {
            scanScheduled = true;

            if (scanTask == null)
                scanTask = new BlurLoadTask(this, this);
            workHandler.post(scanTask);
        }
    }

    /**
     * History mode returns the whole sorted scan result; otherwise only the photos since the long
     * saved under KEY_BLUR are returned.
     */
    final List loadPhotos() {

        List photos;

        if (showingHistory)
            photos = ScanTask.getSortedPhotos();
        else
            photos = ScanTask.getPhotosSince(StatsPrefs
                    .getLong("KEY_BLUR"));

        return photos;
    }

    public void back(View v) {
        finish();
    }

    /**
     * Switches to history mode, hides its own button and requests a load of the full list.
     */
    public void showHistory(View v) {
        historyButton.setVisibility(View.GONE);

        showingHistory = true;
        scanRequested = false;
        startScan();
    }

    public void clean(View v) {
        List torm = new ArrayList();
        long size = 0;
        for (ImageItem photo : (List<ImageItem>) photoAdapter.photos) {
            if (photo.selected) {
                torm.add(photo);
                // size adds up the bytes of every flagged photo and goes to the confirm listener.
                size += photo.size;
            }
        }

        // With nothing selected, no dialog appears. Otherwise the message formats the count, for
        // example 3 photos. Only the positive button passes the list and the byte total on; the
        // negative one just closes the dialog.
        if (!torm.isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.ao)
                    .setMessage(String.format(getString(R.string.ap), torm.size()))
                    .setPositiveButton(R.string.au, new CleanConfirmListener(this, torm, size))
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

        scanRequested = false;

        // Queued callbacks on both handlers are removed before the thread quits, so no pending
        // load or selection task starts after this point.
        uiHandler.removeCallbacksAndMessages(null);
        workHandler.removeCallbacksAndMessages(null);

        if (workThread != null && workThread.isAlive()) {
            workThread.quit();
            workThread = null;
        }

        // Dropping the task and resetting its flag lets a later startScan build and post a fresh
        // one.
        if (scanTask != null) {
            scanTask = null;
            scanScheduled = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with the registration in onResume, so one receiver is registered at a time.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(scanReceiver);
        workHandler.post(pauseTask);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume reloads the list unless scanRequested is set.
        if (!scanRequested)
            startScan();

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_BLUR_SCAN");
        LocalBroadcastManager.getInstance(this).registerReceiver(
                scanReceiver, filter);
    }

}
