package com.sollelix.www.honglonglong;

import android.app.Activity;

import com.amap.api.location.AMapLocationClientOption;
import com.sollelix.www.honglonglong.ui.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;

/** S1: the start, from the launcher through the splash to the main screen with the hall's needs loaded. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsFromSplashToMainWithTheHallLoaded() throws Exception {
        Activity main = AppRun.launch();
        assertTrue(main instanceof ActivityMain);
        // location runs once, in battery-saving mode, as the helper sets it up
        Field option = LocationHelper.class.getDeclaredField("locationOption");
        option.setAccessible(true);
        AMapLocationClientOption used = (AMapLocationClientOption) option.get(LocationHelper.getInstance());
        assertTrue(used.isOnceLocation() && used.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        if (AppRun.server != null) { // no records to compare with when hll.service names another server
            String shown = AppRun.shown(main);
            String firstNeed = AppRun.server.data().getAsJsonArray("needs").get(0).getAsJsonObject()
                    .get("need_name").getAsString();
            assertTrue(shown, shown.contains(firstNeed));
        }
    }
}
