/*
 * Stand-in for xUtils3 (org.xutils), which is not served: only the members that the SDK calls, doing
 * the real work with HttpURLConnection (form POSTs and image downloads on worker threads, results
 * on the main looper).
 */
package org.xutils.ex;

import java.io.IOException;

/** A reply whose HTTP status is not 2xx. */
public class HttpException extends IOException {
    /**
     * Unlike xUtils3's HttpException, this stub has no getCode(); only toString shows the code.
     */
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "HttpException{code=" + code + ", msg=" + getMessage() + "}";
    }
}
