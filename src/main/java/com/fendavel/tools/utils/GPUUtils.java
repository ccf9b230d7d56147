/*
 * Reads GPU vendor, renderer and version strings through a throwaway offscreen OpenGL ES 2
 * context. The strings are cached both in a static map and in shared preferences under "gpuInfo".
 * initGpuInfo must run first: it records the context, answers at once from preferences when data
 * is there, and otherwise queues the EGL work on a thread pool and reports through the same
 * callback. getGpuInfo only reads those two caches and returns null until either holds data.
 */
package com.fendavel.tools.utils;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.taldalia.game.util.ThreadPoolManager;
import com.taldalia.sdk.log.TaldaLiaLog;
import com.fendavel.tools.utils.asynctask.IDevStrExcute;

import java.util.HashMap;
import java.util.Map;

public class GPUUtils {
    private static GPUUtils gpuUtils;
    /**
     * Shared between getGpuInfo and the pool thread that fills it; it stays null until a cache
     * load or a successful GL read.
     */
    private static Map<String, Object> resMap;
    /**
     * Set only by initGpuInfo; getGpuInfo needs it to reload from preferences after the static map
     * is lost.
     */
    private static Context mContext;
    private GPUUtils() {
    }

    public static GPUUtils getInstance() {
        if (gpuUtils == null) {
            synchronized (GPUUtils.class) {
                if (gpuUtils == null) {
                    gpuUtils = new GPUUtils();
                }
            }
        }
        return gpuUtils;
    }

    /*
    GPU 信息 {key:gpuModel //GPU 型号 gpuVendor //GPU 厂商 gpuRenderer //GPU 渲染器 gpuVersion //GPU 版本
      }
     */
    public Map<String, Object> getGpuInfo() {
        try {
            // An empty map is treated like a missing one, so the preferences are tried next.
            if (resMap != null && resMap.size() != 0) {
                return resMap;
            }
            if (mContext != null) {

                // resMap now holds the loaded map even when it is empty; in that case the method
                // still ends with null.
                resMap = SharedPreferencesUtils.getHashMapData(mContext, "gpuInfo");
                if (resMap.size() > 0) {
                    return resMap;
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * The callback runs on the calling thread when preferences already hold data; otherwise it
     * runs on a pool thread.
     */
    public void initGpuInfo(final Context context, final IDevStrExcute iDevStrExcute) {
        mContext = context;
        Map<String, Object> map = SharedPreferencesUtils.getHashMapData(context, "gpuInfo");
        if (map.size() > 0) {
            resMap = map;
            iDevStrExcute.Successful(resMap);
            return;
        }
        try {
            ThreadPoolManager.getInstence().putExecutableTasks(new Runnable() {
                @Override
                public void run() {
                    // 创建离屏 EGL 环境以读取 GPU 信息
                    try {
                        // eglInitialize writes the major version into slot 0 and the minor version
                        // into slot 1.
                        int[] version = new int[2];
                        EGLDisplay dpy = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
                        EGL14.eglInitialize(dpy, version, 0, version, 1);
                        // Asks for an ES 2 renderable RGBA 8-8-8-8 config; only the first match is
                        // kept, in configs[0].
                        int[] attrib_list = {
                                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_NONE
                        };
                        EGLConfig[] configs = new EGLConfig[1];
                        int[] numConfigs = new int[1];
                        EGL14.eglChooseConfig(dpy, attrib_list, 0, configs, 0,
                                configs.length, numConfigs, 0);
                        int[] attrs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
                        EGLContext eglContext = EGL14.eglCreateContext(
                                dpy, configs[0], EGL14.EGL_NO_CONTEXT, attrs, 0
                        );
                        // A 1x1 pbuffer gives the context a current surface without needing a
                        // window.
                        EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(
                                dpy, configs[0], new int[]{
                                        EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE
                                }, 0
                        );
                        EGL14.eglMakeCurrent(dpy, eglSurface, eglSurface, eglContext);
                        // gpuModel and gpuRenderer both read GL_RENDERER, so they always hold the
                        // same string.
                        String gpuModel = GLES20.glGetString(GLES20.GL_RENDERER);
                        String gpuVendor = GLES20.glGetString(GLES20.GL_VENDOR);
                        String gpuRenderer = GLES20.glGetString(GLES20.GL_RENDERER);
                        String gpuVersion = GLES20.glGetString(GLES20.GL_VERSION);
                        // The strings are read: the context, surface and display are released.
                        EGL14.eglMakeCurrent(dpy, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                        EGL14.eglDestroySurface(dpy, eglSurface);
                        EGL14.eglDestroyContext(dpy, eglContext);
                        EGL14.eglTerminate(dpy);
                        // When all four strings are empty, nothing is stored and the callback
                        // gets resMap as it stands, as after an exception.
                        if (TextUtils.isEmpty(gpuModel)
                                && TextUtils.isEmpty(gpuVendor)
                                && TextUtils.isEmpty(gpuRenderer)
                                && TextUtils.isEmpty(gpuVersion)) {
                            iDevStrExcute.Successful(resMap);
                            return;
                        }

                        // Storing the map in preferences lets later initGpuInfo calls, even in a
                        // new process, return early without touching EGL.
                        Map<String, Object> gpuMaps = new HashMap<>();
                        gpuMaps.put("gpuModel", gpuModel);
                        gpuMaps.put("gpuVendor", gpuVendor);
                        gpuMaps.put("gpuRenderer", gpuRenderer);
                        gpuMaps.put("gpuVersion", gpuVersion);
                        resMap = gpuMaps;
                        SharedPreferencesUtils.putHashMapData(context, "gpuInfo", gpuMaps);


                    } catch (Exception e) {
                        // The error is only logged; the callback below still runs once, with
                        // whatever resMap holds, which may be null.
                        TaldaLiaLog.d("initGpuInfo error is：" + e.getMessage());
                    }
                    iDevStrExcute.Successful(resMap);

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // Reached only if queueing the task itself throws; the callback then gets null.
            iDevStrExcute.Successful(null);
        }
    }

}
