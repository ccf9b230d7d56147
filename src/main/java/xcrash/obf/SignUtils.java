/*
 * Hands the parameter map straight to URLSortAndEncode.encrypt and returns that string unchanged.
 */
package xcrash.obf;

import com.taldalia.game.util.URLSortAndEncode;

import java.util.Map;

/**
 * The query a report's sign is computed over: the game layer's sorted, URL-encoded k=v&k=v.
 */
public class SignUtils {
    public static String buildQuery(Map<String, String> params) {
        return URLSortAndEncode.encrypt(params);
    }
}
