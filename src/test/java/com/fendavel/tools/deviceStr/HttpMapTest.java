/*
 * Robolectric tests of HttpMap's two builders. createHashMap is expected to keep the caller's
 * fields, add fixed common fields and device identifiers, and sign the result. createDeviceIdMap
 * is expected to turn battery, brightness, hardware, package, settings and network state into
 * strings. Each test builds a real activity and initialises TaldaLiaSDK with it first; one test
 * sets up a plain device, the other a device showing every risk signal.
 */
package com.fendavel.tools.deviceStr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import com.taldalia.sdk.TaldaLiaSDK;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class HttpMapTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This runs per test with the fresh activity; sdk_ver is later compared with the channel
        // info this SDK instance exposes.
        TaldaLiaSDK.getInstance().init(activity);
    }

    @Test
    public void createHashMapAddsTheCommonFieldsAndSignsThem() throws Exception {
        // Robolectric's settings provider is writable, so android_id can be pinned to a known
        // value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The space in the value tests URL encoding: it must appear as u+1 in the signed query.
        Map<String, String> given = Collections.singletonMap("uid", "u 1");

        Map<String, String> params = HttpMap.getInstance().createHashMap(given, activity);

        assertEquals("u 1", params.get("uid"));
        assertEquals("sdk", params.get("source_mod"));
        assertEquals("1", params.get("os_type"));
        // project_id and app_id are expected as the fixed values 1001 and 1002.
        assertEquals("1001", params.get("project_id"));
        assertEquals("1002", params.get("app_id"));
        assertEquals("a1b2c3", params.get("android_id"));
        assertEquals(TaldaLiaSDK.getInstance().getChannelInfo().getString("CHANNEL_SDK_VERSION_NAME"), params.get("sdk_ver"));
        // device_type is expected as two space-separated parts with the model second. The split
        // limit of 2 keeps a model that contains spaces whole.
        assertEquals(Build.MODEL, params.get("device_type").split(" ", 2)[1]);
        // The sign is HMAC-SHA256, keyed with HttpMap's sign key, of every other field sorted by
        // key and URL-encoded as k=v&k=v.
        Map<String, String> signed = new TreeMap<>(params);
        // signed is a TreeMap copy sorted by key. Removing sign first keeps it out of its own
        // input.
        String sign = signed.remove("sign");
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> field : signed.entrySet()) {
            // A null value encodes as empty, and URLEncoder turns a space into +, so the value u 1
            // becomes u+1.
            query.append(query.length() > 0 ? "&" : "").append(field.getKey()).append('=')
                    .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
        }
        // The leading & shows uid is not the first field, so sorting has put other keys before it.
        assertTrue(query.toString().contains("&uid=u+1"));
        Mac mac = Mac.getInstance("HmacSHA256");
        // The key is the UTF-8 bytes of this text exactly as written; it is not decoded first.
        mac.init(new SecretKeySpec("l/c3IOlYrx/g1GNUY/g5CuYlxcU19u4RL+cj400/cSG=".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] expected = mac.doFinal(query.toString().getBytes(StandardCharsets.UTF_8));
        // The sign is expected as lowercase hex padded to 64 digits.
        assertEquals(String.format("%064x", new BigInteger(1, expected)), sign);
    }

    @Test
    public void createDeviceIdMapReadsTheDevice() {
        // A sticky battery intent is what a null-receiver registration returns, so the builder
        // sees these extras: level 40 of scale 50, plugged into AC.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        // Brightness 120 on the 0 to 255 scale is expected back unchanged under both brightness
        // keys.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);

        Map<String, String> params = HttpMap.getInstance().createDeviceIdMap(activity, null);

        // 40 / 50 = 0.8, reported as 80%.
        assertEquals("80%", params.get("batteryPercent"));
        // With AC plugged and no status extra, chargeState is expected false, while batteryPlugged
        // carries the AC constant 1.
        assertEquals("false", params.get("chargeState"));
        assertEquals("1", params.get("batteryPlugged"));
        assertEquals("120", params.get("brightness"));
        assertEquals("120", params.get("curBrightness"));
        assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), params.get("cpu_cores"));
        assertEquals(TimeZone.getDefault().getID(), params.get("timezone"));
        assertEquals(Build.MODEL, params.get("os_model"));
        // Resolution is width*height, each positive with no leading zero, for example 1080*1920.
        assertTrue(params.get("resolution").matches("[1-9]\\d*\\*[1-9]\\d*"));
        assertEquals("false", params.get("isRoot"));
        // the shipped dealer is not on the list, so the hook checks run
        assertEquals("false", params.get("isHook"));
        // An empty list prints as []: no flagged package is installed.
        assertEquals("[]", params.get("riskApp"));
        // Zero when the package whose first-install time this field reports is absent.
        assertEquals("0", params.get("wx_install_time"));
        assertEquals("false", params.get("mockLoc"));
        assertEquals("false", params.get("proxyV2"));
        // Called with null as the second argument, the map has no expand key.
        assertFalse(params.containsKey("expand"));
    }

    @Test
    public void createDeviceIdMapReportsWhatARiskyDeviceShows() {
        // ranchu is the hardware name of the Android emulator, so simulator_brand is expected as
        // Android Emulator.
        ShadowBuild.setHardware("ranchu");
        // Build tags containing test-keys, one of the risk signals set up here.
        ShadowBuild.setTags("release-keys,test-keys");
        // Three packages share one first-install time. Two are expected in riskApp, and the third
        // supplies wx_install_time.
        for (String pkg : new String[]{"org.lsposed.manager", "com.topjohnwu.magisk", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // 1700000000000 ms, expected back verbatim as wx_install_time.
            info.firstInstallTime = 1700000000000L;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        // mock_location=1 in secure settings is expected to show as mockLoc true.
        Settings.Secure.putString(activity.getContentResolver(), "mock_location", "1");
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // The active network gets a VPN transport, which is expected to show as proxyV2 true.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        // Plugged into USB this time, which the test expects to read as charging.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));

        Map<String, String> params = HttpMap.getInstance().createDeviceIdMap(activity, null);

        assertEquals("Android Emulator", params.get("simulator_brand"));
        assertEquals("true", params.get("isRoot"));
        assertEquals("true", params.get("isHook"));
        // riskApp lists the two flagged packages in List toString form, in an order that differs
        // from install order; the third package is left out.
        assertEquals("[com.topjohnwu.magisk, org.lsposed.manager]", params.get("riskApp"));
        assertEquals("true", params.get("isMagisk"));
        assertEquals("1700000000000", params.get("wx_install_time"));
        assertEquals("true", params.get("mockLoc"));
        assertEquals("true", params.get("proxyV2"));
        assertEquals("true", params.get("chargeState"));
    }
}
