package com.tencent.aladdin.phominator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.aladdin.phominator.AppTestCase;
import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.recycle.RecordManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import host.HomeScreenRun;

public class SimilarScreensTest extends AppTestCase {

    private MainActivity home;

    private void scan() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(HomeScreenRun.runServices(RuntimeEnvironment.getApplication()));
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen, int row) {
        ListView rows = (ListView) home.findViewById(R.id.bk);
        rows.performItemClick(rows.getChildAt(row), row, row);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static Set<String> titles(List photos) {
        Set<String> titles = new TreeSet<>();
        for (Object photo : photos)
            titles.add(((ImageItem) photo).title);
        return titles;
    }

    static List<Set<String>> groups(List groups) {
        List<Set<String>> result = new ArrayList<>();
        for (Object group : groups)
            result.add(titles((List) group));
        return result;
    }

    /** Clicks the tick area of the cell showing the photo titled title. */
    static boolean tick(View view, String title) {
        if (view.getId() == R.id.c4 && view.getTag() instanceof ImageItem
                && title.equals(((ImageItem) view.getTag()).title))
            return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (tick(((ViewGroup) view).getChildAt(i), title))
                    return true;
        return false;
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMain();
    }

    static Set<String> ticked(List groups) {
        Set<String> titles = new TreeSet<>();
        for (Object group : groups)
            for (Object photo : (List) group)
                if (((ImageItem) photo).ignored)
                    titles.add(((ImageItem) photo).title);
        return titles;
    }

    @Test
    public void quickScreenMovesTheTickedPhotosToTheBin() throws Exception {
        shootAlbum();
        scan();
        SimilarilyQuickCmpActivity screen = open(SimilarilyQuickCmpActivity.class, 0).get();
        assertTrue(await(() -> screen.adapter.groups.size() == 1));
        List group = (List) screen.adapter.groups.get(0);
        System.out.println("QUICK " + groups(screen.adapter.groups) + " ticked " + ticked(screen.adapter.groups) + " head " + group.get(0));

        assertTrue(tick(screen.groupList, ((ImageItem) group.get(0)).title));
        screen.clean(null);
        confirm();

        assertTrue(await(() -> screen.adapter.groups.isEmpty()));
        assertEquals(Set.of("near_a.jpg", "near_b.jpg"),
                titles(RecordManager.getInstance().loadPendingRecords()));
    }

    @Test
    public void deepScreenMovesTheTickedPhotosToTheBin() throws Exception {
        shootAlbum();
        scan();
        SimilarilyDeepCmpActivity screen = open(SimilarilyDeepCmpActivity.class, 1).get();
        assertTrue(await(() -> screen.adapter.groups.size() == 2));
        assertEquals(Set.of(Set.of("moved_a.jpg", "moved_b.jpg"), Set.of("near_a.jpg", "near_b.jpg")),
                Set.copyOf(groups(screen.adapter.groups)));
        assertEquals(Set.of("moved_b.jpg", "near_b.jpg"), ticked(screen.adapter.groups));

        assertTrue(tick(screen.groupList, "near_b.jpg"));
        screen.clean(null);
        confirm();

        assertTrue(await(() -> screen.adapter.groups.size() == 1));
        assertEquals(List.of(Set.of("near_a.jpg", "near_b.jpg")), groups(screen.adapter.groups));
        assertEquals(Set.of("moved_b.jpg"), titles(RecordManager.getInstance().loadPendingRecords()));
    }

    private void history(Class<? extends Activity> screenClass, int row) throws Exception {
        shootAlbum();
        scan();
        ActivityController<? extends Activity> first = open(screenClass, row);
        idleMain();
        Thread.sleep(3000);
        idleMain();
        first.pause().stop().destroy();
        ActivityController<? extends Activity> second = open(screenClass, row);
        Thread.sleep(3000);
        idleMain();
        Object s = second.get();
        System.out.println("SECOND " + dump(s));
        second.pause().stop().destroy();
        long time = System.currentTimeMillis();
        BufferedImage image = crop(scene(6, 440, 330), 20, 15, 400, 300);
        jpeg("new_a.jpg", image, time);
        jpeg("new_b.jpg", brighten(image), time + 1000);
        scan();
        ActivityController<? extends Activity> third = open(screenClass, row);
        Thread.sleep(3000);
        idleMain();
        System.out.println("THIRD " + dump(third.get()));
    }

    String dump(Object o) throws Exception {
        java.lang.reflect.Field a = o.getClass().getDeclaredField("adapter");
        java.lang.reflect.Field h = o.getClass().getDeclaredField("historyButton");
        com.tencent.aladdin.phominator.ui.adapter.GroupAdapter ad = (com.tencent.aladdin.phominator.ui.adapter.GroupAdapter) a.get(o);
        return groups(ad.groups) + " history " + ((View) h.get(o)).getVisibility();
    }

    @Test
    public void quickHistory() throws Exception {
        history(SimilarilyQuickCmpActivity.class, 0);
    }

    @Test
    public void deepHistory() throws Exception {
        history(SimilarilyDeepCmpActivity.class, 1);
    }
}
