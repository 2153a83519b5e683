/*
 * Runs the app's background photo jobs as a started service and reports on them through local
 * broadcasts. handleIntent maps each action to a job. Quick and deep comparisons share one handler
 * thread, the blur scan has its own, and the rate update runs on a plain thread. The jobs'
 * callbacks call markRunning when they begin and markFinished when they end. Together these keep
 * the static runningTasks set, and markFinished schedules StopServiceTask ten seconds later, which
 * a later markRunning cancels. sendProgress and sendResult build the broadcasts those callbacks
 * send.
 */
package com.tencent.aladdin.phominator.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.group.PhotoClusterer;
import com.tencent.aladdin.phominator.group.PhotoGroupingTask;
import com.tencent.aladdin.phominator.serial.ListRecord;
import com.tencent.aladdin.phominator.rate.RateUpdater;
import com.tencent.aladdin.phominator.scan.PhotoFinder;
import com.tencent.aladdin.phominator.scan.ScanTask;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BGService extends Service {

    HandlerThread cmpThread;
    HandlerThread blurThread;
    Handler cmpHandler;
    Handler blurHandler;
    Thread rateThread;

    /**
     * Classes of the jobs that are between their markRunning and markFinished. It is static, so
     * every instance shares it, and it is null rather than empty when nothing runs.
     */
    static Set<Class> runningTasks;

    /**
     * Built in onCreate on the main thread, so stopRunnable runs there.
     */
    private Handler stopHandler;
    private Runnable stopRunnable;

    public BGService() {
        super();
        cmpThread = null;
        blurThread = null;
        rateThread = null;

        stopRunnable = new StopServiceTask(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);

        // START_STICKY makes the system recreate the service after it is killed, and it may then
        // pass a null intent, which handleIntent ignores.
        return Service.START_STICKY;
    }

    @Override
    public void onStart(final Intent intent, int startId) {
        handleIntent(intent);
    }

    void handleIntent(Intent intent) {

        if (intent == null)
            return;

        final String action = intent.getAction();
        if (action == null)
            return;

        if ("ACTION_SIMILARILY_QUICK_CMP".equals(action)
                || "ACTION_SIMILARILY_DEEP_CMP"
                        .equals(action)) {
            // A thread that has quit or died is replaced along with its handler; otherwise the
            // existing one is reused.
            if (cmpThread == null || cmpThread.isAlive() != true) {
                cmpThread = new HandlerThread("BGService_cmp");
                cmpThread.start();
                cmpHandler = new Handler(cmpThread.getLooper());
            }

            Runnable runnable = null;
            if ("ACTION_SIMILARILY_QUICK_CMP"
                    .equals(action)) {
                // A job counts as running only once its callback's onStart calls markRunning, so a
                // job that is posted but not yet started passes this check.
                if (isRunning(PhotoClusterer.class))
                    return;
                runnable = new PhotoClusterer(this, new QuickCmpCallback(this));
            } else if ("ACTION_SIMILARILY_DEEP_CMP"
                    .equals(action)) {
                if (isRunning(PhotoGroupingTask.class))
                    return;
                runnable = new PhotoGroupingTask(this, new DeepCmpCallback(this));
            }
            if (runnable != null) {
                // Drops any job still queued on the shared thread, including one of the other
                // comparison kind, so at most one job waits behind the running one.
                cmpHandler.removeCallbacksAndMessages(null);
                cmpHandler.post(runnable);
            }
        } else if ("ACTION_BLUR_SCAN".equals(action)) {

            if (blurThread == null || blurThread.isAlive() != true) {
                blurThread = new HandlerThread("BGService_category");
                blurThread.start();
                blurHandler = new Handler(blurThread.getLooper());
            }

            ScanTask task = null;
            if ("ACTION_BLUR_SCAN".equals(action)) {
                if (isRunning(ScanTask.class))
                    return;
                task = new ScanTask(this, new BlurScanCallback(this));
            }

            if (task != null) {
                blurHandler.removeCallbacksAndMessages(null);
                blurHandler.post(task);
            }
        } else if ("ACTION_RATE_SCAN".equals(action)) {
            // The rate job is checked only when no rate thread is alive; while one is alive, the
            // intent is ignored.
            if (rateThread == null || rateThread.isAlive() != true) {
                if (isRunning(RateUpdater.class))
                    return;
                rateThread = new Thread(new RateUpdater(this,new RateScanCallback(this)));
                rateThread.start();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        stopHandler = new Handler();

        List allMedia = MediaLibrary.getInstance().listImages();
        List oldMedia = PhotoFinder.findRecentPhotos();

        // For example, 500 images with 120 of them found as recent stores 380.
        StatsPrefs
                .putInt("s", allMedia.size() - oldMedia.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // quit drops the queued jobs and ends each handler thread once its running job is done.
        if (cmpThread != null)
            cmpThread.quit();

        if (blurThread != null)
            blurThread.quit();

        // interrupt asks the running rate job to stop but does not wait for the thread to end.
        if (rateThread != null && rateThread.isAlive() == true)
            rateThread.interrupt();
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this process get it. For example,
     * current 3 and total 40 arrive as two int extras.
     */
    final void sendProgress(String action, int current, int total) {
        Intent intent = new Intent(action);
        intent.putExtra("EXTRA_CURRENT", current);
        intent.putExtra("EXTRA_TOTAL", total);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    final void sendResult(String action, ListRecord record) {

        Intent intent = new Intent(action);
        // A group's broadcast carries its record's serial, as a blur scan's item does.
        if (record != null)
            intent.putExtra("EXTRA_ORIGIN_ID", record.serial);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * True only between markRunning and markFinished for that class. All three lock the class, as
     * runningTasks is shared by every instance.
     */
    public static synchronized boolean isRunning(Class c) {
        return runningTasks != null && !runningTasks.isEmpty() && runningTasks.contains(c);
    }

    final void markRunning(Class c) {
        synchronized (BGService.class) {
            if (runningTasks == null)
                runningTasks = new HashSet<Class>();

            runningTasks.add(c);
        }
        // Cancels a stop that an earlier markFinished scheduled, so a job that starts within the
        // delay keeps the service alive.
        stopHandler.removeCallbacks(stopRunnable);
    }

    final void markFinished(Class c) {

        synchronized (BGService.class) {
            if (runningTasks != null && !runningTasks.isEmpty()) {
                runningTasks.remove(c);
                // An emptied set is dropped to null; isRunning and StopServiceTask treat null and
                // empty alike.
                if (runningTasks.isEmpty())
                    runningTasks = null;
            }
        }

        // stop the service a while after the last task finished, unless another one starts
        stopHandler.postDelayed(stopRunnable, 10000);
    }
}
