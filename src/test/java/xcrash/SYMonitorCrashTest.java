/*
 * Robolectric tests of SYMonitorCrash against a local crash API server (CrashApiStandIn) that is
 * started for each test on the domain from the channel properties. They cover init with its signed
 * params and returned config, Java, native and ANR crash files reported on the next init and then
 * deleted, error and logcat reports with their uploads, custom info, the page trail, screenshots
 * and the crash switch. Each report is found by the path UrlProtector derives for its API and
 * parsed as JSON. The monitor is a singleton, and each init schedules a delayed scan of leftover
 * crash files, so some tests wait out earlier scans before writing files.
 */
package xcrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.fendavel.tools.utils.FIleUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import xcrash.obf.ActivityMonitor;
import xcrash.obf.ActivityTracker;
import xcrash.obf.CrashConfig;
import xcrash.obf.ScreenshotManager;
import xcrash.standin.CrashApiStandIn;
import xcrash.utils.RequestEncryptor;
import xcrash.utils.UrlProtector;

/** Each job from the library's public call to what the crash API stand-in received. */
@RunWith(RobolectricTestRunner.class)
public class SYMonitorCrashTest {
    /**
     * The properties asset that supplies the app id, version, API domain and SDK settings.
     */
    private static final String SETTINGS = "taldalia_channel_config.properties";
    private static final File KEYSTORE = new File(CrashApiStandIn.KEYSTORE);
    /**
     * Upper bound in milliseconds for every wait on a callback, request or file.
     */
    private static final long WAIT = 20000;

