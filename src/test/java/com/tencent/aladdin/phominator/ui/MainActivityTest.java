/*
 * Drives MainActivity under Robolectric through its three lists of two rows each. The tests check
 * the row labels, and the three scan services and the alarm started on launch. They check how
 * progress broadcasts carrying EXTRA_CURRENT and EXTRA_TOTAL show as percentages on the rows. They
 * check that empty rows answer with toasts, and that destroyed screens and services leave no
 * worker threads behind. Each step is followed by idleMain before the screen is read.
 */
package com.tencent.aladdin.phominator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.aladdin.phominator.AppTestCase;
import com.tencent.aladdin.phominator.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

public class MainActivityTest extends AppTestCase {

    /**
     * getChildAt sees only rows already laid out, so this throws a NullPointerException if the row
     * is not on screen yet.
     */
    private static String label(MainActivity activity, int list, int row) {
        ListView view = (ListView) activity.findViewById(list);
        return ((TextView) view.getChildAt(row).findViewById(R.id.bn)).getText().toString();
    }

    @Test
    public void launchShowsSixRowsStartsScansAndSchedulesTheBin() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleMain();

        assertEquals(activity.getString(R.string.a4), label(activity, R.id.bk, 0));
        assertEquals(activity.getString(R.string.a5), label(activity, R.id.bk, 1));
        assertEquals(activity.getString(R.string.a7), label(activity, R.id.bl, 0));
        assertEquals(activity.getString(R.string.a8), label(activity, R.id.bl, 1));
        assertEquals(activity.getString(R.string.a_), label(activity, R.id.bm, 0));
        assertEquals(activity.getString(R.string.ah), label(activity, R.id.bm, 1));

        Set<String> actions = new HashSet<>();
        // Each time the condition is checked, every queued service start is drained into the set,
        // so starts that arrive late are still collected and a repeated action counts once.
        assertTrue(await(() -> {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedService()) != null)
                actions.add(started.getAction());
            return actions.size() == 3;
        }));
        assertTrue(actions.contains("ACTION_SIMILARILY_QUICK_CMP"));
        assertTrue(actions.contains("ACTION_RATE_SCAN"));
        assertTrue(actions.contains("ACTION_BLUR_SCAN"));

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Only checks that some alarm is scheduled; its time and Intent are not examined.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /**
     * Like label, but reads the bp text, which the test below expects as a percentage with two
     * decimals, or as empty.
     */
    private static String progress(MainActivity activity, int list, int row) {
        ListView view = (ListView) activity.findViewById(list);
        return ((TextView) view.getChildAt(row).findViewById(R.id.bp)).getText().toString();
    }

    private static void report(MainActivity activity, String action, int current, int total) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(action)
                .putExtra("EXTRA_CURRENT", current).putExtra("EXTRA_TOTAL", total));
        idleMain();
    }

    @Test
    public void scanProgressShowsOnItsRowAndClearsOnceTheScanHasEnded() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleMain();

        report(activity, "ACTION_SIMILARILY_QUICK_CMP_PROCESS", 3, 8);
        // 3 of 8 is 0.375, shown as 37.50%.
        assertEquals("37.50%", progress(activity, R.id.bk, 0));
        report(activity, "ACTION_RATE_SCAN_PROCESS", 100, 100);
        // The second bk row takes two scans. The expected values fit a 5% share for the rate scan
        // and 95% for the deep compare: 100/100 gives 5.00%, then adding 50/100 of 95 gives
        // 52.50%.
        assertEquals("5.00%", progress(activity, R.id.bk, 1));
        report(activity, "ACTION_SIMILARILY_DEEP_CMP_PROCESS", 50, 100);
        assertEquals("52.50%", progress(activity, R.id.bk, 1));
        report(activity, "ACTION_BLUR_SCAN_PROCESS", 1, 4);
        assertEquals("25.00%", progress(activity, R.id.bl, 0));

        report(activity, "ACTION_BLUR_SCAN_PROCESS", 4, 4);
        // After the blur scan reports 4 of 4, three seconds of main-looper time pass. Then both
        // the blur row and the quick-compare row, last at 37.50%, must read empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", progress(activity, R.id.bl, 0));
        assertEquals("", progress(activity, R.id.bk, 0));
    }

    /**
     * Matches live threads named MAIN or blur, or starting with BGService_. Comparing the set
     * taken before a test with the one taken after shows whether any such thread outlived the
     * screens and the service.
     */
    private static Set<Thread> workerThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.isAlive() && (thread.getName().equals("MAIN")
                    || thread.getName().equals("blur") || thread.getName().startsWith("BGService_")))
                threads.add(thread);
        return threads;
    }

    @Test
    public void screensAndTheServiceEndTheirThreadsAndAPausedScreenStopsListening()
            throws Exception {
        Set<Thread> before = workerThreads();
        shootAlbum();
        // the service is destroyed once it stops itself
        scanFromHome();
        ActivityController<? extends Activity> blurry = open(R.id.bl, 0,
                BlurPhotoCleanActivity.class);
        BlurPhotoCleanActivity screen = (BlurPhotoCleanActivity) blurry.get();

        // A paused screen must not react to ACTION_BLUR_SCAN: once the broadcast is delivered, its
        // uiHandler may hold no startScanTask callback.
        blurry.pause();
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("ACTION_BLUR_SCAN"));
        idleMain();
        assertFalse(screen.uiHandler.hasCallbacks(screen.startScanTask));

        blurry.stop().destroy();
        home.pause().stop().destroy();
        // After both screens are destroyed (home is the shared controller from AppTestCase), every
        // matching thread still alive must be one that was already alive before the test began.
        assertTrue(await(() -> before.containsAll(workerThreads())));
    }

    @Test
    public void rowsWithNothingToShowAnswerWithTheirToast() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleMain();
        // Each entry is a list id, a row position and the toast that row must show when it has
        // nothing to show. bm row 1 is left out because it opens AboutActivity instead.
        int[][] rows = {{R.id.bk, 0, R.string.ac}, {R.id.bk, 1, R.string.ac},
                {R.id.bl, 0, R.string.ad}, {R.id.bl, 1, R.string.ae}, {R.id.bm, 0, R.string.af}};
        for (int[] row : rows) {
            ListView list = (ListView) activity.findViewById(row[0]);
            list.performItemClick(list.getChildAt(row[1]), row[1], row[1]);
            idleMain();
            assertEquals(activity.getString(row[2]), ShadowToast.getTextOfLatestToast());
        }
        // None of the five rows may have started a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ListView third = (ListView) activity.findViewById(R.id.bm);
        third.performItemClick(third.getChildAt(1), 1, 1);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
