/*
 * Runs the home screen, which has two CleanItemAdapter lists and a plain string list. Work goes to
 * the "MAIN" handler thread. onCreate queues the tasks that schedule the comparison and blur
 * scans, and each onResume queues five refresh and check tasks, all of which run one at a time in
 * posting order. While the activity is resumed, MainResultReceiver hears the eight service
 * broadcasts, both results and progress. countDistinctIds and collectSelectable are helpers over
 * photo lists.
 */
package com.tencent.aladdin.phominator.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.jni.PCTools;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MainActivity extends Activity {

    static {
        PCTools.class.getClass();
    }

    private HandlerThread workThread;
    Handler uiHandler;
    Handler workHandler;

    LayoutInflater inflater;

    CleanItemAdapter firstAdapter;
    private ListView firstList;

    CleanItemAdapter secondAdapter;
    private ListView secondList;

    private ListView thirdList;

    boolean quickCmpLoaded = false;
    boolean deepCmpLoaded = false;
    boolean blurLoaded = false;
    boolean screenshotsLoaded = false;

    boolean recycleBinLoaded = false;

    /**
     * Each runnable is built once per activity, so each post queues the same instance again.
     */
    BroadcastReceiver resultReceiver = new MainResultReceiver(this);
    Runnable clearProgressTask = new ClearProgressTask(this);
    Runnable refreshQuickCmpTask = new RefreshQuickCmpTask(this);
    Runnable refreshDeepCmpTask = new RefreshDeepCmpTask(this);
    Runnable refreshBlurryTask = new RefreshBlurryTask(this);
    Runnable checkResultsTask = new CheckResultsTask(this);
    Runnable checkRecycleBinTask = new RecycleBinCheckTask(this);
    Runnable initCompareTask = new ScanScheduleTask(this);
    Runnable initBlurTask = new BlurScanScheduleTask(this);

    /**
     * photos is a list of lists, and this counts distinct id values across all of them. For
     * example, [[1,2],[2,3]] gives 3.
     */
    final int countDistinctIds(List photos) {

        Set ids = new HashSet();

        Iterator iter = photos.iterator();

        while (iter.hasNext()) {
            for (ImageItem item : (List<ImageItem>) iter.next()) {
                // Ids go into a Set, so an id shared by several groups counts once; an empty outer
                // list gives 0.
                ids.add(item.id);
            }
        }

        return ids.size();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a2);

        uiHandler = new Handler();

        workThread = new HandlerThread("MAIN");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());

        inflater = LayoutInflater.from(this);

        firstList = (ListView) findViewById(R.id.bk);
        firstAdapter = new CleanItemAdapter(this, firstList, new String[] {
                getString(R.string.a4), getString(R.string.a5) });
        firstList.setAdapter(firstAdapter);
        firstList.setOnItemClickListener(new FirstListClickListener(this));

        secondList = (ListView) findViewById(R.id.bl);
        secondAdapter = new CleanItemAdapter(this, secondList, new String[] {
                getString(R.string.a7), getString(R.string.a8) });
        secondList.setAdapter(secondAdapter);
        secondList.setOnItemClickListener(new SecondListClickListener(this));

        thirdList = (ListView) findViewById(R.id.bm);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.a3, R.id.bn, new String[] {
                getString(R.string.a_), getString(R.string.ah) });
        thirdList.setAdapter(adapter);
        thirdList.setOnItemClickListener(new ThirdListClickListener(this));

        // Both run on the work thread, with compare scheduling first.
        workHandler.post(initCompareTask);
        workHandler.post(initBlurTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // quit drops the tasks still queued and ends the thread once a running one is done.
        if (workThread != null && workThread.isAlive())
            workThread.quit();
    }

    public void showDpi(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Undoes the registration made in onResume.
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(resultReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set up on the main thread before the tasks below are posted, so those tasks run after
        // the library has this context and the mount notice.
        MediaLibrary library = MediaLibrary.getInstance();
        library.setContext(this);
        library.notifyMediaMounted();

        workHandler.post(refreshQuickCmpTask);
        workHandler.post(refreshDeepCmpTask);
        workHandler.post(refreshBlurryTask);
        workHandler.post(checkResultsTask);
        workHandler.post(checkRecycleBinTask);
        // The only task here that runs on the UI thread, so its timing is not ordered against the
        // work-thread tasks.
        uiHandler.post(clearProgressTask);

        // Covers each result action the service sends, together with its _PROCESS progress twin,
        // as sent by BGService and its callbacks.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SIMILARILY_QUICK_CMP");
        filter.addAction("ACTION_SIMILARILY_DEEP_CMP");
        filter.addAction("ACTION_SIMILARILY_QUICK_CMP_PROCESS");
        filter.addAction("ACTION_SIMILARILY_DEEP_CMP_PROCESS");
        filter.addAction("ACTION_BLUR_SCAN");
        filter.addAction("ACTION_BLUR_SCAN_PROCESS");
        filter.addAction("ACTION_RATE_SCAN");
        filter.addAction("ACTION_RATE_SCAN_PROCESS");
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(resultReceiver,
                filter);
    }

    /**
     * Keyed by id, leaving out items that fail exists() or are screenshots. A null list gives an
     * empty array, and a repeated id keeps the last item.
     */
    final SparseArray collectSelectable(List photos) {

        SparseArray selectables = new SparseArray();

        if (photos != null)
            for (ImageItem item : (List<ImageItem>) photos) {
                // For example, ids 5 and 7, where 7 is a screenshot, give an array holding only 5.
                if (item.exists() && !item.isScreenshot())
                    selectables.put(item.id, item);
            }

        return selectables;
    }

}
