/*
 * A singleton with two separate pieces of state. One is the last video id set, kept in a volatile
 * field. The other is a map from video id to image, guarded by the object's monitor.
 */
package xcrash.obf;

import java.util.HashMap;
import java.util.Map;

/**
 * The video id last seen with a crash and any still image kept for a video id (Base64), which
 * crash reports carry as video_image.
 */
public class VideoImageCache {
    private static final VideoImageCache instance = new VideoImageCache();
    /**
     * HashMap is not thread-safe, so every access goes through the synchronized methods.
     */
    private final Map<String, String> images = new HashMap<>();
    private volatile String videoIdName;

    public static VideoImageCache getInstance() {
        return instance;
    }

    public void setVideoId(String videoId) {
        videoIdName = videoId;
    }

    public String getVideoIdName() {
        return videoIdName;
    }

    /**
     * Returns null for an id with no stored image.
     */
    public synchronized String getVideoImage(String videoId) {
        return images.get(videoId);
    }

    public synchronized void clearVideoImage(String videoId) {
        images.remove(videoId);
    }
}
