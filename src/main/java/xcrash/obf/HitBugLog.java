/*
 * Wraps android.util.Log behind a single switch, canLog(), which reads DebugLog.isEnabled() each
 * time it is called. The generic level methods and the failure reporters write nothing while that
 * switch is off. The success reporters for error, crash, ANR and init still write a short fixed
 * debug marker under the tag "HitBug" when logging is off, so a success leaves a trace even in
 * quiet mode. Failure reports go out at error level, tagged with the string from getVersion().
 */
package xcrash.obf;

import android.util.Log;

public class HitBugLog {


     public static void logReportFail(String type, String message){

         if(canLog()){
             // The failure line is tagged with the version string rather than a per-type tag, and
             // type is put in front of the text, e.g. type "crash" gives "crash report fail: ...".
             Log.e(HitBugLog.getVersion(),type+ " report fail: "+message);
         }

     }

     public static void logErrorReport(String message){

         // With logging on, the full message is written at info level; with it off, only the
         // marker "error_ok" is written and the message text is dropped.
         if(canLog()){
             Log.i("HitBug_Error","error report success: "+message);
         }
         else{
             Log.d("HitBug","error_ok");
         }


     }


    public static void logCrashReport(String message){

        if(canLog()){
            Log.i("HitBug_Crash","crash report success: "+message);
        }
        else{
            Log.d("HitBug","crash_ok");
        }


    }

    public static void logAnrReport(String message){

        if(canLog()){
            Log.i("HitBug_ANR","anr report success: "+message);
        }
        else{
            Log.d("HitBug","anr_ok");
        }


    }

    public static void logInitSuccess(String message){
        if(canLog()){
            Log.i("HitBug_Init","init success: "+message);
        }
        else{
            Log.d("HitBug","init_ok");
        }
    }
    public static void logInitFail(String message){
        if(canLog()){
            Log.e(HitBugLog.getVersion(),"init fail: "+message);
        }

    }

    public static String getVersion(){
        return "HitBug_2.3.6";
    }


    public static volatile boolean  enabled = !DebugLog.isEnabled();

    /**
     * Evaluated on every call with no cached result, so a change in DebugLog takes effect on the
     * next log call.
     */
    public static  boolean canLog(){

        return DebugLog.isEnabled();
    }



    /**
     * Both error overloads ignore tag and log under getVersion(); the others log under tag.
     */
    public static void error(String tag, String message) {

        if(canLog()){
            Log.e(getVersion(), message);
        }
    }

    public static void error(String tag, String message, Throwable e) {

        if(canLog()){
            Log.e(getVersion(), message,e);
        }
    }

    public static void debug(String tag, String message) {

        if(canLog()){
            Log.d(tag, message);
        }
    }
    public static void warn(String tag, String message) {

        if(canLog()){
            Log.w(tag, message);
        }
    }

    public static void warn(String tag, String message,Throwable e) {

        if(canLog()){
            Log.w(tag, message,e);
        }
    }
    public static void debug(String tag, String message, Throwable e) {

        if(canLog()){
            Log.d(tag, message, e);
        }
    }

    public static void info(String tag, String message) {

        if(canLog()){
            Log.i(tag, message);
        }
    }

    public static void info(String tag, String message, Throwable e) {

        if(canLog()){
            Log.i(tag, message, e);
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }


}
