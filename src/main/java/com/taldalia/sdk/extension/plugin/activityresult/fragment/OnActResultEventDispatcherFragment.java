/*
 * Acts as a headless, retained fragment that launches one Request and forwards the matching
 * activity result to a Callback. ActResultRequest creates it through newInstance, which stores the
 * Request in the arguments and the callback in a field. Once attached, onActivityCreated starts
 * the request with a fixed request code. onActivityResult forwards the result for that code, and
 * each delivered result or error is followed by release, which removes the fragment.
 */
package com.taldalia.sdk.extension.plugin.activityresult.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.taldalia.sdk.extension.plugin.activityresult.ActResultRequest;
import com.taldalia.sdk.extension.plugin.activityresult.Request;

public class OnActResultEventDispatcherFragment extends Fragment {

    public static final String TAG = "on_act_result_event_dispatcher";

    /**
     * Only results carrying this code are forwarded; any other code is ignored and leaves the
     * fragment attached.
     */
    private static final int REQUEST_CODE = 10022;
    /**
     * Lives only in this field, not in the arguments, so it depends on the retained instance; a
     * fragment rebuilt from saved state has it null, which the null checks below tolerate.
     */
    private ActResultRequest.Callback mCallback;
    private static final String INTENT_KEY = "INTENT_TO_START";
    private Request request;
    /** Set once the request is started; a retained instance keeps it across recreation. */
    private boolean started;

    /**
     * 保留实例, activity 重建时不重新创建 fragment
     */
    public OnActResultEventDispatcherFragment() {
        setRetainInstance(true);
    }

    public static OnActResultEventDispatcherFragment newInstance(Request request, ActResultRequest.Callback callback) {
        OnActResultEventDispatcherFragment fragment = new OnActResultEventDispatcherFragment();
        Bundle args = new Bundle();
        // The Request goes into the arguments as a Parcelable, and onCreate reads it back under
        // the same key.
        args.putParcelable(INTENT_KEY, request);
        fragment.setArguments(args);
        fragment.setCallback(callback);

        return fragment;
    }

    public void setCallback(ActResultRequest.Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the fragment was not built through newInstance; request then
        // stays null and onActivityCreated reports an error.
        Bundle arguments = getArguments();
        if (arguments != null) {
            request = arguments.getParcelable(INTENT_KEY);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every path that does not wait for a result calls release, so a failed request leaves no
        // fragment behind. A recreated activity finds the request already waiting for its result.
        if (started) {
            return;
        }
        if (request != null) {
            try {
                // started is set only if execute returns normally; if execute throws, control goes
                // to the catch with started still false.
                request.execute(this, REQUEST_CODE);
                started = true;
            } catch (Exception e) {
                e.printStackTrace();

                if (mCallback != null) {
                  mCallback.onError(e);
                }

                this.release();
            }
        } else {
            if (mCallback != null) {
                mCallback.onError(new NullPointerException("request is empty"));
            }

            this.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback gets the raw resultCode and data, including canceled results, and the
        // fragment then removes itself.
        if (requestCode == REQUEST_CODE) {
            if (mCallback != null) {
                mCallback.onActivityResult(requestCode, resultCode, data);
            }
            this.release();
        }
    }

    /**
     * getFragmentManager returns null once the fragment is detached, and then nothing is removed.
     */
    private void release() {
        if (getFragmentManager() != null) {
            // 状态可能已保存, 使用commitAllowingStateLoss().
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

}
