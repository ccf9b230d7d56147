/*
 * Keeps two independent records of activity state. recordActivity stores, for each lifecycle event
 * name, the latest activity name and time in the static lastActivities map, and getPages copies
 * those entries into the shared pages list. init registers callbacks that keep up to 100 live
 * activities in activities, newest first, and derive foreground from a count of started
 * activities. finishAll finishes and clears that list. getTopActivityName asks ActivityManager
 * instead.
 */
package xcrash.obf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public  class ActivityTracker {

    public static volatile ActivityTracker instance;

     /**
      * Static and keyed by the lifecycle event given to recordActivity. HashMap iteration order is
      * unrelated to insertion, so rely on PageInfoBean.order for sequence.
      */
     public static Map<String, PageInfoBean> lastActivities = new HashMap<>();

    /**
     * Every getPages call reuses this list, clearing and refilling it, so a list returned earlier
     * changes on the next call.
     */
    public List<PageInfoBean> pages= new ArrayList<>();

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }


    /**
     * Reads the top activity of the first running task. Any exception, such as a null context or
     * an empty task list, falls into the catch and yields "".
     */
    public  String getTopActivityName(Context context) {
        try{
            // Get activity manager
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // Get the list of running tasks, with only one task (the top one)
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList =  activityManager.getRunningTasks(1);

            // Get the top Activity in the task
            ComponentName componentName = runningTaskInfoList.get(0).topActivity;

            if (!TextUtils.isEmpty(componentName.getClassName())){
                return componentName.getClassName();
            }


        }catch (Exception e){

        }

       return "";
    }



    public List<PageInfoBean> getPages(){

        if (lastActivities != null){

            Iterator<Map.Entry<String, PageInfoBean>> infos = lastActivities.entrySet().iterator();
            if (pages != null ){
                pages.clear();
            }else {
                pages = new ArrayList<>();
            }

            while (infos.hasNext()){
                Map.Entry<String, PageInfoBean> entry = infos.next();
                // Prints each entry to standard output. Entries are added in HashMap iteration
                // order, not by their order field.
                System.out.println("key= " + entry.getKey() + " and value= "+ entry.getValue());
                pages.add(entry.getValue());
            }

        }

        return pages;
    }


    public void  recordActivity(String event,String name){

        // The very first event recorded gets order 1.
        if (lastActivities.size() == 0){
            PageInfoBean bean = new PageInfoBean();
            bean.setOrder(1);
            bean.setStep("last_"+event+"_activity");
            bean.setName(name);
            bean.setTime(System.currentTimeMillis()/1000);
            lastActivities.put(event,bean);

        }else {
            // An existing event keeps its order and only gets a new name and time. For example,
            // recordActivity("resume","A") gives order 1, recordActivity("pause","B") gives order
            // 2, and recordActivity("resume","C") leaves order 1 with name C. Order therefore
            // reflects when each event name was first seen.
            PageInfoBean bean  = lastActivities.get(event);
            if (bean == null){
                bean  = new PageInfoBean();
                // size()+1 gives the next free order number, because this class only ever adds
                // entries and never removes them.
                bean.setOrder(lastActivities.size()+1);
                bean.setStep("last_"+event+"_activity");
                bean.setName(name);
                // Times are whole seconds since the epoch.
                bean.setTime(System.currentTimeMillis()/1000);
            }else {
                bean.setStep("last_"+event+"_activity");
                bean.setName(name);
                bean.setTime(System.currentTimeMillis()/1000);
            }


            lastActivities.put(event,bean);

        }


    }

    /**
     * Stays null until init runs; finishAll checks for null, so calling it earlier does nothing.
     */
    public LinkedList<Activity> activities = null;
    public boolean foreground = false;

    public void finishAll() {
        if (activities != null) {
            for (Activity activity : activities) {
                activity.finish();
            }
            // Clearing after finishing means the later destroy callbacks find nothing left to
            // remove.
            activities.clear();
        }
    }

    /**
     * Each call replaces the list and registers another callback, so call it once with the
     * Application.
     */
    public void init(Application application) {
        activities = new LinkedList<>();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Started activity count and last configuration-change flag, used to detect foreground switches
            public int startedCount = 0;
            public boolean changingConfigurations = false;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.addFirst(activity);
                // Caps the list at 100: adding a 101st activity drops the oldest one from the
                // tail.
                if (activities.size() > 100) {
                    activities.removeLast();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;

                // During a rotation, the old activity stops with isChangingConfigurations true, so
                // the count drops to 0 but foreground stays true. On pressing home, the stop
                // reports false, the count reaches 0 and foreground becomes false. The next start
                // brings the count to 1 and sets foreground true again.
                if (startedCount == 1 && !changingConfigurations) {
                    foreground = true;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Recorded before the decrement so that the next onActivityStarted sees whether
                // the stop came from a configuration change.
                changingConfigurations = activity.isChangingConfigurations();
                startedCount--;

                if (startedCount == 0 && !changingConfigurations) {
                    foreground = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
        });
    }

    /**
     * Reports false until init has registered the callbacks and an activity has started.
     */
    public boolean isForeground() {
        return foreground;
    }
}
