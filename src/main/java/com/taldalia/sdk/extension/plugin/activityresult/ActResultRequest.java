/*
 * Starts an Intent for a result from a given Activity and delivers the outcome to a Callback. The
 * Activity is held weakly. The Intent is wrapped in a Request and handed, with the callback, to a
 * headless dispatcher fragment, which is added on the main thread and launches the request once
 * attached.
 */
package com.taldalia.sdk.extension.plugin.activityresult;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.taldalia.sdk.extension.plugin.activityresult.fragment.OnActResultEventDispatcherFragment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class ActResultRequest {

    public static final String TAG = "ACTIVITY_RESULT_FRAGMENT_WEEE";

    /**
     * Receives either the result for the launched Intent or an error when the launch could not go
     * ahead.
     */
    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onError(Throwable error);
    }

    private final Reference<Activity> activityReference;

    /**
     * A null activity still yields a reference whose get() returns null, so startForResult reports
     * an error instead of throwing.
     */
    public ActResultRequest(Activity activity) {
        if (activity != null) {
            activityReference = new WeakReference<>(activity);
        } else {
            activityReference = new WeakReference<>(null);
        }
    }

    public void startForResult(Intent intent, final Callback callback) {
        final Activity activity = activityReference.get();
        // callback must not be null; this error reaches it synchronously on the calling thread.
        if (activity == null || activity.isFinishing()) {
            callback.onError(new ActivityNotFoundException("activity is null or finished"));
            return;
        }

        Request request = new Request(intent, null);

        final OnActResultEventDispatcherFragment fragment = OnActResultEventDispatcherFragment
                .newInstance(request, callback);

        // The transaction is posted to the main looper, so a commit failure reaches the callback
        // later, on that thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = activity.getFragmentManager();
                try {
                    fragmentManager.beginTransaction().add(fragment, ActResultRequest.TAG).commit();
                } catch (Throwable e) {
                    callback.onError(e);
                }
            }
        });
    }

}
