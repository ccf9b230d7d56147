/*
 * Produces a device id that is shared through a file in a fixed directory at the root of external
 * storage. getShareUniqueDeviceId returns the id stored in that file when present; otherwise it
 * hashes build properties and the Android ID into a new id and writes it there. An empty string is
 * returned when there is no context or external storage is not mounted.
 */
package com.velvizo.core_library.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceInfo {
    private static final String TAG = "DeviceInfo";
    private static final String SHARED_DIR = "device_info";
    private static final String DEVICE_ID_FILE = "device_id.dat";
    
    // 加盐字符串
    private static final String SALT = "velvizo";

    public static String getShareUniqueDeviceId(Context context) {

        if(context == null){
            LogUtil.e(TAG, "context is null, cannot get shared device id");
            return "";
        }
        
        if(!isExternalStorageWritable()){
            LogUtil.e(TAG,"external storage is not writable");
            return "";
        }
        
        // An existing file wins even if its content differs from what generateUniqueId would now
        // produce, so the id stays stable once written.
        String sharedId = readSharedDeviceId();
        if(!TextUtils.isEmpty(sharedId)){
            return sharedId;
        }
        
        String newId = generateUniqueId(context);
        if(TextUtils.isEmpty(newId)){
            Log.e(TAG,"generate shared device id failed");
            return "";
        }
        
        // Saving failures are only logged, so the new id is still returned and the next call
        // generates it again.
        saveSharedDeviceId(newId);
        return newId;
    }

    /**
     * Concatenates build fields, SDK level, the Android ID and SALT, hashes the UTF-8 bytes with
     * SHA-256 and keeps the first 32 of the 64 hex characters, so the same inputs give the same
     * id. Only if SHA-256 is unavailable does it fall back to a random 32-character UUID hex,
     * which differs on every call.
     */
    private static String generateUniqueId(Context context) {
        try {
            StringBuilder sb = new StringBuilder();

            sb.append(Build.BOARD)
              .append(Build.BRAND)
              .append(Build.DEVICE)
              .append(Build.FINGERPRINT)
              .append(Build.HARDWARE)
              .append(Build.MANUFACTURER)
              .append(Build.MODEL)
              .append(Build.PRODUCT)
              .append(Build.VERSION.SDK_INT)
              .append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
              .append(SALT); // 在哈希前添加加盐字符串

            String input = sb.toString();

            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] hash = md.digest(input.getBytes(StandardCharsets.UTF_8));

            StringBuilder hexString = new StringBuilder();
            for (byte aHash : hash) {
                // Masking with 0xff turns a negative byte into 0..255, and single-digit results
                // get a leading zero so every byte adds exactly two characters; for example, 0x0a
                // becomes '0a'.
                String hex = Integer.toHexString(0xff & aHash);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }

            return hexString.substring(0, 32);

        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "generate id error", e);
            return UUID.randomUUID().toString().replace("-", "");
        }
    }

    private static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    
    private static File getSharedDirectory() {
        // 各版本均使用外部存储根目录下的共享目录
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new File(Environment.getExternalStorageDirectory(), SHARED_DIR);
        }
        
        return new File(Environment.getExternalStorageDirectory(), SHARED_DIR);
    }

    private static String readSharedDeviceId() {
        File sharedDir = getSharedDirectory();
        if(sharedDir == null){
            return null;
        }
        
        File idFile = new File(sharedDir, DEVICE_ID_FILE);
        if(!idFile.exists()){
            return null;
        }

        try (FileInputStream fis = new FileInputStream(idFile)) {
            // The buffer is sized from the file length, and the bytes are decoded as UTF-8, the
            // same charset saveSharedDeviceId writes.
            byte[] buffer = new byte[(int) idFile.length()];
            fis.read(buffer);
            return new String(buffer, StandardCharsets.UTF_8);
        } catch(IOException e) {
            Log.e(TAG, "read shared id file error", e);
            return null;
        }
    }

    private static void saveSharedDeviceId(String deviceId) {
        File sharedDir = getSharedDirectory();
        if(sharedDir == null){
            return;
        }
        
        // mkdirs also creates any missing parent folders; if it fails, the id is not saved.
        if(!sharedDir.exists()){
            boolean result = sharedDir.mkdirs();
            if(!result){
                Log.e(TAG,"create shared directory failed");
                return;
            }
        }

        File idFile = new File(sharedDir, DEVICE_ID_FILE);
        try (FileOutputStream fos = new FileOutputStream(idFile)) {
            fos.write(deviceId.getBytes(StandardCharsets.UTF_8));
        } catch(IOException e) {
            Log.e(TAG, "save shared id file error", e);
        }
    }
}
