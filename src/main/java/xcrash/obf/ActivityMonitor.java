/*
 * Tracks the app's activities from lifecycle callbacks so other code can ask which activity is
 * current, which is on top, and whether anything is visible. register hooks one callback onto the
 * Application. Created activities go into activities, started ones into startedActivities, and
 * currentActivity follows the latest created, started or resumed one. Destroy and stop events
 * remove entries, choose a new current activity and recompute visible. The lists are
 * CopyOnWriteArrayList and the single fields are volatile, so other threads can read them while
 * callbacks change them.
 */
package xcrash.obf;

import android.app.Activity;
import android.app.Application;
import android.app.NativeActivity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityMonitor {
    public static volatile ActivityMonitor instance;
    public final List<Activity> activities = new CopyOnWriteArrayList<>();
    public final List<Activity> startedActivities = new CopyOnWriteArrayList<>();
    public volatile Activity currentActivity;
    /**
     * Starts true before any callback arrives. Only onActivityStopped can clear it, and
     * onActivityResumed sets it again.
     */
    public volatile boolean visible = true;

    public static ActivityMonitor getInstance() {
        if (instance == null) {
            synchronized (ActivityMonitor.class) {
                if (instance == null) {
                    instance = new ActivityMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Repairs a stale currentActivity. If it is finishing, or destroyed on API 17 and later, this
     * falls back to the newest activity still in the list, or to null. The fallback itself is not
     * checked for finishing.
     */
    public Activity refreshCurrentActivity() {
        if (currentActivity != null) {
            boolean shouldUpdate = false;

            if (currentActivity.isFinishing()) {
                shouldUpdate = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                shouldUpdate = currentActivity.isDestroyed();
            }

            if (shouldUpdate) {
                // The last element is the most recently created activity still alive, because
                // onActivityCreated appends and onActivityDestroyed removes.
                currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
            }
        }
        return currentActivity;
    }

    public final Application getApplication(Context context) {
        Application app = null;

        if (context instanceof Application) {
            app = (Application) context;
        } else if (context instanceof Activity) {
            app = ((Activity) context).getApplication();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            app = (Application) context.getApplicationContext();
        } else {
            // On older versions the same method is reached by reflection. A failure logs and
            // leaves app null, which register treats as an invalid context.
            try {
                Method method = context.getClass().getMethod("getApplicationContext");
                app = (Application) method.invoke(context);
            } catch (Exception e) {
                Log.e("ActivityUtil", "低版本获取 Application 异常", e);
            }
        }
        return app;
    }

    public boolean isTopActivity(Class<? extends Activity> activityClass) {
        if (activities.isEmpty() || activityClass == null) {
            return false;
        }

        // "Top" means the newest created activity still in the list, not necessarily the resumed
        // one. The class must match exactly, so a subclass does not count.
        Activity topActivity = activities.get(activities.size() - 1);
        return topActivity.getClass().equals(activityClass);
    }

    /**
     * A NativeActivity draws its whole window into its surface and has no views over it, so its
     * screenshot is the surface alone.
     */
    public boolean isSurfaceOnlyActivity(Class<? extends Activity> activityClass) {
        return activityClass != null && NativeActivity.class.isAssignableFrom(activityClass);
    }

    /**
     * Each call adds another callback, and each callback adds every activity again, so call this
     * once for the application.
     */
    public void register(Context context) {
        try {
            Application application = getApplication(context);
            if (application == null) {
                Log.e("ActivityUtil", "registerAct: 无效的 Context，无法获取 Application");
                return;
            }

            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    currentActivity = activity;
                    activities.add(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    activities.remove(activity);
                    // A new current activity is chosen only when the destroyed one was current;
                    // otherwise currentActivity is left as it was.
                    if (activity == currentActivity) {
                        currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    currentActivity = activity;
                    startedActivities.add(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    startedActivities.remove(activity);
                    // Visibility is recomputed from the remaining started activities rather than
                    // set to false. For example, stopping one of two started activities keeps
                    // visible true.
                    visible = hasVisibleActivity();
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    currentActivity = activity;
                    visible = true;
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }
            });
        } catch (Exception e) {
            Log.e("ActivityUtil", "registerAct 异常", e);
        }
    }

    /**
     * On API 17 and later, a started activity counts only if it is neither destroyed nor
     * finishing. Below that, only isFinishing can be checked.
     */
    public final boolean hasVisibleActivity() {
        for (Activity act : startedActivities) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!act.isDestroyed() && !act.isFinishing()) {
                    return true;
                }
            } else {
                if (!act.isFinishing()) {
                    return true;
                }
            }
        }
        return false;
    }
}
