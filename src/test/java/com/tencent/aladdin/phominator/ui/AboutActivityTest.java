/*
 * Checks AboutActivity.feedback. It starts an ACTION_VIEW intent whose query is
 * StatsPrefs.buildQueryString. When no activity can be started for that intent, it instead shows
 * the string an as a toast.
 */
package com.tencent.aladdin.phominator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.aladdin.phominator.AppTestCase;
import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.cache.StatsPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AboutActivityTest extends AppTestCase {

    @Test
    public void feedbackOpensThePageWithTheStatsQuery() {
        // Only qs is stored, so every other counter in the expected query is 0.
        StatsPrefs.putInt("qs", 3);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        activity.feedback(null);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String query = view.getData().getQuery();
        assertEquals(StatsPrefs.buildQueryString(), query);
        // The keys appear in a fixed order; u is made only of hex digits and hyphens.
        assertTrue(query.matches("u=[-0-9a-f]+&s=0&qs=3&qd=0&ds=0&dd=0&bsd=0&bc=0&bcd=0"));
    }

    @Test
    public void feedbackWithNothingToOpenItShowsAToast() {
        // With checkActivities on, Robolectric refuses to start an intent that no activity
        // resolves, as a device with no app for the link would.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        activity.feedback(null);
        // Idling the main looper lets the toast be shown before its text is read.
        idleMain();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.an), ShadowToast.getTextOfLatestToast());
    }
}
