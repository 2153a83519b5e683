// Stands in for the phone's side of the start: the launcher opening MainActivity, Android
// running the services the app starts, and a person reading the home screen once the scans
// have ended. Started by: mvn -B -q test -Dtest=HomeScreenRun -Dphotos=/path/to/folder
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenRun {

    static final long TIME_LIMIT = 10 * 60 * 1000L;

    @Test
    public void run() throws Exception {
        MediaStoreProvider.folder = new File(System.getProperty("photos"));
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");

        // A phone's window classes are preloaded: warm them here, so that MainActivity's first
        // layout follows its onResume as closely as on a phone (the worker thread's first
        // results are posted to rows that exist only once laid out).
        Robolectric.buildActivity(Activity.class).setup().destroy();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        if (!runServices(RuntimeEnvironment.getApplication()))
            System.out.println("(time limit reached, scans still running)");

        for (int list : new int[]{R.id.bk, R.id.bl, R.id.bm}) {
            ListView view = (ListView) activity.findViewById(list);
            for (int i = 0; i < view.getChildCount(); i++) {
                View row = view.getChildAt(i);
                System.out.println(text(row, R.id.bn) + "  count=" + text(row, R.id.bo)
                        + "  progress=" + text(row, R.id.bp));
            }
        }
    }

    /** Runs the services the app starts, as Android would, until the app has settled: no start
     * pending, no main-thread work due, its threads idle. False if the time limit ran out. */
    public static boolean runServices(Application app) throws Exception {
        Map<String, ServiceController<? extends Service>> running = new HashMap<>();
        int startId = 0;
        int quietRounds = 0;
        // Android sets no such limit; this run gives up after TIME_LIMIT of wall-clock time, even
        // if services are still working.
        long end = System.currentTimeMillis() + TIME_LIMIT;
        while (quietRounds < 2 && System.currentTimeMillis() < end) {
            boolean quiet = true;
            Intent intent;
            // Queued starts are all delivered before the main looper moves on. On Android, each
            // start is handled in turn on the main thread, mixed with the other work queued there.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                quiet = false;
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> service = running.get(name);
                if (service == null) {
                    service = Robolectric.buildService(
                            Class.forName(name).asSubclass(Service.class), intent).create();
                    running.put(name, service);
                }
                service.withIntent(intent).startCommand(0, ++startId);
            }
            // a second of the app's time passes: due and delayed main-thread work runs
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (String name : running.keySet().toArray(new String[0])) {
                if (shadowOf(running.get(name).get()).isStoppedBySelf())
                    running.remove(name).destroy();
            }
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t != Thread.currentThread() && !settled(t))
                    quiet = false;
            if (shadowOf(app).peekNextStartedService() != null
                    || !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero())
                quiet = false;
            quietRounds = quiet ? quietRounds + 1 : 0;
        }
        return quietRounds == 2;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A thread is settled once it has ended, or, for a HandlerThread, once its
     * queue has run out; any other thread is settled while it is not running the app's code. */
    static boolean settled(Thread t) throws InterruptedException {
        if (!t.isAlive())
            return true;
        if (t instanceof HandlerThread) {
            Looper looper = ((HandlerThread) t).getLooper();
            CountDownLatch done = new CountDownLatch(1);
            return looper == null || !new Handler(looper).post(done::countDown)
                    || done.await(200, TimeUnit.MILLISECONDS);
        }
        return Arrays.stream(t.getStackTrace())
                .noneMatch(f -> f.getClassName().startsWith("com.tencent.aladdin"));
    }
}
