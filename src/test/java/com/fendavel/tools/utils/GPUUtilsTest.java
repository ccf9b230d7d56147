package com.fendavel.tools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GPUUtilsTest.ShadowGpuDriver.class)
public class GPUUtilsTest {

    /** The GPU driver's answers; Robolectric has no GPU. */
    @Implements(GLES20.class)
    public static class ShadowGpuDriver {
        @Implementation
        protected static String glGetString(int name) {
            return name == GLES20.GL_VENDOR ? "Vendor X" : name == GLES20.GL_VERSION ? "OpenGL ES 3.2" : "Renderer Y";
        }
    }

    @Test
    public void initGpuInfoHandsTheMapToTheCallbackAndCachesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BlockingQueue<Map<String, Object>> results = new ArrayBlockingQueue<>(2);
        GPUUtils.getInstance().initGpuInfo(context, results::add);
        Map<String, Object> map = results.poll(10, TimeUnit.SECONDS);
        assertEquals("Vendor X", map.get("gpuVendor"));
        assertEquals("Renderer Y", map.get("gpuRenderer"));
        assertEquals("OpenGL ES 3.2", map.get("gpuVersion"));
        assertSame(map, GPUUtils.getInstance().getGpuInfo());
        // Stored in preferences: the next start hands it over at once.
        GPUUtils.getInstance().initGpuInfo(context, results::add);
        assertEquals(map, results.poll());
    }
}
