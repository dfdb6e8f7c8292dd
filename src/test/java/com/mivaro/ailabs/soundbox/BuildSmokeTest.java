package com.mivaro.ailabs.soundbox;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The resource table that aapt built is the one Robolectric runs on (until the application class is in the build). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {
    @Test
    public void appResourcesLoad() {
        assertEquals("AI Soundbox", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
