package com.alletro.xcplayer.Activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Every activity of the manifest opens with its layout; a view that its code looks up and the
 * layout lacks would end in a NullPointerException or ClassCastException here.
 */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenOpensTest {

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES);
        assertEquals(10, info.activities.length);
        for (ActivityInfo activity : info.activities) {
            Activity opened = Robolectric.buildActivity(Class.forName(activity.name).asSubclass(Activity.class)).setup().get();
            assertNotNull(activity.name, opened.getWindow().getDecorView().findViewById(android.R.id.content));
        }
    }
}
