/*
 * Copies the map into a TreeMap, so keys are ordered by String.compareTo, with upper case before
 * lower case. Only the values are encoded; the keys go in as given.
 */
package com.taldalia.game.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the query string that a request's sign is computed over: the parameters sorted by key,
 * each value URL-encoded (UTF-8), joined as {@code k=v&k=v}. A null value is encoded as "".
 */
public class URLSortAndEncode {

    public static String encrypt(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                // URLEncoder writes a space as "+", so {b="x y", a="1"} becomes a=1&b=x+y, and an
                // empty map gives "".
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
