/*
 * Checks outgoing requests before they are sent and signs their parameters. isTimestampValid
 * accepts times within five minutes of the device clock. validateRequestUrl requires HTTPS, a host
 * that passes SecurityConfig.isValidDomain, and a path fragment from a list decoded through
 * StringCipher. generateSignature builds a sorted key=value string that ends in the key from
 * SecurityConfig.getSignKey, then hashes it with SHA-256 into lowercase hex. The methods are
 * static and keep no state.
 */
package app.security;

import android.util.Log;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public final class RequestValidator {

    public static boolean isTimestampValid(long timestamp) {
        long now = System.currentTimeMillis();
        long diff = Math.abs(now - timestamp);
        // 300000 ms is five minutes. Because the difference is absolute, a timestamp six minutes
        // ahead of the clock fails just as one six minutes behind does.
        if (diff > 300000) {
            Log.e("RequestValidator", "请求时间戳过期，差值: " + diff + "");
            return false;
        }
        return true;
    }

    public static boolean validateRequestUrl(String url) {
        if (url == null || url.isEmpty()) return false;

        if (!url.startsWith("https://")) {
            Log.e("RequestValidator", "");
            return false;
        }

        if (!SecurityConfig.isValidDomain(url)) {
            Log.e("RequestValidator", "域名不在白名单中");
            return false;
        }

        String[] pathsEnc = {"","","",""};
        boolean validPath = false;
        // The loop stops at the first decoded fragment found anywhere in the URL, so a single
        // match is enough.
        for (String enc : pathsEnc) {
            if (url.contains(StringCipher.decrypt(enc))) {
                validPath = true;
                break;
            }
        }
        if (!validPath) {
            Log.e("RequestValidator", "");
            return false;
        }

        return true;
    }

    public static String generateSignature(Map<String, String> params, long timestamp) {
        try {
            // TreeMap orders keys by natural String order, so the signed text does not depend on
            // the caller's map order. A null key makes the copy throw, and the catch then turns
            // that into "".
            TreeMap<String, String> sortedParams = new TreeMap<>(params);
            StringBuilder sb = new StringBuilder();

            for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            // The timestamp goes after all parameters and before the key, so both sides must build
            // the string in this same order.
            sb.append("").append(timestamp).append("&");

            String signKey = SecurityConfig.getSignKey();
            sb.append("key=").append(signKey);

            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(sb.toString().getBytes("UTF-8"));
            StringBuilder signature = new StringBuilder();

            // Each byte becomes two hex digits. For example, byte -1 gives 0xff & b = 255, which
            // is "ff", and byte 10 gives "a", padded to "0a". A 32-byte hash therefore always
            // yields 64 characters.
            for (byte b : hash) {
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) {
                    signature.append('0');
                }
                signature.append(hex);
            }

            return signature.toString();
        } catch (Exception e) {
            Log.e("RequestValidator", "生成签名失败", e);
            return "";
        }
    }
}
