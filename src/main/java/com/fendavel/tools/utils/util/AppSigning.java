/*
 * Hashes the app's signing certificate with MD5 into an upper-case hex string, returning "" on any
 * failure.
 */
package com.fendavel.tools.utils.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class AppSigning {

    /** MD5 of the app's first signing certificate, upper-case hex; "" when unsigned. */
    public static String getMD5(Context context) {
        try {
            // GET_SIGNATURES lists the certificates; only the first is hashed, so with several
            // signers the others are ignored.
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                // Masking with 0xff keeps negative bytes from sign-extending; each byte becomes
                // two hex digits, so the result is always 32 characters.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
