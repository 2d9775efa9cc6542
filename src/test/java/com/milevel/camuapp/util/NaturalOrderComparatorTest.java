/*
 * Runs two checks under Robolectric: one sorts a map of chapter titles by value and an array of
 * file names, expecting numbers inside the text to order by value, and the other reads the app's
 * manifest meta-data through the package manager and compares the default notification channel
 * entry with the CHANNEL_ID string resource.
 */
package com.milevel.camuapp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;


import com.milevel.camuapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NaturalOrderComparatorTest {

    /** The teaching plan lists chapters by sortMapByValue: digit runs count by value, not by character. */
    @Test
    public void teachingPlanChaptersSortByNumber() {
        // The keys go in as c, a, b, d; the expected [b, d, a, c] follows from 1.3 < 1.10 (3 <
        // 10), then 2, then 10.
        Map<String, String> chapters = new LinkedHashMap<>();
        chapters.put("c", "Chapter 10");
        chapters.put("a", "Chapter 2");
        chapters.put("b", "Chapter 1.3");
        chapters.put("d", "Chapter 1.10");
        assertEquals("[b, d, a, c]", new ArrayList<>(NaturalOrderComparator.sortMapByValue(chapters).keySet()).toString());
        assertArrayEquals(new String[]{"file1", "file02", "file10"},
                NaturalOrderComparator.sortArray(new String[]{"file10", "file02", "file1"}));
    }

    /** Push notifications are built on the channel that the manifest names as Firebase's default. */
    @Test
    public void notificationChannelMatchesManifest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        // Bundle.getString gives null for a missing key, so the test fails if the manifest lacks
        // this entry; metaData itself is null when the manifest declares no meta-data for the
        // application, which throws instead.
        assertEquals(info.metaData.getString("com.google.firebase.messaging.default_notification_channel_id"),
                app.getString(R.string.CHANNEL_ID));
    }
}
