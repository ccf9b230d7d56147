/*
 * Checks a native crash end to end, from file to report JSON. The test writes an xCrash-style
 * tombstone to a temp folder, sets the account id, records one activity and passes the file's path
 * to saveExpendData. Only then does TombstoneParser read the file into a map for buildCrashJson.
 * The asserts walk the resulting string through its library list, signal, timing, device and page
 * trail.
 */
package xcrash.obf;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xcrash.SYMonitorCrash;
import xcrash.TombstoneParser;

@RunWith(RobolectricTestRunner.class)
public class ReportBuilderTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The list is emptied before each test so that the activity recorded below is the first
        // page_info entry; entries left by another test would shift it.
        ActivityTracker.lastActivities.clear();
    }

    /** A native crash file as xCrash writes it, with the snapshot saved at the crash, read back by xCrash's parser. */
    @Test
    public void buildCrashJsonFromANativeTombstone() throws Exception {
        // The name carries the start instant in microseconds, zero-padded to 20 digits: 1714557600
        // s is 2024-05-01T10:00:00Z, the same as the Start time inside the file.
        File file = new File(Files.createTempDirectory("crash").toFile(), "tombstone_00001714557600000000_1.0__com.taldalia.game.native.xcrash");
        String so = "/data/app/lib/arm64/libgame.so";
        // Start and crash times are 100 s apart, which the use_duration check expects. The one
        // stack word, 0x7000002000, lies in the r-xp mapping of libgame.so.
        String text = "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n"
                + "Crash type: 'native'\nStart time: '2024-05-01T10:00:00.000+0000'\nCrash time: '2024-05-01T10:01:40.000+0000'\n"
                + "App version: '1.0'\nOS version: '15'\nBrand: 'acme'\nModel: 'Phone'\nABI: 'arm64'\n"
                + "pid: 100, tid: 101, name: GLThread  >>> com.taldalia.game <<<\n"
                + "signal 11 (SIGSEGV), code 1 (SEGV_MAPERR), fault addr 0x0\n\n"
                + "backtrace:\n    #00 pc 0000000000001234  " + so + " (crash+4)\n\n"
                + "build id:\n    " + so + " (BuildId: abc123. FileSize: 4096. LastModified: 2024. MD5: 0)\n\n"
                + "stack:\n             0000007ff0000000  0000007000002000  " + so + "\n\n"
                + "memory map:\n    7000000000-7000010000 r-xp 0 " + so + "\n\n";
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        SYMonitorCrash.getInstance().setAccountId("acc-8");
        ActivityTracker.getInstance().recordActivity("start", "demo.GameActivity");
        ReportBuilder.getInstance().saveExpendData(file.getAbsolutePath(), app);

        Map<String, String> map = TombstoneParser.parse(file.getAbsolutePath(), null);
        JSONObject json = new JSONObject(ReportBuilder.getInstance().buildCrashJson(app, map));

        JSONObject library = new JSONArray(json.getString("content")).getJSONObject(0);
        assertEquals("libgame.so", library.getString("library_name"));
        assertEquals("abc123", library.getString("uuid"));
        JSONArray pcs = library.getJSONArray("single_info");
        assertEquals("0000000000001234", pcs.getJSONObject(0).getString("singular_symbol"));
        // The second pc comes from the stack section, not the backtrace: 0x7000002000 minus the
        // mapping start 0x7000000000, at offset 0, gives 0x2000.
        assertEquals("0000000000002000", pcs.getJSONObject(1).getString("singular_symbol"));
        assertEquals("abc123", json.getJSONArray("uuid_info").getJSONObject(0).getString("uuid"));
        assertEquals("2", json.getString("singular_type"));
        // The signal text is expected URL-encoded, so its space becomes + and its parentheses
        // become percent escapes.
        assertEquals(URLEncoder.encode("11 (SIGSEGV)", "UTF-8"), json.getString("singular_name"));
        assertEquals("acc-8", json.getString("account_id"));
        JSONObject detail = json.getJSONObject("detail_info");
        assertEquals("100", detail.getString("use_duration"));
        // Crash time 10:01:40 UTC is 1714557600 + 100 = 1714557700 s, and the brand is expected
        // upper-cased from 'acme'.
        assertEquals("1714557700", detail.getString("client_ts"));
        assertEquals("ACME", detail.getString("device_brand"));
        assertEquals("demo.GameActivity", json.getJSONArray("page_info").getJSONObject(0).getString("name"));
        // The frame is expected as written in the file, but without its leading indent.
        assertEquals("#00 pc 0000000000001234  " + so + " (crash+4)",
                json.getJSONArray("origin_stacks").getJSONObject(0).getJSONArray("stacks").getString(0));
    }
}
