/*
 * Stand-in for xUtils3 (org.xutils), which is not served: only the members that the SDK calls, doing
 * the real work with HttpURLConnection (form POSTs and image downloads on worker threads, results
 * on the main looper).
 */
package org.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request: its address, headers and form fields (a null value is sent as "null"). */
public class RequestParams {
    private String uri;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> bodyParams = new LinkedHashMap<>();

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addParameter(String name, Object value) {
        bodyParams.put(name, String.valueOf(value));
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }
}