    private Application app;
    private CrashApiStandIn server;
    /**
     * The monitor is a singleton, so settings such as the account id, debug mode and simulator
     * flag carry over between tests unless a test resets them.
     */
    private SYMonitorCrash monitor;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String domain = setting("TALDALIA_API_DOMAIN");
        // The keystore is trusted before the server starts, so the monitor's connections to it
        // succeed.
        CrashApiStandIn.trust(KEYSTORE);
        server = CrashApiStandIn.start(domain, KEYSTORE);
        monitor = SYMonitorCrash.getInstance();
        // A new application each test, as a new process would have.
        monitor.isLifecycleRegistered = false;
        // Every test points the monitor at the server's domain; the init test replaces it with an
        // alias.
        monitor.setDomainName(domain);
    }

    @After
    public void tearDown() {
        // Stopping the server after each test frees the domain for the next test's server.
        server.stop();
    }

    /** Initialises as a game does, with the app id and version from the settings; the config the callback got. */
    private String start() throws Exception {
        // Recorded before init, so awaitPendingScans in a later test knows when this start's scan
        // fires.
        lastScanDue = System.currentTimeMillis() + 3000;
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> config = new AtomicReference<>();
        // The callback receives the config as its third argument; the latch releases once it
        // arrives, and a missing callback fails the assert after WAIT.
        monitor.init(app, setting("TALDALIA_CRASH_APP_ID"), setting("TALDALIA_CRASH_APP_VERSION"), (code, msg, info) -> {
            config.set(info);
            done.countDown();
        });
        assertTrue(done.await(WAIT, TimeUnit.MILLISECONDS));
        return config.get();
    }

    /** When the scan of left crash files that the last start scheduled runs (3 s after its init). */
    private static long lastScanDue;

    /** Waits out the scans that earlier tests' starts left pending, so that none takes a file this test writes. */
    private static void awaitPendingScans() throws InterruptedException {
        // Half a second past the due time also covers the scan's own run; with the scan due 3000
        // ms after a start, a test that begins 1000 ms later sleeps 2500 ms.
        long left = lastScanDue + 500 - System.currentTimeMillis();
        if (left > 0) {
            Thread.sleep(left);
        }
    }

    private String setting(String key) {
        return FIleUtils.getConfig(app, SETTINGS, key);
    }

    /** The path UrlProtector builds for an API (CrashConfig.API_*). */
    private String path(int api) throws Exception {
        // Only the path is compared, since the host the monitor uses may differ from the server's
        // domain.
        return new URL(UrlProtector.getSecureApiUrlByHash(app, api)).getPath();
    }

    private JSONObject report(int api) throws Exception {
        String path = path(api);
        // Takes the first request on that path; a null after WAIT fails the test with the path in
        // the message.
        CrashApiStandIn.Request request = server.await(r -> r.path.equals(path), WAIT);
        assertNotNull("no report at " + path, request);
        return new JSONObject(request.body);
    }

    private static boolean gone(File file) throws InterruptedException {
        // Polls every 50 ms until the file is gone or WAIT runs out, since the deletion follows
        // the report at no fixed moment.
        for (long end = System.currentTimeMillis() + WAIT; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (!file.exists()) {
                return true;
            }
        }
        return false;
    }

    /** The version, app id and SDK settings of the app's settings that a crash report carries. */
    private void assertAppSettings(JSONObject crash) throws Exception {
        JSONObject detail = crash.getJSONObject("detail_info");
        assertEquals(setting("TALDALIA_CRASH_APP_VERSION"), detail.getString("app_version"));
        assertEquals(setting("TALDALIA_CRASH_APP_ID"), detail.getString("app_id"));
        assertEquals(setting("CHANNEL_SDK_VERSION_NAME"), detail.getString("sdk_ver"));
        assertEquals(setting("TALDALIA_CHANNEL_DEALER_ID"), detail.getString("channel_source"));
        // rhsdk_ver is only checked for being non-empty, not against a setting.
        assertFalse(detail.getString("rhsdk_ver").isEmpty());
    }

    /** The crash file went up to the storage, where the report's file_name names it. */
    private void assertUploaded(JSONObject crash, File file) throws Exception {
        // The report's file_name ends with the crash file's name, and the server holds an object
        // stored under that path.
        assertTrue(crash.getString("file_name").endsWith("/" + file.getName()));
        assertNotNull(server.object("/" + crash.getString("file_name")));
    }

    private static File write(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void initSendsTheSignedParamsAndHandsBackTheConfig() throws Exception {
        String alias = setting("TALDALIA_API_DOMAIN").replace("127.0.0.1", "localhost");
        monitor.setDomainName(alias);
        JSONObject config = new JSONObject(start());

        // Init is the only form-encoded request, so its content type picks it out.
        CrashApiStandIn.Request init = server.await(r -> r.contentType.startsWith("application/x-www-form-urlencoded"), WAIT);
        assertEquals(path(CrashConfig.API_INIT), init.path);
        assertTrue(init.body.contains("extra_app_id=" + setting("TALDALIA_CRASH_APP_ID")));
        assertTrue(init.body.contains("app_version=" + setting("TALDALIA_CRASH_APP_VERSION")));
        // The sign is checked only for being 64 lowercase hex digits.
        assertTrue(init.body.matches(".*sign=[0-9a-f]{64}.*"));
        // The server's default reply enables crash reporting and screenshot mode 1, and the
        // CrashConfig and ScreenshotManager singletons reflect both.
        assertEquals(1, config.getInt("crash_enabled"));
        assertTrue(CrashConfig.getInstance().isCrashEnabled());
        assertEquals(1, ScreenshotManager.getInstance().mode);
        // The stand-in names the host it was reached at as the storage host.
        assertEquals(alias, config.getJSONObject("cos").getString("host"));
    }

    @Test
    public void javaCrashIsCapturedThenReportedOnTheNextStartAndDeleted() throws Exception {
        // Scans left by earlier starts could report and delete the tombstone this test creates, so
        // they are waited out first.
        awaitPendingScans();
        start();
        monitor.setAccountId("player-1");
        CountDownLatch handled = new CountDownLatch(1);
        // The callback counts down once the default handler has dealt with the crash.
        monitor.setDefaultCrashHandleCallback(handled::countDown);

        // An exception left uncaught on its own thread reaches the monitor's default handler.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "game-logic");
        thread.start();
        thread.join(WAIT);

        assertTrue(handled.await(WAIT, TimeUnit.MILLISECONDS));
        File[] files = TombstoneManager.getJavaTombstones();
        // The last file listed is taken as this crash's tombstone.
        File file = files[files.length - 1];
        // "expend_data:" in the file shows the monitor added its extra data when it wrote the
        // crash.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("expend_data:"));

        // The report is sent on the following init, as it would be after a restart.
        start();
        JSONObject crash = report(CrashConfig.API_CRASH);
        // A Java crash reports singular_type 1 and the exception's class as its name.
        assertEquals("1", crash.getString("singular_type"));
        assertEquals("java.lang.IllegalStateException", crash.getString("singular_name"));
        assertEquals("player-1", crash.getString("account_id"));
        assertTrue(crash.getJSONArray("origin_stacks").getJSONObject(0).getJSONArray("stacks").getString(0).contains("boom"));
        assertAppSettings(crash);
        assertUploaded(crash, file);
        assertTrue(gone(file));
    }

    @Test
    public void anrFileIsReportedOnTheNextStartAndDeleted() throws Exception {
        awaitPendingScans();
        start();
        String trace = "\"main\" prio=5 tid=1 Sleeping\n  at java.lang.Thread.sleep(Native Method)\n  at demo.Game.onClick(Game.java:42)";
        // A hand-written ANR tombstone: the name ends in .anr.xcrash, and the header, separator
        // and trace sections carry the stack that must appear in the report.
        File file = write(new File(XCrash.getLogDir()), "tombstone_00001714557600000000_1.0__com.taldalia.game.anr.xcrash",
                "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\nCrash type: 'anr'\n"
                        + "pid: 100  >>> com.taldalia.game <<<\n\n"
                        + "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n" + trace + "\n"
                        + "+++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++\n\n");

        start();
        JSONObject anr = report(CrashConfig.API_ANR);
        assertEquals("10", anr.getString("singular_type"));
        assertEquals("ANR_EXCEPTION", anr.getString("singular_name"));
        JSONArray stacks = anr.getJSONArray("origin_stacks").getJSONObject(0).getJSONArray("stacks");
        assertTrue(stacks.toString().contains("demo.Game.onClick(Game.java:42)"));
        assertTrue(gone(file));
    }

    @Test
    public void sendErrorMessageReportsTheError() throws Exception {
        // Debug mode and the simulator flag are cleared after the report, because the shared
        // monitor would otherwise keep them for later tests.
        monitor.enableCrashDebugMode(true);
        start();
        monitor.setSimulator(true);
        monitor.sendErrorMessage(app, "支付失败", "PayError", "order 7 refused\nat demo.Pay.send");

        JSONObject error = report(CrashConfig.API_ERROR);
        monitor.setSimulator(false);
        monitor.enableCrashDebugMode(false);
        assertEquals(1, error.getJSONObject("detail_info").getInt("is_emulator"));
        // singular_name is sent URL-encoded, so the UTF-8 title is compared in its encoded form.
        assertEquals(URLEncoder.encode("支付失败", "UTF-8"), error.getString("singular_name"));
        assertEquals("PayError", error.getString("singular_explain"));
        assertEquals(setting("TALDALIA_CRASH_APP_ID"), error.getString("extra_app_id"));
        assertEquals(setting("TALDALIA_CRASH_APP_VERSION"), error.getJSONObject("detail_info").getString("app_version"));
        assertEquals(setting("TALDALIA_CRASH_APP_ID"), error.getJSONObject("detail_info").getString("app_id"));
        // The two lines of the stack text become two stack entries.
        assertEquals(2, error.getJSONArray("origin_stacks").getJSONObject(0).getJSONArray("stacks").length());
        // Debug mode turns the monitor's own logs on.
        assertFalse(ShadowLog.getLogsForTag("HitBug_Init").isEmpty());
    }

    @Test
    public void sendLogcatMessageUploadsTheLogAndNamesItOnThatReportOnly() throws Exception {
        start();
        monitor.sendLogcatMessage(app, "卡顿", "Lag", "slow frame");

        // The logcat report names an uploaded Logcat.log, and a PUT to that same path must reach
        // the server.
        String fileName = report(CrashConfig.API_ERROR).getString("file_name");
        assertTrue(fileName.endsWith("/Logcat.log"));
        assertNotNull(server.await(r -> "PUT".equals(r.method) && r.path.equals("/" + fileName), WAIT));
        assertNotNull(server.object("/" + fileName));

        // A later plain error report must not carry the logcat report's file_name.
        monitor.sendErrorMessage(app, "second", "Second", "x");
        String errorPath = path(CrashConfig.API_ERROR);
        CrashApiStandIn.Request second = server.await(r -> r.path.equals(errorPath) && r.body.contains("second"), WAIT);
        assertFalse(new JSONObject(second.body).has("file_name"));
    }

    @Test
    public void customInfoExpandAndAccountShowInAReport() throws Exception {
        start();
        monitor.setAccountId("player-9");
        // roleID is reported with its display name, and the custom text ends up in the custom_info
        // entry.
        monitor.setExpandJson("{\"roleID\":\"r1\"}", 1);
        monitor.addCustomExtraInfo("boss fight");
        monitor.sendErrorMessage(app, "custom", "Custom", "x");

        JSONObject error = report(CrashConfig.API_ERROR);
        assertEquals("player-9", error.getString("account_id"));
        String expand = error.getJSONArray("expand").toString();
        assertTrue(expand.contains("\"key\":\"roleID\",\"value\":\"r1\",\"name\":\"角色ID\""));
        // The pattern allows text before "boss fight", since only the end of custom_info is fixed.
        assertTrue(expand.matches(".*\"key\":\"custom_info\",\"value\":\"[^\"]*boss fight\".*"));
    }

    @Test
    public void latestCrashFileIsCopiedAndDumpedToLogcat() throws Exception {
        start();
        // Capture is on (xCrash has its directory); with the crash switch now off no pending
        // leftover scan reports and deletes the file under the test.
        server.crashEnabled = false;
        start();
        File file = write(new File(XCrash.getLogDir()), "tombstone_99999999999999999999_1.0__demo.java.xcrash", "first line\nsecond line\n");

        String copy = monitor.copyLatestCrashFileToExternal(app);
        monitor.dumpLatestCrashFileToLogcat(app);

        assertEquals("first line\nsecond line\n", new String(Files.readAllBytes(new File(copy).toPath()), StandardCharsets.UTF_8));
        boolean dumped = false;
        // The log is polled because the dumped lines may arrive after the call returns.
        for (long end = System.currentTimeMillis() + WAIT; !dumped && System.currentTimeMillis() < end; Thread.sleep(50)) {
            dumped = ShadowLog.getLogsForTag("SYMonitorCrash").stream().anyMatch(l -> l.msg.equals("[0002] second line"));
        }
        assertTrue(dumped);
        // The test deletes the file itself, because with the switch off the monitor leaves it in
        // place.
        file.delete();
    }

    @Test
    public void pageTrailShowsInAReport() throws Exception {
        // Cleared so activities from earlier tests do not show up in the trail.
        ActivityTracker.lastActivities.clear();
        start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // refreshCurrentActivity must return the activity that was just resumed.
        assertSame(activity, ActivityMonitor.getInstance().refreshCurrentActivity());
        monitor.sendErrorMessage(app, "pages", "Pages", "x");

        JSONArray pages = report(CrashConfig.API_ERROR).getJSONArray("page_info");
        // The trail has three entries, one of them the last resumed activity by class name.
        assertEquals(3, pages.length());
        assertTrue(pages.toString().contains("\"step\":\"last_resume_activity\""));
        assertTrue(pages.toString().contains("\"name\":\"android.app.Activity\""));
    }

    @Test
    public void anAppSentToTheBackgroundIsNotVisibleUntilItComesBack() {
        // A separately registered ActivityMonitor, so its visible flag follows only this test's
        // activity.
        ActivityMonitor activities = new ActivityMonitor();
        activities.register(app);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        game.pause().stop();
        assertFalse(activities.visible);
        game.start().resume();
        assertTrue(activities.visible);
    }

    @Test
    public void withoutAKeyFromTheGameNoBuiltInKeyIsUsed() {
        String key = RequestEncryptor.encryptionKey;
        RequestEncryptor.encryptionKey = null;
        try {
            // With the stored key cleared and none passed, getEncryptionKey returns null; the
            // finally restores the old key for other tests.
            assertNull(RequestEncryptor.getEncryptionKey(null));
        } finally {
            RequestEncryptor.encryptionKey = key;
        }
    }

    /**
     * Robolectric's no-op natives stand in for xCrash's native library (NativeHandler's init then runs
     * as on a device); the test makes the library's crash call with the crash file it writes.
     */
    @Test
    @Config(instrumentedPackages = "xcrash.NativeHandler")
    public void nativeCrashFromTheNativeHandlerIsReportedOnTheNextStartAndDeleted() throws Exception {
        start();
        CountDownLatch handled = new CountDownLatch(1);
        monitor.setDefaultCrashHandleCallback(handled::countDown);
        String so = "/data/app/lib/arm64/libgame.so";
        // Named with XCrash's app version and ending in .native.xcrash; the body holds the header,
        // signal, backtrace and build id sections of a native tombstone.
        File file = write(new File(XCrash.getLogDir()), "tombstone_00001714557600000000_" + XCrash.getAppVersion() + "__com.taldalia.game.native.xcrash",
                "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\nCrash type: 'native'\n"
                        + "Start time: '2024-05-01T10:00:00.000+0000'\nCrash time: '2024-05-01T10:01:40.000+0000'\n"
                        + "App version: '" + XCrash.getAppVersion() + "'\n"
                        + "pid: 100, tid: 101, name: GLThread  >>> com.taldalia.game <<<\n"
                        + "signal 11 (SIGSEGV), code 1 (SEGV_MAPERR), fault addr 0x0\n\n"
                        + "backtrace:\n    #00 pc 0000000000001234  " + so + " (crash+4)\n\n"
                        + "build id:\n    " + so + " (BuildId: abc123. FileSize: 4096. LastModified: 2024. MD5: 0)\n\n");
        // crashCallback is private, so reflection calls it with the file's path and the crashing
        // thread's name.
        Method crashCallback = NativeHandler.class.getDeclaredMethod("crashCallback", String.class, String.class, boolean.class, boolean.class, String.class);
        crashCallback.setAccessible(true);
        crashCallback.invoke(null, file.getAbsolutePath(), null, false, false, "GLThread");
        // The handler callback has already run by the time the call returns.
        assertEquals(0, handled.getCount());

        start();
        JSONObject crash = report(CrashConfig.API_CRASH);
        // A native crash reports singular_type 2.
        assertEquals("2", crash.getString("singular_type"));
        assertAppSettings(crash);
        assertUploaded(crash, file);
        assertTrue(gone(file));
    }

    @Test
    public void aScreenshotIsTakenAndUploadedInMode1AndNoneInMode0() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String errorPath = path(CrashConfig.API_ERROR);
        String image = null;
        // Mode 0 runs first, so after the loop image holds mode 1's image_name, and the first PNG
        // upload the server sees must belong to mode 1.
        for (int mode : new int[] {0, 1}) {
            server.screenshotMode = mode;
            start();
            monitor.sendErrorMessage(activity, "shot" + mode, "Shot", "x");
            CrashApiStandIn.Request error = server.await(r -> r.path.equals(errorPath) && r.body.contains("shot" + mode), WAIT);
            image = new JSONObject(error.body).optString("image_name");
            // Idling lets screenshot work queued on the main looper by the report run before the
            // next mode.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first screenshot uploaded is the one mode 1's report names.
        CrashApiStandIn.Request png = server.await(r -> "PUT".equals(r.method) && r.path.endsWith(".png"), WAIT);
        assertEquals("/" + image, png.path);
        assertNotNull(server.object(png.path));
    }

    @Test
    public void withTheCrashSwitchOffALeftCrashFileIsNeitherReportedNorDeleted() throws Exception {
        start();
        server.crashEnabled = false;
        start();
        File file = write(new File(XCrash.getLogDir()), "tombstone_00001714557600000000_1.0.0__com.taldalia.game.java.xcrash", "Crash type: 'java'\n");
        String crashPath = path(CrashConfig.API_CRASH);
        // The start's scan of left crash files runs 3 s after its init.
        assertNull(server.await(r -> r.path.equals(crashPath), 4000));
        // The successful delete proves the monitor left the file alone, and it keeps the file out
        // of later tests.
        assertTrue(file.delete());
    }

    @Test
    public void initWithAnEmptyAppIdSendsNothing() throws Exception {
        CountDownLatch called = new CountDownLatch(1);
        // An empty app id stops init before any request is made and without calling back.
        monitor.init(app, "", setting("TALDALIA_CRASH_APP_VERSION"), (code, msg, info) -> called.countDown());
        assertFalse(called.await(1, TimeUnit.SECONDS));
        // A wait of 0 only checks whether an init request has already been recorded.
        assertNull(server.await(r -> r.contentType.startsWith("application/x-www-form-urlencoded"), 0));
    }
}
