/*
 * Base class for the app's Robolectric tests. Before each test it nulls the app's static
 * singletons and stores by reflection, makes a DCIM folder in a temporary directory, points
 * MediaStoreProvider at it and registers that provider. Subclasses write JPEGs into the folder
 * with jpeg, usually built from the seeded scene, crop, blur and brighten images. They then either
 * call app classes directly, or launch MainActivity with scanFromHome and open its screens with
 * open. open reads home, so it needs scanFromHome first; idleMain and await drive the main looper
 * so posted results arrive before assertions.
 */
package com.tencent.aladdin.phominator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.image.ToastHelper;
import com.tencent.aladdin.phominator.rate.RateCache;
import com.tencent.aladdin.phominator.recycle.RecordManager;
import com.tencent.aladdin.phominator.service.BGService;
import com.tencent.aladdin.phominator.store.StoreRegistry;
import com.tencent.aladdin.phominator.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import host.HomeScreenRun;
import host.MediaStoreProvider;

/**
 * Each test gets a fresh folder of photos served by the media store stand-in, and the app's
 * singletons and stores start empty (Robolectric keeps static fields from test to test).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * TemporaryFolder deletes everything it made after each test, so photos never carry over from
     * one test to the next.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected File photos;

    @Before
    public void serveEmptyMediaStore() throws Exception {
        // Each field is set to null by reflection; a target of null means the field is static.
        clear(StoreRegistry.class, null, "stores");
        clear(MediaLibrary.class, null, "instance");
        clear(RateCache.class, null, "instance");
        clear(ToastHelper.class, null, "instance");
        clear(BGService.class, null, "runningTasks");
        // listeners is an instance field, so it is cleared on the current RecordManager object
        // rather than statically.
        clear(RecordManager.class, RecordManager.getInstance(), "listeners");
        // Nulling the support library's singleton makes the next LocalBroadcastManager.getInstance
        // build a new manager, so receivers registered by earlier tests no longer get broadcasts.
        clear(LocalBroadcastManager.class, null, "mInstance");
        photos = temp.newFolder("DCIM");
        // The provider's static folder is set before the provider is built and registered, so it
        // serves this test's folder.
        MediaStoreProvider.folder = photos;
        // "media" is the MediaStore authority, so the app's media store queries resolve to this
        // provider.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
    }

    /**
     * setAccessible lets private fields be written; a misspelt name throws NoSuchFieldException
     * and fails setup for every test.
     */
    private static void clear(Class<?> owner, Object target, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, null);
    }

    /**
     * Holds the MainActivity of the latest scanFromHome; it is null until that has run, and open
     * depends on it.
     */
    protected ActivityController<MainActivity> home;

    /** Launches the home screen as the launcher does and runs the scans it starts to the end. */
    protected void scanFromHome() throws Exception {
        // setup drives the activity through create, start and resume so its lists exist before
        // runServices.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // The test fails at once unless HomeScreenRun.runServices reports success, so no later
        // assertion reads half-finished scans.
        assertTrue(HomeScreenRun.runServices(RuntimeEnvironment.getApplication()));
    }

    /** Taps a row of one of the home lists and opens the screen it started. */
    protected ActivityController<? extends Activity> open(int list, int row,
            Class<? extends Activity> screen) {
        // The row index is passed as the clicked view's position and also as its id; the row must
        // already be a laid-out child of the list.
        ListView rows = (ListView) home.get().findViewById(list);
        rows.performItemClick(rows.getChildAt(row), row, row);
        // getNextStartedActivity consumes the recorded intent; the same intent then builds the
        // screen, so the screen receives every extra the click put on it.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * A raw List lets callers pass lists whose element type differs; any element that is not an
     * ImageItem throws ClassCastException. TreeSet sorts the titles and drops duplicates, so
     * comparisons ignore order.
     */
    protected static Set<String> titles(List photos) {
        Set<String> titles = new TreeSet<>();
        for (Object photo : photos)
            titles.add(((ImageItem) photo).title);
        return titles;
    }

    /** Clicks the tick area of the grid cell showing the photo titled title. */
    protected static boolean tick(View view, String title) {
        // Depth-first search of the view tree; only a view with id c4 whose tag is an ImageItem
        // with this title is clicked, and the first match ends the search.
        if (view.getId() == R.id.c4 && view.getTag() instanceof ImageItem
                && title.equals(((ImageItem) view.getTag()).title))
            return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (tick(((ViewGroup) view).getChildAt(i), title))
                    return true;
        return false;
    }

    /**
     * The latest dialog must be a support AlertDialog or the cast throws; idling afterwards runs
     * the work the positive button posts.
     */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMain();
    }

    /**
     * Titles of the records RecordManager still reports as pending, which is what the tests mean
     * by the bin.
     */
    protected static Set<String> binned() {
        return titles(RecordManager.getInstance().loadPendingRecords());
    }

    /** A scene of sharp shapes over a smooth background, the same for the same seed. */
    protected static BufferedImage scene(long seed, int width, int height) {
        // The same seed yields the same sequence of Random calls and so the same picture; colours
        // come from nextInt(0xffffff) and are opaque because the image has no alpha.
        Random random = new Random(seed);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new java.awt.GradientPaint(0, 0, new Color(random.nextInt(0xffffff)),
                width, height, new Color(random.nextInt(0xffffff))));
        g.fillRect(0, 0, width, height);
        for (int i = 0; i < 40; i++) {
            g.setColor(new Color(random.nextInt(0xffffff)));
            int x = random.nextInt(width), y = random.nextInt(height);
            // Shape sizes run from 10 up to 9 + width / 3, so a 440 px wide scene gets shapes up
            // to 155 px wide; width and height must each be at least 3, or nextInt throws.
            int w = 10 + random.nextInt(width / 3), h = 10 + random.nextInt(height / 3);
            if (random.nextBoolean())
                g.fillOval(x - w / 2, y - h / 2, w, h);
            else
                g.fillRect(x - w / 2, y - h / 2, w, h);
        }
        g.dispose();
        return image;
    }

    /** The part of image starting at x, y, as a camera moved that far would see it. */
    protected static BufferedImage crop(BufferedImage image, int x, int y, int width, int height) {
        // The subimage shares its pixels with image, and the rectangle must lie inside it. For a
        // 440x330 scene, crop(scene, 20, 15, 400, 300) leaves a 20 by 15 px margin for shifted
        // crops.
        return image.getSubimage(x, y, width, height);
    }

    /** Shrinks image by factor and scales it back up, smoothing away every sharp edge. */
    protected static BufferedImage blur(BufferedImage image, int factor) {
        // With factor 10, a 400x300 image shrinks to 40x30 and is scaled back up, so detail finer
        // than about ten pixels disappears; width / factor must not be 0.
        int width = image.getWidth(), height = image.getHeight();
        BufferedImage small = new BufferedImage(width / factor, height / factor,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = small.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, small.getWidth(), small.getHeight(), null);
        g.dispose();
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        g = result.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(small, 0, 0, width, height, null);
        g.dispose();
        return result;
    }

    /** The same photo with every channel raised a little, as a second shot of it would be. */
    protected static BufferedImage brighten(BufferedImage image) {
        // A scale of 1 and an offset of 8 add 8 to every colour channel, capped at 255; passing a
        // null destination makes filter return a new image.
        return new RescaleOp(1f, 8f, null).filter(image, null);
    }

    /**
     * A day's photos, ten minutes old and a minute apart: a near-identical pair, a pair of the
     * same scene moved a little, a blurred photo, an unrelated one and a screenshot.
     */
    protected void shootAlbum() throws Exception {
        // The album starts ten minutes ago and steps one minute per photo, so the last file is
        // four minutes old. The near pair is one crop, with the second brightened by 8. The moved
        // pair are crops of one scene offset by 24 by 18 px. Screenshot_1 is a full uncropped
        // scene, named with the Screenshot prefix.
        long time = System.currentTimeMillis() - 600000;
        BufferedImage first = scene(1, 440, 330), moved = scene(2, 440, 330);
        jpeg("near_a.jpg", crop(first, 20, 15, 400, 300), time);
        jpeg("near_b.jpg", brighten(crop(first, 20, 15, 400, 300)), time + 60000);
        jpeg("moved_a.jpg", crop(moved, 0, 0, 400, 300), time + 120000);
        jpeg("moved_b.jpg", crop(moved, 24, 18, 400, 300), time + 180000);
        jpeg("blurred.jpg", blur(crop(scene(3, 440, 330), 20, 15, 400, 300), 10), time + 240000);
        jpeg("unrelated.jpg", crop(scene(4, 440, 330), 20, 15, 400, 300), time + 300000);
        jpeg("Screenshot_1.jpg", scene(5, 400, 300), time + 360000);
    }

    /** Writes image as a JPEG in the served folder, last changed at the given time. */
    protected File jpeg(String name, BufferedImage image, long modified) throws Exception {
        File file = new File(photos, name);
        ImageIO.write(image, "jpg", file);
        // The listing's timestamps come from this file time, as MediaLibraryTest checks.
        file.setLastModified(modified);
        return file;
    }

    protected static void idleMain() {
        // Runs the tasks already queued on the main looper, including results that background
        // threads posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until condition holds or ten seconds pass. */
    protected static boolean await(Callable<Boolean> condition) throws Exception {
        // Polls against the wall clock because the scans run on real threads. It checks every 20
        // ms and returns false after ten seconds, so a caller's assertTrue fails instead of
        // hanging; exceptions from condition propagate.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idleMain();
            if (condition.call())
                return true;
            Thread.sleep(20);
        }
        return false;
    }
}
