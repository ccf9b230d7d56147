/*
 * Stand-in for xUtils3 (org.xutils), which is not served: only the members that the SDK calls, doing
 * the real work with HttpURLConnection (form POSTs and image downloads on worker threads, results
 * on the main looper).
 */
package org.xutils.common;

public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    class CancelledException extends RuntimeException {
    }
}
