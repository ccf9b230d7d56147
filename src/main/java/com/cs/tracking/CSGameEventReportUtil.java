/*
 * Hands a game event to the singleton of com.cs.csgamesdk.report.CSGameEventTracking through
 * reflection. The class, getInstance and reportEvent(String, Map) are looked up again on every
 * call, and the event name is passed trimmed while the map is passed as given.
 */
package com.cs.tracking;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

public class CSGameEventReportUtil {
    private static final String TAG = CSGameEventReportUtil.class.getSimpleName();

    public static void reportEvent(String event, Map<String, Object> eventMap) {
        try {
            //game的CSGameEventTracking
            Class<?> trackingClass = Class.forName("com.cs.csgamesdk.report.CSGameEventTracking");
            //game 的 CSGameEventTracking 单例
            Method getInstanceMethod = trackingClass.getMethod("getInstance");
            //game 的 CSGameEventTracking 实例
            Object trackingInstance = getInstanceMethod.invoke(null);
            //game 的 CSGameEventTracking 上报方法
            Method eventReportMethod = trackingClass.getMethod("reportEvent", String.class, Map.class);
            //game 的 CSGameEventTracking 上报
            eventReportMethod.invoke(trackingInstance, event.trim(), eventMap);
        } catch (Exception e) {
            // A missing class or method, a null event failing on trim, or an exception thrown
            // inside the target all end here as a log line, so the caller never sees them.
            Log.e(TAG, "Event: " + event + " 上报异常了：" + e.toString());
        }
    }
}
