/*
 * Checks the bin's scheduled emptying. saveRecords puts one of two listed photos in the bin, which
 * must schedule an alarm one day after the recycle store's last change. Sending that alarm's
 * PendingIntent and idling the looper deletes only the binned file and leaves no pending records.
 */
package com.tencent.aladdin.phominator.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.tencent.aladdin.phominator.AppTestCase;
import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.recycle.RecordManager;
import com.tencent.aladdin.phominator.store.StoreRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.util.List;

public class RecycleReceiverTest extends AppTestCase {

    @Test
    public void theBinEmptiesForGoodADayAfterItsLastChange() throws Exception {
        File kept = jpeg("kept.jpg", scene(1, 400, 300), System.currentTimeMillis());
        File binned = jpeg("binned.jpg", scene(2, 400, 300), System.currentTimeMillis());
        List<ImageItem> photos = MediaLibrary.getInstance().listImages();
        // The listing must be mutable for removeIf; afterwards only binned.jpg is saved to the
        // bin.
        photos.removeIf(photo -> photo.path.equals(kept.getPath()));
        RecordManager.getInstance().saveRecords(photos);

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // 86400000 ms is one day after the recycle store's last modification time.
        assertEquals(StoreRegistry.getRecycleStore().lastModified() + 86400000L,
                alarm.triggerAtTime);

        // Sending the PendingIntent delivers the broadcast, and idling the main looper lets the
        // receiver run.
        alarm.operation.send();
        idleMain();

        assertFalse(binned.exists());
        assertTrue(kept.exists());
        assertTrue(RecordManager.getInstance().loadPendingRecords().isEmpty());
    }
}
