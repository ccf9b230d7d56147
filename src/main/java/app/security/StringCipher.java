/*
 * Converts stored Base64 strings to text and back using a repeating XOR over the bytes. decrypt
 * Base64-decodes the input, then XORs each byte with xorKey[i % 8]. encrypt applies the same XOR
 * to the UTF-8 bytes and then Base64-encodes the result, so decrypt(encrypt(s)) returns s. Errors
 * are logged and yield "".
 */
package app.security;

import android.util.Base64;
import android.util.Log;

public final class StringCipher {
    public static final int[] xorKey = {
    };

    // XOR with the key bytes, cycling over the first eight positions
    public static String decrypt(String encoded) {
        if (encoded == null || encoded.isEmpty()) return "";
        try {
            byte[] decoded = Base64.decode(encoded, Base64.NO_WRAP);
            byte[] result = new byte[decoded.length];
            for (int i = 0; i < decoded.length; i++) {
                // XOR is its own inverse, so both methods must use the same key position i % 8.
                // Changing the modulus in only one of them breaks round trips.
                result[i] = (byte) (decoded[i] ^ xorKey[i % 8]);
            }
            return new String(result, "UTF-8");
        } catch (Exception e) {
            Log.e("StringObfuscator", "", e);
            return "";
        }
    }

    public static String encrypt(String plainText) {
        if (plainText == null || plainText.isEmpty()) return "";
        try {
            byte[] bytes = plainText.getBytes("UTF-8");
            byte[] result = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                result[i] = (byte) (bytes[i] ^ xorKey[i % 8]);
            }
            // NO_WRAP matches the flag that decrypt decodes with, and it keeps the output on a
            // single line.
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("StringObfuscator", "", e);
            return "";
        }
    }
}
