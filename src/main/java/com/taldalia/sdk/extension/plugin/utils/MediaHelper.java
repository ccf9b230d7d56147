/*
 * Obtains a photo or video from the camera or from storage and reports its file path through
 * MediaCallback. tryGetMedia first checks the runtime permission for the chosen source. It then
 * reuses one static FileChooser across calls, rebinding it to the current activity, and turns the
 * returned Uri into a file path. Videos must also pass a minimum-duration check before onSucceed
 * is called.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.taldalia.game.utils.ToastUtil;

public class MediaHelper {

    /**
     * Created on the first call and kept for all later calls; each later call only swaps in the
     * caller's activity.
     */
    private static FileChooser fileChooser;

    public interface MediaCallback {
        void onSucceed(String fileUrl);

        void onFail(String msg);
    }

    /**
     * 调用拍照、视频录制或选择文件，回调返回文件路径
     */
    public static void tryGetMedia(final Activity activity, final int type, boolean isCapture, final MediaCallback callback) {
        // Type 0 selects images and any other value selects video, but only type 1 gets the
        // duration check below.
        String acceptType = type == 0 ? "image/" : "video/";
        String isCaptureValue = isCapture ? "true" : "false";
        if (isCapture) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Returns without invoking the callback, so the media request has to be made again
                // once the user grants the permission.
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
                return;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null &&
                    activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                return;
            }
        }

        if (fileChooser == null) {
            fileChooser = new FileChooser(activity);
            // The duration limit is set only when the chooser is first created, not on later
            // calls.
            fileChooser.setDurationLimit(60000);
        } else {
            fileChooser.setActivity(activity);
        }
        fileChooser.showFileChooser(new FileChooser.ValueCallback() {
            @Override
            public void onReceiveValue(Uri uri) {
                if (uri != null) {
                    String realFilePath = FileUtils.getPath(activity, uri);
                    if (realFilePath == null) {
                        ToastUtil.showInfo(activity, "获取文件失败！");
                        callback.onFail("获取文件失败！");
                    } else {
                        if (type == 1) {
                            long duration = FileUtils.getVideoDuration(activity, uri);
                            // Example: a clip whose duration reads 3000 fails here through onFail,
                            // while one reading 5000 goes on to onSucceed.
                            if (duration < 5000L) {
                                ToastUtil.showInfo(activity, "视频时长至少需要5秒的视频噢");
                                callback.onFail("拍摄时间过短！");
                                return;
                            }
                        }
                        callback.onSucceed(realFilePath);
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // Chooser errors reach the caller only as the throwable's string form.
                callback.onFail(error.toString());
            }
        }, acceptType, isCaptureValue);
    }
}
