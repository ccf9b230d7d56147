/*
 * Builds a JSON snapshot in a fixed order: configuration from ActivityManager, the Vulkan feature
 * check, the default display's metrics and modes, then the driver strings from a temporary EGL
 * context. That EGL display is always terminated at the end. One outer catch covers collect, so a
 * failure stops filling at the key where it happened and keeps the keys already put.
 */
package xcrash.obf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import org.json.JSONObject;

/**
 * GPU and display facts for crash snapshots: the GL ES version, Vulkan support, the screen, and the
 * GL driver's strings read through a small offscreen EGL context. What can't be read is left out.
 */
public class GpuInfoCollector {

    public static JSONObject collect(Context context) {
        JSONObject info = new JSONObject();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            info.put("gl_es_version", am.getDeviceConfigurationInfo().getGlEsVersion());
            // The SDK check short-circuits, so hasSystemFeature is only asked for the Vulkan
            // hardware feature from API 24 on.
            info.put("vulkan_supported", Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION));
            // hw_accel_info records only the low-RAM flag.
            info.put("hw_accel_info", new JSONObject().put("is_low_ram_device", am.isLowRamDevice()));
            info.put("screen_info", screenInfo(context));
            info.put("opengl_info", openGlInfo());
        } catch (Throwable e) {
            DebugLog.warn("GpuInfoCollector", "collect: " + e);
        }
        return info;
    }

    private static JSONObject screenInfo(Context context) throws Exception {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        JSONObject screen = new JSONObject().put("width", dm.widthPixels).put("height", dm.heightPixels)
                .put("density", dm.density).put("dpi", dm.densityDpi);
        // getDisplay can return null, in which case only the metrics above are kept.
        Display display = ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
        if (display != null) {
            screen.put("refresh_rate", display.getRefreshRate());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // isHdr and isWideColorGamut need API 26, hence the version check.
                screen.put("hdr_supported", display.isHdr()).put("wide_color_gamut", display.isWideColorGamut());
            }
            StringBuilder modes = new StringBuilder();
            for (Display.Mode mode : display.getSupportedModes()) {
                modes.append(modes.length() > 0 ? "," : "").append(mode.getPhysicalWidth()).append('x')
                        .append(mode.getPhysicalHeight()).append('@').append(mode.getRefreshRate());
            }
            screen.put("supported_modes", modes.toString());
        }
        return screen;
    }

    /** The driver's strings from a 1x1 pbuffer context; empty when EGL is not available. */
    private static JSONObject openGlInfo() {
        JSONObject gl = new JSONObject();
        EGLDisplay display = null;
        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            // eglInitialize writes the major and minor version into version[0] and version[1];
            // they are not recorded.
            int[] version = new int[2];
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Any failing step returns the empty object, and finally still terminates the display.
            // The config must support ES 2 rendering and pbuffer surfaces, because a 1x1 pbuffer
            // takes the place of a window.
            if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)
                    || !EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0)
                    || count[0] == 0) {
                return gl;
            }
            EGLContext eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            // glGetString only answers while a context is current, so every query sits inside this
            // branch. If making the context current fails, the object stays empty, but the surface
            // and context are still destroyed below.
            if (EGL14.eglMakeCurrent(display, surface, surface, eglContext)) {
                int[] value = new int[1];
                gl.put("vendor", GLES20.glGetString(GLES20.GL_VENDOR));
                gl.put("renderer", GLES20.glGetString(GLES20.GL_RENDERER));
                gl.put("version", GLES20.glGetString(GLES20.GL_VERSION));
                gl.put("glsl_version", GLES20.glGetString(GLES20.GL_SHADING_LANGUAGE_VERSION));
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, value, 0);
                gl.put("max_texture_size", value[0]);
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, value, 0);
                gl.put("max_texture_units", value[0]);
                String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
                // Extensions arrive as one space-separated string, so "GL_A GL_B" counts as 2.
                gl.put("extensions_count", extensions == null ? 0 : extensions.trim().split(" +").length);
                // Picks up any error raised by the queries above; for example, 1280 is recorded as
                // "0x500" with gl_error_code 1280.
                int error = GLES20.glGetError();
                if (error != GLES20.GL_NO_ERROR) {
                    gl.put("gl_error", "0x" + Integer.toHexString(error)).put("gl_error_code", error);
                }
                // Released before the surface and context are destroyed, so neither is still
                // current on this thread.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            }
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, eglContext);
        } catch (Throwable e) {
            DebugLog.warn("GpuInfoCollector", "EGL: " + e);
        } finally {
            try {
                if (display != null) {
                    // Terminate is always attempted, even after an early return or a failure, and
                    // its own errors are ignored.
                    EGL14.eglTerminate(display);
                }
            } catch (Throwable ignored) {
            }
        }
        return gl;
    }
}
