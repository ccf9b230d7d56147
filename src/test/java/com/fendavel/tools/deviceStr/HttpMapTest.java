package com.fendavel.tools.deviceStr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import com.taldalia.game.util.URLSortAndEncode;
import com.taldalia.game.utils.NativeUtils;
import com.taldalia.sdk.TaldaLiaSDK;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpMapTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaldaLiaSDK.getInstance().init(activity);
    }

    @Test
    public void createHashMapAddsTheCommonFieldsAndSignsThem() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Map<String, String> given = Collections.singletonMap("uid", "u 1");

        Map<String, String> params = HttpMap.getInstance().createHashMap(given, activity);

        assertEquals("u 1", params.get("uid"));
        assertEquals("sdk", params.get("source_mod"));
        assertEquals("1", params.get("os_type"));
        assertEquals("1001", params.get("project_id"));
        assertEquals("1002", params.get("app_id"));
        assertEquals("a1b2c3", params.get("android_id"));
        assertEquals(TaldaLiaSDK.getInstance().getChannelInfo().getString("CHANNEL_SDK_VERSION_NAME"), params.get("sdk_ver"));
        assertEquals(Build.MODEL, params.get("device_type").split(" ", 2)[1]);
        Map<String, String> signed = new HashMap<>(params);
        String sign = signed.remove("sign");
        assertEquals(64, sign.length());
        assertEquals(NativeUtils.getSign(activity, URLSortAndEncode.encrypt(signed),
                "l/o5NUsFgc/t2UGCV/f3ZnCoimF06v7BF+qh451/eRE="), sign);
    }

    @Test
    public void createDeviceIdMapReadsTheDevice() {
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);

        Map<String, String> params = HttpMap.getInstance().createDeviceIdMap(activity, null);

        assertEquals("80%", params.get("batteryPercent"));
        assertEquals("true", params.get("chargeState"));
        assertEquals("2", params.get("batteryPlugged"));
        assertEquals("120", params.get("brightness"));
        assertEquals("120", params.get("curBrightness"));
        assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), params.get("cpu_cores"));
        assertEquals(TimeZone.getDefault().getID(), params.get("timezone"));
        assertEquals(Build.MODEL, params.get("os_model"));
        assertTrue(params.get("resolution").matches("[1-9]\\d*\\*[1-9]\\d*"));
        assertEquals("false", params.get("isRoot"));
        // the shipped dealer is not on the list, so the hook checks run
        assertEquals("false", params.get("isHook"));
        assertEquals("[]", params.get("riskApp"));
        assertFalse(params.containsKey("expand"));
    }
}
