/*
 * Robolectric tests of GPUUtils.initGpuInfo. It is expected to read the GL vendor, renderer and
 * version through a temporary EGL setup and release it surface, then context, then display. It
 * then passes the map to a callback, keeps it for getGpuInfo and stores it in preferences.
 * Robolectric has no GPU, so one shadow answers glGetString and another records which EGL objects
 * were destroyed. Results are awaited with timeouts because the callback may come from another
 * thread.
 */
package com.fendavel.tools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GPUUtilsTest.ShadowGpuDriver.class, GPUUtilsTest.ShadowEglRelease.class})
public class GPUUtilsTest {

    /** The GPU driver's answers; Robolectric has no GPU. */
    @Implements(GLES20.class)
    public static class ShadowGpuDriver {
        /**
         * Volatile because the query may run on a thread other than the test's; when true, every
         * string is empty.
         */
        static volatile boolean blank;

        @Implementation
        protected static String glGetString(int name) {
            // GL_VENDOR and GL_VERSION get their own answers; any other name, including
            // GL_RENDERER, gets Renderer Y.
            return blank ? "" : name == GLES20.GL_VENDOR ? "Vendor X" : name == GLES20.GL_VERSION ? "OpenGL ES 3.2" : "Renderer Y";
        }
    }

    /** EGL as Robolectric fakes it, noting what is released. */
    @Implements(EGL14.class)
    public static class ShadowEglRelease extends ShadowEGL14 {
        /**
         * A thread-safe list, since destroy calls may come from a worker thread. It is static and
         * shared across tests, and the second test clears it in its finally block.
         */
        static final List<String> released = new CopyOnWriteArrayList<>();

        @Implementation
        protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            // add always returns true, so each destroy reports success.
            return released.add("surface");
        }

        @Implementation
        protected static boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
            return released.add("context");
        }

        @Implementation
        protected static boolean eglTerminate(EGLDisplay display) {
            return released.add("display");
        }
    }

    @Test
    public void initGpuInfoHandsTheMapToTheCallbackAndCachesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Capacity 2 holds both expected answers; add would throw if a third arrived.
        BlockingQueue<Map<String, Object>> results = new ArrayBlockingQueue<>(2);
        GPUUtils.getInstance().initGpuInfo(context, results::add);
        // poll gives null after 10 seconds without an answer, and the next line then fails.
        Map<String, Object> map = results.poll(10, TimeUnit.SECONDS);
        assertEquals("Vendor X", map.get("gpuVendor"));
        assertEquals("Renderer Y", map.get("gpuRenderer"));
        assertEquals("OpenGL ES 3.2", map.get("gpuVersion"));
        // The release order is checked exactly: surface, then context, then display.
        assertEquals(Arrays.asList("surface", "context", "display"), ShadowEglRelease.released);
        // assertSame: getGpuInfo must return the very map the callback got.
        assertSame(map, GPUUtils.getInstance().getGpuInfo());
        // Stored in preferences: the next start hands it over at once.
        GPUUtils.getInstance().initGpuInfo(context, results::add);
        // poll does not wait here, so the stored answer must already be queued when initGpuInfo
        // returns. assertEquals compares content, because the map may be rebuilt from preferences.
        assertEquals(map, results.poll());
    }

    @Test
    public void aDriverWithBlankStringsStillAnswersTheCallback() throws Exception {
        // Every driver string is empty, and the callback must still fire.
        ShadowGpuDriver.blank = true;
        try {
            CountDownLatch answered = new CountDownLatch(1);
            GPUUtils.getInstance().initGpuInfo(RuntimeEnvironment.getApplication(), map -> answered.countDown());
            assertTrue(answered.await(10, TimeUnit.SECONDS));
        } finally {
            ShadowGpuDriver.blank = false;
            // Both statics are reset in finally, so a failure here cannot leave blank answers or
            // stale release records for other tests.
            ShadowEglRelease.released.clear();
        }
    }
}
